/*
 * Forwards app launch, resume and pause to IRMonitor and writes a timestamped line to the file log
 * for each. init reads the appconfig setting that decides whether resume and pause are forwarded.
 * Any Throwable from IRMonitor is printed and caught, so it does not reach the caller.
 */
package cn.zenrevik.base.utils;

import android.content.Context;

import cn.com.iresearch.mapptracker.IRMonitor;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IresearchTracker {

    //第三方监测-艾瑞数据键值，KEY(APPKEY)
    private static final String APPKEY = "YOUR_IRESEARCH_APP_KEY";
    private static final String TAG="IresearchUtil";
	/**
	 * Starts true, so resume and pause are forwarded even before init runs. init replaces it with
	 * the config value, which defaults to true.
	 */
	private static boolean enabled = true;

    public static void init(Context context) {
        // hh is a 12-hour clock with no AM/PM marker, so 01:00 and 13:00 print the same.
        AppLogger.logDebugToFile(TAG, "onAppLaunched " + new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss").format(new Date()));
        enabled = ConfigManager.getBoolean("appconfig","ireEnabled", true);
        if (enabled) {
			try {
			    IRMonitor.getInstance(context).Init(APPKEY, null, true, new IresearchCallback());
			} catch (Throwable e) {
			    e.printStackTrace();
			}
		}
    }

    public static void onAppResumed(Context context) {
    	if (enabled) {
    		AppLogger.logDebugToFile(TAG, "onAppResumed " + new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss").format(new Date()));
    		//统计页面跳转开始
    		try {
    			IRMonitor.getInstance(context).onResume();
    		} catch (Throwable e) {
    			e.printStackTrace();
    		}
    	}

    }

    public static void onAppPaused(Context context) {
    	if (enabled) {
    		AppLogger.logDebugToFile(TAG, "onAppPaused "	+ new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss").format(new Date()));
    		//统计页面跳转结束
    		try {
    			IRMonitor.getInstance(context).onPause();
    		} catch (Throwable e) {
    			e.printStackTrace();
    		}

    	}
    }
}

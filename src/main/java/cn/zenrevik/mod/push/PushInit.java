/*
 * Collects app and device identity into public static fields for the push module. init takes the
 * Context from the push service, then appInfoInit fills the version fields and, through
 * readMetaData, the install source and internal version from manifest meta-data, and
 * deviceInfoInit fills the MAC address and device ID. The steps run in a fixed order because
 * INSTALL_SOURCE is built from VERSION_NAME and DEVICE_ID can fall back on MAC_ADDR. Failures are
 * caught and leave empty strings rather than throwing.
 */
package cn.zenrevik.mod.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.zenrevik.base.utils.KwDebug;

import java.util.Random;

public class PushInit {
	/**
	 * Holds the version string from getVersionCode, not an integer code.
	 */
	public static String VERSION_CODE = "";
	public static String VERSION_NAME = "";
	public static int INTERNAL_VERSION = 0;
	// 渠道
	public static String INSTALL_SOURCE = "";
	/**
	 * Stays null when the manifest has no "src" meta-data entry.
	 */
	public static String INSTALL_CHANNEL;
	// mac ID
	public static String MAC_ADDR = "";
	// DEVCIE ID
	public static String DEVICE_ID = "";
	
	private static String TAG = "PushInit";

	/**
	 * VERSION_NAME must be set before readMetaData runs, since INSTALL_SOURCE is built from it.
	 */
	public static void appInfoInit(Context context) {
		VERSION_CODE = getVersionCode(context);
		VERSION_NAME = "kwplayer_ar_" + VERSION_CODE;
		PushLog.iPrint(TAG,"VERSION_NAME = " + VERSION_NAME);
		readMetaData(context);
	}

	// 初始化有关可设备的数据
	public static void deviceInfoInit(Context context) {
		WifiManager wifi = null;
		 try{
	        wifi = (WifiManager)context.getSystemService(
							           Context.WIFI_SERVICE);
	        // Any failure here, including a missing Wi-Fi service, is caught below and leaves
	        // MAC_ADDR empty.
	        MAC_ADDR = wifi.getConnectionInfo().getMacAddress();
			if (TextUtils.isEmpty(MAC_ADDR)) {
				MAC_ADDR = "";
			}
        } catch (Exception e) {
        	e.printStackTrace();
        	MAC_ADDR = "";
        }
		PushLog.iPrint(TAG,"MAC_ADDR = " + MAC_ADDR);
        try {
        	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        	String id = tm.getDeviceId();	        		
        	// An empty or "0" ID falls back to the MAC address read above, and only if that is
        	// also empty to a random ID.
        	if (TextUtils.isEmpty(id) || "0".equals(id)) {	        			 					
				if (!TextUtils.isEmpty(MAC_ADDR)) {
					id = MAC_ADDR;
    			} else {
    				id = randDeviceId();
    			}	    			    			    		
        	}
        	DEVICE_ID = id;
		} catch (Exception e) {
			e.printStackTrace();
			DEVICE_ID = "";
		}
        PushLog.iPrint(TAG,"DEVICE_ID = " + DEVICE_ID);	
	}
	//获取版本号
	public static String getVersionCode(Context context) {
		ApplicationInfo ai = null;
		try {
			ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			KwDebug.classicAssert(false);
		}
		String verCode = null;
		if (ai != null) {
			Object obj = ai.metaData.get("fakever");
			if (obj != null)
				verCode = obj.toString();
		}		
		if (TextUtils.isEmpty(verCode)) {
			PackageInfo packageInfo = null;
			try {
				packageInfo = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				verCode = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				KwDebug.classicAssert(false,e);
				verCode = "0.0.0.0";
			}
		}
		return verCode;
	}
	
	/**
	 * getPushContext returns the service passed to PushManager.startPush, so init needs startPush
	 * to have run first.
	 */
	public static void init() {   	   	  
   	    Context context = PushManager.getPushManager().getPushContext();
		appInfoInit(context);
		deviceInfoInit(context);		
	}
		
	/**
	 * Joins two random numbers into one digit string: the first multiplier is 1 to 4 (a draw of 0
	 * is raised to 1), e.g. 2 gives 20000 plus 0..19999; the second is 5 to 9, e.g. 7 gives 700000
	 * plus 0..699999, so multipliers 2 and 7 with draws 1234 and 5 yield "21234700005".
	 */
	public static String randDeviceId() {
		Random r = new Random(System.currentTimeMillis());
		StringBuilder sb = new StringBuilder();		
			int h = r.nextInt(5);
			if (0 == h)
				h = 1;
			h = 10000 * h;			
			sb.append(h + r.nextInt(h));
			h = 5 + r.nextInt(5);
			h = 100000 * h;			
			sb.append(h + r.nextInt(h));
		return sb.toString();
	}
	
	public static void readMetaData(Context context) {
      ApplicationInfo ai = null;
		try {
			ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			KwDebug.classicAssert(false);
			// On failure INSTALL_SOURCE and INTERNAL_VERSION keep whatever values they had before.
			return;
		}
		// With VERSION_NAME "kwplayer_ar_1.0" and src "abc", INSTALL_SOURCE becomes
		// "kwplayer_ar_1.0_abc.apk"; without src it is "kwplayer_ar_1.0.apk".
		Object channel = ai.metaData.get("src");
		if (channel != null) {
			INSTALL_CHANNEL = channel.toString();
			INSTALL_SOURCE = VERSION_NAME  + "_" + INSTALL_CHANNEL;		
		} else {
			INSTALL_SOURCE = VERSION_NAME;
		}
		INSTALL_SOURCE = INSTALL_SOURCE + ".apk";
		PushLog.iPrint(TAG,"INSTALL_SOURCE = " + INSTALL_SOURCE);
		// Bundle.getInt returns 0 when "internalver" is absent.
		INTERNAL_VERSION = ai.metaData.getInt("internalver");

	}
}

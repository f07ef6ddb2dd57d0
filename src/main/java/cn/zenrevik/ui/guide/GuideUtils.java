/*
 * Decides whether the guide screens should appear and routes the user on to MainActivity. The
 * guide is shown only when the stored SHOW_GUIDE flag is false and the text read from the raw
 * guide resource differs from the value saved under LAST_GUIDE_VERSION. saveLastGuideVersion
 * records the current text, so later checks match. The jump methods clear the static flag for the
 * calling guide or bundle activity, copy the caller's intent data, action and extras into a
 * MainActivity intent, start it, and finish the caller.
 */
package cn.zenrevik.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class GuideUtils {
	private static final String SHOW_GUIDE = "show_guide";
	private static final String LAST_GUIDE_VERSION = "last_guide_version";
	/**
	 * Extra key that carries the elapsed guide time in milliseconds.
	 */
	public final static String GUIDE_RUN_TIME = "guide_runtime";//显示引导页的时间

	/**
	 * Process-wide flags; jump2MainActivity resets the one that matches the calling activity's
	 * type.
	 */
	public static boolean mShowGuide = false;
	public static boolean mShowBundle = false;

	/**
	 * 0 means unset; the elapsed-time extra is added only when this is positive.
	 */
	public static long guideStartTime = 0; // 计算引导页显示时长的起始时刻
	
	/**
	 * Reads the raw guide resource into a buffer sized by available() and decodes it as UTF-8. A
	 * missing application instance or any error yields the empty string.
	 */
	public static String getLastGuideVersion() {
		App application = App.getInstance();
		String lastGuideVersion = "";
		try {
			if (application != null) {
				InputStream inputStream = application.getResources().openRawResource(R.raw.guide);
				try {
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					int bufferSize = inputStream.available();
					byte[] buffer = new byte[bufferSize];
					int len = 0;
					while ((len = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, len);
					}
					lastGuideVersion = new String(buffer, "UTF-8");
				} finally {
					inputStream.close();
				}
			}
		} catch (Throwable e) { // 捕捉非正常宕机
		}
		return lastGuideVersion;
	}

	/**
	 * False when no application instance exists; otherwise true only when the saved string equals
	 * the resource text.
	 */
	public static boolean isSameGuideVersion() {
		App application = App.getInstance();
		if (application != null) {
			String lastGuideVersion = getLastGuideVersion();
			String currentGuideVersion = CfgStore.getString(application, LAST_GUIDE_VERSION);
			if (lastGuideVersion != null) {
				return lastGuideVersion.equals(currentGuideVersion);
			}
		}
		return false;
	}

	public static boolean isShowBundle() {
		// True when at least one bundle app is registered.
		return UserManager.getBundleManager().getBundleAppNum() > 0;
	}

	/**
	 * The stored flag is inverted: a stored true, as written by showGuide(), suppresses the guide,
	 * and the default false allows it. For example, a stored false with differing versions returns
	 * true.
	 */
	public static boolean isShowGuide() {
		App application = App.getInstance();
		boolean showGuide = false;
		if (application != null) {
			// 配置值取反
			showGuide = !CfgStore.getBoolean(application, SHOW_GUIDE, false);
		}
		boolean sameVision = isSameGuideVersion();
		return showGuide && !sameVision;
	}

	public static void jump2MainActivity(Activity activity) {
		if (activity != null) {
			if (activity instanceof GuideActivity) {
				GuideUtils.mShowGuide = false;
			} else if (activity instanceof BundleActivity) {
				GuideUtils.mShowBundle = false;
			}
			// Nothing is started or finished when the caller has no intent.
			Intent newIntent = activity.getIntent();
			if (newIntent != null) {
				Intent i = new Intent(activity, MainActivity.class);
				i.setData(newIntent.getData());
				i.setAction(newIntent.getAction());
				Bundle map = newIntent.getExtras();
				if (map != null) {
					i.putExtras(map);
				}
				if(guideStartTime>0){
					// Elapsed milliseconds since guideStartTime.
					i.putExtra(GUIDE_RUN_TIME, System.currentTimeMillis()-guideStartTime);
				}
				// Copies the caller's extras once more; any key already present, GUIDE_RUN_TIME
				// included, takes the caller's value.
				i.putExtras(newIntent);
				
				activity.startActivity(i);
				activity.finish();
			}
		}
	}
	
	/**
	 * Works like the one-argument version, but adds no elapsed-time extra. ShowSearchAndGuide is
	 * put last, so the caller's extras cannot override it.
	 */
	public static void jump2MainActivity(Activity activity,boolean showSearchAndSlip) {
		if (activity != null) {
			if (activity instanceof GuideActivity) {
				GuideUtils.mShowGuide = false;
			} else if (activity instanceof BundleActivity) {
				GuideUtils.mShowBundle = false;
			}
			Intent i = new Intent(activity, MainActivity.class);
			
			Intent newIntent = activity.getIntent();
			i.setData(newIntent.getData());
			i.setAction(newIntent.getAction());
			Bundle map = newIntent.getExtras();
			if (map != null) {
				i.putExtras(map);
			}
			
			i.putExtras(newIntent);
			i.putExtra("ShowSearchAndGuide", showSearchAndSlip);
			activity.startActivity(i);
			activity.finish();
		}
	}

	/**
	 * Clearing SHOW_GUIDE lets isShowGuide return true again whenever the versions differ.
	 */
	public static void resetShowGuide() {
		App application = App.getInstance();
		if (application != null) {
			CfgStore.putBoolean(application, SHOW_GUIDE, false);
		}
	}

	/**
	 * After this, isShowGuide returns false until the resource text changes.
	 */
	public static void saveLastGuideVersion() {
		App application = App.getInstance();
		if (application != null) {
			CfgStore.putString(application, LAST_GUIDE_VERSION, getLastGuideVersion());
		}
	}

	public static void showGuide() {
		App application = App.getInstance();
		if (application != null) {
			CfgStore.putBoolean(application, SHOW_GUIDE, true);
		}
	}
}

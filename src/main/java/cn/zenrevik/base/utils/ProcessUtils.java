/*
 * Reaches ActivityManager through the App singleton to list running process names and to test
 * whether one name is among them. It also probes whether the WebView cache database can be opened.
 */
package cn.zenrevik.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.player.App;

import java.util.ArrayList;
import java.util.List;

public class ProcessUtils {

	public static ActivityManager getActivityManager() {
		// "activity" is the value of Context.ACTIVITY_SERVICE.
		return (ActivityManager) App.getInstance().getApplicationContext().getSystemService("activity");
	}

	public static boolean isWebViewCacheAvailable(Context context, boolean isProcessStart) {
		boolean bCacheAvailabel = true;
		try {
			// On success the database is closed at once and true is returned, so the release check
			// below never runs.
			SQLiteDatabase database = context.openOrCreateDatabase("webviewCache.db", 0, (SQLiteDatabase.CursorFactory)null);
			if(database != null) {
				database.close();
				return bCacheAvailabel;
			}
		} catch (Throwable e) {
			// A failed open sends a stat event, then falls through to the release check.
			UserManager.getMobileAdMgr().sendGameClickStatic("text_ad_3099");
		}

		// Only reached when opening failed or returned null: on release 4.0.4 the result is false,
		// on any other release true.
		if("4.0.4".equals(Build.VERSION.RELEASE)) {
			bCacheAvailabel = false;
		}

		return bCacheAvailabel;
	}

	public static boolean isProcessRunning(String processName) {
		// List.indexOf uses equals, so only an exact full process name matches.
		return getRunningProcessNames().indexOf(processName) != -1;
	}

	public static List<String> getRunningProcessNames() {
		List<String> processNames = new ArrayList<String>();

		for (ActivityManager.RunningAppProcessInfo pi : getActivityManager().getRunningAppProcesses()) {
			processNames.add(pi.processName);
		}

		return processNames;
	}
}

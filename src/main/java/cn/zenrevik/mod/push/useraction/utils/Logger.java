package cn.zenrevik.mod.push.useraction.utils;

import android.util.Log;

/**
 * Debug log of the user actions.
 */
public class Logger {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}

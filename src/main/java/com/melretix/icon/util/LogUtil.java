package com.melretix.icon.util;

import android.util.Log;

/**
 * Log lines of the desk box.
 */
public class LogUtil {
    private static final String TAG = "DeskIcon";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

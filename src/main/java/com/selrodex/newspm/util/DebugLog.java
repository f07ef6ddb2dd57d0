/*
 * Sends messages to android.util.Log at four levels, each gated by its own flag; only debugEnabled
 * is public and can be switched from outside. Each call builds its tag from the calling stack
 * frame through formatTag.
 */
package com.selrodex.newspm.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 用于输出调试日志的封装类。日志标签格式为：%s.%s(L:%d)，即 类名.方法名(L:行号)，方便定位。
 * 若设置了标签前缀，则标签为 前缀:类名.方法名(L:行号)。
 */
public final class DebugLog {
	/** 日志标签的前缀 */
	private static String tagPrefix = "";
	public static boolean debugEnabled = true;
	private static boolean errorEnabled = true;
	private static boolean infoEnabled = true;
	private static boolean warnEnabled = true;

	private static String formatTag(StackTraceElement caller) {
		String className = caller.getClassName();
		String result = String.format("%s.%s(L:%d)",
				className.substring(className.lastIndexOf(".") + 1),
				caller.getMethodName(), caller.getLineNumber());
		// The prefix and a colon are added only when tagPrefix is non-empty; with the default
		// empty prefix, the tag is the short form alone.
		return !TextUtils.isEmpty(tagPrefix) ? tagPrefix + ":" + result
				: result;
	}

	/**
	 * 输出调试信息
	 * 
	 * @param message
	 */
	public static void debug(String message) {
		if (!debugEnabled)
			return;

		// Index 3 is a fixed depth counted from getStackTrace, so calling these methods through
		// another wrapper shifts which frame ends up in the tag.
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
		Log.d(formatTag(caller), message);
	}

	public static void error(String message) {
		if (!errorEnabled)
			return;
		// This uses the same stack depth of 3 as debug, so the same caller rule applies.
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
		Log.e(formatTag(caller), message);
	}

	public static void info(String message) {
		if (!infoEnabled)
			return;

		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
		Log.i(formatTag(caller), message);
	}

	public static void warn(String message) {
		if (!warnEnabled)
			return;

		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
		Log.w(formatTag(caller), message);
	}
}

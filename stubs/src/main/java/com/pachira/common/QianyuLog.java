/*
 * Stand-in for the Pachira (Qianyu) voice search SDK: its error log, written to Android's log.
 */
package com.pachira.common;

import android.util.Log;

public class QianyuLog {

	public static void addLog(Class<?> where, Exception e, String what) {
		Log.w(where.getSimpleName(), what, e);
	}
}

/*
 * Stand-in for the Umeng analytics SDK (MobclickAgent), written from the app's calls. It takes the
 * calls and sends nothing anywhere: analytics are not rebuilt.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void openActivityDurationTrack(boolean enable) {
	}
}

/*
 * Stand-in for the HBee analytics service SDK, written from the app's calls. It takes the calls,
 * starts no service and sends nothing anywhere: analytics are not rebuilt.
 */
package com.sijla;

import android.content.Context;

public class HBee {
	private static final HBee INSTANCE = new HBee();

	public static HBee getInstance() {
		return INSTANCE;
	}

	public void startService(Context context, String channel) {
	}

	public void pageStart(Context context) {
	}

	public void pageStop(Context context) {
	}
}

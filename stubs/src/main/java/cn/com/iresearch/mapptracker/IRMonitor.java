/*
 * Stand-in for the iResearch app tracker SDK (IRMonitor), written from the app's calls. It takes
 * the calls and sends nothing anywhere: analytics are not rebuilt.
 */
package cn.com.iresearch.mapptracker;

import android.content.Context;

public class IRMonitor {
	private static final IRMonitor INSTANCE = new IRMonitor();

	public static IRMonitor getInstance(Context context) {
		return INSTANCE;
	}

	public void Init(String appKey, String channel, boolean debug, IRCallBack callback) {
	}

	public void onResume() {
	}

	public void onPause() {
	}
}

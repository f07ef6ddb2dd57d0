/*
 * Stand-in for the Sina Weibo SDK (Weibo), written from the app's calls: the app's registration
 * (app key and redirect address). No Weibo service is reached, so the stand-in keeps nothing of
 * it. See SsoHandler for the stand-in sign-in.
 */
package com.weibo.sdk.android;

public class Weibo {

	private Weibo() {
	}

	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo();
	}
}

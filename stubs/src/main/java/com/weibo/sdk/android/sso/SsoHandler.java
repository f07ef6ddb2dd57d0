/*
 * Stand-in for the Sina Weibo SDK (SsoHandler), written from the app's calls. No Weibo app runs
 * here: authorize() ends as a user would end Weibo's sign-in screen, as the run's setting says
 * (System property stubs.weibo.signin, else stubs.signin: complete, cancel or error; unset means
 * cancel). A completed sign-in answers with the account of the settings stubs.weibo.uid,
 * stubs.weibo.token and stubs.weibo.expires (see stubs/README.md), and that token becomes the one
 * the stand-in Weibo service accepts. The answer comes on the main thread after authorize()
 * returns, like a closing screen.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;

public class SsoHandler {
	/** The access token of the last completed sign-in, or null. */
	private static volatile String signedInToken;

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	/** The access token of the last completed stand-in sign-in, or null. */
	public static String getSignedInToken() {
		return signedInToken;
	}

	public void authorize(final WeiboAuthListener listener) {
		final String outcome = System.getProperty("stubs.weibo.signin", System.getProperty("stubs.signin", "cancel"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if ("complete".equals(outcome)) {
					Bundle values = new Bundle();
					String token = System.getProperty("stubs.weibo.token", "stub-weibo-token");
					values.putString("uid", System.getProperty("stubs.weibo.uid", "10001"));
					values.putString("access_token", token);
					values.putString("expires_in", System.getProperty("stubs.weibo.expires", "86400"));
					signedInToken = token;
					listener.onComplete(values);
				} else if ("error".equals(outcome)) {
					listener.onError(new WeiboDialogError("sign-in failed"));
				} else {
					listener.onCancel();
				}
			}
		});
	}

	/**
	 * The stand-in sign-in screen answers from authorize() itself, so no activity result is
	 * pending and this has nothing to do.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}

/*
 * Stand-in for the QQ connect SDK (Tencent), written from the app's calls. No QQ app runs here.
 * Sign-in: login() ends as a user would end QQ's sign-in screen, as the run's setting says
 * (System property stubs.qq.signin, else stubs.signin: complete, cancel or error; unset means
 * cancel). A completed sign-in answers ret 0 with the account of the settings stubs.qq.openid,
 * stubs.qq.token and stubs.qq.expires, and keeps it as the session QQAuth hands out.
 * Share: shareToQQ() keeps each shared Bundle in SHARED, where tests read what was sent, and
 * answers ret 0. Answers come on the main thread, after the call returns, like a closing screen.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {
	/** Bundles passed to shareToQQ, oldest first. */
	public static final List<Bundle> SHARED = Collections.synchronizedList(new ArrayList<Bundle>());

	/** The signed-in account, or null before a completed sign-in. */
	private static volatile QQToken session;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** The account of the last completed sign-in, or null. */
	public static QQToken getSession() {
		return session;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final String outcome = System.getProperty("stubs.qq.signin", System.getProperty("stubs.signin", "cancel"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if ("complete".equals(outcome)) {
					String openid = System.getProperty("stubs.qq.openid", "stub-openid");
					String token = System.getProperty("stubs.qq.token", "stub-qq-token");
					String expires = System.getProperty("stubs.qq.expires", "86400");
					session = new QQToken(token);
					JSONObject response = new JSONObject();
					try {
						response.put("ret", 0);
						response.put("openid", openid);
						response.put("access_token", token);
						response.put("expires_in", expires);
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
					listener.onComplete(response);
				} else if ("error".equals(outcome)) {
					listener.onError(new UiError(-1, "sign-in failed", null));
				} else {
					listener.onCancel();
				}
			}
		});
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		SHARED.add(new Bundle(params));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(response);
			}
		});
	}
}

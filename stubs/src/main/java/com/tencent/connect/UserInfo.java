/*
 * Stand-in for the QQ connect SDK (UserInfo), written from the app's calls: the profile of the
 * signed-in QQ account. It answers ret 0 with the run's settings stubs.qq.nickname and
 * stubs.qq.gender (see stubs/README.md), or an error when nobody signed in. The answer comes on
 * the main thread after the call returns.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (token == null || token.getAccessToken() == null) {
					listener.onError(new UiError(-1, "not signed in", null));
					return;
				}
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
					response.put("nickname", System.getProperty("stubs.qq.nickname", ""));
					response.put("gender", System.getProperty("stubs.qq.gender", ""));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(response);
			}
		});
	}
}

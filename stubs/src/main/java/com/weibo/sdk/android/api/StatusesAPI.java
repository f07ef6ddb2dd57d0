/*
 * Stand-in for the Sina Weibo SDK (StatusesAPI), written from the app's calls: posting a status,
 * with or without a picture. Each post is kept in SENT (a Bundle with "status" and, for upload,
 * "pic"), where tests read what was sent. The stand-in service accepts only the token of the last
 * completed stand-in sign-in and answers others with invalid_access_token, as the app expects.
 * Answers come on the main thread after the call returns.
 */
package com.weibo.sdk.android.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatusesAPI {
	/** Posts the stand-in service accepted, oldest first. */
	public static final List<Bundle> SENT = Collections.synchronizedList(new ArrayList<Bundle>());

	private final Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, null, listener);
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		post(content, file, listener);
	}

	private void post(final String content, final String file, final RequestListener listener) {
		final boolean accepted = accessToken != null && accessToken.isSessionValid()
				&& accessToken.getToken().equals(SsoHandler.getSignedInToken());
		if (accepted) {
			Bundle sent = new Bundle();
			sent.putString("status", content);
			if (file != null) {
				sent.putString("pic", file);
			}
			SENT.add(sent);
		}
		final int id = SENT.size();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					if (accepted) {
						JSONObject answer = new JSONObject();
						answer.put("id", id);
						answer.put("text", content);
						listener.onComplete(answer.toString());
					} else {
						JSONObject error = new JSONObject();
						error.put("error", "invalid_access_token");
						error.put("error_code", "21332");
						listener.onError(new WeiboException(error.toString()));
					}
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}

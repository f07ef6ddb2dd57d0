/*
 * Stand-in for the Sina Weibo SDK (UsersAPI), written from the app's calls: the profile of a Weibo
 * user. It answers with the uid asked for and the name of the run's setting stubs.weibo.name (see
 * stubs/README.md), on the main thread after the call returns.
 */
package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {

	public UsersAPI(Oauth2AccessToken accessToken) {
	}

	public void show(final long uid, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				String name = System.getProperty("stubs.weibo.name", "");
				JSONObject profile = new JSONObject();
				try {
					profile.put("id", String.valueOf(uid));
					profile.put("name", name);
					profile.put("screen_name", name);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(profile.toString());
			}
		});
	}
}

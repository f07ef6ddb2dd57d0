/*
 * Stand-in for the Sina Weibo SDK: an OAuth 2 access token and the time it expires. expiresIn is
 * in seconds from now, as a sign-in answers it.
 */
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
	private final String token;
	private long expiresTime = 0L;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		if (!TextUtils.isEmpty(expiresIn)) {
			try {
				expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn.trim()) * 1000L;
			} catch (NumberFormatException e) {
				expiresTime = 0L;
			}
		}
	}

	/** True while a token is set and has not expired. */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	/** Expiry as milliseconds since the epoch. */
	public long getExpiresTime() {
		return expiresTime;
	}
}

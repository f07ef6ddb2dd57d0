/*
 * Stand-in for the QQ connect SDK: the signed-in QQ account, as its access token.
 */
package com.tencent.connect.auth;

public class QQToken {
	private final String accessToken;

	public QQToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}

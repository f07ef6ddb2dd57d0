/*
 * Stand-in for the Tencent Weibo OAuth 2 SDK (OAuthV2), written from the app's calls: the
 * authorisation a Tencent Weibo sign-in screen hands back in its result, serialised. Status 0 means
 * authorised.
 */
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private int status;

	public int getStatus() {
		return status;
	}
}

/*
 * Stand-in for the QQ connect SDK (QQAuth), written from the app's calls: it hands out the account
 * of the last completed stand-in sign-in (Tencent.login), or null when nobody signed in.
 */
package com.tencent.connect.auth;

import android.content.Context;

import com.tencent.tauth.Tencent;

public class QQAuth {
	private QQAuth() {
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public QQToken getQQToken() {
		return Tencent.getSession();
	}
}

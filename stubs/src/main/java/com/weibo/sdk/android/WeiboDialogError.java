/*
 * Stand-in for the Sina Weibo SDK: a failure of the sign-in screen itself.
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message) {
		super(message);
	}
}

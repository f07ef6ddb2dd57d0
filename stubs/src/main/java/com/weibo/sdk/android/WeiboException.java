/*
 * Stand-in for the Sina Weibo SDK: an error answer of the Weibo service. Its message is the
 * service's JSON error body ({"error": ..., "error_code": ...}), which the app parses.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}

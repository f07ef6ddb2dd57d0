/*
 * Stand-in for the Sina Weibo SDK: the listener of one request to the Weibo service. onComplete
 * gets the JSON answer.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {

	void onComplete(String response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}

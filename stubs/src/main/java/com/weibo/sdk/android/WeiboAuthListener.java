/*
 * Stand-in for the Sina Weibo SDK: the listener that hears how the sign-in screen ended.
 * onComplete gets uid, access_token and expires_in.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {

	void onComplete(Bundle values);

	void onError(WeiboDialogError error);

	void onWeiboException(WeiboException exception);

	void onCancel();
}

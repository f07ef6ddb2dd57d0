/*
 * Stand-in for the QQ connect SDK: the listener that hears how a QQ screen (sign-in, share,
 * profile) ended. onComplete gets a JSONObject.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}

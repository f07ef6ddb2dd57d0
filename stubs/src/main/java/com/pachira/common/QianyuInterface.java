/*
 * Stand-in for the Pachira (Qianyu) voice search SDK: the screen a StreamingAudio reports to.
 */
package com.pachira.common;

public interface QianyuInterface {

	void setState(int state);

	void showAnimation();

	void showProgress();

	void showError(String error);

	/** isUseLocal: the result replaces the shown list instead of being added to it. */
	void showSRResult(Response response, boolean isUseLocal);
}

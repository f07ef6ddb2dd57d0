/*
 * Implements ContentFeedbackObserver2 with empty bodies for all three callbacks, so a subclass can
 * override only those it handles.
 */
package cn.zenrevik.ui.contentfeedback;

import cn.zenrevik.observer2.ContentFeedbackObserver2;

/**
 * 功能    : 定义本mod所需的观察者，可根据需要自行扩展。
 */

public class ContentFeedbackObserver implements ContentFeedbackObserver2 {
	@Override
	public void IContentFeedbackObserver_sendContentFinish(boolean isSuccess,
			int resultCode, int type) {

	}

	@Override
	public void IContentFeedbackObserver_weakPushMsgFinish() {

	}

	public void IContentFeedbackObserver_getResultFinish(boolean b) {

	}
}

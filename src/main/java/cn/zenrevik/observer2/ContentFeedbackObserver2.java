/*
 * Declares a send-finished callback carrying success, error code and ID, plus one callback with no
 * arguments.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;

public interface ContentFeedbackObserver2 extends Observer {
	void IContentFeedbackObserver_sendContentFinish(boolean p_Success,
			int p_ErrorCode, int p_ID);

	void IContentFeedbackObserver_weakPushMsgFinish();
}

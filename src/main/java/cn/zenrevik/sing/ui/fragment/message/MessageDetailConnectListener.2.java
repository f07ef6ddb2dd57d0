package cn.zenrevik.sing.ui.fragment.message;

import cn.zenrevik.ui.quku.BaseQukuFragment;

/**
 * Keeps the session, uid and text captured by sendMsg. Continuing from the dialog sends exactly
 * that content.
 */
class MessageDetailConnectListener implements BaseQukuFragment.OnClickConnectListener {
	final String sessionId;
	final int uid;
	final String contentStr;
	final MessageDetailListFragment fragment;

	MessageDetailConnectListener(MessageDetailListFragment fragment,
			String sessionId, int uid, String contentStr) {
		this.fragment = fragment;
		this.sessionId = sessionId;
		this.uid = uid;
		this.contentStr = contentStr;
	}

	@Override
	public void onClickConnect() {
		fragment.sendComment2(sessionId, uid, contentStr);
	}

}

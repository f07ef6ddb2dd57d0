package cn.zenrevik.sing.ui.fragment.message;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.core.listener.music.CommentObserverAdapter;
import cn.zenrevik.mod.comment.bean.CommentInfo;

/**
 * Every send result re-enables the button disabled in sendReply. A toast appears only when the
 * result's work matches mNsid, the work last chosen for a reply.
 */
class MessageDetailCommentObserver extends CommentObserverAdapter {
	final MessageDetailListFragment fragment;
	
	MessageDetailCommentObserver(MessageDetailListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onSendCommentError(String user_id, long ws_id, long c_id, int errCode, String info) {
		fragment.setSendButtonEnabled(true);
		if (ws_id == fragment.mNsid) {
			ToastUtils2.show(info);
		}

		super.onSendCommentError(user_id, ws_id, c_id, errCode, info);
	}

	@Override
	public void onSendCommentSuccess(String user_id, long ws_id, long c_id, CommentInfo comment) {
		fragment.setSendButtonEnabled(true);
		LogMgr.d("CommentParser", "MsgCenter-->onSendCommentSuccess");
		if (ws_id == fragment.mNsid) {
			// Clears the typed text only for the matching work.
			if(fragment.inputController != null) fragment.inputController.setEditInput("");
			ToastUtils2.show("评论发表成功");
		}

		super.onSendCommentSuccess(user_id, ws_id, c_id, comment);
	}
};

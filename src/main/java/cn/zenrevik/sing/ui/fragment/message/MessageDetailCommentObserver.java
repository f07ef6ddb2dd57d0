package cn.zenrevik.sing.ui.fragment.message;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.core.listener.music.CommentObserverAdapter;
import cn.zenrevik.mod.comment.bean.CommentInfo;

class MessageDetailCommentObserver extends CommentObserverAdapter {

    final MessageDetailListFragment fragment;
    MessageDetailCommentObserver(MessageDetailListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSendCommentError(String albumName, long subWorkId,
            long workId, int errorCode, String errorNo) {
        // Re-enabled on both success and error, even when the result belongs to another work.
        fragment.setSendButtonEnabled(true);
        // Shows a toast only when subWorkId equals this fragment's worksId. The errorNo string is
        // shown as is.
        if (subWorkId == fragment.worksId) {
            ToastUtils2.showToast(errorNo);
        }
        super.onSendCommentError(albumName, subWorkId, workId, errorCode, errorNo);
    }

    @Override
    public void onSendCommentSuccess(String albumName, long subWorkId,
            long workId, CommentInfo info) {
        fragment.setSendButtonEnabled(true);
        AppLogger.logDebugToFile("CommentParser", "MsgCenter-->onSendCommentSuccess");
        if (subWorkId == fragment.worksId) {
            // Clears the input only for this work's comment, and only when an input controller
            // exists.
            if (fragment.inputController != null) {
                fragment.inputController.setText("");
            }
            ToastUtils2.showToast("评论发表成功");
        }
        super.onSendCommentSuccess(albumName, subWorkId, workId, info);
    }

}

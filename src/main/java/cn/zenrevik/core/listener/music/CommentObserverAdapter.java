/*
 * Empty implementation of CommentObserver2 for like and send-comment results; a listener
 * subclasses it and overrides only the success or error callbacks it needs, since each method here
 * returns without acting.
 */
package cn.zenrevik.core.listener.music;

import cn.zenrevik.observer2.CommentObserver2;
import cn.zenrevik.mod.comment.bean.CommentInfo;

public class CommentObserverAdapter implements CommentObserver2 {

    @Override
    public void onLikeClickSuccess(long id, int resultType, boolean isLike) {
    }

    @Override
    public void onLikeClickError(long id, int errorCode, String errorInfo) {
    }

    @Override
    public void onSendCommentSuccess(String str, long id, long toReplyId, CommentInfo item) {
    }

    @Override
    public void onSendCommentError(String str, long id, long toReplyId, int errorCode, String errorInfo) {
    }
}

/*
 * Entry point for comment actions: each request is wrapped in a runner and handed to TaskExecutor
 * with the NET thread type. Sending is first checked by CommentFilter, and only an allowed comment
 * gets a runner; list requests return their loader to the caller.
 */
package cn.zenrevik.mod.comment;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.mod.comment.runner.CommentListLoader;
import cn.zenrevik.mod.comment.runner.LikeClickRunner;
import cn.zenrevik.mod.comment.runner.SendCommentRunner;
import cn.zenrevik.ui.comment.CommentResultListener;

public class CommentMgrImpl implements ICommentMgr {
    public void init() {
    }

    public void release() {
    }

    public void sendComment(String comment, long uid, String digest, long cid, long targetId, String commentMD5, Object content) {
        CommentFilter.SendCheckComment curSend = CommentFilter.getInstanse().getCurSendComment(commentMD5, digest, cid, uid);
        int checkResult = CommentFilter.getInstanse().checkComment(curSend);
        // 3, 2 and 1 are CommentFilter's RESULT_SUCCESS, RESULT_QUICK and RESULT_SAME. Only an
        // allowed comment is sent, with curSend passed along; a too-fast or duplicate one only
        // shows a toast, and nothing is added to the filter here.
        if (checkResult == 3) {
            SendCommentRunner sendRunner = new SendCommentRunner(comment, uid, digest, cid, targetId, commentMD5, curSend, content);
            TaskExecutor.execute(ThreadType.NET, sendRunner);
        } else if (checkResult == 2) {
            ToastUtils2.show("评论太频繁了，休息一会儿吧");
        } else if (checkResult == 1) {
            ToastUtils2.show("不要重复评论哦");
        }

    }

    public void likeClick(String digest, long id, long sourceId, boolean isLike, String chainId, String pageSession, Object uiContent) {
        LikeClickRunner runner = new LikeClickRunner(digest, id, sourceId, isLike, chainId, pageSession, uiContent);
        TaskExecutor.execute(ThreadType.NET, runner);
    }

    public CommentListLoader requestRecommendList(String type, long cid, String pageSession, long count, int pageSize, int page, boolean isLoadMore, CommentResultListener callBack) {
        // The first argument 1 is ICommentMgr.LIST_RECOMMEND; the loader is returned after being
        // submitted, so the caller gets a handle to a task that may already be running.
        CommentListLoader clLoader = new CommentListLoader(1, type, cid, pageSession, count, pageSize, page, isLoadMore, callBack);
        TaskExecutor.execute(ThreadType.NET, clLoader);
        return clLoader;
    }

    public CommentListLoader requestAllList(String type, long cid, String pageSession, long count, int pageSize, int page, boolean isLoadMore, CommentResultListener callBack) {
        // Same as requestRecommendList except for the list kind 2, ICommentMgr.LIST_ALL.
        CommentListLoader clLoader = new CommentListLoader(2, type, cid, pageSession, count, pageSize, page, isLoadMore, callBack);
        TaskExecutor.execute(ThreadType.NET, clLoader);
        return clLoader;
    }
}

/*
 * Contract for the comment manager: sending comments, liking, and loading recommended or full
 * comment lists, plus shared constants for list kinds and error codes.
 */
package cn.zenrevik.mod.comment;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.mod.comment.runner.CommentListLoader;
import cn.zenrevik.ui.comment.CommentResultListener;

public interface ICommentMgr extends Lifecycle {
    String FILTER_NAME = "动漫专区";
    /**
     * CommentMgrImpl passes these as the first CommentListLoader argument, 1 for the recommended
     * list and 2 for the full list.
     */
    int LIST_RECOMMEND = 1;
    int LIST_ALL = 2;
    int ERROR_ONLYWIFI = 101;
    int ERROR_PARSER = 102;
    int ERROR_NO_NET = 103;
    int ERROR_HTTP_CODE = 104;
    int ERROR_RESP_NULL = 105;
    int ERROR_SEND_FAST = 106;
    int ERROR_BAD = 107;

    void sendComment(String comment, long uid, String digest, long cid, long targetId, String commentMD5, Object content);

    void likeClick(String digest, long id, long sourceId, boolean isLike, String chainId, String pageSession, Object uiContent);

    CommentListLoader requestRecommendList(String type, long cid, String pageSession, long count, int pageSize, int page, boolean isLoadMore, CommentResultListener callBack);

    CommentListLoader requestAllList(String type, long cid, String pageSession, long count, int pageSize, int page, boolean isLoadMore, CommentResultListener callBack);
}

/*
 * Posts one comment or reply on the calling thread when run, and reports the outcome to
 * OBSERVER_COMMENT observers through asynchronous notifications. run checks the network first,
 * builds the post or reply URL, sends the text as UTF-8, then decrypts and parses the answer and
 * maps it to success or an error code. Each return path of run sends exactly one notification, so
 * a listener gets one success or one error callback per run. The comment is recorded in
 * CommentFilter only on success.
 */
package cn.zenrevik.mod.comment.runner;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.mod.comment.CommentFilter;
import cn.zenrevik.mod.comment.ICommentMgr;
import cn.zenrevik.mod.comment.bean.CommentResult;
import cn.zenrevik.mod.comment.json.CommentParser;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.CommentObserver2;
import cn.zenrevik.sing.util.SingUtils;

import java.io.UnsupportedEncodingException;

/**
 * 评论模块发表评论请求类: posts one comment, or a reply when replyId is above 0. The text goes
 * as the request body; the answer is parsed by CommentParser.parserPostCommentJson.
 */
public class SendCommentRunner implements Runnable {

    private final String sessionId;
    private final long uid;
    private final String digest;
    private final long sid;
    /**
     * Above 0 selects the reply URL; 0 or below posts a top-level comment. digest, sid and replyId
     * are echoed in every callback so listeners can match the result to their request.
     */
    private final long replyId;
    private final String msg;
    /**
     * Handed to CommentFilter only after the server accepts the comment; null skips that step.
     */
    private final CommentFilter.SendCheckComment curSend;
    private final Object content;

    public SendCommentRunner(String sessionId, long uid, String digest, long sid, long replyId, String msg,
                             CommentFilter.SendCheckComment curSend, Object content) {
        this.sessionId = sessionId;
        this.uid = uid;
        this.digest = digest;
        this.sid = sid;
        this.replyId = replyId;
        this.msg = msg;
        this.curSend = curSend;
        this.content = content;
    }

    /**
     * Maps an ICommentMgr error code to the user-facing text passed to onSendCommentError; any
     * code without a case gets the generic failure text.
     */
    private static String getMessageByCode(int errorCode) {
        switch (errorCode) {
            case ICommentMgr.ERROR_ONLYWIFI:
                return "当前非WIFI网络，评论发表失败。";
            case ICommentMgr.ERROR_PARSER:
                return "数据解析错误，评论发表失败。";
            case ICommentMgr.ERROR_NO_NET:
                return "当前没有可用网络，评论发表失败。";
            case ICommentMgr.ERROR_HTTP_CODE:
                return "网络异常，评论发表失败。";
            case ICommentMgr.ERROR_RESP_NULL:
                return "服务端未返回数据，评论发表失败。";
            case ICommentMgr.ERROR_SEND_FAST:
                return "评论太频繁了，休息一会儿吧";
            default:
                return "评论发表失败";
        }
    }

    /**
     * The callback runs later through asyncNotify, so the text is computed now and only final
     * values are captured.
     */
    private void sendFailed(final int errorCode) {
        final String errorMsg = getMessageByCode(errorCode);
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_COMMENT, new Message2<CommentObserver2>() {
            @Override
            public void call() {
                ob.onSendCommentError(digest, sid, replyId, errorCode, errorMsg);
            }
        });
    }

    /**
     * Only the comment the server returned is forwarded; the like count in result is not passed
     * on.
     */
    private void sendSuccess(final CommentResult result) {
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_COMMENT, new Message2<CommentObserver2>() {
            @Override
            public void call() {
                ob.onSendCommentSuccess(digest, sid, replyId, result.getRetComment());
            }
        });
    }

    @Override
    public void run() {
        if (!NetworkStateUtil.isAvailable()) {
            sendFailed(ICommentMgr.ERROR_NO_NET);
            return;
        }
        // Checked after availability, so an offline phone reports ERROR_NO_NET rather than
        // ERROR_ONLYWIFI.
        if (NetworkStateUtil.isOnlyWifiConnect()) {
            sendFailed(ICommentMgr.ERROR_ONLYWIFI);
            return;
        }
        String url = replyId > 0
                ? UrlManagerUtils2.getReplyCommentUrl(sessionId, uid, digest, sid, replyId)
                : UrlManagerUtils2.getPostCommentUrl(sessionId, uid, digest, sid);
        AppLogger.logDebugToFile("CommentParser", url);
        byte[] body;
        try {
            // A null message posts an empty body. Every Java platform must support UTF-8, so the
            // catch branch is a fallback to the platform charset.
            body = msg == null ? new byte[0] : msg.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            body = msg.getBytes();
        }
        HttpResponse2 response = new HttpClient2().post(url, body);
        // No response and a non-OK status both count as ERROR_HTTP_CODE; an OK response without a
        // body is reported separately below.
        if (response == null || !response.isOk()) {
            sendFailed(ICommentMgr.ERROR_HTTP_CODE);
            return;
        }
        if (response.data == null) {
            sendFailed(ICommentMgr.ERROR_RESP_NULL);
            return;
        }
        String decoded;
        try {
            // The body is read as a string in the platform charset and then decrypted; an
            // exception there is treated like a null result and reported as a parse error.
            decoded = SingUtils.decryptWithDefaultKey(new String(response.data));
        } catch (Exception e) {
            decoded = null;
        }
        if (decoded == null) {
            sendFailed(ICommentMgr.ERROR_PARSER);
            return;
        }
        CommentResult result = CommentParser.parserPostCommentJson(decoded, digest, String.valueOf(sid));
        if (result == null) {
            sendFailed(ICommentMgr.ERROR_PARSER);
        } else if ("ok".equalsIgnoreCase(result.getResult())) {
            if (curSend != null) {
                CommentFilter.getInstanse().addToComment(curSend);
            }
            sendSuccess(result);
        } else if (String.valueOf(ICommentMgr.ERROR_SEND_FAST).equals(result.getCode())) {
            sendFailed(ICommentMgr.ERROR_SEND_FAST);
        } else {
            sendFailed(ICommentMgr.ERROR_BAD);
        }
    }
}

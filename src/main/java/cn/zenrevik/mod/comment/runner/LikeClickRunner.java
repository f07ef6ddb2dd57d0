/*
 * Runnable that sends one like or unlike request for a comment and broadcasts the outcome to
 * OBSERVER_COMMENT observers as onLikeClickSuccess or onLikeClickError. run checks the network,
 * issues a GET, decrypts the body with SingUtils and reads the new like count through
 * CommentParser.parserLikeClickJson. It stops at the first failing step with an error code.
 * Failures also show a toast and, when object is a KSingProduction and the code is not 101, log
 * the request error.
 */
package cn.zenrevik.mod.comment.runner;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.CommentObserver2;
import cn.zenrevik.mod.comment.bean.CommentResult;
import cn.zenrevik.mod.comment.json.CommentParser;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.feature.FeatureLogger;
import cn.zenrevik.sing.util.SingUtils;

/**
 * 评论模块点赞请求类
 * 
 */
public class LikeClickRunner implements Runnable {

	/**
	 * 服务端请求url
	 */
	private String requestUrl = null;

	/**
	 * 评论ID
	 */
	final long commentId;

	/**
	 * 是否是点赞动作
	 */
	final boolean isLike;

    /**
     * Used only by sendErrorLog to decide whether a failure is logged.
     */
    private Object object;

	public LikeClickRunner(String userId, long id, long commentId,
			boolean isLike, String digest, String sid, Object object) {
		this.commentId = commentId;
		this.isLike = isLike;
		this.requestUrl = UrlManagerUtils2.getLikeCommentUrl(userId,
				id, commentId, isLike, sid, digest);
        this.object = object;
	}

	private String getMessageByCode(int errorCode) {
		String msgString = "";
		switch (errorCode) {
		case 101:
			msgString = "当前非WIFI网络，点赞失败。";
			break;
		case 102:
			msgString = "数据解析错误，点赞失败。";
			break;
		case 103:
			msgString = "当前没有可用网络，点赞失败。";
			break;
		case 104:
			msgString = "服务端错误，点赞失败。";
			break;
		case 105:
			msgString = "服务端未返回数据，点赞失败。";
			break;
		default:
			break;
		}
		return msgString;
	}

    private void sendErrorLog(int errorCode, HttpResponse2 response){
        // Code 101 is not logged, and neither is any object that is not a KSingProduction;
        // response may be null for the early network failures.
        if(errorCode != 101 && object instanceof KSingProduction){
            FeatureLogger.logRequestError(LogEvent.K_PRAISE.toString(), response,  object);
        }
    }

    /**
	 * 如果请求过程出现错误的动作
	 */
    private void sendFaildSyncNoticeToUI(final int errorCode, HttpResponse2 response) {

		final String msg = getMessageByCode(errorCode);
        // Only a server error (104) gets the network wording; every other code shows the generic
        // toast, while msg carries the detail to observers.
        if (errorCode == 104) {
            ToastUtils2.show("网络异常，点赞失败。");
        } else {
            ToastUtils2.show("点赞失败");
        }

		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_COMMENT,
				new Message2() {

					@Override
					public void call() {
						((CommentObserver2) ob)
								.onLikeClickError(commentId,
										errorCode, msg);
					}

				});

        sendErrorLog(errorCode, response);
	}

	/**
	 * 在请求成功同时解析成功结束之后的后续动作
	 */
	private void sendSuccessSyncNoticeToUI(final CommentResult result, HttpResponse2 response) {
		if (result == null) {
			sendFaildSyncNoticeToUI(102, response);
			return;
		}

		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_COMMENT,
				new Message2() {
					@Override
					public void call() {
						((CommentObserver2) ob)
								.onLikeClickSuccess(commentId,
										result.getLikeNum(),
										isLike);
					}
				});

	}

	@Override
	public void run() {
		AppLogger.logDebugToFile("CommentParser", requestUrl);
		if (!NetworkStateUtil.isAvailable()) {
			sendFaildSyncNoticeToUI(103, null);
			return;
		}
		if (NetworkStateUtil.isOnlyWifiConnect()) {
            sendFaildSyncNoticeToUI(101,
                    null);
			return;
		}
		HttpClient2 httpClient = new HttpClient2();
		HttpResponse2 httpResponse = httpClient.get(requestUrl);
		// A null response or a non-OK status both count as a server error.
		if (httpResponse == null || !httpResponse.isOk()) {
			sendFaildSyncNoticeToUI(104, httpResponse);
			return;
		}

		// An OK response without a body is reported separately as 105.
		if (httpResponse.data == null) {
			sendFaildSyncNoticeToUI(105, httpResponse);
			return;
		}

		String decodedString = null;
		try {
			decodedString = SingUtils.decryptWithDefaultKey(new String(
					httpResponse.data));
		} catch (Exception e) {
			decodedString = null;
		}
		// Decryption that throws or returns null is reported as a parse error.
		if (decodedString == null) {
			sendFaildSyncNoticeToUI(102, httpResponse);
			return;
		}
		final CommentResult result = CommentParser
				.parserLikeClickJson(decodedString);
		// A reply without a like value parses to null and is reported as 102.
		if (result != null) {
			// 当且仅当成功解析请求的结果才进行后续的动作
			sendSuccessSyncNoticeToUI(result, httpResponse);
		} else {
			sendFaildSyncNoticeToUI(102, httpResponse);
		}
	}

}

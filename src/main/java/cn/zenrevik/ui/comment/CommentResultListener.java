/*
 * Callbacks for two comment requests, all and recommended, each reporting a CommentRoot or an
 * error number and message.
 */
package cn.zenrevik.ui.comment;

import cn.zenrevik.mod.comment.bean.CommentRoot;

public interface CommentResultListener {
	public void onAllSuccess(String url,long reqId,final CommentRoot commentList);
	public void onAllFail(String url,long reqId,int errorNo,String errMsg);
	public void onRecommendSuccess(String url,long reqId,final CommentRoot commentList);
	public void onRecommendFail(String url,long reqId,int errorNo,String errMsg);
	
}

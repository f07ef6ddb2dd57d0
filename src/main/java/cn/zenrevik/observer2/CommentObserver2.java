/*
 * Declares success and error callbacks for sending a comment and for a like click; each error
 * variant carries an int error code and a message in place of the result.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.mod.comment.bean.CommentInfo;

public interface CommentObserver2 extends Observer{
	public void onSendCommentSuccess(String source,long resScore,long commentScore,CommentInfo info);
	public void onSendCommentError(String source,long resScore,long commentScore,int error,String msg);
	
	public void onLikeClickSuccess(long msgId,int point,boolean isAdd);
	public void onLikeClickError(long msgId,int error,String msg);
}

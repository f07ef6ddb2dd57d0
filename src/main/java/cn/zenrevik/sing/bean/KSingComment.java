/*
 * Wraps one CommentInfo as a KSingInfo so a comment can sit in the same row lists as the other
 * entries; it is null until set.
 */
package cn.zenrevik.sing.bean;

import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.sing.bean.base.KSingInfo;

/**
 * A comment row of the now-playing page.
 */
public class KSingComment extends KSingInfo {
	private CommentInfo commentInfo;

	public CommentInfo getCommentInfo() {
		return commentInfo;
	}

	public void setCommentInfo(CommentInfo commentInfo) {
		this.commentInfo = commentInfo;
	}
}

/*
 * Holds one parsed comment: who wrote it, its text, like count and state, post time and, through
 * replyComment, the comment it answers, which may itself hold a further reply. CommentParser fills
 * it through the setters. The Serializable marker lets the whole chain, replies included, be
 * stored or passed as one object.
 */
package cn.zenrevik.mod.comment.bean;

import java.io.Serializable;

public class CommentInfo implements Serializable {
    /**
     * Keeping this value fixed lets instances serialized earlier still be read back after
     * compatible field changes.
     */
    private static final long serialVersionUID = -5005759197473715013L;

    /**
     * Copied by the parser from its caller into every comment of a response, nested replies
     * included, together with sid.
     */
    private String digest;

    /** 作品ID **/
    private String sid;

    /** 评论ID **/
    private long id;

    /** 评论UID **/
    private long u_id;

    /** 评论点赞数 **/
    private int likeNum;

    /** 评论发布时间 **/
    private long time;

    /** 评论点赞状态 **/
    private boolean is_like;

    /** 评论用户名 **/
    private String u_name;

    /** 评论头像URL **/
    private String u_pic;

    /** 评论本地头像文件路径 **/
    private String upicFilePath;

    /** 评论内容 **/
    private String msg;

    /** 被回复的评论对象 **/
    private CommentInfo replyComment;


    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Returns milliseconds, because setTime scales its input on the way in.
     */
    public long getTime() {
        return time;
    }

    /** 传入秒, 保存为毫秒 **/
    public void setTime(long time) {
        // A value already in milliseconds would be scaled a second time, so callers must pass
        // seconds; for example 1600000000 is stored as 1600000000000.
        this.time = time * 1000;
    }


    public CommentInfo getReplyComment() {
        return replyComment;
    }

    /**
     * Replies form a singly linked chain, one comment deep per level; a null value means the
     * comment answers no one.
     */
    public void setReplyComment(CommentInfo replyComment) {
        this.replyComment = replyComment;
    }

    public String getUpicFilePath() {
        return upicFilePath;
    }

    public void setUpicFilePath(String upicFilePath) {
        this.upicFilePath = upicFilePath;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getU_pic() {
        return u_pic;
    }

    public void setU_pic(String u_pic) {
        this.u_pic = u_pic;
    }

    /**
     * 评论内容
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getU_id() {
        return u_id;
    }

    public void setU_id(long u_id) {
        this.u_id = u_id;
    }
}

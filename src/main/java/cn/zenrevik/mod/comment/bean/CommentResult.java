package cn.zenrevik.mod.comment.bean;

/**
 * The server's answer to a like or to a posted comment. result is "ok" when the comment was
 * taken; code says why when it was not.
 */
public class CommentResult {

    private int likeNum;
    private String result;
    private String code;
    private CommentInfo retComment;

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public CommentInfo getRetComment() {
        return retComment;
    }

    public void setRetComment(CommentInfo retComment) {
        this.retComment = retComment;
    }
}

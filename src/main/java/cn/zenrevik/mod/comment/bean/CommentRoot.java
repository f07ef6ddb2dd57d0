/*
 * Gathers one page of comments into two raw lists, the hot list (recommends) and the latest list
 * (infos), with their totals and paging values. The parser appends to each list, and a newly
 * posted comment can be pushed to the front of the latest list. changeCommentLike searches both
 * lists, because the same comment id can appear in each. The lists hold CommentInfo objects and
 * are cast on every read.
 */
package cn.zenrevik.mod.comment.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是用来存储评论的类
 * 
 */
public class CommentRoot {
    /** 最新评论条数 **/
    private int new_total;

    /** 热门评论条数 **/
    private int rec_total;

    /**
     * CommentParser may set this from both the data and the rec_data sections, so the value read
     * last wins.
     */
    private int offset;
    private int start;

    /** 热点评论列表 **/
    private List recommends = new ArrayList();

    /** 最新评论列表 **/
    private List infos = new ArrayList();


    public void addNewInfo(CommentInfo commentInfo) {
        this.infos.add(commentInfo);
    }

    public void addRecommendInfo(CommentInfo commentInfo) {
        this.recommends.add(commentInfo);
    }

    /**
     * 修改点赞状态
     */
    public void changeCommentLike(long commentId, boolean isLike, int likeNum) {
        // Each list is searched on its own; break stops at the first match in that list, so a
        // duplicate id later in the same list keeps its old like state.
        if (this.infos != null) {
            for (Object item : this.infos) {
                CommentInfo info = (CommentInfo) item;
                if (commentId == info.getId()) {
                    info.setIs_like(isLike);
                    info.setLikeNum(likeNum);
                    break;
                }
            }
        }
        if (this.recommends != null) {
            for (Object item : this.recommends) {
                CommentInfo info = (CommentInfo) item;
                if (commentId == info.getId()) {
                    info.setIs_like(isLike);
                    info.setLikeNum(likeNum);
                    break;
                }
            }
        }
    }

    /**
     * Compares by reference, not by equals, so only the exact list objects held by this root
     * match; a separate list with equal contents yields 0.
     */
    public int getId(List list) {
        if (this.recommends == list)
            return 272;
        if (this.infos == list)
            return 273;
        return 0;
    }

    public List getInfo() {
        return infos;
    }

    public CommentInfo getInfoComment(int index) {
        // An index at or past the end returns null instead of throwing.
        if (this.infos != null && index < this.infos.size()) {
            return (CommentInfo) this.infos.get(index);
        }
        return null;
    }

    /**
     * Uses the same reference test as getId; any other list gets an empty title.
     */
    public String getName(List list) {
        if (this.recommends == list)
            return "最热评论";
        if (this.infos == list)
            return "最新评论";
        return "";
    }

    public int getNew_total() {
        return new_total;
    }

    public int getOffset() {
        return offset;
    }

    public int getRec_total() {
        return rec_total;
    }

    public List getRecommends() {
        return recommends;
    }

    public int getStart() {
        return start;
    }

    public int infoSize() {
        return this.infos.size();
    }

    /**
     * Index 0 makes a just-posted comment show first; a null comment or a null list is ignored.
     */
    public void insertNewCommentToFirst(CommentInfo insertedComment) {
        if (this.infos != null && insertedComment != null) {
            this.infos.add(0, insertedComment);
        }
    }

    /**
     * Replaces the list reference itself, so getId and getName match only the new list afterward.
     */
    public void setInfo(List infos) {
        this.infos = infos;
    }

    public void setNew_total(int new_total) {
        this.new_total = new_total;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRec_total(int rec_total) {
        this.rec_total = rec_total;
    }

    public void setRecommends(List recommends) {
        this.recommends = recommends;
    }

    public void setStart(int start) {
        this.start = start;
    }
}

/*
 * Throttles comment sending by remembering the last ten sent comments in a process-wide singleton,
 * kept sorted by sendTime ascending. getCurSendComment builds the record for a send, checkComment
 * classifies it against the cache as duplicate, too fast or allowed, and addToComment records it.
 * Every public method synchronizes on the instance.
 */
package cn.zenrevik.mod.comment;

import cn.zenrevik.base.utils.crypt.MD5;

import android.text.TextUtils;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommentFilter {
    /**
     * The methods use the literals 1, 2, 3, 10 and 60000 directly rather than these constants, so
     * changing a value here alone changes nothing.
     */
    public static final int RESULT_SAME = 1;
    public static final int RESULT_QUICK = 2;
    public static final int RESULT_SUCCESS = 3;
    private static final int MIN_COUNT = 10;
    private static final long MAX_TIME = 60000;

    private List cacheComment = null;
    private static CommentFilter instance = null;

    private Comparator comparator = new Comparator<SendCheckComment>() {
        public int compare(SendCheckComment e1, SendCheckComment e2) {
            return e1.sendTime > e2.sendTime ? 1 : (e1.sendTime == e2.sendTime ? 0 : -1);
        }
    };

    private CommentFilter() {
        this.cacheComment = new ArrayList(10);
    }

    public static synchronized CommentFilter getInstanse() {
        if (instance == null) {
            instance = new CommentFilter();
        }

        return instance;
    }

    public synchronized void addToComment(SendCheckComment e) {
        if (e != null) {
            if (this.cacheComment.size() < 10) {
                this.cacheComment.add(e);
            } else {
                // When full, entries are dropped from the front, which after sorting is the
                // oldest, until one slot is free, keeping the cache at ten.
                while (this.cacheComment.size() >= 10) {
                    this.cacheComment.remove(0);
                }

                this.cacheComment.add(e);
            }

            Collections.sort(this.cacheComment, this.comparator);
        }

    }

    public synchronized int checkComment(SendCheckComment e) {
        int ret = 3;
        if (e == null) {
            ret = 3;
        } else if (this.cacheComment.contains(e)) {
            ret = 1;
        } else if (this.cacheComment.size() >= 10) {
            long curTme = ((SendCheckComment) this.cacheComment.get(0)).sendTime;
            long subTime = e.sendTime - curTme;
            if (curTme > 0L && subTime < 60000L) {
                ret = 2;
            }
        }

        return ret;
    }

    public synchronized SendCheckComment getCurSendComment(String commentMD5, String digest, long cid, long uid) {
        SendCheckComment curComment = new SendCheckComment();
        curComment.sendTime = System.currentTimeMillis();
        curComment.digest = digest;
        curComment.cid = cid;
        curComment.uid = uid;
        if (TextUtils.isEmpty(MD5.encode(commentMD5))) {
        }

        curComment.commentMD5 = commentMD5;
        return curComment;
    }

    public static class SendCheckComment {
        public long sendTime = 0L;
        public long cid = 0L;
        public long uid = 0L;
        public String digest = null;
        public String commentMD5 = null;

        public SendCheckComment() {
        }

        public boolean equals(Object obj) {
            boolean ret = false;
            if (obj != null && obj instanceof SendCheckComment) {
                SendCheckComment other = (SendCheckComment) obj;
                if (this.commentMD5 != null && this.digest != null && this.commentMD5.equals(other.commentMD5) && this.digest.equals(other.digest) && this.cid == other.cid && this.uid == other.uid) {
                    ret = true;
                }
            }

            return ret;
        }
    }
}

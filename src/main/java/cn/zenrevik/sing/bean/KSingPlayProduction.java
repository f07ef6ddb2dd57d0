/*
 * Collects everything shown for one production being played: the current KSingProduction, related
 * lists, counters, uploader and contest fields, plus a loading state. The name, singer and info
 * getters read from curPro and fall back to an empty string. reSetValue puts the object back to an
 * initial state so that it can be filled again for another production. The state field moves
 * through the three STATE_ constants as data is fetched.
 */
package cn.zenrevik.sing.bean;

import android.text.TextUtils;

import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.sing.bean.base.KSingInfo;

import java.util.List;

public class KSingPlayProduction extends KSingInfo implements IContent {


    //初始状态
    public static final int STATE_INIT = 0;
    //准备状态，已开始获取数据
    public static final int STATE_PRE = 1;
    //数据已经获取成功
    public static final int STATE_READY = 2;
    public KSingProduction curPro;
    public List rankPro;
    public int isCollection;
    public int userSendGifts;
    /**
     * -1 is both the starting value and the value restored by reSetValue.
     */
    public int isPayAtt = -1;
    public long uploadDate;
    public int gifts;
    public int comments;//评论数
    public int plays;
    public String intro;
    public String playUrl;
    public List piclist;
    public List flowerUserList;
    public List listenerUserList;// 听众列表
    public CommentRoot commentRoot;
    public ProUser user;
    /**
     * Starts at STATE_INIT and is set back to it by reSetValue.
     */
    public int state = STATE_INIT;

    public boolean isCanShowPic = true;

    public long mMatchId;
    public String mMatchTitle;
    public String mBaseArtist;//原唱

    @Override
    public String getName() {
        // Returns "" rather than null when curPro is missing or its title is empty, so callers
        // need no null check.
        if (curPro != null && !TextUtils.isEmpty(curPro.getTitle()))
            return curPro.getTitle();
        return "";
    }

    @Override
    public String getSonger() {
        if (curPro != null && !TextUtils.isEmpty(curPro.getWartist()))
            return curPro.getWartist();
        return "";
    }

    // 播放音频的信息
    public String getInfo() {
        if (curPro != null && !TextUtils.isEmpty(curPro.getIntro()))
            return curPro.getIntro();
        return "";
    }

    /**
     * Lists are cleared in place rather than replaced, so any other holder of the same list
     * objects also sees them empty. After the reset, uploadDate is -1, not the 0 a new instance
     * starts with, and intro and the match strings become "" instead of null.
     */
    public void reSetValue() {
        curPro = null;
        if (rankPro != null) {
            rankPro.clear();
        }
        playUrl = null;
        if (piclist != null) {
            piclist.clear();
        }
        if (flowerUserList != null) {
            flowerUserList.clear();
        }
        if (listenerUserList != null) {
            listenerUserList.clear();
        }
        // The comment list inside commentRoot is emptied before the reference is dropped, so code
        // still holding that CommentRoot sees no comments.
        if (commentRoot != null && commentRoot.getInfo() != null) {
            commentRoot.getInfo().clear();
        }
        commentRoot = null;
        user = null;
        isCollection = 0;
        userSendGifts = 0;
        isPayAtt = -1;
        uploadDate = -1;
        gifts = 0;
        comments = 0;
        plays = 0;
        intro = "";
        state = STATE_INIT;
        isCanShowPic = true;
        mMatchId = 0;
        mMatchTitle = "";
        mBaseArtist = "";
    }

    public static class ProUser {
        public String nickName;
        public String userPic;
        public int level;
        public int gender;
    }


}

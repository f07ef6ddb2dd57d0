/*
 * Plays sung works: play() records the chosen work, resets the shared holder playProduction,
 * starts playback through the play proxy and sends an async request for the work's details. The
 * response is decrypted and parsed on a worker thread into a temporary holder, then copied into
 * playProduction on the observer message path, after which observers hear that playback is ready
 * and the head picture is fetched. Play-proxy callbacks (progress, real start, stop, failure)
 * update counters, retry playback, send one play count after 30 seconds and advance through
 * curProductions by the play mode. A second request path, updateNowPlayInfo, refreshes counts and
 * user lists of the current work. play, pause, stop, continuePlay and most getters do nothing or
 * return defaults until setIsInit(true) has been called.
 */
package cn.zenrevik.mod.playcontrol;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.observer2.PlayControlObserver2;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.service.PlayDelegate.PlayContent;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.feature.FeatureLogger;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.request.KSingNetHelper;
import cn.zenrevik.sing.ui.request.PicRequestTask;
import cn.zenrevik.sing.ui.request.PicResultListener;
import cn.zenrevik.sing.ui.request.PlayCountListener;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

import java.util.ArrayList;
import java.util.List;

public class PlayKSingImpl implements HttpListener, IPlayRemoteListener {
    /**
     * Limit shared by playback retries (retryTimes) and detail-request retries (netTryTimes);
     * setting either counter to this value marks it exhausted, so the next failure on that path is
     * reported instead of retried.
     */
    static final int MaxRetryTimes = 3;

    private static final String Tag = "KSingPlayControlImpl";

    /**
     * Created lazily by getInstance; release sets it back to null, so the next getInstance builds
     * a new object with default state.
     */
    private static PlayKSingImpl instance;

    private IPlayRemoteListener.OnPlayContentChangedListener mChangeListener;

    /**
     * Only 2 and 0 are kept by init and setPlayMode: on automatic advance, 2 moves to the next
     * work in the list (wrapping), 0 replays the current work, and any other value makes autoplay
     * do nothing.
     */
    int curPlayMode = 2;

    /**
     * Work being played; getPlayMessageUrl, resetKSingHeadPic and updateNowPlayInfo read it
     * without a null check, so they need play() to have set it.
     */
    KSingProduction curPro;

    /**
     * Raw list of KSingProduction; curProPos is the index of curPro in it, or -1 when no work is
     * selected.
     */
    private List curProductions = new ArrayList();
    private int curProPos = -1;
    /**
     * Last total time reported by onPlayProgress; getDuration returns it while the proxy status is
     * INIT.
     */
    private int curMusicDuration = 0;

    /**
     * Last position reported by onPlayProgress; getCurrentPos returns it while the proxy status is
     * INIT.
     */
    private int curMusicProgress = 0;

    /**
     * Playback retries counted in onFailed; play() resets it to 0 and onRealStart sets it to
     * MaxRetryTimes, so failures after real playback began are not retried.
     */
    private int retryTimes = 0;

    /**
     * Retries of the details request, counted in tryAgainGetPlayMsg and IHttpNotifyFailed and
     * reset to 0 by play().
     */
    int netTryTimes = 0;

    /**
     * Set only through setIsInit; guards playback calls and getters.
     */
    private boolean bInit = false;

    /**
     * Client of the full details request; the HTTP callbacks compare the session against this
     * field, so once play() replaces it, a response from an older session matches neither field
     * and is ignored.
     */
    HttpClient2 mSession = null;

    /**
     * Client of the refresh request started by updateNowPlayInfo; its responses take the
     * isInit=false path.
     */
    private HttpClient2 mUpdateSession = null;

    // 播放歌曲的信息（临时）
    KSingPlayProduction playTempProduction = null;

    // 播放歌曲的信息
    KSingPlayProduction playProduction = null;

    // 需要更新歌曲的信息（临时）
    KSingPlayProduction updateTempProduction = null;

    /**
     * Pairs the bitmap with the work's wid so that a picture from another work is never shown for
     * the current one.
     */
    BitmapObj ksingHeadBitMap = null;//--已下载的头像

    private PicRequestTask mPicRunner = null;

    /**
     * Previous bitmap taken out of ksingHeadBitMap by resetKSingHeadPic, recycled in
     * noifyResetHeadPic after observers are notified.
     */
    private Bitmap tempHeadPic = null;//--上一次的头像，通知后回收

    /**
     * Milliseconds; onPlayProgress compares it with the reported position, so a position of 30000
     * or more counts the play.
     */
    private final int MIN_PLAY_TIME = 30 * 1000;//--播放超过30s增加播放次数

    /**
     * Reset by play(), so the count is sent at most once per call to play.
     */
    private boolean hasAddPlayCount = false;//--是否已经增加播放次数 如果已经增加播放次数则不重复增加

    /**
     * Becomes true only in onRealStart and false at the start of each play(), so buffering before
     * real playback never counts a play.
     */
    private boolean isRealPlay = false;//--是否真的开始播放歌曲

    /**
     * Result of the play-count request is only logged.
     */
    PlayCountListener listener = new PlayCountListener() {

        @Override
        public void onReuslt(boolean result, long wid) {
            AppLogger.logDebugToFile("xsp","[onPlayProgress start send ksing play count] "+result+" "+wid);
        }
    };

    private PlayKSingImpl() {

    }

    /**
     * Called from onStop when the work ended normally; passing true lets the play mode decide
     * whether to advance, replay or stop.
     */
    private void autoPlayNext() {
        playNextKSing(true);
    }

    /**
     * Lazy singleton accessor; not synchronized, so callers use it from one thread.
     */
    protected static PlayKSingImpl getInstance() {
        if (instance == null) {
            instance = new PlayKSingImpl();
        }
        return instance;
    }

    /**
     * Builds the details URL from curPro's wid and the logged-in user; with no user the id is -1
     * and the name empty, and a null user name also becomes empty.
     */
    final String getPlayMessageUrl() {
        long curUID = -1;

        String curName = "";

        UserInfo uinfo = UserManager.getUserInfoMgr().getUserInfo();
        if (uinfo != null) {
            curUID = uinfo.getUserId();
            curName = uinfo.getUserName();
            if (curName == null){
                curName = "";
            }
        }

        return KSingUrls.buildPlayWorkUrl(curPro.getWid(), curUID, curName);
    }

    /**
     * Refresh URL depends only on the work id, not on the user.
     */
    private String getUpdatePlayMessageUrl() {
        return KSingUrls.buildWorkDyncUrl(curPro.getWid());
    }

    /**
     * Posts the head-picture notification and then recycles the previous picture kept in
     * tempHeadPic; the isRecycled check prevents recycling the same bitmap twice.
     */
    final void noifyResetHeadPic(){

        ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_KSINGCONTROL, new Message2() {
            @Override
            public void call() {
                ((PlayControlObserver2) ob).IPlayControlObserver_GetKSingHeadPicResult();
            }
        });

        if (tempHeadPic != null && !tempHeadPic.isRecycled()) {
            tempHeadPic.recycle();
        }

    }

    /**
     * Returns false on an empty or null list. A manual call always advances; an automatic call
     * advances only in mode 2, replays curPro in mode 0 and otherwise returns true without
     * playing. Example with 3 works: position -1 goes to 0, 1 goes to 2, and 2 wraps to 0.
     */
    private boolean playNextKSing(boolean isAutoForce) {
        boolean result = false;
        if (curProductions != null && curProductions.size() > 0) {

            // && binds tighter than ||, so this reads (automatic and mode 2) or manual.
            if (isAutoForce && 2 == curPlayMode || !isAutoForce) {

                if (curProPos < 0) {
                    curProPos = 0;
                } else if (curProPos >= curProductions.size() - 1) {
                    curProPos = 0;
                } else {
                    curProPos++;
                }
                result = play((KSingProduction) curProductions.get(curProPos), 0);

            } else if (0 == curPlayMode) {

                result = play(curPro, 0);

            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Steps backward with wrap-around: with 3 works, position 0 or -1 goes to index 2, position 2
     * goes to 1; an empty list returns false.
     */
    private boolean playPreKSing() {
        boolean result = false;
        if (curProductions != null && curProductions.size() > 0) {
            if (curProPos <= 0) {
                curProPos = curProductions.size() - 1;
            } else {
                curProPos--;
            }
            result = play((KSingProduction) curProductions.get(curProPos), 0);
        }
        return result;
    }

    /**
     * Failures caused by the environment or the user (no space, Wi-Fi only, download while
     * playing, no network, no SD card, user cancel) are not logged; every other error is logged
     * against curPro.
     */
    private void realtimeFailLogPlay(ErrorCode error) {
        if (error == ErrorCode.NO_SPACE || error == ErrorCode.ONLYWIFI || error == ErrorCode.DOWNWHENPLAY
                || error == ErrorCode.NO_NETWORK || error == ErrorCode.NO_SDCARD
                || error == ErrorCode.KSING_USER_CANCEL)
            return;
        FeatureLogger.logRequest(LogEvent.K_PLAY.toString(), curPro);
    }

    private void realtimeLogPlay() {
        FeatureLogger.logFeature(LogEvent.K_PLAY.toString(), (String) null, curPro);
    }

    /**
     * Clears only the list, the current work, its position and the playback retry counter;
     * playProduction and the head picture are left as they are.
     */
    private void releaseKSing() {
        if (curProductions != null) {
            curProductions.clear();
        }
        curPro = null;
        curProPos = -1;
        retryTimes = 0;
    }

    /**
     * Finds curPro's index; the loop has no break, so with duplicates the last match wins. With a
     * null list or null curPro the position becomes -1; if curPro is absent from the list, the
     * check reports it and curProPos keeps its old value.
     */
    private void resetKSingCurProPos() {
        if (curProductions != null && !curProductions.contains(curPro)) {
            KwDebug.classicAssert(false, "");
        }

        if (curProductions != null && curPro != null) {
            for (int i = 0; i < curProductions.size(); i++) {
                if (curPro.equals(curProductions.get(i))) {
                    curProPos = i;
                }
            }
        } else {
            curProPos = -1;
        }
    }

    /**
     * Cancels any pending picture download first so that a late result for the previous work does
     * not arrive while the cache is being changed.
     */
    private void resetKSingHeadPic() {

        if (mPicRunner != null) {
            mPicRunner.cancel();
        }

        final long wid = curPro.getWid();

        // Cache is dropped when empty, belongs to another work or holds no bitmap; the old bitmap
        // moves to tempHeadPic so it can be recycled later, and the cleared cache lets
        // startRequesKSingHeadPic fetch again.
        if (ksingHeadBitMap == null || ksingHeadBitMap.wid != wid || ksingHeadBitMap.bitMap == null) {//--没有下载过头像或者前一次失败

            if (ksingHeadBitMap != null) {
                tempHeadPic = ksingHeadBitMap.bitMap;
            } else {
                tempHeadPic = null;
            }

            ksingHeadBitMap = null;

            ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_KSINGCONTROL, new Message2() {
                @Override
                public void call() {
                    ((PlayControlObserver2) ob).IPlayControlObserver_GetKSingHeadPicResult();
                }
            });//--通知开始播放头像
        } else {
            // Cached picture already belongs to this work, so it is kept; observers are still
            // notified so they redraw from getHeadPic.
            ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_KSINGCONTROL, new Message2() {
                @Override
                public void call() {
                    ((PlayControlObserver2) ob).IPlayControlObserver_GetKSingHeadPicResult();
                }
            });//--通知开始播放头像
        }
    }

    /**
     * Starts a download only when no picture is cached; the URL comes from the parsed user info
     * and may be null when details lack a user.
     */
    final void startRequesKSingHeadPic() {

        if (ksingHeadBitMap == null) {
            final String picUrl = (playProduction != null
                    && playProduction.user != null) ? playProduction.user.userPic : null;

            mPicRunner = KSingNetHelper.requestHeadPic(curPro.getWid(), picUrl, new PicResultListener() {
                @Override
                public void onResult(long wid, Bitmap bitmap) {
                    // Keeps the bitmap only if it still belongs to the work playing now; otherwise
                    // nothing refers to it, so it is recycled at once.
                    if (curPro != null && wid == curPro.getWid()) {
                        ksingHeadBitMap = new BitmapObj();
                        ksingHeadBitMap.wid = wid;
                        ksingHeadBitMap.bitMap = bitmap;
                        noifyResetHeadPic();
                    } else {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
            });//--开启线程下载新队头像
        }
    }


    /**
     * Runs on the observer message path and retries only when the temporary holder still belongs
     * to the current work. netTryTimes goes 0, 1, 2, 3, so three more requests are sent; the next
     * call sets state 0, shows the default picture and fails with KSING_FETCH_MSG_FAIL.
     */
    final void tryAgainGetPlayMsg() {
        ObserverManager.getInstance().sendMessage(new VersionedMessage() {

            @Override
            public void call() {
                if (playTempProduction != null && playTempProduction.curPro != null && playTempProduction.curPro.getWid() == playProduction.curPro.getWid()) {
                    if (netTryTimes >= MaxRetryTimes) {
                        playProduction.state = 0;

                        noifyResetHeadPic();//--通知播放默认头像

                        onFailed(ErrorCode.KSING_FETCH_MSG_FAIL);

                        return;
                    } else {
                        // State 1 marks details as being fetched, as in play().
                        playProduction.state = 1;
                        netTryTimes++;
                        mSession.cancel();
                        mSession = new HttpClient2();
                        String playUrl = getPlayMessageUrl();
                        mSession.asyncGet(playUrl, PlayKSingImpl.this);
                    }
                }
            }
        });

    }

    /**
     * Copies parsed details into playProduction on the observer message path, only when the
     * temporary holder's wid matches the work playing now, which drops responses for a work
     * already replaced.
     */
    final void updatePlayProdactionAndNotifty(final boolean isInit, final KSingPlayProduction tempPro) {

        ObserverManager.getInstance().sendMessage(new VersionedMessage() {

            @Override
            public void call() {
                if (tempPro != null && tempPro.curPro != null) {
                    AppLogger.logDebugToFile("xsp",tempPro.curPro.getWid()+" + "+playProduction.curPro.getWid());
                    if (tempPro.curPro.getWid() == playProduction.curPro.getWid() && isInit) {
                        // A successful parse without a play URL is treated like a failure and goes
                        // through the retry count.
                        if (TextUtils.isEmpty(tempPro.playUrl)) {//--播放链接或者其他异常，再请求一次

                            tryAgainGetPlayMsg();

                        } else {//--获取歌曲所有信息成功
                            playProduction.playUrl = tempPro.playUrl;
                            playProduction.curPro.setPlayUrl(tempPro.playUrl);
                            playProduction.curPro.setUid(tempPro.curPro.getUid());
                            playProduction.curPro.setGif(tempPro.curPro.getGif());
                            playProduction.curPro.setIntro(tempPro.curPro.getIntro());
                            playProduction.curPro.setPlay(tempPro.curPro.getPlay());
                            playProduction.curPro.setWid(tempPro.curPro.getWid());
                            playProduction.curPro.setTitle(tempPro.curPro.getTitle());
                            playProduction.curPro.setScore(tempPro.curPro.getScore());
                            playProduction.curPro.setRid(tempPro.curPro.getRid());
                            playProduction.curPro.setComment(tempPro.curPro.getComment());
                            playProduction.curPro.setWartist(tempPro.curPro.getWartist());
                            playProduction.curPro.setUname(tempPro.curPro.getUname());
                            // An artist picture already on the work is kept; the parsed one fills
                            // it only when empty.
                            if(TextUtils.isEmpty(playProduction.curPro.getArtiscPic())){
                                playProduction.curPro.setArtiscPic(tempPro.curPro.getArtiscPic());
                            }
                            playProduction.mBaseArtist = tempPro.mBaseArtist;

                            playProduction.gifts = tempPro.curPro.getGif();
                            playProduction.plays = tempPro.curPro.getPlay();
                            playProduction.mMatchId = tempPro.mMatchId;
                            playProduction.mMatchTitle = tempPro.mMatchTitle;
                            playProduction.comments = tempPro.curPro.getComment();
                            playProduction.intro = tempPro.curPro.getIntro();
                            playProduction.isCollection = tempPro.isCollection;
                            playProduction.isPayAtt = tempPro.isPayAtt;
                            playProduction.uploadDate = tempPro.uploadDate;
                            playProduction.userSendGifts = tempPro.userSendGifts;
                            playProduction.user = tempPro.user;

                            // Existing list objects are cleared and refilled rather than replaced,
                            // so code holding a reference to playProduction's lists sees the new
                            // contents.
                            if(playProduction.rankPro == null){
                                playProduction.rankPro = new ArrayList<>();
                            }
                            else{
                                playProduction.rankPro.clear();
                            }
                            playProduction.rankPro.addAll(tempPro.rankPro);

                            if (playProduction.piclist == null) {
                                playProduction.piclist = new ArrayList<String>();
                            } else {
                                playProduction.piclist.clear();
                            }
                            playProduction.piclist.addAll(tempPro.piclist);


                            if(playProduction.flowerUserList == null){
                                playProduction.flowerUserList = new ArrayList<>();
                            }
                            else{
                                playProduction.flowerUserList.clear();
                            }
                            playProduction.flowerUserList.addAll(tempPro.flowerUserList);

                            if(playProduction.listenerUserList == null){
                                playProduction.listenerUserList = new ArrayList<>();
                            }
                            else{
                                playProduction.listenerUserList.clear();
                            }
                            playProduction.listenerUserList.addAll(tempPro.listenerUserList);

                            // State 2 means all details are present and the file may be
                            // downloaded.
                            playProduction.state = 2;//--获取完所有信息可以开始播放歌曲

                            // Cleared only after every value has been copied out of it.
                            tempPro.reSetValue();//--重置一下临时对象

                            ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_KSINGCONTROL, new Message2() {
                                @Override
                                public void call() {
                                    ((PlayControlObserver2) ob).IPlayControlObserver_ReadyPlay();//--可以开始播放
                                }
                            });

                            startRequesKSingHeadPic();//--开启新线程获取歌曲头像

                            // Download starts only after both WifiLimitHelper callbacks confirm;
                            // declining at either step ends the attempt as a user cancel.
                            WifiLimitHelper.show234GLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

                                @Override
                                public void onClickConnnet() {
                                    WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

                                        @Override
                                        public void onClickConnnet() {
                                            //--开始下载歌曲
                                            ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_KSINGCONTROL, new Message2() {
                                                @Override
                                                public void call() {
                                                    ((PlayControlObserver2) ob).IPlayControlObserver_BeginDownPic();
                                                }
                                            });
                                            ServiceMgr.getPlayProxy().beginDownloadMusicFile(playProduction.curPro.getWid(), playProduction.curPro.getPlayUrl());
                                        }

                                        @Override
                                        public void unClickConnet() {
                                            // Marks detail retries as exhausted before failing, so
                                            // no later retry path issues another request.
                                            netTryTimes = MaxRetryTimes;
                                            onFailed(ErrorCode.KSING_USER_CANCEL);//--用户取消播放歌曲
                                        }
                                    });
                                }

                                @Override
                                public void unClickConnet() {
                                    netTryTimes = MaxRetryTimes;
                                    onFailed(ErrorCode.KSING_USER_CANCEL);//--用户取消播放歌曲
                                }
                            });

                        }
                    } else if (tempPro.curPro.getWid() == playProduction.curPro.getWid() && !isInit) {
                        // Refresh path updates only counts, gifts and comments; the play URL,
                        // state and picture stay untouched.
                        playProduction.curPro.setWid(tempPro.curPro.getWid());
                        playProduction.curPro.setGif(tempPro.curPro.getGif());
                        playProduction.curPro.setPlay(tempPro.curPro.getPlay());
                        playProduction.curPro.setComment(tempPro.curPro.getComment());

                        playProduction.gifts = tempPro.gifts;
                        playProduction.plays = tempPro.plays;
                        playProduction.comments = tempPro.comments;

                        playProduction.userSendGifts = tempPro.userSendGifts;

                        // User lists are replaced only when the refresh returned entries, so an
                        // empty response keeps the lists already shown.
                        if (tempPro.flowerUserList.size() > 0) {
                            if (playProduction.flowerUserList == null) {
                                playProduction.flowerUserList = new ArrayList<>();
                            } else {
                                playProduction.flowerUserList.clear();
                            }
                            playProduction.flowerUserList.addAll(tempPro.flowerUserList);
                        }

                        if (tempPro.listenerUserList.size() > 0) {
                            if (playProduction.listenerUserList == null) {
                                playProduction.listenerUserList = new ArrayList<>();
                            } else {
                                playProduction.listenerUserList.clear();
                            }
                            playProduction.listenerUserList.addAll(tempPro.listenerUserList);
                        }

                        tempPro.reSetValue();

                        ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_KSINGCONTROL, new Message2() {
                            @Override
                            public void call() {
                                ((PlayControlObserver2) ob).IPlayControlObserver_ChangePlayMsg();//--改变播放信息
                            }
                        });

                    }
                }
            }
        });
    }


    /**
     * Details request failed: up to MaxRetryTimes new requests are sent, then playback fails with
     * KSING_FETCH_MSG_FAIL. Example: netTryTimes 2 becomes 3 and re-requests; the next failure, at
     * 3, reports. Failures of the refresh request and of older sessions are ignored.
     */
    @Override
    public void IHttpNotifyFailed(HttpClient2 session, HttpResponse2 response) {
        AppLogger.logFatal("xsp","获取播放信息失败 netTryTimes="+netTryTimes);
        if (session == mSession) {

            if (netTryTimes >= MaxRetryTimes) {

                onFailed(ErrorCode.KSING_FETCH_MSG_FAIL);

                return;
            } else {
                netTryTimes++;
                mSession.cancel();
                mSession = new HttpClient2();
                String playUrl = getPlayMessageUrl();
                mSession.asyncGet(playUrl, this);
            }

        } else if (session == mUpdateSession) {/**更新歌曲信息失败*/

        }
    }

    /**
     * Response is routed by session identity: the details session fills the play holder, the
     * refresh session the update holder.
     */
    @Override
    public void IHttpNotifyFinish(HttpClient2 session, HttpResponse2 response) {

        if (session == mSession) {

            initPlayProductionAndNotify(true, response);

        } else if (session == mUpdateSession) {

            initPlayProductionAndNotify(false, response);

        }
    }

    @Override
    public void IHttpNotifyProgress(HttpClient2 session, int pos, int total, byte[] bdata, int len) {
    }

    @Override
    public void IHttpNotifyStart(HttpClient2 session, int state, HttpResponse2 response) {
    }


    /**
     * Resumes when paused, restarts curPro from the beginning when initialized or stopped, and
     * reports success without action while playing or buffering; any other status returns false.
     */
    protected boolean continuePlay() {
        boolean result = false;
        if (bInit) {
            if (curPro == null) {
                //--播放列表无歌曲
                ToastUtils2.show("当前无歌曲播放");
            } else {
                if (getStatus() == Status.PAUSE) {
                    result = ServiceMgr.getPlayProxy().resume();
                } else if (getStatus() == Status.INIT || getStatus() == Status.STOP) {
                    result = play(curPro, 0);
                } else if (getStatus() == Status.PLAYING || getStatus() == Status.BUFFERING) {
                    result = true;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * In INIT status the proxy has not started this work, so the cached progress is returned
     * instead of the proxy's position.
     */
    protected int getCurrentPos() {
        if (!bInit) {
            return 0;
        } else {
            if (getStatus() == Status.INIT && curPro != null) {
                return curMusicProgress;
            } else {
                return ServiceMgr.getPlayProxy().getCurrentPos();
            }
        }
    }

    /**
     * Same rule as getCurrentPos: cached duration in INIT status, the proxy's value otherwise.
     */
    protected int getDuration() {
        if (!bInit) {
            return 0;
        } else {
            if (getStatus() == Status.INIT && curPro != null) {
                return curMusicDuration;
            } else {
                return ServiceMgr.getPlayProxy().getDuration();
            }
        }
    }

    public Bitmap getHeadPic(){
        return (ksingHeadBitMap != null)?ksingHeadBitMap.bitMap:null;
    }

    /**
     * Returns the shared holder itself, whose fields change as details arrive; its state field
     * tells whether they are complete.
     */
    protected KSingPlayProduction getNowPlayPro() {
        if (!bInit) {
            return null;
        } else {
            return playProduction;
        }
    }

    protected int getPlayMode() {
        return curPlayMode;
    }

    protected int getPreparePercent() {
        if (!bInit) {
            return 0;
        } else {
            return ServiceMgr.getPlayProxy().getPreparingPercent();
        }
    }

    /**
     * A missing play proxy is reported as INIT rather than failing.
     */
    protected Status getStatus() {
        if (!bInit){
            return Status.INIT;
        }else{
            if (ServiceMgr.getPlayProxy() != null){
                return ServiceMgr.getPlayProxy().getStatus();
            }
            else{
                return Status.INIT;
            }
        }
    }

    /**
     * Reads the saved mode with default 2 and coerces anything but 2 or 0 to 2; a stored 1 becomes
     * 2.
     */
    protected void init() {
        releaseKSing();
        curPlayMode = (int) ConfigManager.getLong("PlayControl", "KSingPlayMode", 2L);
        if (curPlayMode != 2 && curPlayMode != 0) {
            curPlayMode = 2;
        }
    }

    /**
     * Decrypts and parses on a worker thread, then hands the result to the observer message path.
     * The result stays "fail" on a bad response or an exception; for details, "ok" copies data,
     * "noexist" ends playback, and any other result retries. For refreshes only "ok" has an
     * effect.
     */
    public void initPlayProductionAndNotify(final boolean isInit, final HttpResponse2 response) {

        // Holder is chosen before the thread starts, so a play() that replaces playTempProduction
        // meanwhile does not redirect this parse; the later wid checks discard the stale result.
        final KSingPlayProduction tempPro = isInit ? playTempProduction : updateTempProduction;
        TaskExecutor.execute(ThreadType.NORMAL, new Runnable() {

            @Override
            public void run() {
                String result = "fail";
                if (response != null && response.isOk() && response != null && response.isOk()
                        && response.data != null) {
                    String content = new String(response.data);
                    try {
                        String params = SingUtils.decryptWithDefaultKey(content);
                        if (isInit) {
                            result = SingJsonParser.parseProductionUrl(params, tempPro);
                        } else {
                            result = SingJsonParser.parseProductionText(params, tempPro);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (isInit) {
                    if ("ok".equals(result)) {

                        updatePlayProdactionAndNotifty(isInit, tempPro);

                    } else {

                        if ("noexist".equals(result)) {//--作品不存在

                            // playProduction is read and changed on the observer message path, not
                            // on this worker thread.
                            ObserverManager.getInstance().sendMessage(new VersionedMessage() {
                                @Override
                                public void call() {
                                    if (tempPro != null && tempPro.curPro != null && tempPro.curPro.getWid() == playProduction.curPro.getWid()) {

                                        // Missing work is final: retries are marked exhausted
                                        // before failing.
                                        netTryTimes = MaxRetryTimes;

                                        playProduction.state = 0;

                                        noifyResetHeadPic();

                                        onFailed(ErrorCode.KSING_PRO_NOT_EXIST);

                                        return;
                                    }
                                }
                            });

                            return;
                        } else {//--获取歌曲信息出现异常（外环api）

                            tryAgainGetPlayMsg();

                        }
                    }
                } else {
                    if ("ok".equals(result)) {
                        updatePlayProdactionAndNotifty(isInit, tempPro);
                    }
                }
            }
        });

    }

    @Override
    public void onDownloadFinished(String filePath) {
        AppLogger.logFatal("xsp","KSingPlayControl PlayDelegate_DownloadFinished ");
    }


    /**
     * Only decode, missing decoder, unknown and IO errors are retried; any other error sets
     * retryTimes to the limit and is reported at once. Example: IO_ERROR three times replays
     * curPro from 0 each time, and the fourth reports the failure and stops the proxy.
     */
    @Override
    public void onFailed(final ErrorCode error) {

        AppLogger.logFatal("xsp","KSingPlayControl PlayDelegate_Failed");

        if (curPro == null)
            return;

        if (error != ErrorCode.DECODE_FAILE
                && error != ErrorCode.NO_DECODER
                && error != ErrorCode.UNKNOWN
                && error != ErrorCode.IO_ERROR) {
            retryTimes = MaxRetryTimes;
        }

        if (retryTimes < MaxRetryTimes) {
            AppLogger.logDebugToFile(Tag, "play fail,retry times:" + retryTimes);
            retryTimes++;
            ServiceMgr.getPlayProxy().play(curPro, 0);
        } else {
            realtimeFailLogPlay(error);
            ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_KSINGCONTROL, new Message2() {
                @Override
                public void call() {
                    ((PlayControlObserver2) ob).IPlayControlObserver_PlayFailed(error);
                }
            });
            ServiceMgr.getPlayProxy().stop();
        }
    }

    /**
     * Two seconds after a restart, refreshes the play notification if a work is still selected.
     */
    @Override
    public void onOnRestart() {
        ObserverManager.getInstance().sendDelayedMessage(2000, new VersionedMessage() {

            @Override
            public void call() {
                if (curPro != null) {
                    UserManager.getPlayNotifyManager().notifyPlay(playProduction, null);
                    AppEnvironment.postUpdateTask();
                }
            }
        });
    }


    /**
     * Caches time and position on every call; the play is counted once per play() after real
     * playback began and the position reached 30000 ms.
     */
    @Override
    public void onPlayProgress(final int totalTime, final int curPos, int bufp) {
        curMusicDuration = totalTime;
        curMusicProgress = curPos;
        if(curPos >= MIN_PLAY_TIME && !hasAddPlayCount && isRealPlay){

            realtimeLogPlay();

            AppLogger.logFatal("xsp","[onPlayProgress start send ksing play count]"+totalTime+" "+curPos+" "+bufp);
            long curUID = -1;
            UserInfo uinfo = UserManager.getUserInfoMgr().getUserInfo();
            if (uinfo != null) {
                curUID = uinfo.getUserId();
            }
            if(curPro != null){
                String url = KSingUrls.buildPlayCountUrl(curPro.getWid(),curUID);
                KSingNetHelper.sendPlayCount(curPro.getWid(), url, listener);
                hasAddPlayCount = true;
            }

        }

    }

    @Override
    public void onPreStart(final boolean isBufferPlay) {

        AppLogger.logFatal("xsp","KSingPlayControl PlayDelegate_PreStart");
        if (curPro == null)
            return;

        ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_KSINGCONTROL, new Message2() {
            @Override
            public void call() {
                ((PlayControlObserver2) ob).IPlayControlObserver_PreSart(isBufferPlay);
            }
        });

    }

    /**
     * After real start, later failures are not retried, since retryTimes is set to the limit.
     */
    @Override
    public void onRealStart(long sizeAfterPlay) {

        AppLogger.logFatal("xsp","KSingPlayControl PlayDelegate_RealStart");
        if (curPro == null)
            return;

        retryTimes = MaxRetryTimes;
        isRealPlay = true;

        ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_KSINGCONTROL, new Message2() {
            @Override
            public void call() {
                ((PlayControlObserver2) ob).IPlayControlObserver_RealPlay();
            }
        });
    }

    /**
     * contentType is an ordinal of PlayContent; stops of other content are ignored. A complete
     * stop notifies observers first and then advances by the play mode.
     */
    @Override
    public void onStop(boolean complete, String errorTips, int contentType) {

        if (PlayContent.values()[contentType] != PlayContent.KSING)
            return;

        AppLogger.logFatal("xsp","KSingPlayControl PlayDelegate_Stop");
        final boolean tempEnd = complete;
        // 控制栏改变
        ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_KSINGCONTROL, new Message2() {
            @Override
            public void call() {
                ((PlayControlObserver2) ob).IPlayControlObserver_PlayStop(tempEnd);
            }
        });
        if (complete) {
            autoPlayNext();
        }
    }


    @Override
    public void onWaitForBuffering() {

        AppLogger.logFatal("xsp","KSingPlayControl PlayDelegate_WaitForBuffering ");

        // 控制栏改变
        ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_KSINGCONTROL, new Message2() {
            @Override
            public void call() {
                ((PlayControlObserver2) ob).IPlayControlObserver_WaitForBuffering();
            }
        });
    }


    @Override
    public void onWaitForBufferingFinish() {

        AppLogger.logFatal("xsp","KSingPlayControl PlayDelegate_WaitForBufferingFinish ");

        // 控制栏改变
        ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_KSINGCONTROL, new Message2() {
            @Override
            public void call() {
                ((PlayControlObserver2) ob).IPlayControlObserver_WaitForBufferingFinish();
            }
        });
    }


    protected void pause() {
        if (bInit) {
            ServiceMgr.getPlayProxy().pause();
        }
    }

    /**
     * Cancels both requests and resets retry counters before anything else, so responses of the
     * previous work are ignored. If pp is not in the list, the list is replaced by pp alone.
     * Playback through the proxy starts before the details request is sent.
     */
    protected boolean play(KSingProduction pp, int pi) {
        isRealPlay = false;//--开始播放歌曲后才设置为true
        boolean result = false;
        if (mSession != null) {
            mSession.cancel();
        }
        if (mUpdateSession != null) {
            mUpdateSession.cancel();
        }

        netTryTimes = 0;
        retryTimes = 0;

        KwDebug.classicAssert(pp != null, "传入的对象不能为空");

        if (!bInit) {
            result = false;
        } else {
            if (pp == null) {
                result = false;
            } else {
                if (curProductions == null) {
                    curProductions = new ArrayList();
                    curProductions.add(pp);
                } else {
                    if (!curProductions.contains(pp)) {
                        curProductions.clear();
                        curProductions.add(pp);
                    }
                }
                curMusicDuration = 0;
                curMusicProgress = 0;
                curPro = pp;

                if (playProduction == null) {
                    playProduction = new KSingPlayProduction();
                }

                // Holder object is reused across works and reset here; a new temporary holder
                // carries only the wid that later responses are matched against.
                playProduction.reSetValue();

                if (playTempProduction != null) {
                    playTempProduction.reSetValue();
                    playTempProduction = null;
                }

                playTempProduction = new KSingPlayProduction();
                playTempProduction.curPro = new KSingProduction();
                playTempProduction.curPro.setWid(curPro.getWid());

                // URL is set again from the details response in updatePlayProdactionAndNotifty.
                curPro.setPlayUrl("");

                hasAddPlayCount = false;

                playProduction.curPro = curPro;


                resetKSingCurProPos();

                if (mChangeListener != null) {
                    mChangeListener.onPlayContentChanged(PlayContent.KSING);
                }

                // Observers reading playProduction after this see state 1 until details arrive (2)
                // or fail (0).
                playProduction.state = 1;//--播放状态改为正在获取播放url信息

                resetKSingHeadPic();//--通知正在获取头像信息

                ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_KSINGCONTROL, new Message2() {
                    @Override
                    public void call() {
                        ((PlayControlObserver2) ob).IPlayControlObserver_Play();
                    }
                });

                //--开始播放歌曲
                ServiceMgr.getPlayProxy().play(curPro, 0);

                mSession = new HttpClient2();
                String playUrl = getPlayMessageUrl();
                AppLogger.logDebugToFile("xsp",playUrl);
                mSession.asyncGet(playUrl, this);
                result = true;
            }
        }
        return result;
    }


    /**
     * Replaces the list with the given one. If pp is absent, play(pp, 0) reduces the list to pp
     * alone; if present, the list is kept and the position computed before playing. An empty or
     * null list plays pp alone.
     */
    protected boolean play(List list, KSingProduction pp, int pi) {
        boolean result = false;
        if (!bInit) {
            result = false;
        } else {
            curProductions.clear();
            if (list == null || list.size() <= 0) {
                result = play(pp, 0);
            } else {
                curProductions.addAll(list);
                if (!curProductions.contains(pp)) {
                    result = play(pp, 0);
                } else {
                    this.curPro = pp;
                    resetKSingCurProPos();
                    result = play(pp, pi);
                }
            }
        }
        return result;
    }


    protected boolean playNext() {
        return playNextKSing(false);
    }

    protected boolean playPre() {
        return playPreKSing();
    }

    protected void release() {
        releaseKSing();
        instance = null;
    }

    protected void setChangeListener(OnPlayContentChangedListener l) {
        mChangeListener = l;
    }

    protected void setIsInit(boolean isInit) {
        bInit = isInit;
    }

    /**
     * Saves and announces the mode only when it changes; any value other than 2 or 0 is stored as
     * 2.
     */
    protected void setPlayMode(int playMode) {
        KwDebug.classicAssert(playMode == 2 || playMode == 0,
                "K歌只有顺序播放和循环播放,单曲循环着三种模式");

        if (curPlayMode != playMode) {
            if (playMode == 2 || playMode == 0) {
                curPlayMode = playMode;
            } else {
                curPlayMode = 2;
            }
            ConfigManager.setLong("PlayControl", "KSingPlayMode", (long) curPlayMode, false);
            ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_KSINGCONTROL, new Message2() {
                @Override
                public void call() {
                    ((PlayControlObserver2) ob).IPlayControlObserver_ChangePlayMode(curPlayMode);
                }
            });
        }
    }

    protected void stop() {
        if (bInit) {
            ServiceMgr.getPlayProxy().stop();
        }
    }

    /**
     * Needs curPro set. Cancels a refresh still running and creates a new holder carrying the
     * current wid; the response reaches initPlayProductionAndNotify with isInit false.
     */
    public void updateNowPlayInfo(){
        if (mUpdateSession != null) {
            mUpdateSession.cancel();
        }

        mUpdateSession = new HttpClient2();
        String playUrl = getUpdatePlayMessageUrl();

        if (updateTempProduction != null) {
            updateTempProduction.reSetValue();
            updateTempProduction = null;
        }

        updateTempProduction = new KSingPlayProduction();
        updateTempProduction.curPro = new KSingProduction();
        updateTempProduction.curPro.setWid(curPro.getWid());

        mUpdateSession.asyncGet(playUrl, this);
    }

    /**
     * Bitmap together with the wid of the work it was downloaded for.
     */
    static class BitmapObj {
        public long wid;
        public Bitmap bitMap;
    }
}

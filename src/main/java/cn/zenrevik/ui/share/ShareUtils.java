package cn.zenrevik.ui.share;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.share.ShareMsgUtils;
import cn.zenrevik.mod.welcome.WelComeConstants;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwInfinityGridView;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.web.MultiProcessClientInterface;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Share entry points: a song, a sung production, a page (album, song list, ...) or a picture.
 * Each opens the chooser of ShareAppAdapter once the network may be used; the chosen channel
 * (1 WeChat friends, 2 WeChat moments, 3 Weibo, 5 QZone, 6 QQ) then sends it.
 */
public class ShareUtils {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /** Target pages carry this token in their t parameter; each channel puts its own name there. */
    private static final String PLATFORM_TOKEN = "platform";
    private static final String PAGE_HOST = "http://mobile.music.example";

    public static IWXAPI api;
    public static int mWxSdkVersion = 0;
    /** Set while the welcome picture is being shared. */
    public static boolean isStartPic = false;
    /** Set when the Weibo page should add the share topic. */
    public static boolean isTopic = false;

    private static ShareUtils instance;

    Context pContext;
    ShareMsgInfo curInfo;
    Music curMusic;
    KSingProduction curPro;
    boolean isItemClick = false;
    int wxScene = 0;

    public static synchronized ShareUtils getInstance() {
        if (instance == null) {
            instance = new ShareUtils();
        }
        return instance;
    }

    public void shareMusic(Music music) {
        isItemClick = false;
        WifiLimitHelper.showLimitDialog(new ShareMusicConnectListener(this, music));
    }

    public void shareWProduction(KSingProduction production, String dialogName) {
        isItemClick = false;
        WifiLimitHelper.showLimitDialog(new ShareProductionConnectListener(this, production, dialogName));
    }

    /**
     * Shares a library page. from tells the page kind: 121 album, 124 song list; for 134 (a
     * now-playing share) the last argument is already the link to share.
     */
    public static void shareMsgInfo(long id, int from, String title, String desc, String imageUrl) {
        String targetUrl;
        String picUrl = imageUrl;
        switch (from) {
            case 121:
                targetUrl = PAGE_HOST + "/album?t=" + PLATFORM_TOKEN + "&id=" + id;
                break;
            case 124:
                targetUrl = PAGE_HOST + "/playlist?t=" + PLATFORM_TOKEN + "&id=" + id;
                break;
            case 134:
                targetUrl = imageUrl;
                picUrl = null;
                break;
            default:
                targetUrl = PAGE_HOST;
                break;
        }
        ShareMsgInfo info = new ShareMsgInfo(title, desc, targetUrl, picUrl);
        getInstance().shareMsg(info, false);
    }

    void shareMsg(ShareMsgInfo info, boolean isNoProxy) {
        isItemClick = false;
        WifiLimitHelper.showLimitDialog(new ShareChooserConnectListener(this, info, isNoProxy));
    }

    /**
     * Shares a picture with its message. A web page host (MultiProcessClientInterface) sends the
     * pick back to its page; any other context shares the picture itself.
     */
    public void shareImg(Bitmap bitmap, boolean isNoProxy, Context context, ShareMsgInfo info) {
        isItemClick = false;
        pContext = context;
        if (context instanceof MultiProcessClientInterface) {
            WifiLimitHelper.showLimitDialog(new ShareContextConnectListener(this, info, context, isNoProxy, bitmap));
        } else {
            WifiLimitHelper.showLimitDialog(new ShareBitmapConnectListener(this, info, context, bitmap));
        }
    }

    void initWXAPI(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
            api.registerApp(WX_APP_ID);
        }
        mWxSdkVersion = api.getWXAppSupportAPI();
    }

    /**
     * Puts the channel name in place of the platform token of the message's target URL.
     */
    static void replaceTargetUrl(ShareMsgInfo info, int type) {
        if (info == null || TextUtils.isEmpty(info.getUrl())) {
            return;
        }
        info.setUrl(info.getUrl().replace(PLATFORM_TOKEN, channelName(type)));
    }

    static String channelName(int type) {
        switch (type) {
            case 1:
                return "weixin";
            case 2:
                return "wxcycle";
            case 3:
                return "sinawb";
            case 5:
                return "qzone";
            case 6:
                return "qq";
            default:
                return PLATFORM_TOKEN;
        }
    }

    /**
     * The small picture cached for url, or null.
     */
    static Bitmap getCacheImgBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        byte[] bytes = CacheManager.getInstance().readBytes("SMALLPIC_CACHE", url);
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A played work's address without its query part, which only holds the expiring access
     * parameters.
     */
    static String getForeverPlayurl(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) {
            return playUrl;
        }
        int query = playUrl.indexOf('?');
        return query < 0 ? playUrl : playUrl.substring(0, query);
    }

    /**
     * Sends the page message to WeChat, in the scene chosen last.
     */
    void prepareMsgInfo(final ShareMsgInfo info, boolean isNoProxy) {
        if (info == null) {
            return;
        }
        final Context context = pContext;
        final boolean cycle = wxScene == 1;
        new Thread(new Runnable() {
            public void run() {
                SimpleShareUtils.shareInWX(context, info.getUrl(), null, info.getTitle(), info.getContent(),
                        info.getImageUrl(), SimpleShareUtils.TYPE_WEBPAGE, cycle);
            }
        }).start();
    }

    void prepareSendMusic(final Music music, String channel) {
        if (music == null) {
            return;
        }
        // The welcome picture: its page, with today's picture (else the default file) as the thumbnail.
        if (isStartPic) {
            isStartPic = false;
            Bitmap pic = UserManager.getWelcomeMgr().getTodayPic(MainActivity.getInstance());
            curInfo = new ShareMsgInfo(pContext.getString(R.string.music_share_weixin_start_pic), null, WelComeConstants.CURPIC_URL, null);
            sendSongListImg(pic != null ? pic : BitmapFactory.decodeFile(WelComeConstants.PIC_DEFAULT_FILE_PATH), wxScene);
            return;
        }
        final Context context = pContext;
        final boolean cycle = wxScene == 1;
        final String pageUrl = music.rid != 0
                ? "http://player.music.example/webmusic/play?f=arphone&t=" + channel + "&mid=MUSIC_" + music.rid
                : PAGE_HOST;
        final String picUrl = music.imageUrl;
        new Thread(new Runnable() {
            public void run() {
                SimpleShareUtils.shareInWX(context, pageUrl, null, music.name, music.artist, picUrl,
                        SimpleShareUtils.TYPE_MUSIC, cycle);
            }
        }).start();
    }

    void prepareSendKSingPro(final KSingProduction production, String channel) {
        if (production == null) {
            return;
        }
        final Context context = pContext;
        final boolean cycle = wxScene == 1;
        final String pageUrl = production.getWid() != 0
                ? "http://sing.music.example/ksingnew/match/matchworks.htm?t=" + channel + "&wid=" + production.getWid()
                : PAGE_HOST;
        String pic = production.getPic();
        if (TextUtils.isEmpty(pic)) {
            pic = production.getWorkPic();
        }
        if (TextUtils.isEmpty(pic)) {
            pic = production.getArtiscPic();
        }
        final String picUrl = pic;
        new Thread(new Runnable() {
            public void run() {
                SimpleShareUtils.shareInWX(context, pageUrl, null, production.getTitle(),
                        getQQShowName(production, production.getWartist()), picUrl,
                        SimpleShareUtils.TYPE_WEBPAGE, cycle);
            }
        }).start();
    }

    /**
     * The song list card, or the welcome picture, goes to WeChat as its page message with that picture as the thumbnail.
     */
    void sendSongListImg(Bitmap bitmap, int scene) {
        if (api == null) {
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = curInfo != null ? curInfo.getUrl() : PAGE_HOST;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = page;
        if (curInfo != null) {
            msg.title = curInfo.getTitle();
            msg.description = curInfo.getContent();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            msg.thumbData = SimpleShareUtils.resize(bitmap);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * Fills the Bundle a web page host receives for the chosen channel.
     */
    void setSharePicBundle(ShareAppAdapter.ShareProvider item, Bundle data, boolean isNoProxy, Bitmap bitmap) {
        data.putInt("type", item.type);
        data.putInt("scene", wxScene);
        data.putBoolean("noProxy", isNoProxy);
        if (curInfo != null) {
            data.putString("title", curInfo.getTitle());
            data.putString("content", curInfo.getContent());
            data.putString("url", curInfo.getUrl());
            data.putString("imageUrl", curInfo.getImageUrl());
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            data.putByteArray("bitmap", SimpleShareUtils.bmpToByteArray(bitmap, 100, false));
        }
    }

    void naviToMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    void sendFeatureLogForShare(Music music, ShareAppAdapter.ShareProvider key) {
        if (music == null || key == null) {
            return;
        }
        StatLogger.log("SHARE", "|rid:" + music.rid + "|platform:" + key.icon);
    }

    /**
     * The singer shown for a production: the user who sang it, or the original artist.
     */
    String getQQShowName(KSingProduction production, String artist) {
        if (production != null && !TextUtils.isEmpty(production.getUname())) {
            return production.getUname();
        }
        return artist;
    }

    Bitmap getWeiboShareMusicPic(Music music) {
        return music == null ? null : getCacheImgBitmap(music.imageUrl);
    }

    /**
     * Builds and shows the share chooser for a production. It does nothing if the production or the
     * MainActivity instance is null.
     */
    static class ShareProductionConnectListener extends WifiLimitHelper.onClickConnnetNetworkListener {
        final ShareUtils shareUtils;
        final KSingProduction production;
        final String dialogName;

        ShareProductionConnectListener(ShareUtils shareUtils, KSingProduction production, String dialogName) {
            this.shareUtils = shareUtils;
            this.production = production;
            this.dialogName = dialogName;
        }

        @Override
        public void onClickConnnet() {
            if (this.production != null) {
                this.shareUtils.pContext = MainActivity.getInstance();
                if (this.shareUtils.pContext != null) {
                    KwInfinityGridView topGrid = new KwInfinityGridView(this.shareUtils.pContext);
                    topGrid.setCacheColorHint(0);
                    topGrid.setSelector(new ColorDrawable(0));
                    // Four-column grid. The provider types from ShareAppAdapter drive the switch in
                    // ShareProductionItemClickListener.
                    topGrid.setAdapter(new ShareAppAdapter(this.shareUtils.pContext, 0));
                    topGrid.setNumColumns(4);
                    String shareContent;
                    String shareUrl;
                    String qZoneMusicUrl;
                    String artist;
                    String artistPic;
                    String shareTitle = "未知作品";
                    if (!TextUtils.isEmpty(this.production.getTitle())) {
                        shareTitle = this.production.getTitle();
                    }
                    // A wid of 0 means there is no work page, so both URLs fall back to the site's
                    // home page. Here shareUrl and qZoneMusicUrl are always identical.
                    if (this.production.getWid() != 0) {
                        shareUrl = "http://sing.music.example/ksingnew/match/matchworks.htm?wid=" + this.production.getWid();
                    } else {
                        shareUrl = "http://mobile.music.example";
                    }
                    if (this.production.getWid() != 0) {
                        qZoneMusicUrl = "http://sing.music.example/ksingnew/match/matchworks.htm?wid=" + this.production.getWid();
                    } else {
                        qZoneMusicUrl = "http://mobile.music.example";
                    }
                    artist = "未知歌手";
                    if (!TextUtils.isEmpty(this.production.getWartist())) {
                        artist = this.production.getWartist();
                    }
                    // Same pic, work pic, artist pic fallback as the Weibo branch. A default image URL
                    // is used only when all three are empty.
                    String imageUrl = this.production.getPic();
                    if (TextUtils.isEmpty(imageUrl)) {
                        imageUrl = this.production.getWorkPic();
                    }
                    if (TextUtils.isEmpty(imageUrl)) {
                        imageUrl = this.production.getArtiscPic();
                    }
                    artistPic = imageUrl;
                    if (TextUtils.isEmpty(imageUrl)) {
                        artistPic = "http://image.music.example/mac/2013/default-play.jpg";
                    }
                    // shareContent reaches the listener as its shareImageUrl argument.
                    shareContent = artistPic;
                    // Cleared so that pic mode left over from an earlier share never applies to this
                    // dialog.
                    ShareUtils.isStartPic = false;
                    KwDialog dialog = new KwDialog(this.shareUtils.pContext);
                    // An empty or null dialogName falls back to the standard chooser title.
                    if (TextUtils.isEmpty(this.dialogName)) {
                        dialog.setTitle(R.string.music_share_chooser_title);
                    } else {
                        dialog.setTitle(this.dialogName);
                    }
                    dialog.setTitleDividerVisible();
                    dialog.setContentView(topGrid);
                    dialog.setCancelable(true);
                    dialog.setCancelBtnVisible(true);
                    dialog.setCancelBtn("取消", new ShareProductionCancelListener(this, dialog));
                    dialog.setOnDismissListener(new ShareProductionDismissListener(this));
                    dialog.show();
                    // The listener is attached after show() and captures the strings computed above.
                    topGrid.setOnItemClickListener(new ShareProductionItemClickListener(this, dialog, topGrid, shareTitle, artist, shareUrl, shareContent, qZoneMusicUrl));
                }
            }
        }
    }

    /**
     * Cancel button of the chooser built by ShareProductionConnectListener: closes it.
     */
    static class ShareProductionCancelListener implements View.OnClickListener {
        final ShareProductionConnectListener outer;
        final KwDialog dialog;

        ShareProductionCancelListener(ShareProductionConnectListener outer, KwDialog dialog) {
            this.outer = outer;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            this.dialog.dismiss();
        }
    }

    /**
     * Dismiss listener of the chooser built by ShareProductionConnectListener: closing it without a pick ends the
     * welcome-picture share mode.
     */
    static class ShareProductionDismissListener implements DialogInterface.OnDismissListener {
        final ShareProductionConnectListener outer;

        ShareProductionDismissListener(ShareProductionConnectListener outer) {
            this.outer = outer;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (!this.outer.shareUtils.isItemClick) {
                ShareUtils.isStartPic = false;
            }
        }
    }

    /**
     * Handles a pick in the share dialog built for a KSingProduction. All captured strings are fixed
     * when the dialog is built, not when the item is clicked.
     */
    static class ShareProductionItemClickListener implements AdapterView.OnItemClickListener {
        final ShareProductionConnectListener outer;
        final KwDialog dialog;
        final KwInfinityGridView gridView;
        final String musicName;
        final String artist;
        final String musicUrl;
        final String shareImageUrl;
        final String qZoneMusicUrl;

        ShareProductionItemClickListener(ShareProductionConnectListener outer, KwDialog dialog, KwInfinityGridView gridView, String musicName, String artist, String musicUrl, String shareImageUrl, String qZoneMusicUrl) {
            this.outer = outer;
            this.dialog = dialog;
            this.gridView = gridView;
            this.musicName = musicName;
            this.artist = artist;
            this.musicUrl = musicUrl;
            this.shareImageUrl = shareImageUrl;
            this.qZoneMusicUrl = qZoneMusicUrl;
        }

        @Override
        public void onItemClick(AdapterView adapterview, View view, int i, long l) {
            // This is set on every click, before the dialog closes, even when the provider is null or
            // the network check below fails.
            this.outer.shareUtils.isItemClick = true;
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
            // The adapter is always a ShareAppAdapter, because ShareProductionConnectListener installs one. A null
            // provider or a type of 0 or less closes the dialog and shares nothing.
            ShareAppAdapter.ShareProvider key = ((ShareAppAdapter) this.gridView.getAdapter()).getItem(i);
            if (key != null && key.type > 0) {
                // The dialog is already dismissed at this point, so an offline pick only shows a toast
                // and the user must reopen the chooser.
                if (!NetworkStateUtil.isAvailable()) {
                    ToastUtils2.showToast("网络连接不可用");
                    return;
                }
                switch (key.type) {
                    // Types 1 and 2 differ only in wxScene (0 or 1), the minimum SDK version checked
                    // and the channel tag passed on.
                    case 1:
                        // This runs before ShareUtils.api is read below.
                        this.outer.shareUtils.initWXAPI(this.outer.shareUtils.pContext);
                        this.outer.shareUtils.curPro = this.outer.production;
                        this.outer.shareUtils.wxScene = 0;
                        if (ShareUtils.api.isWXAppInstalled()) {
                            // An installed but older app gets the "update" dialog. A missing app gets
                            // the "install" dialog.
                            if (ShareUtils.mWxSdkVersion < 553713665) {
                                UIUtils.showWechatDialog(this.outer.shareUtils.pContext, "update");
                                break;
                            }
                            this.outer.shareUtils.prepareSendKSingPro(this.outer.production, "weixin");
                            break;
                        }
                        UIUtils.showWechatDialog(this.outer.shareUtils.pContext, "install");
                        break;
                    case 2:
                        this.outer.shareUtils.initWXAPI(this.outer.shareUtils.pContext);
                        this.outer.shareUtils.curPro = this.outer.production;
                        this.outer.shareUtils.wxScene = 1;
                        if (ShareUtils.api.isWXAppInstalled()) {
                            if (ShareUtils.mWxSdkVersion < 553779201) {
                                UIUtils.showWechatDialog(this.outer.shareUtils.pContext, "update");
                                break;
                            }
                            this.outer.shareUtils.prepareSendKSingPro(this.outer.production, "wxcycle");
                            break;
                        }
                        UIUtils.showWechatDialog(this.outer.shareUtils.pContext, "install");
                        break;
                    case 3:
                        this.outer.shareUtils.curPro = this.outer.production;
                        // An existing fragment registered under this tag is reused; a new one is
                        // created only if none is found.
                        SinaEntryFragment sinaFragment = (SinaEntryFragment) FragmentControl.getInstance().getFragment("SinaEntryFragment");
                        if (sinaFragment == null) {
                            sinaFragment = new SinaEntryFragment();
                        }
                        sinaFragment.musicName = this.musicName;
                        sinaFragment.musicArtist = this.artist;
                        sinaFragment.shareUrl = this.musicUrl;
                        sinaFragment.shareKSingPro = this.outer.shareUtils.curPro;
                        // Image key fallback: pic, then work pic, then artist pic. The first non-empty
                        // one wins.
                        String pimg = this.outer.shareUtils.curPro.getPic();
                        if (TextUtils.isEmpty(pimg)) {
                            pimg = this.outer.shareUtils.curPro.getWorkPic();
                        }
                        if (TextUtils.isEmpty(pimg)) {
                            pimg = this.outer.shareUtils.curPro.getArtiscPic();
                        }
                        byte[] imageByte = null;
                        // Only a non-blank key is looked up in the cache. Missing bytes or a decode
                        // failure set mSendBmp to null, so a reused fragment does not keep an earlier
                        // bitmap.
                        if (!(pimg == null || TextUtils.isEmpty(pimg.trim()))) {
                            imageByte = CacheManager.getInstance().readBytes("SMALLPIC_CACHE", pimg);
                        }
                        try {
                            if (imageByte == null || imageByte.length <= 0) {
                                sinaFragment.mSendBmp = null;
                            } else {
                                sinaFragment.mSendBmp = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            sinaFragment.mSendBmp = null;
                        }
                        FragmentControl.getInstance().showMainFragAnimation(sinaFragment, "SinaEntryFragment", R.anim.slide_bottom_in);
                        break;
                    case 5:
                        // shareImageUrl is passed as the fourth argument (the image), and
                        // qZoneMusicUrl is passed as the third.
                        String newqZoneMusicUrl = this.shareImageUrl;
                        AppLogger.logDebugToFile("ShareUtils", "newqZoneMusicUrl:" + this.qZoneMusicUrl);
                        TencentQzoneEntry entry = new TencentQzoneEntry(this.musicName, this.outer.shareUtils.getQQShowName(this.outer.production, this.artist), this.qZoneMusicUrl, newqZoneMusicUrl, true);
                        entry.isPicShare = ShareUtils.isStartPic;
                        entry.preparToShare();
                        // This is reset only after the entry has read it, so the next share starts
                        // outside pic mode.
                        ShareUtils.isStartPic = false;
                        break;
                    case 6:
                        TencentFriendEntry qzone = new TencentFriendEntry(this.musicName, this.outer.shareUtils.getQQShowName(this.outer.production, this.artist), this.musicUrl, this.shareImageUrl, 2);
                        // A production has no rid, so 0 is set and the wid identifies the work.
                        qzone.setRid(0);
                        qzone.setWid(this.outer.production.getWid());
                        qzone.preShareToQq();
                    // Case 6 falls through into this empty default, which has no effect.
                    default:
                }
            }
        }
    }

    /**
     * Builds and shows the share chooser for a Music item. It does nothing if the item or the
     * MainActivity instance is null.
     */
    static class ShareMusicConnectListener extends WifiLimitHelper.onClickConnnetNetworkListener {
        final ShareUtils shareUtils;
        final Music music;

        ShareMusicConnectListener(ShareUtils shareUtils, Music music) {
            this.shareUtils = shareUtils;
            this.music = music;
        }

        @Override
        public void onClickConnnet() {
            if (this.music != null) {
                this.shareUtils.pContext = MainActivity.getInstance();
                if (this.shareUtils.pContext != null) {
                    KwInfinityGridView topGrid = new KwInfinityGridView(this.shareUtils.pContext);
                    topGrid.setCacheColorHint(0);
                    topGrid.setSelector(new ColorDrawable(0));
                    topGrid.setAdapter(new ShareAppAdapter(this.shareUtils.pContext, 0));
                    topGrid.setNumColumns(4);
                    String shareUrl;
                    String qZoneMusicUrl;
                    String artist;
                    String shareTitle = "未知歌曲";
                    if (!TextUtils.isEmpty(this.music.name)) {
                        shareTitle = this.music.name;
                    }
                    // A rid of 0 falls back to the home page. Otherwise the URL ends in mid=MUSIC_
                    // plus the rid, e.g. MUSIC_42. Only shareUrl has the t=platform token that the
                    // channels later replace.
                    if (this.music.rid != 0) {
                        shareUrl = "http://player.music.example/webmusic/play?f=arphone&t=platform&mid=MUSIC_" + this.music.rid;
                    } else {
                        shareUrl = "http://mobile.music.example";
                    }
                    // The QQ zone URL omits the f and t parameters, so no token replacement applies to
                    // it.
                    if (this.music.rid != 0) {
                        qZoneMusicUrl = "http://player.music.example/webmusic/play?mid=MUSIC_" + this.music.rid;
                    } else {
                        qZoneMusicUrl = "http://mobile.music.example";
                    }
                    artist = "未知歌手";
                    if (!TextUtils.isEmpty(this.music.artist)) {
                        artist = this.music.artist;
                    }
                    KwDialog dialog = new KwDialog(this.shareUtils.pContext);
                    // The title is always the standard one here; unlike the production dialog, there
                    // is no custom name.
                    dialog.setTitle(R.string.music_share_chooser_title);
                    dialog.setTitleDividerVisible();
                    dialog.setContentView(topGrid);
                    dialog.setCancelable(true);
                    dialog.setCancelBtnVisible(true);
                    dialog.setCancelBtn("取消", new ShareMusicCancelListener(this, dialog));
                    dialog.setOnDismissListener(new ShareMusicDismissListener(this));
                    dialog.show();
                    // No image URL is captured. Each channel chooses its picture at click time.
                    topGrid.setOnItemClickListener(new ShareMusicItemClickListener(this, dialog, topGrid, shareTitle, artist, shareUrl, qZoneMusicUrl));
                }
            }
        }
    }

    /**
     * Cancel button of the chooser built by ShareMusicConnectListener: closes it.
     */
    static class ShareMusicCancelListener implements View.OnClickListener {
        final ShareMusicConnectListener outer;
        final KwDialog dialog;

        ShareMusicCancelListener(ShareMusicConnectListener outer, KwDialog dialog) {
            this.outer = outer;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            this.dialog.dismiss();
        }
    }

    /**
     * Dismiss listener of the chooser built by ShareMusicConnectListener: closing it without a pick ends the
     * welcome-picture share mode.
     */
    static class ShareMusicDismissListener implements DialogInterface.OnDismissListener {
        final ShareMusicConnectListener outer;

        ShareMusicDismissListener(ShareMusicConnectListener outer) {
            this.outer = outer;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (!this.outer.shareUtils.isItemClick) {
                ShareUtils.isStartPic = false;
            }
        }
    }

    /**
     * Handles a pick in the share dialog built for a Music item.
     */
    static class ShareMusicItemClickListener implements AdapterView.OnItemClickListener {
        final ShareMusicConnectListener outer;
        final KwDialog dialog;
        final KwInfinityGridView gridView;
        final String musicName;
        final String artist;
        final String musicUrl;
        final String qZoneMusicUrl;

        ShareMusicItemClickListener(ShareMusicConnectListener outer, KwDialog dialog, KwInfinityGridView gridView, String musicName, String artist, String musicUrl, String qZoneMusicUrl) {
            this.outer = outer;
            this.dialog = dialog;
            this.gridView = gridView;
            this.musicName = musicName;
            this.artist = artist;
            this.musicUrl = musicUrl;
            this.qZoneMusicUrl = qZoneMusicUrl;
        }

        @Override
        public void onItemClick(AdapterView adapterview, View view, int i, long l) {
            this.outer.shareUtils.isItemClick = true;
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
            ShareAppAdapter.ShareProvider key = ((ShareAppAdapter) this.gridView.getAdapter()).getItem(i);
            // The feature log is sent before the null, type and network checks, so it also records
            // picks that share nothing.
            this.outer.shareUtils.sendFeatureLogForShare(this.outer.music, key);
            if (key != null && key.type > 0) {
                if (!NetworkStateUtil.isAvailable()) {
                    ToastUtils2.showToast("网络连接不可用");
                    return;
                }
                String musicUrl;
                switch (key.type) {
                    case 1:
                        this.outer.shareUtils.initWXAPI(this.outer.shareUtils.pContext);
                        this.outer.shareUtils.curMusic = this.outer.music;
                        this.outer.shareUtils.wxScene = 0;
                        if (ShareUtils.api.isWXAppInstalled()) {
                            if (ShareUtils.mWxSdkVersion < 553713665) {
                                UIUtils.showWechatDialog(this.outer.shareUtils.pContext, "update");
                                break;
                            }
                            this.outer.shareUtils.prepareSendMusic(this.outer.music, "weixin");
                            break;
                        }
                        UIUtils.showWechatDialog(this.outer.shareUtils.pContext, "install");
                        break;
                    case 2:
                        this.outer.shareUtils.initWXAPI(this.outer.shareUtils.pContext);
                        this.outer.shareUtils.curMusic = this.outer.music;
                        this.outer.shareUtils.wxScene = 1;
                        if (ShareUtils.api.isWXAppInstalled()) {
                            if (ShareUtils.mWxSdkVersion < 553779201) {
                                UIUtils.showWechatDialog(this.outer.shareUtils.pContext, "update");
                                break;
                            }
                            this.outer.shareUtils.prepareSendMusic(this.outer.music, "wxcycle");
                            break;
                        }
                        UIUtils.showWechatDialog(this.outer.shareUtils.pContext, "install");
                        break;
                    case 3:
                        SinaEntryFragment sinaFragment = (SinaEntryFragment) FragmentControl.getInstance().getFragment("SinaEntryFragment");
                        if (sinaFragment == null) {
                            sinaFragment = new SinaEntryFragment();
                        }
                        sinaFragment.musicName = this.musicName;
                        sinaFragment.musicArtist = this.artist;
                        // The web URL carries a "platform" token in its t parameter. Weibo swaps it
                        // for "sinawb" and QQ for "qq", e.g. t=platform&mid=MUSIC_42 becomes
                        // t=sinawb&mid=MUSIC_42. The home-page fallback has no token and passes
                        // through unchanged.
                        sinaFragment.shareUrl = this.musicUrl.replace("platform", "sinawb");
                        // In pic mode, today's pic is used, or the default file if that is null. This
                        // path also overwrites the static ShareMsgUtils.shareMsg.
                        if (ShareUtils.isStartPic) {
                            Bitmap tempPic = UserManager.getWelcomeMgr().getTodayPic(MainActivity.getInstance());
                            ShareMsgUtils.shareMsg = MainActivity.getInstance().getResources().getString(R.string.music_share_start_pic);
                            if (tempPic != null) {
                                sinaFragment.mSendBmp = tempPic;
                            } else {
                                sinaFragment.mSendBmp = BitmapFactory.decodeFile(WelComeConstants.PIC_DEFAULT_FILE_PATH);
                            }
                        } else {
                            sinaFragment.mSendBmp = this.outer.shareUtils.getWeiboShareMusicPic(this.outer.music);
                        }
                        FragmentControl.getInstance().showMainFragAnimation(sinaFragment, "SinaEntryFragment", R.anim.slide_bottom_in);
                        break;
                    case 5:
                        String qZoneShareUrl;
                        // The song picture URL is the default image. In pic mode, both the image and the
                        // target become CURPIC_URL.
                        String qZoneImageUrl = UrlManagerUtils2.getDefaultRidPicUrl(this.outer.music.rid, this.musicName, this.outer.music.artist, this.outer.music.album);
                        String newqZoneMusicUrl = this.qZoneMusicUrl;
                        if (ShareUtils.isStartPic) {
                            qZoneImageUrl = WelComeConstants.CURPIC_URL;
                            qZoneShareUrl = WelComeConstants.CURPIC_URL;
                        } else {
                            qZoneShareUrl = newqZoneMusicUrl;
                        }
                        AppLogger.logDebugToFile("ShareUtils", "newqZoneMusicUrl:" + qZoneShareUrl);
                        TencentQzoneEntry entry = new TencentQzoneEntry(this.musicName, this.artist, qZoneShareUrl, qZoneImageUrl);
                        entry.isPicShare = ShareUtils.isStartPic;
                        entry.preparToShare();
                        // This case resets isStartPic here; cases 1 and 2 in prepareSendMusic, 3 and 6 in their entries.
                        ShareUtils.isStartPic = false;
                        break;
                    case 6:
                        String newMusicName = "";
                        String newArtist;
                        // In pic mode, the title is empty, the second text is a string resource and
                        // the target is CURPIC_URL. The rid is attached only outside pic mode.
                        if (ShareUtils.isStartPic) {
                            newArtist = MainActivity.getInstance().getResources().getString(R.string.music_share_weixin_start_pic);
                            musicUrl = WelComeConstants.CURPIC_URL;
                        } else {
                            newMusicName = this.musicName;
                            newArtist = this.artist;
                            musicUrl = this.musicUrl;
                        }
                        // No image URL is passed, and the "platform" token is swapped for "qq".
                        TencentFriendEntry qzone = new TencentFriendEntry(newMusicName, newArtist, musicUrl.replace("platform", "qq"), null, 2);
                        if (!ShareUtils.isStartPic) {
                            qzone.setRid(this.outer.music.rid);
                        }
                        qzone.preShareToQq();
                    // Case 6 falls through into this empty default, which has no effect.
                    default:
                }
            }
        }
    }
}

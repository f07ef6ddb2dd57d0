package cn.zenrevik.ui.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.welcome.WelComeConstants;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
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
        WifiLimitHelper.showLimitDialog(new ShareUtils$2(this, music));
    }

    public void shareWProduction(KSingProduction production, String dialogName) {
        isItemClick = false;
        WifiLimitHelper.showLimitDialog(new ShareUtils$1(this, production, dialogName));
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
}

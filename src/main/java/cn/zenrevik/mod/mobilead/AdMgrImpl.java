/*
 * Keeps the floating ad, referral game list and several other info objects in memory, and builds
 * and fires HTTP GET requests that report usage statistics. The two asyncRequest methods either
 * start a download on the network thread or, when the matching cache field is already set, notify
 * observers straight from the cache. Each send method builds a URL with buildStaticUrl or
 * buildGameStatUrl, appends its own query pairs and hands the result to asyncSendToServer, which
 * ignores the response. Several ad-id send methods only fire when a gate passes: isSendState, uid
 * sampling in randomIsSendStatic, or a fixed list of ad ids.
 */
package cn.zenrevik.mod.mobilead;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.bean.AdClickInfo;
import cn.zenrevik.base.bean.FloatAdInfo;
import cn.zenrevik.base.bean.ReferralGameList;
import cn.zenrevik.base.bean.SysFeedBackInfo;
import cn.zenrevik.base.bean.VivoRecommendInfo;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.observer2.ReferralObserver;

import java.util.HashMap;

public class AdMgrImpl implements IAdMgr {
    private static final String TAG = "FloatAd";
    /**
     * Passed to AdDownloadRunner by asyncRequestFloatAdParams as the literal 1.
     */
    public static final int REQUESTTYPE_FLOATAD = 1;
    /**
     * Passed to AdDownloadRunner by asyncRequestSearchGameList as the literal 2.
     */
    public static final int REQUESTTYPE_GAMELIST = 2;
    private static final String URL_BASESTATIC = "http://stat.example/g.real?";
    private static final String URL_GAME_STAT = "http://webstat.example/android/gamehall/stat/";

    /**
     * Cache read by asyncRequestFloatAdParams; while it is non-null no new download is started.
     */
    FloatAdInfo mAdInfo;
    /**
     * Cache read by asyncRequestSearchGameList; init and release do not clear it, so once set it
     * is served until replaced.
     */
    ReferralGameList mGameList;
    private SysFeedBackInfo sysFeedBackInfo;
    private VivoRecommendInfo vivoRecommendInfo;
    private HashMap payBtnInfo;
    private AdClickInfo adClickInfo;


    @Override
    public void setFloatAdInfo(FloatAdInfo info) {
        // A null argument is ignored, so this setter cannot clear a cached value; only init and
        // release reset mAdInfo.
        if (info != null) {
            mAdInfo = info;
        }
    }

    @Override
    public void setAdClickInfo(AdClickInfo info) {
        if (info != null) {
            adClickInfo = info;
        }
    }

    @Override
    public AdClickInfo getAdClickInfo() {
        return adClickInfo;
    }

    @Override
    public void setPayBtnInfo(HashMap info) {
        if (info != null) {
            payBtnInfo = info;
        }
    }

    @Override
    public HashMap getPayBtnInfo() {
        return payBtnInfo;
    }

    @Override
    public VivoRecommendInfo getVivoRecommendInfo() {
        return vivoRecommendInfo;
    }

    @Override
    public void setVivoRecommendInfo(VivoRecommendInfo info) {
        if (info != null) {
            vivoRecommendInfo = info;
        }
    }

    @Override
    public SysFeedBackInfo getSysFeedBackInfo() {
        return sysFeedBackInfo;
    }

    @Override
    public void setSysFeedBackInfo(SysFeedBackInfo info) {
        if (info != null) {
            sysFeedBackInfo = info;
        }
    }

    @Override
    public void setGameList(ReferralGameList list) {
        if (list != null) {
            mGameList = list;
        }
    }

    @Override
    public void init() {
        // Clearing only the ad info makes the next asyncRequestFloatAdParams start a fresh
        // download, while the game list and other info stay cached.
        mAdInfo = null;
    }

    @Override
    public void release() {
        mAdInfo = null;
    }

    @Override
    public void asyncRequestFloatAdParams() {
        // Without a cached ad a download runs on the NET thread; with one, observers get it
        // asynchronously and no network call is made.
        if (mAdInfo == null) {
            TaskExecutor.runThread(ThreadType.NET, new AdDownloadRunner(1));
        } else {
            // The message runs later through ObserverManager, so it reads mAdInfo at delivery time
            // rather than at this call.
            ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_MOBILEAD, new Message2() {
                @Override
                public void call() {
                    ((ReferralObserver) ob).onFloatAdDownloadSuccess(mAdInfo);
                }
            });
        }
    }

    @Override
    public void asyncRequestSearchGameList() {
        // Same cache-or-download choice as the float ad, keyed on mGameList.
        if (mGameList == null) {
            TaskExecutor.runThread(ThreadType.NET, new AdDownloadRunner(2));
        } else {
            ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_MOBILEAD, new Message2() {
                @Override
                public void call() {
                    ((ReferralObserver) ob).onGameListDownloadSuccess(mGameList);
                }
            });
        }
    }

    @Override
    public FloatAdInfo getFloatAdInfo() {
        return mAdInfo;
    }

    @Override
    public ReferralGameList getGameList() {
        return mGameList;
    }

    @Override
    public void sendShowStatic(FloatAdInfo info) {
        // isSendState returns false, so this show report is never sent as written.
        if (isSendState() && info != null) {
            asyncSendToServer(buildStaticUrl(STATIC_SHOW_FLOATAD).append("&url=" + info.getAdUrl()).toString());
        }
    }

    @Override
    public void sendClickStatic(FloatAdInfo info) {
        if (isSendState() && info != null) {
            asyncSendToServer(buildStaticUrl("text_ad_1844").append("&url=" + info.getAdUrl()).toString());
        }
    }

    @Override
    public void sendClickDownloadComplete(int itemid, String path) {
        // Unlike the other reports this one has no send gate, and it is the only path that is
        // encoded with Uri.encode before it is appended.
        StringBuilder sb = buildStaticUrl("text_ad_1960");
        sb.append("&itemid=" + itemid);

        if (!TextUtils.isEmpty(path)) {
            sb.append("&path=" + Uri.encode(path));
        }

        asyncSendToServer(sb.toString());
    }

    @Override
    public void sendGameClickStatic(String adid, int itemid, String path) {
        // The report is sent when uid sampling passes or when adid is one of the listed ids; adid
        // must not be null because equals is called on it directly.
        if (isSendState() || randomIsSendStatic(adid) || adid.equals("text_ad_1862") || adid.equals("text_ad_1861")
                || adid.equals("text_ad_1973") || adid.equals("text_ad_1857")) {
            StringBuilder sb = buildStaticUrl(adid);
            sb.append("&itemid=" + itemid);

            if (!TextUtils.isEmpty(path)) {
                // The path is appended raw, so any '&' or '=' inside it ends up as extra query
                // syntax.
                sb.append("&path=" + path);
            }

            asyncSendToServer(sb.toString());
        }
    }

    @Override
    public void sendGameShowStatic(String adid, String gameid) {
        // The emptiness check comes after the equals calls, so a null adid throws before it is
        // reached; an empty adid passes no listed id and is never sent.
        if ((isSendState() || randomIsSendStatic(adid)
                || adid.equals("text_ad_2429")
                || adid.equals("text_ad_2426")
                || adid.equals("text_ad_2427")
                || adid.equals("text_ad_2760"))
                && !TextUtils.isEmpty(adid)) {

            asyncSendToServer(buildStaticUrl(adid).append("&show_gameid=" + gameid).toString());
        }
    }


    @Override
    public void sendGameClickStaticPosition(String type, int position,
            int gId, String path) {
        // Position reports pass an empty entrySrc, which still appears in the URL as "entrySrc=".
        StringBuilder sb = buildGameStatUrl(type, gId, "");

        sb.append("&position=" + position);

        if (!TextUtils.isEmpty(path)) {
            sb.append("&path=" + path);
        }

        asyncSendToServer(sb.toString());

    }

    @Override
    public void sendGameShowStatic(String type, int gId, String entrySrc, int position) {
        StringBuilder sb = buildGameStatUrl(type, gId, entrySrc);

        sb.append("&position=" + position);

        asyncSendToServer(sb.toString());
    }

    @Override
    public void sendGameClickStaticSearchBusiness(String adid, int itemid, String path) {
        // No gate here: every call sends, whatever isSendState or sampling would say.
        StringBuilder sb = buildStaticUrl(adid);
        sb.append("&itemid=" + itemid);

        if (!TextUtils.isEmpty(path)) {
            sb.append("&path=" + path);
        }
        asyncSendToServer(sb.toString());
    }

    @Override
    public void sendGameClickStaticSearchGame(int gId, String entrySrc) {
        asyncSendToServer(buildGameStatUrl("CLI_M_SEA", gId, entrySrc).toString());
    }

    @Override
    public void sendGameHallClickStat(String page, String pos, int gId) {
        StringBuilder sb = buildGameStatUrl("CLICK", gId, "");
        sb.append("&page=" + page);
        sb.append("&pos=" + pos);
        asyncSendToServer(sb.toString());
    }

    @Override
    public void sendGamePagerPosition(int position) {
        // The focus-pager report carries no game, so gid is sent as 0.
        asyncSendToServer(buildGameStatUrl("SH_FOCUS", 0, "").append("&position=" + position).toString());
    }

    @Override
    public void sendGameRecomStat(String page, String pos, int gId, String entrySrc) {
        StringBuilder sb = buildGameStatUrl("RECOM", gId, entrySrc);
        sb.append("&page=" + page);
        sb.append("&pos=" + pos);
        asyncSendToServer(sb.toString());
    }

    @Override
    public void sendGameDownloadStatPosition(String addsource, String adPage, int gId, String entrySrc) {
        StringBuilder builder = buildGameStatUrl("DOWNLOAD", gId, entrySrc);
        // addsource is sent as page and adPage as pos.
        builder.append("&page=" + addsource).append("&pos=" + adPage);
        asyncSendToServer(builder.toString());
    }


    @Override
    public void sendGameDownloadStat(String addsource, String adPage, int gId, String entrySrc) {
        StringBuilder sb = buildGameStatUrl("DOWNLOAD", gId, entrySrc);
        sb.append("&page=" + addsource).append("&pos=" + adPage);
        asyncSendToServer(sb.toString());
    }

    @Override
    public void sendGameDownloadStat(String adPage, String pos, int orderId, int gId, String entrySrc, boolean isSearch) {
        StringBuilder builder = buildGameStatUrl("DOWNLOAD", gId, entrySrc);
        // pos is built from the flag, so isSearch true gives "&pos=sea_true"; the order id follows
        // it.
        builder.append("&page=" + adPage).append("&pos=" + "sea_" + isSearch).append("&order_id=" + orderId);
        asyncSendToServer(builder.toString());
    }

    @Override
    public void sendGameDownFinishIsSearched(int gId, String entrySrc, String isSearched) {
        StringBuilder builder = buildGameStatUrl("DOWNFINISH", gId, entrySrc);
        // isSearched is a string, so its text goes in as is, for example "sea_1" for "1".
        builder.append("&pos=" + "sea_" + isSearched);
        asyncSendToServer(builder.toString());
    }

    @Override
    public void sendGameShowStatic(String adid) {
        // Sent on every call with only the base ad parameters.
        asyncSendToServer(buildStaticUrl(adid).toString());
    }

    @Override
    public void sendGameClickStatic(String adid) {
        asyncSendToServer(buildStaticUrl(adid).toString());
    }

    @Override
    public void sendH5GameNoSDKStat(int gId, String entrySrc) {
        asyncSendToServer(buildGameStatUrl("H5NOSDK", gId, entrySrc).toString());
    }

    @Override
    public void sendGameInitStat(int gId, String entrySrc) {
        asyncSendToServer(buildGameStatUrl("INIT", gId, entrySrc).toString());
    }

    @Override
    public void sendGameHallStat(String entrySrc) {
        // Entering the game hall is not tied to a game, hence gid 0.
        asyncSendToServer(buildGameStatUrl("ENTERGAMEHALL", 0, entrySrc).toString());
    }

    @Override
    public void sendGameSearchEnter(String entrySrc, String pos) {
        // pos is passed into the entrySrc slot and entrySrc is sent as page, so "entrySrc=" in the
        // URL carries the pos value.
        StringBuilder sb = buildGameStatUrl("SEARCH_ENTER", 0, pos);
        sb.append("&page=" + entrySrc);
        asyncSendToServer(sb.toString());
    }

    @Override
    public void sendGameSerchUsed(String entrySrc, String pos) {
        // Same argument mapping as sendGameSearchEnter: pos fills entrySrc and entrySrc becomes
        // page.
        StringBuilder builder = buildGameStatUrl("SEARCH_USED", 0, pos);
        builder.append("&page=" + entrySrc);
        asyncSendToServer(builder.toString());
    }

    @Override
    public void sendGameDetailStat(String entrySrc, int gId) {
        asyncSendToServer(buildGameStatUrl("ENTERDETAIL", gId, entrySrc).toString());
    }

    @Override
    public void sendGameDowningDelStat(int gId, String entrySrc) {
        asyncSendToServer(buildGameStatUrl("DELETE", gId, entrySrc).toString());
    }

    @Override
    public void sendGameDownFinishStat(int gId, String entrySrc) {
        asyncSendToServer(buildGameStatUrl("DOWNFINISH", gId, entrySrc).toString());
    }

    @Override
    public void sendGameChange(String entrySrc, String pos) {
        // Same mapping again: pos goes into entrySrc and entrySrc is sent as page.
        StringBuilder builder = buildGameStatUrl("CHANGE", 0, pos);
        builder.append("&page=" + entrySrc);
        asyncSendToServer(builder.toString());
    }

    @Override
    public void sendGameRootOrNot(boolean isOn, boolean isRoot, int gId, String entrySrc) {
        StringBuilder builder = buildGameStatUrl("ROOT", gId, entrySrc);
        // Both flags are joined as text, so isOn true with isRoot false gives "&pos=true_false".
        builder.append("&pos=" + isOn + "_" + isRoot);
        asyncSendToServer(builder.toString());
    }

    @Override
    public void sendGameDownFinishStatPostion(int gId, String entrySrc, String adPage) {
        StringBuilder builder = buildGameStatUrl("DOWNFINISH", gId, entrySrc);
        // The adPage string is sent under the key "position", not "page".
        builder.append("&position=" + adPage);
        asyncSendToServer(builder.toString());
    }

    @Override
    public void sendDeskIconDialogShow(String entrySrc) {
        asyncSendToServer(buildGameStatUrl("DESKICON", 0, entrySrc).toString());
    }

    @Override
    public void sendCommClickStatic(String adid) {
        // Sent when uid sampling passes or adid is one of the nine listed ids; adid must be
        // non-null for equals, and empty ids are filtered last.
        if ((isSendState() || randomIsSendStatic(adid) || adid.equals("text_ad_2138") || adid.equals("text_ad_2137")

                || adid.equals("text_ad_1887")
                || adid.equals("text_ad_1848")
                || adid.equals("text_ad_2525")
                || adid.equals("text_ad_2857")
                || adid.equals("text_ad_2859")
                || adid.equals("text_ad_2858")
                || adid.equals("text_ad_2860"))
                && !TextUtils.isEmpty(adid)) {
            asyncSendToServer(buildStaticUrl(adid).toString());
        }
    }

    @Override
    public void sendShopClickStatic(String adid) {

        // The only gate is a non-empty id; null and "" are both skipped here without an exception.
        if (!TextUtils.isEmpty(adid)) {
            asyncSendToServer(buildStaticUrl(adid).toString());
        }
    }

    @Override
    public void sendReCommClickStatic(String adid) {
        // Same gate shape as sendCommClickStatic with its own id list; text_ad_2138, text_ad_1887
        // and text_ad_1848 appear in both lists.
        if ((isSendState() || randomIsSendStatic(adid) || adid.equals("text_ad_2426")
                || adid.equals("text_ad_2428")
                || adid.equals("text_ad_2427")
                || adid.equals("text_ad_2425")
                || adid.equals("text_ad_2429")
                || adid.equals("text_ad_2138")
                || adid.equals("text_ad_1887")
                || adid.equals("text_ad_1848")
                || adid.equals("text_ad_3028")) && !TextUtils.isEmpty(adid)) {
            asyncSendToServer(buildStaticUrl(adid).toString());
        }
    }

    @Override
    public void sendGameHallPathInfo(String path) {
        // Gated only by isSendState, which returns false, so this report is not sent.
        if (isSendState()) {
            asyncSendToServer(buildStaticUrl("text_ad_1860").append("&path=" + path).toString());
        }
    }

    @Override
    public boolean randomIsSendStatic(String Adid) {
        // 按用户uid抽样，约百分之十的用户上报
        if ((Adid.equals("text_ad_1886")
                || Adid.equals("text_ad_1974")
                || Adid.equals("text_ad_2009")
                || Adid.equals("text_ad_2074")
                || Adid.equals("text_ad_2075")
                || Adid.equals("text_ad_2076"))) {
            Long uid = 0L;
            try {
                // A uid that does not parse as a number, including a null one, turns sampling off.
                uid = Long.valueOf(AppEnvironment.getUid());
            } catch (NumberFormatException e) {
                return false;
            }

            // The last two digits of the uid decide: uid 12305 gives 5 and is sampled, 12345 gives
            // 45 and is not. A negative uid gives a remainder of zero or less, for example -7 %
            // 100 is -7, so it is also sampled.
            if (uid % 100 < 10) {
                return true;
            }
        }
        return false;
    }

    /**
     * 组装广告统计的URL，真实调用在sendxxx
     */
    private StringBuilder buildStaticUrl(String adid) {
        // Values are concatenated without encoding, so the caller's extra pairs are appended after
        // userid with a leading '&'.
        final StringBuilder sb = new StringBuilder();
        sb.append(URL_BASESTATIC);
        // The first pair has no '&' because the base URL already ends in '?'.
        sb.append("aid=" + adid);
        sb.append("&ver=" + AppEnvironment.appVersion);
        sb.append("&cid=" + ScreenUtils.channelId);
        sb.append("&src=" + AppEnvironment.channelSrc);
        sb.append("&appuid=" + AppEnvironment.getUid());
        sb.append("&userid=" + UserManager.getUserInfoMgr().getCurrentUserId());
        return sb;
    }

    /**
     * 是否要发送统计
     */
    private boolean isSendState() {
        // A constant false, so every gate that uses it depends only on its other terms.
        return false;
    }

    /**
     * 只做单纯的发送到服务器操作
     */
    private void asyncSendToServer(final String url) {
        // A new client per report; none is reused or closed here.
        final HttpClient2 client = new HttpClient2();
        // Timeout in milliseconds, so 10000L is ten seconds.
        client.setTimeout(10000L);
        // 不对返回结果进行处理
        client.asyncGet(url, (HttpListener) null);
        // Logged right after the request is queued, so the line does not mean the server received
        // it.
        AppLogger.logWarn(TAG, "asyncSendAdStatic-->" + url);
    }

    private StringBuilder buildGameStatUrl(String type, int gId, String entrySrc) {
        StringBuilder builder = new StringBuilder();
        // The event type becomes the path, so "INIT" with gId 42 gives
        // ".../stat/INIT.jpg?gid=42&musicVer=..."; deviceId takes the channel id from ScreenUtils,
        // and none of the values are encoded.
        builder.append(URL_GAME_STAT).append(type).append(".jpg")
                .append("?gid=" + gId).append("&musicVer=" + AppEnvironment.appVersion)
                .append("&installSrc=" + AppEnvironment.channelSrc)
                .append("&entrySrc=" + entrySrc)
                .append("&deviceId=" + ScreenUtils.channelId)
                .append("&netType=" + NetworkStateUtil.getNetworkTypeName())
                .append("&appuid=" + AppEnvironment.getUid())
                .append("&userid=" + UserManager.getUserInfoMgr().getCurrentUserId());
        return builder;
    }
}

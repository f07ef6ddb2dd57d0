/*
 * Loads the mobile ad configuration and the splash-screen ("kaiping") button configuration, each
 * from the cache when the cache rule allows it and otherwise over HTTP, then hands out the
 * results. call() gets both payloads and passes the main one to AdDownloadParser. It caches
 * freshly fetched data under fixed host keys and posts messages that push each parsed section into
 * the ad manager. The splash JSON is applied to the parsed handler by setNewKpAdInfo, which relies
 * on the four private JSON-to-bean helpers. Observers of OBSERVER_MOBILEAD receive either a
 * failure code or, depending on mRequestType, a success callback.
 */
package cn.zenrevik.mod.mobilead;

import android.text.TextUtils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.ReferralObserver;
import cn.zenrevik.observer.ObserverManager.Caller;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.config.ConfigKeys;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.welcome.KuwoTableScreenAd;
import cn.zenrevik.mod.welcome.WelComeConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载广告线程.
 */
public class AdDownloadRunner extends VersionedMessage {
    /**
     * Both payloads are stored in this one cache category and are told apart only by their key.
     */
    public static final String CACHE_MOBILEAD_CATEGORY = "MOBILEAD_CACHE";
    /**
     * Used as the cache key instead of the full query URL, so every query built from it shares one
     * cache entry; it is also the prefix of buildAdUrl.
     */
    public static final String CACHE_MOBILEAD_HOST = ConfigKeys.CACHE_MOBILEAD_URL.getValue() + "isNew=1&";
    // 开屏广告
    public static final String CACHE_KAIPING_HOST = ConfigKeys.KAIPING_AD_PIC_URL.getValue() + "isNew=1&";
    /**
     * Chooses the success callback at the end of call(): 1 reports the float ad, 2 reports the
     * game list, and any other value gives no success callback.
     */
    protected final int mRequestType;
    /**
     * Rebuilt on every call() and used only for the network request, never as a cache key.
     */
    private String mXmlUrl = null;

    public AdDownloadRunner(int type) {
        this.mRequestType = type;
    }

    /**
     * Appends client, channel, location and network values as query parameters. Only province and
     * city are URL-encoded; the other values go in as they are.
     */
    public static String buildAdUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(CACHE_MOBILEAD_HOST);
        builder.append("ver=" + AppEnvironment.appVersion);
        builder.append("&appuid=" + AppEnvironment.getUid());
        builder.append("&cid=" + ScreenUtils.channelId);
        builder.append("&src=" + AppEnvironment.apkFileName);
        builder.append("&clientip=" + AppEnvironment.clientIp);
        // Empty province or city values stay empty, giving a bare "&province=" or "&city=".
        // Non-empty values are percent-encoded as UTF-8, and an encoding failure also falls back
        // to empty.
        String str = ConfigManager.getString("location", "location_province", "");
        String provice = "";
        try {
            provice = TextUtils.isEmpty(str) ? "" : URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            provice = "";
        }
        builder.append("&province=").append(provice);
        str = ConfigManager.getString("location", "location_city", "");
        String city = "";
        try {
            city = TextUtils.isEmpty(str) ? "" : URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            city = "";
        }
        builder.append("&city=").append(city);
        builder.append("&uid=" + AppEnvironment.getUid());
        builder.append("&version=").append(AppEnvironment.baseName);
        builder.append("&net_type=" + NetworkStateUtil.getNetworkTypeName());
        // Latitude and longitude default to empty and are appended without encoding.
        String lati = ConfigManager.getString("location", "location_latitude_new", "");
        String lont = ConfigManager.getString("location", "location_longtitude_new", "");
        builder.append("&latitude=").append(lati);
        builder.append("&longtitude=").append(lont);
        return builder.toString();
    }

    /**
     * 获取mvinfo数据
     *
     * @throws JSONException
     */
    private MvInfo getMVInfo(JSONObject jsonObject) throws JSONException {
        // org.json get throws JSONException for a missing key, so every key read here must be
        // present. rid and duration are set only when numeric and otherwise keep the MvInfo
        // defaults; mvFlag is always "1".
        MvInfo mvItem = new MvInfo();
        // String.valueOf turns a JSON null into the text "null", which fails the numeric check and
        // so leaves rid unset.
        String str = String.valueOf(jsonObject.get("rid"));
        if (StringUtils2.isNumeric(str)) {
            mvItem.setRid(Long.valueOf(String.valueOf(jsonObject.get("rid"))).longValue());
        }
        mvItem.setName(String.valueOf(jsonObject.get("name")));
        mvItem.setArtist(String.valueOf(jsonObject.get("artist")));
        str = String.valueOf(jsonObject.get("duration"));
        if (StringUtils2.isNumeric(str)) {
            mvItem.setDuration(Integer.valueOf(str).intValue());
        }
        mvItem.setHot(String.valueOf(jsonObject.get("hot")));
        mvItem.setMvQuality(String.valueOf(jsonObject.get("mvquality")));
        mvItem.setMvFlag("1");
        mvItem.setIsNew(String.valueOf(jsonObject.get("isnew")));
        return mvItem;
    }

    /**
     * 获取music数据.
     */
    private MusicInfo getMusicInfo(JSONObject jsonObject) throws JSONException {
        // Some JSON keys map to differently named fields: format goes to coverId, mvquality to
        // alias, and trend to payType.
        MusicInfo music = new MusicInfo();
        String str = String.valueOf(jsonObject.get("rid"));
        if (StringUtils2.isNumeric(str)) {
            music.setMusicId(Long.valueOf(String.valueOf(jsonObject.get("rid"))).longValue());
        }
        music.setName(String.valueOf(jsonObject.get("name")));
        music.setArtist(String.valueOf(jsonObject.get("artist")));
        music.setAlbum(String.valueOf(jsonObject.get("album")));
        str = String.valueOf(jsonObject.get("duration"));
        if (StringUtils2.isNumeric(str)) {
            music.setDuration(Integer.valueOf(str).intValue());
        }
        music.setCoverId(String.valueOf(jsonObject.get("format")));
        music.setRes(String.valueOf(jsonObject.get("res")));
        music.setImageUrl(String.valueOf(jsonObject.get("img")));
        music.setAlias(String.valueOf(jsonObject.get("mvquality")));
        music.setMinfo(String.valueOf(jsonObject.get("minfo")));
        music.setPayType(String.valueOf(jsonObject.get("trend")));
        music.setExtend(String.valueOf(jsonObject.get("extend")));
        music.setIsNew(String.valueOf(jsonObject.get("isnew")));
        return music;
    }

    /**
     * 获取radio数据.
     */
    private RadioInfo getRadioInfo(JSONObject jsonObject) throws JSONException {
        // radio_id is parsed with no numeric check, so a non-numeric value throws
        // NumberFormatException. setNewKpAdInfo's catch absorbs it, which ends that loop.
        RadioInfo radio = new RadioInfo();
        String s_id = String.valueOf(jsonObject.get("id"));
        radio.setId(s_id);
        String s_status = String.valueOf(jsonObject.get("radio_id"));
        radio.setStatus(Integer.valueOf(s_status).intValue());
        radio.setName(String.valueOf(jsonObject.get("name")));
        radio.setDescription(String.valueOf(jsonObject.get("desc")));
        radio.setSmallImageUrl(String.valueOf(jsonObject.get("small_img")));
        radio.setExtend(String.valueOf(jsonObject.get("extend")));
        radio.setIsNew(String.valueOf(jsonObject.get("isnew")));
        return radio;
    }

    /**
     * 获取songList数据.
     */
    private SongListInfo getSongListInfo(JSONObject jsonObject) throws JSONException {
        // Every field is copied as a string with no numeric parsing, so only a missing key can
        // make this throw.
        SongListInfo songlist = new SongListInfo();
        String s_id = String.valueOf(jsonObject.get("id"));
        songlist.setId(s_id);
        songlist.setName(String.valueOf(jsonObject.get("name")));
        songlist.setImageUrl(String.valueOf(jsonObject.get("img")));
        songlist.setSmallImageUrl(String.valueOf(jsonObject.get("small_img")));
        songlist.setDescription(String.valueOf(jsonObject.get("desc")));
        songlist.setInfo(String.valueOf(jsonObject.get("info")));
        songlist.setDigest(String.valueOf(jsonObject.get("digest")));
        songlist.setExtend(String.valueOf(jsonObject.get("extend")));
        songlist.setIsNew(String.valueOf(jsonObject.get("isnew")));
        return songlist;
    }

    /**
     * 返回缓存原始数据.
     */
    public static byte[] getXmlByCache(String url) {
        // Returns null, which forces a network fetch, when the entry is reported out of time and a
        // connection is available that is not wifi-only. Otherwise it returns the stored bytes,
        // which can themselves be null if nothing was cached. An empty url also yields null.
        boolean isCache = CacheManager.getInstance().isOutOfTime(CACHE_MOBILEAD_CATEGORY, url);
        // 没网就读缓存
        boolean mobileNet = NetworkStateUtil.isAvailable()
                && !NetworkStateUtil.isOnlyWifiConnect();
        if (isCache && mobileNet) {
            return null;
        }

        if (!TextUtils.isEmpty(url)) {
            return CacheManager.getInstance().readBytes(CACHE_MOBILEAD_CATEGORY, url);
        }

        return null;
    }

    /**
     * 判断缓存是否可用.
     * <p>
     * <li>在有网情况下一旦缓存过期了,就不采用.
     * @return true表示可用; false表示不可用 .
     */
    public static boolean isCacheAvailable() {
        // Uses the same rule as getXmlByCache for the fixed main key, and also requires the stored
        // text to be non-empty.
        boolean isCache = CacheManager.getInstance().isOutOfTime(CACHE_MOBILEAD_CATEGORY, CACHE_MOBILEAD_HOST);
        // 没网就读缓存
        boolean mobileNet = NetworkStateUtil.isAvailable()
                && !NetworkStateUtil.isOnlyWifiConnect();
        if (isCache && mobileNet) {
            return false;
        }

        return !TextUtils.isEmpty(CacheManager.getInstance().read(CACHE_MOBILEAD_CATEGORY, CACHE_MOBILEAD_HOST));
    }

    /**
     * 更新各个按钮的数据/信息.
     * <li>游戏/H5/直播/专辑/...
     */
    final void setNewKpAdInfo(String xmlString, final AdParamHandler handler) {
        // Expects a JSON array of objects, each with "date" and "AdButton"; only entries whose
        // date compareDate rates as 1 are applied. It writes into handler.adClickInfo, so that
        // object must be non-null.
        try {
            DateTime time = new DateTime();
            JSONArray jsonArray = new JSONArray(xmlString);
            for (int i = 0, size = jsonArray.length(); i < size; ++i) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                String s_date = String.valueOf(jsonObj.get("date"));
                int type = time.compareDate(s_date);

                // Game, H5 and show entries stop the loop at the first match, so the earliest
                // applying entry wins. MV, radio, board and song entries keep scanning, so a later
                // applying entry overwrites btnType.
                if (1 == type) {
                    JSONObject gameJsonObject = jsonObj.getJSONObject("AdButton");
                    String style = String.valueOf(gameJsonObject.get("typeName"));

                    // 游戏/H5/直播命中后结束遍历, 其余类型继续
                    if (WelComeConstants.AD_GAME.equals(style)) {
                        String s_id = String.valueOf(gameJsonObject.get("id"));
                        GameInfo gi = new GameInfo();
                        // A non-numeric id throws here; the catch below swallows it and the
                        // remaining entries are skipped.
                        gi.setId(Integer.valueOf(s_id));
                        handler.adClickInfo.setGameInfo(gi);
                        handler.adClickInfo.setBtnType(WelComeConstants.AD_GAME);
                        break;
                    } else if (WelComeConstants.AD_H5.equals(style)) {
                        String webUrl = String.valueOf(gameJsonObject.get("webUrl"));
                        String webTitle = String.valueOf(gameJsonObject.get("webTitle"));

                        handler.adClickInfo.setWebUrl(webUrl);
                        handler.adClickInfo.setWebTitle(webTitle);
                        handler.adClickInfo.setBtnType(WelComeConstants.AD_H5);
                        break;
                    } else if (WelComeConstants.AD_SHOW.equals(style)) {
                        String type1 = String.valueOf(gameJsonObject.get("type"));
                        String id = String.valueOf(gameJsonObject.get("id"));
                        String name = String.valueOf(gameJsonObject.get("name"));
                        handler.adClickInfo.setShowType(type1);
                        handler.adClickInfo.setShowId(id);
                        handler.adClickInfo.setShowName(name);
                        handler.adClickInfo.setBtnType(WelComeConstants.AD_SHOW);
                        break;
                    } else if (WelComeConstants.AD_MV.equals(style)) {
                        // mv
                        MvInfo mvInfo = getMVInfo(gameJsonObject);
                        handler.adClickInfo.setMv(mvInfo.toMusic());
                        handler.adClickInfo.setBtnType(WelComeConstants.AD_MV);
                    } else if (WelComeConstants.AD_RADIO.equals(style)) {
                        // 电台
                        RadioInfo radioInfo = getRadioInfo(gameJsonObject);
                        handler.adClickInfo.setRadioInfo(radioInfo);
                        handler.adClickInfo.setBtnType(WelComeConstants.AD_RADIO);
                    } else if (WelComeConstants.AD_BOARD.equals(style)) {
                        // 专辑
                        SongListInfo songlistInfo = getSongListInfo(gameJsonObject);
                        handler.adClickInfo.setSongListInfo(songlistInfo);
                        handler.adClickInfo.setBtnType(WelComeConstants.AD_BOARD);
                    } else if (WelComeConstants.AD_SONG.equals(style)) {
                        // 歌曲
                        MusicInfo musicInfo = getMusicInfo(gameJsonObject);
                        handler.adClickInfo.setMusic(musicInfo.getMusic());
                        handler.adClickInfo.setBtnType(WelComeConstants.AD_SONG);
                    }
                }
            }
        } catch (Exception e) {

        }
        // Runs even when parsing failed. For example, kpConfig "" makes the JSONArray constructor
        // throw, nothing is set, and the flag is still written as true.
        ConfigManager.setBoolean("", "kaiping_type", true, false);
    }

    @Override
    public void call() {
        // The full query is built each time, but the cache lookups below use only the host
        // constants.
        mXmlUrl = buildAdUrl();
        if (TextUtils.isEmpty(mXmlUrl)) {
            return;
        }
        boolean save = false;
        boolean kpLoadNew = false;
        // Read the main ad payload from the cache first; a null result means a fetch is needed.
        byte[] xmlByCache = getXmlByCache(CACHE_MOBILEAD_HOST);
        if (xmlByCache == null) {
            // 广告接口
            xmlByCache = new HttpClient2().fetchBytes(mXmlUrl);
            // A response shorter than 2 bytes counts as failure. save marks only freshly fetched
            // bytes for caching, so bytes read from the cache are never written back.
            if (xmlByCache == null || xmlByCache.length < 2) {
                xmlByCache = null;
                save = false;
            } else {
                save = true;
            }
        }
        byte[] kpXmlByCache = getXmlByCache(CACHE_KAIPING_HOST);
        if (kpXmlByCache == null) {
            DateTime time = new DateTime();
            String pic_url = null;
            int width = ScreenUtils.screenWidth;
            int height = ScreenUtils.screenHeight;
            // If the screen size is not known yet, no splash fetch happens; kpXmlByCache stays
            // null and kpConfig later becomes "".
            if (width > 0 && height > 0) {
                // The splash request URL is built from today's date string, the constant 7, and
                // the screen height and width, in that order.
                pic_url = KuwoTableScreenAd.getWelcomeAdUrl(KuwoTableScreenAd.KAIPING_AD_PIC_URL, time.toDateString(), 7, height, width);
                kpXmlByCache = new HttpClient2().fetchBytes(pic_url);
            }
            // The threshold here is <= 2, so a 2-byte splash payload is not cached but is still
            // passed on as kpConfig.
            if (kpXmlByCache == null || kpXmlByCache.length <= 2) {
                kpLoadNew = false;
            } else {
                kpLoadNew = true;
            }
        }
        // With no main payload, observers get code 2 before any parsing, and any splash data
        // already fetched is dropped.
        if (xmlByCache == null) {
            ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_MOBILEAD, new Caller() {
                @Override
                public void call() {
                    ((ReferralObserver) ob).onAdDownloadFailed(2);
                }
            });
            return;
        }

        // A null parse result gives code 1, and nothing, including the fetched payload, is cached.
        final AdParamHandler handler = AdDownloadParser.parserXml(xmlByCache);
        if (handler == null) {
            ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_MOBILEAD, new Caller() {
                @Override
                public void call() {
                    ((ReferralObserver) ob).onAdDownloadFailed(1);
                }
            });
            return;
        } else if (handler != null && !TextUtils.isEmpty(mXmlUrl) && save) {
            // Cached only when the payload both parsed and was freshly fetched.
            CacheManager.getInstance().cache(CACHE_MOBILEAD_CATEGORY, 86400, 1, CACHE_MOBILEAD_HOST, xmlByCache);
        }

        // Splash handling runs only with a non-null adClickInfo. Inside the posted message the
        // order matters: the splash JSON is cached, then setNewKpAdInfo fills adClickInfo, and
        // only after that is the object handed to the ad manager and its btnType stored in config.
        if (handler.adClickInfo != null) {
            // Copied into finals so the anonymous message can capture them; a null splash payload
            // becomes an empty string.
            final boolean kpLoad = kpLoadNew;
            final String kpConfig = kpXmlByCache != null ? new String(kpXmlByCache) : "";
            ObserverManager.getInstance().post(new VersionedMessage() {
                @Override
                public void call() {
                    if (kpLoad) {
                        CacheManager.getInstance().cache(CACHE_MOBILEAD_CATEGORY, 86400, 1, CACHE_KAIPING_HOST, kpConfig);
                    }
                    setNewKpAdInfo(kpConfig, handler);
                    UserManager.getAdManager().setAdClickInfo(handler.adClickInfo);
                    ConfigManager.setString("", "kaiping_btn_type", handler.adClickInfo.getBtnType(), false);
                }
            });
        }
        // 处理图片广告
        if (handler.adInfo != null) {
            // Each non-null parsed section is posted as its own message to the ad manager.
            ObserverManager.getInstance().post(new VersionedMessage() {
                @Override
                public void call() {
                    UserManager.getAdManager().setFloatAdInfo(handler.adInfo);
                }
            });
        }

        // 游戏列表
        if (handler.gameList != null) {
            ObserverManager.getInstance().post(new VersionedMessage() {
                @Override
                public void call() {
                    UserManager.getAdManager().setGameList(handler.gameList);
                }
            });
        }

        // vivo推荐
        if (handler.vivoRecommendInfo != null) {
            ObserverManager.getInstance().post(new VersionedMessage() {
                @Override
                public void call() {
                    UserManager.getAdManager().setVivoRecommendInfo(handler.vivoRecommendInfo);
                }
            });
        }

        // payBtn
        if (handler.payBtn != null) {
            ObserverManager.getInstance().post(new VersionedMessage() {
                @Override
                public void call() {
                    UserManager.getAdManager().setPayBtnInfo(handler.payBtn);
                }
            });
        }

        if (handler.sysFeedBackInfo != null) {
            ObserverManager.getInstance().post(new VersionedMessage() {
                @Override
                public void call() {
                    UserManager.getAdManager().setSysFeedBackInfo(handler.sysFeedBackInfo);
                }
            });
        }


        // The success notification is sent from call() itself once the messages have been posted,
        // and does not depend on which sections were present.
        ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_MOBILEAD, new Caller() {
            @Override
            public void call() {
                // Request type 1 passes handler.adInfo and type 2 passes handler.gameList, either
                // of which may be null. Other types still update the ad manager through the posts
                // above but get no success callback.
                switch (mRequestType) {
                    case 1:
                        ((ReferralObserver) ob).onFloatAdDownloadSuccess(handler.adInfo);
                        break;
                    case 2:
                        ((ReferralObserver) ob).onGameListDownloadSuccess(handler.gameList);
                        break;
                    default:
                        break;
                }
            }
        });
    }

}

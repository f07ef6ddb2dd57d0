/*
 * Turns server responses into OnlineRootInfo objects that hold sections of catalogue items. For
 * XML, parse feeds the text to an Android pull parser, and parser walks its events in order. A
 * root start tag creates the result. A section start tag creates a section whose class follows its
 * type attribute. Each recognised item tag is turned into a bean by a get...Info helper that
 * copies the tag's attributes, and the bean is added to the current section; the section end tag
 * then attaches that section to the root. For JSON, the three public parse... methods wrap one
 * section that an analysis... method builds from an array of songs or albums. Those methods use
 * getters that fall back to null or zero, and every member is static, so all parsing state lives
 * in the local variables of one call.
 */
package cn.zenrevik.ui.online.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import cn.zenrevik.base.bean.PanContentInfo;
import cn.zenrevik.base.bean.SkinInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineArtistList;
import cn.zenrevik.base.bean.online.OnlineBanner;
import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.online.OnlineMv;
import cn.zenrevik.base.bean.online.OnlineMvSquare;
import cn.zenrevik.base.bean.online.OnlinePanBanner;
import cn.zenrevik.base.bean.online.OnlinePanSquare;
import cn.zenrevik.base.bean.online.OnlinePanTagSquare;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.online.OnlineSquare;
import cn.zenrevik.base.bean.online.OnlineSquare3s;
import cn.zenrevik.base.bean.online.OnlineSquare4s;
import cn.zenrevik.base.bean.quku.AdHsyInfo;
import cn.zenrevik.base.bean.quku.AdInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.AppInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.AutoTagInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.GameInfo;
import cn.zenrevik.base.bean.quku.GameListInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.MvPlInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.RecadInfo;
import cn.zenrevik.base.bean.quku.RingInfo;
import cn.zenrevik.base.bean.quku.RingPLInfo;
import cn.zenrevik.base.bean.quku.SkinRecommendInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.SongListInfoRcm;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.bean.quku.UnicomFlowInfo;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.live0.player.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds only static constants and static methods, so callers use it without an instance, and
 * separate calls share nothing except the constants.
 */
public class OnlineParser {

    /**
     * Attribute names looked up on the current start tag with no namespace. Several of them are
     * copied into bean fields with different names, so check each get...Info method for where a
     * given value ends up.
     */
    private static final String ATTR_ACTION = "action";
    private static final String ATTR_ADAPTED = "adapted";
    private static final String ATTR_AD_TEXT = "ad_text";
    private static final String ATTR_AD_TYPE = "ad_type";
    private static final String ATTR_ALBUM = "album";
    private static final String ATTR_ALBUMCNT = "albumcnt";
    private static final String ATTR_ANDROID_URL = "android_url";
    private static final String ATTR_APP_DESC = "app_desc";
    private static final String ATTR_APP_URL = "app_url";
    private static final String ATTR_ARTIST = "artist";
    private static final String ATTR_ARTIST_ID = "artist_id";
    private static final String ATTR_AR_URL = "ar_url";
    private static final String ATTR_BANNER_IMG = "banner_img";
    private static final String ATTR_BANNER_TXT = "banner_txt";
    private static final String ATTR_BANNER_URL = "banner_url";
    private static final String ATTR_BAN_URL = "ban_url";
    private static final String ATTR_CATEGORY = "category";
    private static final String ATTR_CODEID = "codeid";
    private static final String ATTR_COMPANY = "company";
    private static final String ATTR_COUNT = "count";
    private static final String ATTR_DATA = "data";
    private static final String ATTR_DATE = "date";
    private static final String ATTR_DESC = "desc";
    private static final String ATTR_DIGEST = "digest";
    private static final String ATTR_DISABLE = "disable";
    private static final String ATTR_DOWNCNT = "downcnt";
    private static final String ATTR_DURATION = "duration";
    private static final String ATTR_EXTEND = "extend";
    private static final String ATTR_FLAG = "flag";
    private static final String ATTR_FLAGTYPE = "flagtype";
    private static final String ATTR_FORMAT = "format";
    /**
     * The string matched in the XML is "issub". The constant name only reflects where the value is
     * stored, through setHasClassify.
     */
    private static final String ATTR_HAS_CLASSIFY = "issub";
    private static final String ATTR_HOT = "hot";
    private static final String ATTR_ID = "id";
    private static final String ATTR_IMG = "img";
    private static final String ATTR_INAPP = "inapp";
    private static final String ATTR_INFO = "info";
    private static final String ATTR_INTRO = "intro";
    private static final String ATTR_ISNEW = "isnew";
    private static final String ATTR_KMARK = "kmark";
    private static final String ATTR_LABEL = "label";
    private static final String ATTR_LISTENCNT = "listencnt";
    private static final String ATTR_MDATA = "mdata";
    private static final String ATTR_MDIGEST = "mdigest";
    private static final String ATTR_MID = "mid";
    private static final String ATTR_MINFO = "minfo";
    private static final String ATTR_MTYPE = "mtype";
    private static final String ATTR_MUSICCNT = "musiccnt";
    private static final String ATTR_MVCNT = "mvcnt";
    private static final String ATTR_MV_FLAG = "mvflag";
    private static final String ATTR_MV_QUALITY = "mvquality";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_OPEN_TYPE = "open_type";
    private static final String ATTR_PAY_FLAG = "pay_flag";
    private static final String ATTR_PROVIDER = "provider";
    private static final String ATTR_PUBLISH = "publish";
    private static final String ATTR_RADIO_ID = "radio_id";
    private static final String ATTR_RES = "res";
    private static final String ATTR_RID = "rid";
    private static final String ATTR_SHOWTYPE = "showtype";
    private static final String ATTR_SIZE = "size";
    private static final String ATTR_SMALL_IMG = "small_img";
    private static final String ATTR_START = "start";
    private static final String ATTR_TAG = "tag";
    private static final String ATTR_TOTAL = "total";
    private static final String ATTR_TREND = "trend";
    private static final String ATTR_TYPE = "type";
    private static final String ATTR_UNRINGID = "un_ringid";
    private static final String ATTR_UPDATE_TIME = "update_time";
    private static final String ATTR_UPLOADER = "uploader";
    private static final String ATTR_UPTIME = "uptime";
    private static final String ATTR_URL = "url";
    private static final String ATTR_VERSION = "version";
    private static final String ATTR_VERSION_STR = "version_str";
    private static final String ATTR_YDRINGID = "yd_ringid";

    // 标签
    private static final String TAG_AD = "ad";
    private static final String TAG_AD_AR = "ad_ar";
    private static final String TAG_ALBUM = "album";
    private static final String TAG_APP = "app";
    private static final String TAG_ARTIST = "artist";
    /**
     * Start tags match this name ignoring case, but the end-tag check in parser uses equals.
     * tabInfo is therefore cleared only for an end tag spelled exactly "Billboard".
     */
    private static final String TAG_BILLBOARD = "Billboard";
    private static final String TAG_CHANEL = "chanel";
    private static final String TAG_GAME = "game";
    private static final String TAG_LIST = "list";
    private static final String TAG_MUSIC = "music";
    private static final String TAG_MV = "mv";
    private static final String TAG_MVPL = "mvpl";
    private static final String TAG_PANCONTENT = "pancontent";
    private static final String TAG_RADIO = "radio";
    private static final String TAG_RING = "ring";
    private static final String TAG_RINGPL = "ringpl";
    private static final String TAG_ROOT = "root";
    private static final String TAG_SECTION = "section";
    private static final String TAG_SONGLIST = "Songlist";
    private static final String TAG_SONGLIST_RCM1 = "songlist_rcm1";
    private static final String TAG_SONGLIST_RCM2 = "songlist_rcm2";
    private static final String TAG_TAB = "tab";
    private static final String TAG_UNICOM_FLOW = "unicombag";

    // section类型
    private static final String TYPE_ARTIST_LIST = "artistlist";
    /**
     * These type strings double as element names. parser compares recad, focusskin, gamelist,
     * qz_list and autotag against the tag name, while getOnlineSection compares only the other
     * type strings against a section's type attribute.
     */
    private static final String TYPE_AUTO_TAG = "autotag";
    private static final String TYPE_BANNER = "banner";
    private static final String TYPE_FOCUSSKIN = "focusskin";
    private static final String TYPE_GAME_LIST = "gamelist";
    private static final String TYPE_LIST = "list";
    private static final String TYPE_MUSIC = "music";
    private static final String TYPE_MV = "mv";
    private static final String TYPE_MV_SQUARE = "mvsquare";
    private static final String TYPE_PAN_BANNER = "panBanner";
    private static final String TYPE_PAN_SQUARE = "panSquare";
    private static final String TYPE_PAN_TAG_SQUARE = "panTagSquare";
    private static final String TYPE_RECAD = "recad";
    private static final String TYPE_SQUARE = "square";
    /**
     * Sections of type 3s or 4s are built as OnlineSquare3s and OnlineSquare4s. They are the only
     * sections whose label attribute is not read.
     */
    private static final String TYPE_SQUARE_3S = "3s";
    private static final String TYPE_SQUARE_4S = "4s";
    private static final String TYPE_TEMPLATE_AREA = "qz_list";

    /**
     * 根据xml格式内容解析
     */
    public static OnlineRootInfo parse(Context context, String data) throws IOException, XmlPullParserException {
    	// Writes the full response text to the debug log file before any parsing, so input that
    	// later fails to parse is still recorded.
    	AppLogger.logDebugToFile("123","data:" + data);
        XmlPullParser parser = Xml.newPullParser();
        // String.getBytes() with no argument encodes with the platform default charset, and the
        // parser below decodes as UTF-8; these agree on Android, where the default charset is
        // UTF-8.
        ByteArrayInputStream br = new ByteArrayInputStream(data.getBytes());
        parser.setInput(br, "UTF-8");
        // Errors from malformed XML or from reading propagate out of parser to the caller of
        // parse, and no partial result is returned in that case.
        return parser(context, parser);
    }

    /**
     * Makes a single pass over the pull-parser events until END_DOCUMENT. The tags must come in
     * order: root before the first section end tag, a section start tag before any item tag, and a
     * Billboard before any tab. Otherwise the matching local is still null and the call on it
     * throws NullPointerException. Only start tags create objects; end tags only attach a finished
     * section or clear tabInfo. Text content is ignored, so every value comes from attributes.
     */
    private static OnlineRootInfo parser(Context context, XmlPullParser parser) throws IOException,
            XmlPullParserException {
        // Stays null, and is returned as null, when the document has no root tag.
        OnlineRootInfo rootInfo = null;
        // The section currently receiving items. It is not cleared at the section end tag, so it
        // keeps pointing at the last section until the next section start tag replaces it.
        BaseOnlineSection section = null;
        TabInfo tabInfo = null;
        // billboardInfo is never reset between sections. It keeps the last Billboard seen anywhere
        // earlier in the document; tabInfo is cleared at each Billboard end tag.
        BillboardInfo billboardInfo = null;

        // The first event is START_DOCUMENT, which falls into the default branch. The loop then
        // advances with next() at the bottom.
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Each start-tag branch compares the element name ignoring case, so "Root" or
                    // "ROOT" also match. The first matching branch wins, and tags not listed are
                    // skipped without error.
                    if (TAG_ROOT.equalsIgnoreCase(parser.getName())) {
                        // A second root tag would create a new object and drop the sections
                        // collected before it.
                        rootInfo = getOnlineRootInfo();
                    } else if (TAG_SECTION.equalsIgnoreCase(parser.getName())) {
                        // The section's attributes are read now, while the parser sits on its
                        // start tag. Every get...Info helper relies on the same positioning for
                        // its own tag.
                        section = getOnlineSection(context, parser);
                    } else if (TAG_AD.equalsIgnoreCase(parser.getName())) {
                        // Each item helper only reads attributes and never advances the parser.
                        // Tags nested inside an item therefore arrive as later events of this same
                        // loop.
                        section.add(getAdInfo(context, parser));
                    } else if (TAG_AD_AR.equalsIgnoreCase(parser.getName())) {
                        section.add(getAdHsyInfo(context, parser));
                    } else if (TAG_SONGLIST.equalsIgnoreCase(parser.getName())) {
                        SongListInfo songListInfo = getSongListInfo(context, parser);
                        // The song count comes from the enclosing section's total attribute minus
                        // one. total="21" gives 20, and a section with no total (read as 0) gives
                        // -1.
                        songListInfo.setSongCount(section.getTotal() - 1);
                        section.add(songListInfo);
                    } else if (TAG_RADIO.equalsIgnoreCase(parser.getName())) {
                        section.add(getRadioInfo(context, parser));
                    } else if (TAG_ALBUM.equalsIgnoreCase(parser.getName())) {
                        section.add(getAlbumInfo(context, parser));
                    } else if (TAG_MV.equalsIgnoreCase(parser.getName())) {
                        section.add(getMvInfo(context, parser));
                    } else if (TAG_MVPL.equalsIgnoreCase(parser.getName())) {
                        section.add(getMvPlInfo(context, parser));
                    } else if (TAG_LIST.equalsIgnoreCase(parser.getName())) {
                        // A list tag becomes a BaseQukuItemList item. The helper is chosen by tag
                        // name alone; the enclosing section's type has no effect on it.
                        section.add(getListInfo(context, parser));
                    } else if (TAG_MUSIC.equalsIgnoreCase(parser.getName())) {
                        section.add(getMusicInfo(context, parser));
                    } else if (TAG_PANCONTENT.equalsIgnoreCase(parser.getName())) {
                        section.add(getPanContentInfo(context, parser));
                    } else if (TAG_BILLBOARD.equalsIgnoreCase(parser.getName())) {
                        // Kept in a local so the tab tags that follow can be added to it. It is
                        // also added to the section like any other item.
                        billboardInfo = getBillboardInfo(context, parser);
                        section.add(billboardInfo);
                    } else if (TAG_TAB.equalsIgnoreCase(parser.getName())) {
                        tabInfo = getTabInfo(context, parser);
                        // The tab is attached to the Billboard object rather than to the section,
                        // so it does not appear as a separate item of the section.
                        billboardInfo.addTab(tabInfo);
                    } else if (TAG_ARTIST.equalsIgnoreCase(parser.getName())) {
                        section.add(getArtistInfo(context, parser));
                    } else if (TAG_RING.equalsIgnoreCase(parser.getName())) {
                        section.add(getRingInfo(context, parser));
                    } else if (TAG_RINGPL.equalsIgnoreCase(parser.getName())) {
                        section.add(getRingPLInfo(context, parser));
                    } else if (TAG_UNICOM_FLOW.equalsIgnoreCase(parser.getName())) {
                        section.add(getUnicomFlowInfo(context, parser));
                    } else if (TYPE_RECAD.equalsIgnoreCase(parser.getName())) {
                        section.add(getRecadInfo(context, parser));
                    } else if (TYPE_FOCUSSKIN.equalsIgnoreCase(parser.getName())) {
                        // focusskin tags become skin recommendation items built around a nested
                        // SkinInfo.
                        section.add(getSkinRecommendInfo(context, parser));
                    }
                    // 添加应用
                    else if (TAG_APP.equalsIgnoreCase(parser.getName())) {
                        section.add(getAppInfo(context, parser));
                    }
                    // 添加游戏
                    else if (TAG_GAME.equalsIgnoreCase(parser.getName())) {
                        section.add(getGameInfo(context, parser));
                    }
                    //添加游戏专辑
                    else if (TYPE_GAME_LIST.equalsIgnoreCase(parser.getName())) {
                        section.add(getGameListInfo(context, parser));
                    }
                    // 添加综合区域
                    else if (TYPE_TEMPLATE_AREA.equalsIgnoreCase(parser.getName())) {
                        section.add(getTemplateAreaInfo(context, parser));
                    }
                    // 添加自动标签
                    else if (TYPE_AUTO_TAG.equalsIgnoreCase(parser.getName())) {
                        section.add(getAutoTagInfo(context, parser));
                    } else if (TAG_SONGLIST_RCM1.equalsIgnoreCase(parser.getName())) {
                        SongListInfoRcm songListInfoRcm = getSongListInfoRcm(context, parser);
                        // With a null context, the localised name and the description suffix are
                        // skipped. The name stays unset and the description keeps the value read
                        // from desc.
                        if (context != null) {
                            songListInfoRcm.setName(context.getResources().getString(R.string.personal_taste));
                            // Appends the fixed suffix to whatever desc held, so desc="周一" becomes
                            // "周一更新". A missing desc becomes just "更新", because
                            // getFormatAttributeValue returns "" for it.
                            songListInfoRcm.setDescription(songListInfoRcm.getDescription() + "更新");
                        }
                        // Set outside the context check, so the item's type records which of the
                        // two recommendation tags produced it even without a context.
                        songListInfoRcm.setType(TAG_SONGLIST_RCM1);
                        section.add(songListInfoRcm);
                    } else if (TAG_SONGLIST_RCM2.equalsIgnoreCase(parser.getName())) {
                        // Handled like the rcm1 branch, but with the other string resource and the
                        // songlist_rcm2 type.
                        SongListInfoRcm songListInfoRcm = getSongListInfoRcm(context, parser);
                        if (context != null) {
                            songListInfoRcm.setName(context.getResources().getString(R.string.find_good_song));
                            songListInfoRcm.setDescription(songListInfoRcm.getDescription() + "更新");
                        }
                        songListInfoRcm.setType(TAG_SONGLIST_RCM2);
                        section.add(songListInfoRcm);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // End tags are compared with equals, so only a lowercase "section" end tag
                    // attaches the section, unlike the case-insensitive start-tag checks.
                    if (TAG_SECTION.equals(parser.getName())) {
                        // A section is attached only when its end tag arrives, after all of its
                        // item tags have been added. Sections therefore appear in the root in
                        // document order.
                        rootInfo.addSection(section);
                    } else if (TAG_BILLBOARD.equals(parser.getName())) {
                        tabInfo = null;
                    }
                    break;
                default:
                    break;
            }
            // next() moves to the following event. Text and every other event type fall to the
            // default branch and are skipped.
            eventType = parser.next();
        }
        return rootInfo;
    }

    /**
     * Creates an empty root. Both the XML path and the three JSON wrappers start from this.
     */
    private static OnlineRootInfo getOnlineRootInfo() {
        return new OnlineRootInfo();
    }

    /**
     * Chooses the section class from the type attribute, compared ignoring case, then copies the
     * shared section attributes onto it. Any type not listed, including a missing one read as "",
     * produces an OnlineList.
     */
    private static BaseOnlineSection getOnlineSection(Context context, XmlPullParser xmlParser) {
        BaseOnlineSection sectionInfo = null;
        String type = getFormatAttributeValue(xmlParser, ATTR_TYPE);
        if (TYPE_BANNER.equalsIgnoreCase(type)) {
            sectionInfo = new OnlineBanner();
        } else if (TYPE_LIST.equalsIgnoreCase(type)) {
            sectionInfo = new OnlineList();
        } else if (TYPE_MV.equalsIgnoreCase(type)) {
            sectionInfo = new OnlineMv();
        } else if (TYPE_MUSIC.equalsIgnoreCase(type)) {
            sectionInfo = new OnlineMusic();
        } else if (TYPE_SQUARE.equalsIgnoreCase(type)) {
            sectionInfo = new OnlineSquare();
        } else if (TYPE_SQUARE_3S.equalsIgnoreCase(type)) {
            sectionInfo = new OnlineSquare3s();
        } else if (TYPE_SQUARE_4S.equalsIgnoreCase(type)) {
            sectionInfo = new OnlineSquare4s();
        } else if (TYPE_MV_SQUARE.equalsIgnoreCase(type)) {
            sectionInfo = new OnlineMvSquare();
        } else if (TYPE_PAN_BANNER.equalsIgnoreCase(type)) {
            sectionInfo = new OnlinePanBanner();
        } else if (TYPE_PAN_SQUARE.equalsIgnoreCase(type)) {
            sectionInfo = new OnlinePanSquare();
        } else if (TYPE_PAN_TAG_SQUARE.equalsIgnoreCase(type)) {
            sectionInfo = new OnlinePanTagSquare();
        } else if (TYPE_ARTIST_LIST.equalsIgnoreCase(type)) {
            sectionInfo = new OnlineArtistList();
        } else {
            sectionInfo = new OnlineList();
        }
        // The raw attribute is stored, so a fallback section keeps the unrecognised type string.
        // For example, type="grid" gives an OnlineList whose type is "grid".
        sectionInfo.setType(type);
        sectionInfo.setId(getFormatAttributeValue(xmlParser, ATTR_ID));
        // Numeric attributes fall back to 0 when they are missing or are not a decimal integer, so
        // count="abc" gives 0.
        sectionInfo.setStart(getDefaultInteger(xmlParser, ATTR_START, 0));
        sectionInfo.setCount(getDefaultInteger(xmlParser, ATTR_COUNT, 0));
        sectionInfo.setTotal(getDefaultInteger(xmlParser, ATTR_TOTAL, 0));
        // The label attribute is skipped for 3s and 4s, so this method never sets a label on those
        // sections.
        if (!TYPE_SQUARE_3S.equalsIgnoreCase(type) && !TYPE_SQUARE_4S.equalsIgnoreCase(type)) {
            sectionInfo.setLabel(getFormatAttributeValue(xmlParser, ATTR_LABEL));
        }
        sectionInfo.setName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        // mid is read as a long, with the same fallback to 0.
        sectionInfo.setMid(getDefaultLong(xmlParser, ATTR_MID, 0));
        sectionInfo.setMdigest(getFormatAttributeValue(xmlParser, ATTR_MDIGEST));
        sectionInfo.setMdata(getFormatAttributeValue(xmlParser, ATTR_MDATA));
        sectionInfo.setAppDesc(getFormatAttributeValue(xmlParser, ATTR_APP_DESC));
        sectionInfo.setAppUrl(getFormatAttributeValue(xmlParser, ATTR_APP_URL));
        sectionInfo.setAdText(getFormatAttributeValue(xmlParser, ATTR_AD_TEXT));
        sectionInfo.setAndroidUrl(getFormatAttributeValue(xmlParser, ATTR_ANDROID_URL));
        sectionInfo.setAction(getFormatAttributeValue(xmlParser, ATTR_ACTION));
        sectionInfo.setImg(getFormatAttributeValue(xmlParser, ATTR_IMG));
        sectionInfo.setArUrl(getFormatAttributeValue(xmlParser, ATTR_AR_URL));
        sectionInfo.setAdType(getFormatAttributeValue(xmlParser, ATTR_AD_TYPE));
        sectionInfo.setHasClassify(getFormatAttributeValue(xmlParser, ATTR_HAS_CLASSIFY));
        sectionInfo.setMtype(getFormatAttributeValue(xmlParser, ATTR_MTYPE));

        return sectionInfo;
    }

    /**
     * Copies the advertising attributes. Each missing attribute becomes "" rather than null.
     */
    private static AdInfo getAdInfo(Context context, XmlPullParser xmlParser) {
        AdInfo info = new AdInfo();
        info.setId(getFormatAttributeValue(xmlParser, ATTR_ID));
        info.setName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        info.setVersion(getFormatAttributeValue(xmlParser, ATTR_VERSION));
        info.setPublish(getFormatAttributeValue(xmlParser, ATTR_PUBLISH));
        info.setProvider(getFormatAttributeValue(xmlParser, ATTR_PROVIDER));
        info.setDescription(getFormatAttributeValue(xmlParser, ATTR_DESC));
        info.setUrl(getFormatAttributeValue(xmlParser, ATTR_URL));
        info.setInApp(getFormatAttributeValue(xmlParser, ATTR_INAPP));
        info.setImageUrl(getFormatAttributeValue(xmlParser, ATTR_IMG));
        info.setSmallImageUrl(getFormatAttributeValue(xmlParser, ATTR_SMALL_IMG));
        info.setExtend(getFormatAttributeValue(xmlParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(xmlParser, ATTR_ISNEW));
        info.setUpdateTime(getFormatAttributeValue(xmlParser, ATTR_UPDATE_TIME));

        return info;
    }

    /**
     * Reads the same thirteen attributes as getAdInfo but fills an AdHsyInfo, which parser uses
     * for ad_ar tags.
     */
    private static AdHsyInfo getAdHsyInfo(Context context, XmlPullParser xmlParser) {
        AdHsyInfo info = new AdHsyInfo();
        info.setId(getFormatAttributeValue(xmlParser, ATTR_ID));
        info.setName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        info.setVersion(getFormatAttributeValue(xmlParser, ATTR_VERSION));
        info.setPublish(getFormatAttributeValue(xmlParser, ATTR_PUBLISH));
        info.setProvider(getFormatAttributeValue(xmlParser, ATTR_PROVIDER));
        info.setDescription(getFormatAttributeValue(xmlParser, ATTR_DESC));
        info.setUrl(getFormatAttributeValue(xmlParser, ATTR_URL));
        info.setInApp(getFormatAttributeValue(xmlParser, ATTR_INAPP));
        info.setImageUrl(getFormatAttributeValue(xmlParser, ATTR_IMG));
        info.setSmallImageUrl(getFormatAttributeValue(xmlParser, ATTR_SMALL_IMG));
        info.setExtend(getFormatAttributeValue(xmlParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(xmlParser, ATTR_ISNEW));
        info.setUpdateTime(getFormatAttributeValue(xmlParser, ATTR_UPDATE_TIME));

        return info;
    }

    /**
     * Builds a playlist item. desc fills the summary, with intro as the fallback. Banner-related
     * attributes are stored under differently named fields: flagtype in tag, ban_url in coverUrl,
     * banner_txt in artist, banner_img in creator, banner_url in listTitle and open_type in
     * listDescription.
     */
    private static SongListInfo getSongListInfo(Context context, XmlPullParser xmlParser) {
        SongListInfo info = new SongListInfo();
        info.setId(getFormatAttributeValue(xmlParser, ATTR_ID));
        info.setName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        info.setImageUrl(getFormatAttributeValue(xmlParser, ATTR_IMG));
        info.setSmallImageUrl(getFormatAttributeValue(xmlParser, ATTR_SMALL_IMG));
        info.setSummary(getFormatAttributeValue(xmlParser, ATTR_DESC));
        info.setInfo(getFormatAttributeValue(xmlParser, ATTR_INFO));
        info.setDigest(getFormatAttributeValue(xmlParser, ATTR_DIGEST));
        // Checked after desc is read. getFormatAttributeValue turns a missing desc into "", which
        // isEmpty treats the same as an empty one, so intro is used in both cases.
        if (TextUtils.isEmpty(info.getSummary())) {
            info.setSummary(getFormatAttributeValue(xmlParser, ATTR_INTRO));
        }
        info.setExtend(getFormatAttributeValue(xmlParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(xmlParser, ATTR_ISNEW));
        info.setTag(getFormatAttributeValue(xmlParser, ATTR_FLAGTYPE));
        info.setCoverUrl(getFormatAttributeValue(xmlParser, ATTR_BAN_URL));
        info.setArtist(getFormatAttributeValue(xmlParser, ATTR_BANNER_TXT));
        info.setCreator(getFormatAttributeValue(xmlParser, ATTR_BANNER_IMG));
        info.setListTitle(getFormatAttributeValue(xmlParser, ATTR_BANNER_URL));
        info.setListDescription(getFormatAttributeValue(xmlParser, ATTR_OPEN_TYPE));

        return info;
    }

    /**
     * Reads only id and desc. parser then sets the name, extends the description and sets the type
     * according to which recommendation tag matched.
     */
    private static SongListInfoRcm getSongListInfoRcm(Context context, XmlPullParser xmlParser) {
        SongListInfoRcm info = new SongListInfoRcm();
        info.setId(getFormatAttributeValue(xmlParser, ATTR_ID));
        info.setDescription(getFormatAttributeValue(xmlParser, ATTR_DESC));
        return info;
    }

    /**
     * Uses the same summary rule as getSongListInfo (desc, then intro), without the banner fields.
     */
    private static PanContentInfo getPanContentInfo(Context context, XmlPullParser xmlParser) {
        PanContentInfo info = new PanContentInfo();
        info.setId(getFormatAttributeValue(xmlParser, ATTR_ID));
        info.setName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        info.setImageUrl(getFormatAttributeValue(xmlParser, ATTR_IMG));
        info.setSmallImageUrl(getFormatAttributeValue(xmlParser, ATTR_SMALL_IMG));
        info.setSummary(getFormatAttributeValue(xmlParser, ATTR_DESC));
        info.setInfo(getFormatAttributeValue(xmlParser, ATTR_INFO));
        info.setDigest(getFormatAttributeValue(xmlParser, ATTR_DIGEST));
        if (TextUtils.isEmpty(info.getSummary())) {
            info.setSummary(getFormatAttributeValue(xmlParser, ATTR_INTRO));
        }
        info.setExtend(getFormatAttributeValue(xmlParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(xmlParser, ATTR_ISNEW));

        return info;
    }

    /**
     * The id attribute goes into ringId, and a single read of name fills both name and title.
     * codeid is stored through setImageUrl2.
     */
    private static RingInfo getRingInfo(Context context, XmlPullParser xmlParser) {
        RingInfo info = new RingInfo();
        info.setRingId(getFormatAttributeValue(xmlParser, ATTR_ID));
        String txt = getFormatAttributeValue(xmlParser, ATTR_NAME);
        info.setName(txt);
        info.setTitle(txt);
        info.setArtist(getFormatAttributeValue(xmlParser, ATTR_ARTIST));
        info.setAlbum(getFormatAttributeValue(xmlParser, ATTR_ALBUM));
        info.setImageUrl2(getFormatAttributeValue(xmlParser, ATTR_CODEID));
        info.setExtend(getFormatAttributeValue(xmlParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(xmlParser, ATTR_ISNEW));

        return info;
    }

    /**
     * Handles id, name, img, digest and the summary with its intro fallback like the other list
     * items, but reads no small image.
     */
    private static RingPLInfo getRingPLInfo(Context context, XmlPullParser xmlParser) {
        RingPLInfo info = new RingPLInfo();
        info.setId(getFormatAttributeValue(xmlParser, ATTR_ID));
        info.setName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        info.setImageUrl(getFormatAttributeValue(xmlParser, ATTR_IMG));
        info.setSummary(getFormatAttributeValue(xmlParser, ATTR_DESC));
        info.setDigest(getFormatAttributeValue(xmlParser, ATTR_DIGEST));
        if (TextUtils.isEmpty(info.getSummary())) {
            info.setSummary(getFormatAttributeValue(xmlParser, ATTR_INTRO));
        }
        info.setExtend(getFormatAttributeValue(xmlParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(xmlParser, ATTR_ISNEW));

        return info;
    }

    /**
     * description falls back to intro. digest is stored as radioName and listencnt as radioIdText,
     * both kept as strings.
     */
    private static RadioInfo getRadioInfo(Context context, XmlPullParser xmlParser) {
        RadioInfo info = new RadioInfo();
        info.setId(getFormatAttributeValue(xmlParser, ATTR_ID));
        // radio_id is read as a decimal int. A missing or non-numeric value gives 0.
        info.setStatus(getDefaultInteger(xmlParser, ATTR_RADIO_ID, 0));
        info.setName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        info.setDescription(getFormatAttributeValue(xmlParser, ATTR_DESC));
        info.setImageUrl(getFormatAttributeValue(xmlParser, ATTR_IMG));
        info.setSmallImageUrl(getFormatAttributeValue(xmlParser, ATTR_SMALL_IMG));
        info.setRadioName(getFormatAttributeValue(xmlParser, ATTR_DIGEST));
        info.setRadioIdText(getFormatAttributeValue(xmlParser, ATTR_LISTENCNT));
        if (TextUtils.isEmpty(info.getDescription())) {
            info.setDescription(getFormatAttributeValue(xmlParser, ATTR_INTRO));
        }
        info.setExtend(getFormatAttributeValue(xmlParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(xmlParser, ATTR_ISNEW));

        return info;
    }

    /**
     * Builds a song from a music tag. rid and duration are converted only when
     * StringUtils2.isNumeric accepts them; other values leave MusicInfo's own values in place.
     * Many attributes land in fields with different names, for example format in coverId, hot in
     * quality, res in tag, mvflag in free, kmark in trackNo and trend in payType.
     */
    private static MusicInfo getMusicInfo(Context context, XmlPullParser xmlParser) {
        MusicInfo info = new MusicInfo();

        String tempId = getFormatAttributeValue(xmlParser, ATTR_RID);
        if (StringUtils2.isNumeric(tempId)) {
            info.setMusicId(Long.valueOf(tempId).longValue());
        }
        info.setName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        info.setArtist(getFormatAttributeValue(xmlParser, ATTR_ARTIST));
        info.setAlbum(getFormatAttributeValue(xmlParser, ATTR_ALBUM));
        info.setSubtitle(getFormatAttributeValue(xmlParser, ATTR_SHOWTYPE));
        info.setExclusive(getFormatAttributeValue(xmlParser, ATTR_DISABLE));
        // uploader and uptime are read directly and passed through trimString. That method maps
        // null to "" without trimming, which gives the same result as getFormatAttributeValue.
        info.setSinger(trimString(xmlParser.getAttributeValue(null, ATTR_UPLOADER)));
        info.setUpdateTime(trimString(xmlParser.getAttributeValue(null, ATTR_UPTIME)));
        tempId = getFormatAttributeValue(xmlParser, ATTR_DURATION);
        if (StringUtils2.isNumeric(tempId)) {
            info.setDuration(Integer.valueOf(tempId).intValue());
        }
        info.setCoverId(getFormatAttributeValue(xmlParser, ATTR_FORMAT));
        info.setQuality(getFormatAttributeValue(xmlParser, ATTR_HOT));
        info.setTag(getFormatAttributeValue(xmlParser, ATTR_RES));
        info.setImageUrl(getFormatAttributeValue(xmlParser, ATTR_IMG));
        info.setSmallImageUrl(getFormatAttributeValue(xmlParser, ATTR_SMALL_IMG));
        info.setFree(getFormatAttributeValue(xmlParser, ATTR_MV_FLAG));
        info.setAlias(getFormatAttributeValue(xmlParser, ATTR_MV_QUALITY));
        info.setFormat(getFormatAttributeValue(xmlParser, ATTR_MINFO));
        info.setTrackNo(getFormatAttributeValue(xmlParser, ATTR_KMARK));
        info.setPayType(getFormatAttributeValue(xmlParser, ATTR_TREND));
        info.setExtend(getFormatAttributeValue(xmlParser, ATTR_EXTEND));
        // pay_flag is parsed as a long and narrowed to int. "3" gives 3, a missing or non-numeric
        // value gives 0, and a value outside int range keeps only its low 32 bits.
        info.setBitrate((int) getDefaultLong(xmlParser, ATTR_PAY_FLAG, 0));
        info.setIsNew(getFormatAttributeValue(xmlParser, ATTR_ISNEW));
        // un_ringid and yd_ringid are stored in the lyric and ring URL fields.
        info.setLyricUrl(getFormatAttributeValue(xmlParser, ATTR_UNRINGID));
        info.setRingUrl(getFormatAttributeValue(xmlParser, ATTR_YDRINGID));

        return info;
    }

    /**
     * Unlike most list items, summary comes from info with no intro fallback, and desc is kept
     * separately as the description. issub is copied through setHasClassify.
     */
    private static BaseQukuItemList getListInfo(Context context, XmlPullParser xmlParser) {
    	BaseQukuItemList info = new BaseQukuItemList();
        info.setId(getFormatAttributeValue(xmlParser, ATTR_ID));
        info.setName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        info.setImageUrl(getFormatAttributeValue(xmlParser, ATTR_IMG));
        info.setSmallImageUrl(getFormatAttributeValue(xmlParser, ATTR_SMALL_IMG));
        info.setSummary(getFormatAttributeValue(xmlParser, ATTR_INFO));
        info.setDigest(getFormatAttributeValue(xmlParser, ATTR_DIGEST));
        info.setExtend(getFormatAttributeValue(xmlParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(xmlParser, ATTR_ISNEW));
        info.setHasClassify(getFormatAttributeValue(xmlParser, ATTR_HAS_CLASSIFY));
        info.setDescription(getFormatAttributeValue(xmlParser, ATTR_DESC));

        return info;
    }

    /**
     * artist fills the summary, company the release date, hot the track count and digest the
     * genre, all as strings. artist_id is parsed as a long that defaults to 0.
     */
    private static AlbumInfo getAlbumInfo(Context context, XmlPullParser xmlParser) {
        AlbumInfo info = new AlbumInfo();
        info.setId(getFormatAttributeValue(xmlParser, ATTR_ID));
        info.setName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        info.setSummary(getFormatAttributeValue(xmlParser, ATTR_ARTIST));
        info.setReleaseDate(getFormatAttributeValue(xmlParser, ATTR_COMPANY));
        info.setPublish(getFormatAttributeValue(xmlParser, ATTR_PUBLISH));
        info.setTrackCount(getFormatAttributeValue(xmlParser, ATTR_HOT));
        info.setImageUrl(getFormatAttributeValue(xmlParser, ATTR_IMG));
        info.setSmallImageUrl(getFormatAttributeValue(xmlParser, ATTR_SMALL_IMG));
        info.setGenre(getFormatAttributeValue(xmlParser, ATTR_DIGEST));
        info.setExtend(getFormatAttributeValue(xmlParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(xmlParser, ATTR_ISNEW));
        info.setUpdateTime(getFormatAttributeValue(xmlParser, ATTR_UPDATE_TIME));
        info.setArtistId(getDefaultLong(xmlParser, ATTR_ARTIST_ID, 0));
        info.setDescription(getFormatAttributeValue(xmlParser, ATTR_DESC));
        // pay_flag is written straight to the public field, narrowed from long as in getMusicInfo.
        info.payFlag = (int) getDefaultLong(xmlParser, ATTR_PAY_FLAG, 0);

        return info;
    }

    /**
     * Applies the same numeric rules to rid and duration as getMusicInfo, so duration="180" sets a
     * duration of 180.
     */
    private static MvInfo getMvInfo(Context context, XmlPullParser xmlParser) {
        MvInfo info = new MvInfo();
        String tempId = getFormatAttributeValue(xmlParser, ATTR_RID);
        if (StringUtils2.isNumeric(tempId)) {
            info.setRid(Long.valueOf(tempId).longValue());
        }
        info.setName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        info.setArtist(getFormatAttributeValue(xmlParser, ATTR_ARTIST));
        info.setAlbum(getFormatAttributeValue(xmlParser, ATTR_ALBUM));
        tempId = getFormatAttributeValue(xmlParser, ATTR_DURATION);
        if (StringUtils2.isNumeric(tempId)) {
            info.setDuration(Integer.valueOf(tempId).intValue());
        }
        info.setFormat(getFormatAttributeValue(xmlParser, ATTR_FORMAT));
        info.setHot(getFormatAttributeValue(xmlParser, ATTR_HOT));
        info.setRes(getFormatAttributeValue(xmlParser, ATTR_RES));
        info.setImageUrl(getFormatAttributeValue(xmlParser, ATTR_IMG));
        info.setSmallImageUrl(getFormatAttributeValue(xmlParser, ATTR_SMALL_IMG));
        info.setMvQuality(getFormatAttributeValue(xmlParser, ATTR_MV_QUALITY));
        // The mv flag is set to "1" for every item built here, whatever the tag holds. Only
        // mvquality is read from the attributes.
        info.setMvFlag("1");
        info.setTrend(getFormatAttributeValue(xmlParser, ATTR_TREND));
        info.setExtend(getFormatAttributeValue(xmlParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(xmlParser, ATTR_ISNEW));
        info.setUploader(getFormatAttributeValue(xmlParser, ATTR_UPLOADER));
        info.setUploadTime(getFormatAttributeValue(xmlParser, ATTR_UPTIME));

        return info;
    }

    /**
     * summary comes from info, falling back to intro when info is empty.
     */
    private static MvPlInfo getMvPlInfo(Context context, XmlPullParser xmlParser) {
        MvPlInfo info = new MvPlInfo();
        info.setId(getFormatAttributeValue(xmlParser, ATTR_ID));
        info.setName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        info.setImageUrl(getFormatAttributeValue(xmlParser, ATTR_IMG));
        info.setSmallImageUrl(getFormatAttributeValue(xmlParser, ATTR_SMALL_IMG));
        info.setSummary(getFormatAttributeValue(xmlParser, ATTR_INFO));
        info.setDigest(getFormatAttributeValue(xmlParser, ATTR_DIGEST));
        if (TextUtils.isEmpty(info.getSummary())) {
            info.setSummary(getFormatAttributeValue(xmlParser, ATTR_INTRO));
        }
        info.setExtend(getFormatAttributeValue(xmlParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(xmlParser, ATTR_ISNEW));

        return info;
    }

    /**
     * Counts are kept as strings and stored under other names: albumcnt in songCount, mvcnt in
     * fansCount, musiccnt in mvCount and radio_id in albumCount. digest becomes artistName.
     */
    private static ArtistInfo getArtistInfo(Context context, XmlPullParser xmlParser) {
        ArtistInfo info = new ArtistInfo();
        info.setId(getFormatAttributeValue(xmlParser, ATTR_ID));
        info.setName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        info.setImageUrl(getFormatAttributeValue(xmlParser, ATTR_IMG));
        info.setSmallImageUrl(getFormatAttributeValue(xmlParser, ATTR_SMALL_IMG));
        info.setArtistName(getFormatAttributeValue(xmlParser, ATTR_DIGEST));
        info.setSongCount(getFormatAttributeValue(xmlParser, ATTR_ALBUMCNT));
        info.setFansCount(getFormatAttributeValue(xmlParser, ATTR_MVCNT));
        info.setMvCount(getFormatAttributeValue(xmlParser, ATTR_MUSICCNT));
        info.setAlbumCount(getFormatAttributeValue(xmlParser, ATTR_RADIO_ID));
        info.setExtend(getFormatAttributeValue(xmlParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(xmlParser, ATTR_ISNEW));

        return info;
    }

    /**
     * Reads only id, name, desc and the two image URLs.
     */
    private static UnicomFlowInfo getUnicomFlowInfo(Context context, XmlPullParser xmlParser) {
        UnicomFlowInfo info = new UnicomFlowInfo();
        info.setId(getFormatAttributeValue(xmlParser, ATTR_ID));
        info.setName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        info.setDescription(getFormatAttributeValue(xmlParser, ATTR_DESC));
        info.setImageUrl(getFormatAttributeValue(xmlParser, ATTR_IMG));
        info.setSmallImageUrl(getFormatAttributeValue(xmlParser, ATTR_SMALL_IMG));

        return info;
    }

    /**
     * Reads the attribute set of getAdInfo without update_time, and uses intro as the fallback for
     * the description.
     */
    private static AppInfo getAppInfo(Context context, XmlPullParser xmlParser) {
        AppInfo info = new AppInfo();
        info.setId(getFormatAttributeValue(xmlParser, ATTR_ID));
        info.setName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        info.setVersion(getFormatAttributeValue(xmlParser, ATTR_VERSION));
        info.setPublish(getFormatAttributeValue(xmlParser, ATTR_PUBLISH));
        info.setProvider(getFormatAttributeValue(xmlParser, ATTR_PROVIDER));
        info.setDescription(getFormatAttributeValue(xmlParser, ATTR_DESC));
        info.setUrl(getFormatAttributeValue(xmlParser, ATTR_URL));
        info.setInApp(getFormatAttributeValue(xmlParser, ATTR_INAPP));
        info.setImageUrl(getFormatAttributeValue(xmlParser, ATTR_IMG));
        info.setSmallImageUrl(getFormatAttributeValue(xmlParser, ATTR_SMALL_IMG));
        if (TextUtils.isEmpty(info.getDescription())) {
            info.setDescription(getFormatAttributeValue(xmlParser, ATTR_INTRO));
        }
        info.setExtend(getFormatAttributeValue(xmlParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(xmlParser, ATTR_ISNEW));

        return info;
    }

    /**
     * Handles attributes exactly like getAppInfo, producing a GameInfo for game tags.
     */
    private static GameInfo getGameInfo(Context context, XmlPullParser xmlParser) {
        GameInfo info = new GameInfo();
        info.setId(getFormatAttributeValue(xmlParser, ATTR_ID));
        info.setName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        info.setVersion(getFormatAttributeValue(xmlParser, ATTR_VERSION));
        info.setPublish(getFormatAttributeValue(xmlParser, ATTR_PUBLISH));
        info.setProvider(getFormatAttributeValue(xmlParser, ATTR_PROVIDER));
        info.setDescription(getFormatAttributeValue(xmlParser, ATTR_DESC));
        info.setUrl(getFormatAttributeValue(xmlParser, ATTR_URL));
        info.setInApp(getFormatAttributeValue(xmlParser, ATTR_INAPP));
        info.setImageUrl(getFormatAttributeValue(xmlParser, ATTR_IMG));
        info.setSmallImageUrl(getFormatAttributeValue(xmlParser, ATTR_SMALL_IMG));
        if (TextUtils.isEmpty(info.getDescription())) {
            info.setDescription(getFormatAttributeValue(xmlParser, ATTR_INTRO));
        }
        info.setExtend(getFormatAttributeValue(xmlParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(xmlParser, ATTR_ISNEW));

        return info;
    }

    /**
     * The summary comes from desc with an intro fallback, as in getSongListInfo.
     */
    private static GameListInfo getGameListInfo(Context context, XmlPullParser xmlParser) {
        GameListInfo info = new GameListInfo();
        info.setId(getFormatAttributeValue(xmlParser, ATTR_ID));
        info.setName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        info.setImageUrl(getFormatAttributeValue(xmlParser, ATTR_IMG));
        info.setSmallImageUrl(getFormatAttributeValue(xmlParser, ATTR_SMALL_IMG));
        info.setSummary(getFormatAttributeValue(xmlParser, ATTR_DESC));
        info.setDigest(getFormatAttributeValue(xmlParser, ATTR_DIGEST));
        if (TextUtils.isEmpty(info.getSummary())) {
            info.setSummary(getFormatAttributeValue(xmlParser, ATTR_INTRO));
        }
        info.setExtend(getFormatAttributeValue(xmlParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(xmlParser, ATTR_ISNEW));

        return info;
    }

    /**
     * The small image falls back to the large one: img="a.jpg" with no small_img gives "a.jpg" for
     * both, while a non-empty small_img is used as given. digest is stored as the title.
     */
    private static RecadInfo getRecadInfo(Context context, XmlPullParser xmlParser) {
        RecadInfo info = new RecadInfo();
        info.setId(getFormatAttributeValue(xmlParser, ATTR_ID));
        info.setName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        info.setDescription(getFormatAttributeValue(xmlParser, ATTR_DESC));
        info.setUrl(getFormatAttributeValue(xmlParser, ATTR_URL));
        String imageUrl = getFormatAttributeValue(xmlParser, ATTR_IMG);
        info.setImageUrl(imageUrl);
        String smallimageUrl = getFormatAttributeValue(xmlParser, ATTR_SMALL_IMG);
        if (!TextUtils.isEmpty(smallimageUrl)) {
            imageUrl = smallimageUrl;
        }
        info.setSmallImageUrl(imageUrl);
        info.setAction(getFormatAttributeValue(xmlParser, ATTR_ACTION));
        info.setTitle(getFormatAttributeValue(xmlParser, ATTR_DIGEST));
        info.setExtend(getFormatAttributeValue(xmlParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(xmlParser, ATTR_ISNEW));

        return info;
    }

    /**
     * Wraps a SkinInfo filled from the tag's attributes; the outer item keeps only img. The pairs
     * do not follow the names: category goes to author, tag to version, adapted to color, version
     * to icon, version_str to preview, size to font, pic1 to url, pic2 to size, date to time,
     * isnew to enabled, flag to order and downcnt to level.
     */
    private static SkinRecommendInfo getSkinRecommendInfo(Context context, XmlPullParser xmlParser) {
        SkinRecommendInfo info = new SkinRecommendInfo();

        SkinInfo skinInfo = new SkinInfo();
        skinInfo.setSkinId(getFormatAttributeValue(xmlParser, ATTR_ID));
        skinInfo.setSkinName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        skinInfo.setSkinAuthor(getFormatAttributeValue(xmlParser, ATTR_CATEGORY));
        skinInfo.setSkinVersion(getFormatAttributeValue(xmlParser, ATTR_TAG));
        skinInfo.setSkinColor(getFormatAttributeValue(xmlParser, ATTR_ADAPTED));
        skinInfo.setSkinIcon(getFormatAttributeValue(xmlParser, ATTR_VERSION));
        skinInfo.setSkinPreview(getFormatAttributeValue(xmlParser, ATTR_VERSION_STR));
        skinInfo.setSkinFont(getFormatAttributeValue(xmlParser, ATTR_SIZE));
        skinInfo.setSkinUrl(getFormatAttributeValue(xmlParser, "pic1"));
        skinInfo.setSkinSize(getFormatAttributeValue(xmlParser, "pic2"));
        skinInfo.setSkinTime(getFormatAttributeValue(xmlParser, ATTR_DATE));
        skinInfo.setSkinEnabled(getFormatAttributeValue(xmlParser, ATTR_ISNEW));
        skinInfo.setSkinOrder(getFormatAttributeValue(xmlParser, ATTR_FLAG));
        skinInfo.setSkinLevel(getFormatAttributeValue(xmlParser, ATTR_DOWNCNT));
        info.setSkinInfo(skinInfo);

        info.setImageUrl(getFormatAttributeValue(xmlParser, ATTR_IMG));

        return info;
    }

    /**
     * The tab's type attribute becomes its tab name. The summary uses desc, then intro.
     */
    private static TabInfo getTabInfo(Context context, XmlPullParser xmlParser) {
        TabInfo info = new TabInfo();
        info.setId(getFormatAttributeValue(xmlParser, ATTR_ID));
        info.setName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        info.setImageUrl(getFormatAttributeValue(xmlParser, ATTR_IMG));
        info.setSummary(getFormatAttributeValue(xmlParser, ATTR_DESC));
        info.setDigest(getFormatAttributeValue(xmlParser, ATTR_DIGEST));
        info.setTabName(getFormatAttributeValue(xmlParser, ATTR_TYPE));
        if (TextUtils.isEmpty(info.getSummary())) {
            info.setSummary(getFormatAttributeValue(xmlParser, ATTR_INTRO));
        }
        info.setExtend(getFormatAttributeValue(xmlParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(xmlParser, ATTR_ISNEW));

        return info;
    }

    /**
     * Reads the same fields as getListInfo, producing the item for qz_list tags.
     */
    private static TemplateAreaInfo getTemplateAreaInfo(Context context, XmlPullParser xmlParser) {
        TemplateAreaInfo info = new TemplateAreaInfo();
        info.setId(getFormatAttributeValue(xmlParser, ATTR_ID));
        info.setName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        info.setImageUrl(getFormatAttributeValue(xmlParser, ATTR_IMG));
        info.setSmallImageUrl(getFormatAttributeValue(xmlParser, ATTR_SMALL_IMG));
        info.setSummary(getFormatAttributeValue(xmlParser, ATTR_INFO));
        info.setDigest(getFormatAttributeValue(xmlParser, ATTR_DIGEST));
        info.setExtend(getFormatAttributeValue(xmlParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(xmlParser, ATTR_ISNEW));
        info.setHasClassify(getFormatAttributeValue(xmlParser, ATTR_HAS_CLASSIFY));
        info.setDescription(getFormatAttributeValue(xmlParser, ATTR_DESC));

        return info;
    }

    /**
     * Works like getTemplateAreaInfo, and also stores the data attribute as the tag.
     */
    private static AutoTagInfo getAutoTagInfo(Context context, XmlPullParser xmlParser) {
        AutoTagInfo info = new AutoTagInfo();
        info.setId(getFormatAttributeValue(xmlParser, ATTR_ID));
        info.setName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        info.setImageUrl(getFormatAttributeValue(xmlParser, ATTR_IMG));
        info.setSmallImageUrl(getFormatAttributeValue(xmlParser, ATTR_SMALL_IMG));
        info.setSummary(getFormatAttributeValue(xmlParser, ATTR_INFO));
        info.setDigest(getFormatAttributeValue(xmlParser, ATTR_DIGEST));
        info.setTag(getFormatAttributeValue(xmlParser, ATTR_DATA));
        info.setExtend(getFormatAttributeValue(xmlParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(xmlParser, ATTR_ISNEW));
        info.setHasClassify(getFormatAttributeValue(xmlParser, ATTR_HAS_CLASSIFY));
        info.setDescription(getFormatAttributeValue(xmlParser, ATTR_DESC));

        return info;
    }

    /**
     * radio_id is kept here as a string count and not parsed. The summary uses desc, then intro.
     */
    private static BillboardInfo getBillboardInfo(Context context, XmlPullParser xmlParser) {
        BillboardInfo info = new BillboardInfo();
        info.setId(getFormatAttributeValue(xmlParser, ATTR_ID));
        info.setName(getFormatAttributeValue(xmlParser, ATTR_NAME));
        info.setImageUrl(getFormatAttributeValue(xmlParser, ATTR_IMG));
        info.setSmallImageUrl(getFormatAttributeValue(xmlParser, ATTR_SMALL_IMG));
        info.setSummary(getFormatAttributeValue(xmlParser, ATTR_DESC));
        info.setDigest(getFormatAttributeValue(xmlParser, ATTR_DIGEST));
        info.setCount(getFormatAttributeValue(xmlParser, ATTR_RADIO_ID));
        info.setPublish(getFormatAttributeValue(xmlParser, ATTR_PUBLISH));
        if (TextUtils.isEmpty(info.getSummary())) {
            info.setSummary(getFormatAttributeValue(xmlParser, ATTR_INTRO));
        }
        info.setExtend(getFormatAttributeValue(xmlParser, ATTR_EXTEND));
        info.setIsNew(getFormatAttributeValue(xmlParser, ATTR_ISNEW));

        return info;
    }

    /**
     * Reads an attribute of the current start tag with no namespace. XmlPullParser returns null
     * for an absent attribute; this maps both null and "" to "", so callers never receive null.
     */
    private static String getFormatAttributeValue(XmlPullParser xmlParser, String attr) {
        String attrValue = xmlParser.getAttributeValue(null, attr);
        if (TextUtils.isEmpty(attrValue)) {
            attrValue = "";
        }
        return attrValue;
    }

    /**
     * Maps null to "" and returns any other value unchanged. Whitespace is not removed.
     */
    private static String trimString(String value) {
        return value == null ? "" : value;
    }

    /**
     * "42" gives 42. "", "abc", "4.2" or a value beyond long range throw inside Long.valueOf, and
     * the catch returns the given default. A missing attribute always takes the catch path,
     * because the helper returns "" for it.
     */
    private static long getDefaultLong(XmlPullParser xmlParser, String attr, long defaultValue) {
        try {
            String v = getFormatAttributeValue(xmlParser, attr);
            defaultValue = Long.valueOf(v).longValue();
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Works like getDefaultLong but with int range, so "3000000000" exceeds Integer.MAX_VALUE and
     * returns the default.
     */
    private static int getDefaultInteger(XmlPullParser xmlParser, String attr, int defaultValue) {
        try {
            String v = getFormatAttributeValue(xmlParser, attr);
            defaultValue = Integer.valueOf(v).intValue();
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Reads a top-level JSON array of song objects into an OnlineMusic section. Null or empty
     * input returns an empty section. A JSONException, such as from malformed text or an element
     * that is not an object, is swallowed, and the songs added before it are kept.
     */
    private static BaseOnlineSection analysisSongListRcm(String jsonData) {
        OnlineMusic info = new OnlineMusic();
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONArray songArray = new JSONArray(jsonData);
                if (songArray == null) {
                    info = null;
                } else {
                    for (int i = 0; i < songArray.length(); i++) {
                        JSONObject songObject = songArray.getJSONObject(i);
                        // A song whose id is missing or non-numeric comes back as null and is left
                        // out, so the section can hold fewer songs than the array.
                        MusicInfo song = parseMusicInfo(songObject);
                        if (song != null) {
                            info.add(song);
                        }
                    }
                }

            } catch (JSONException e) {

            }
        }
        return info;
    }

    /**
     * Expects an object whose "user" array holds purchased albums and whose "total" is the overall
     * count. Empty input yields an empty list, and a missing or non-array "user" yields null. A
     * parse failure is logged, and the albums added so far are returned.
     */
    public static OnlineList analysisVipBuyedAlbum(String jsonData) {
        OnlineList info = new OnlineList();
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject dataObject = new JSONObject(jsonData);
                JSONArray albumArray = getJSONArray(dataObject, "user");
                if (albumArray == null) {
                    info = null;
                } else {
                    // total is taken from the response and defaults to 0. It does not depend on
                    // how many albums are parsed.
                    info.setTotal(getInt(dataObject, "total"));

                    for (int i = 0; i < albumArray.length(); i++) {
                        JSONObject albumObject = albumArray.getJSONObject(i);
                        AlbumInfo album = parseAlbumInfo(albumObject);
                        if (album != null) {
                            info.add(album);
                        }
                    }
                }
            } catch (JSONException e) {
                AppLogger.logFatal("vipBuyed", "analysis JSONException");
            }
        }
        return info;
    }

    /**
     * Has the same structure as analysisVipBuyedAlbum, but reads a "songs" array of MusicInfo
     * objects. Empty input gives an empty section, and a missing array gives null.
     */
    public static OnlineMusic analysisVipBuyedSong(String jsonData) {
        OnlineMusic info = new OnlineMusic();
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject dataObject = new JSONObject(jsonData);
                JSONArray songArray = getJSONArray(dataObject, "songs");
                if (songArray == null) {
                    info = null;
                } else {
                    info.setTotal(getInt(dataObject, "total"));

                    for (int i = 0; i < songArray.length(); i++) {
                        JSONObject songObject = songArray.getJSONObject(i);
                        MusicInfo song = parseMusicInfo(songObject);
                        if (song != null) {
                            info.add(song);
                        }
                    }
                }
            } catch (JSONException e) {
                AppLogger.logFatal("vipBuyed", "analysis JSONException");
            }
        }
        return info;
    }

    /**
     * Builds a root with exactly one section, which is whatever analysisSongListRcm returns.
     */
    public static OnlineRootInfo parseSongListRcm(Context context, String data) {
        OnlineRootInfo rootInfo = getOnlineRootInfo();
        BaseOnlineSection section = analysisSongListRcm(data);
        rootInfo.addSection(section);
        return rootInfo;
    }

    /**
     * Builds a one-section root. The section is null when the response has no user array, and it
     * is passed to addSection as is.
     */
    public static OnlineRootInfo parseVipBuyedAlbum(Context context, String data) {
        OnlineRootInfo rootInfo = getOnlineRootInfo();
        BaseOnlineSection section = analysisVipBuyedAlbum(data);
        rootInfo.addSection(section);
        return rootInfo;
    }

    /**
     * Works like parseVipBuyedAlbum for purchased songs, so a missing songs array passes null to
     * addSection.
     */
    public static OnlineRootInfo parseVipBuyedSong(Context context, String data) {
        OnlineRootInfo rootInfo = getOnlineRootInfo();
        BaseOnlineSection section = analysisVipBuyedSong(data);
        rootInfo.addSection(section);
        return rootInfo;
    }

    private static AlbumInfo parseAlbumInfo(JSONObject albumObject) {
        AlbumInfo album = new AlbumInfo();
        try {
            // id is required. If it is missing or not a number, the JSONException skips every
            // field below and null is returned, so the caller skips the album.
            album.setId(albumObject.getLong("id"));
            // 购买时间为秒，转为毫秒
            long buyTime = getLong(albumObject, "buy") * 1000;
            // A missing buy reads as 0 and leaves the date unset. Otherwise buy=1500000000 becomes
            // 1500000000000 ms, and the formatted date is stored in the artistName field.
            if (buyTime != 0) {
                DateTime dateTime = new DateTime();
                dateTime.setTime(buyTime);
                album.setArtistName(dateTime.toDateString());
            }
            // price is stored as the score, and is 0 when absent.
            album.setScore(getDouble(albumObject, "price"));
            // optJSONObject returns null for a missing or non-object info, which leaves name,
            // artist, image and publish unset. Inside info, getString gives null for any absent
            // key.
            JSONObject infoObject = albumObject.optJSONObject("info");
            if (infoObject != null) {
                album.setName(getString(infoObject, "name"));
                album.setSummary(getString(infoObject, "artist"));
                album.setImageUrl(getString(infoObject, "pic"));
                album.setPublish(getString(infoObject, "publish"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return album;
    }

    /**
     * Converts one song object, and only a bad id returns null. The inner blocks catch their own
     * failures. A later JSONException, such as a missing newreason, is caught by the outer
     * handler, so the song is still returned with the fields set before the failure.
     */
    private static MusicInfo parseMusicInfo(JSONObject song) {
        MusicInfo info = new MusicInfo();
        try {
            // id is required. A missing or non-numeric id returns null, so callers skip the song.
            try {
                info.setMusicId(song.getLong("id"));
            } catch (JSONException e) {
                return null;
            }
            info.setName(getString(song, "name"));
            info.setArtist(getString(song, "artist"));
            info.setAlbum(getString(song, "album"));
            // formats goes to coverId, pay to bitrate and minfo to format. A missing pay reads as
            // 0.
            info.setCoverId(getString(song, "formats"));
            info.setBitrate((int) getLong(song, "pay"));
            info.setFormat(getString(song, "minfo"));
            // rtime is in seconds, like the album buy time. The formatted date is kept in mvId,
            // and 0 skips it.
            long buyTime = getLong(song, "rtime") * 1000;
            if (buyTime != 0) {
                DateTime dateTime = new DateTime();
                dateTime.setTime(buyTime);
                info.setMvId(dateTime.toDateString());
            }

            try {
                String mvFlag = getString(song, "mvflag");
                // mvflag "2" sets free to "1", and "0" leaves it unset. A non-numeric value throws
                // NumberFormatException, which also skips reading mvquality because both sit in
                // the same try.
                if (!TextUtils.isEmpty(mvFlag) && Integer.valueOf(mvFlag) > 0) {
                    info.setFree("1");
                }
                // Stored as given, or null when the key is absent.
                info.setAlias(getString(song, "mvquality"));
            } catch (Exception e) {

            }

            // 根据付费类型显示价格信息
            try {
                // getString returns null for a missing pid, and each branch's isEmpty check allows
                // for that.
                String pidString = getString(song, "pid");
                // The checks run in order, so a pid containing both "vip" and "song" gets the VIP
                // text. Prices are printed through String.valueOf(double), so 2 becomes "价格:2.0".
                // A pid that matches none of the checks leaves sourceId unset.
                if (!TextUtils.isEmpty(pidString) && pidString.contains("vip")) {
                    info.setSourceId("VIP免费");
                } else if (!TextUtils.isEmpty(pidString) && pidString.contains("song")) {
                    info.setSourceId("价格:" + String.valueOf(getDouble(song, "price")));
                } else if (!TextUtils.isEmpty(pidString) && pidString.contains("album")) {
                    info.setSourceId("价格:" + String.valueOf(getDouble(song, "price")));
                }

            } catch (Exception e) {

            }

            // 支持在线显示歌曲更新原因
            JSONArray jsonArray = song.getJSONArray("newreason");
            // Getting here means newreason is an array. When it is absent, getJSONArray threw, and
            // the outer catch returns the song with the description unset.
            StringBuilder sb = new StringBuilder();
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                // Each element must be an object with desc, and the texts are joined with no
                // separator, so "a" and "b" give "ab". A bad element stops the loop, and the
                // description is not set.
                sb.append(jsonArray.getJSONObject(i).getString("desc"));
            }
            info.setDescription(sb.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Returns null when the key is missing or its value is not an array, after printing the
     * failure. The analysis... callers turn that null into a null section.
     */
    private static JSONArray getJSONArray(JSONObject object, String property) {
        JSONArray value = null;
        if (object.has(property)) {
            try {
                value = object.getJSONArray(property);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns 0 when the key is missing or its value cannot be converted. The price and score
     * fields rely on this default.
     */
    private static double getDouble(JSONObject object, String property) {
        double value = 0;
        if (object.has(property)) {
            try {
                value = object.getDouble(property);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns null, not "", for a missing key, which is why parseMusicInfo tests values with
     * TextUtils.isEmpty.
     */
    private static String getString(JSONObject object, String property) {
        String value = null;
        if (object.has(property)) {
            try {
                value = object.getString(property);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns 0 for a missing or unconvertible value, and the analysis... methods store that as
     * the total.
     */
    private static int getInt(JSONObject object, String property) {
        int value = 0;
        if (object.has(property)) {
            try {
                value = object.getInt(property);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns 0 for a missing or unconvertible value. The timestamp callers use 0 to skip date
     * formatting.
     */
    private static long getLong(JSONObject object, String property) {
        long value = 0;
        if (object.has(property)) {
            try {
                value = object.getLong(property);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }


}

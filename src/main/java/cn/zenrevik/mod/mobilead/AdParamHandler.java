/*
 * Parses an XML configuration document with SAX and turns the attributes of recognised elements
 * into model objects. Callers read these objects from public fields and getters once parsing ends.
 * Elements are acted on only between the opening and closing of an element named root (any letter
 * case). startElement and endElement track that with three flags and pass every element inside
 * root, by its local name, to startElementEx and endElementEx. Most objects are built wholly from
 * start-tag attributes, while game_node, item_node and the three shop configuration elements are
 * also attached, on their end tag, to a container that an earlier element created.
 */
package cn.zenrevik.mod.mobilead;

import android.text.TextUtils;

import cn.zenrevik.base.bean.AdClickInfo;
import cn.zenrevik.base.bean.FloatAdInfo;
import cn.zenrevik.base.bean.KwCarShop;
import cn.zenrevik.base.bean.KwCarShopList;
import cn.zenrevik.base.bean.KwSideBarShop;
import cn.zenrevik.base.bean.ReferralGameList;
import cn.zenrevik.base.bean.SysFeedBackInfo;
import cn.zenrevik.base.bean.TableScreenAdInfo;
import cn.zenrevik.base.bean.VivoRecommendInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.mobilead.concert.ConcertInfos;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * After a SAX parser has run this handler, results are read from the public fields and getters.
 * startDocument resets only the three flags, so if one instance parses a second document, the
 * first document's results remain, and lazily created objects such as adClickInfo, shopList and
 * SideBarShow are filled further rather than replaced.
 */
public class AdParamHandler extends DefaultHandler {
    /**
     * Attribute names read from game_node start tags; ATTR_ID, ATTR_DESC and ATTR_URL are also
     * read by item_node. Attributes.getValue yields null when an attribute is absent, so setters
     * can receive null.
     */
    private static final String ATTR_ID = "id";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_IMG = "img";
    private static final String ATTR_DESC = "desc";
    private static final String ATTR_SIZE = "size";
    private static final String ATTR_GAMETYPE = "game_type";
    private static final String ATTR_NUMBER = "num";
    private static final String ATTR_URL = "url";
    private static final String ATTR_VERSION = "version";
    private static final String ATTR_PACKAGE = "package";

    /**
     * Read only by item_node, alongside id, desc and url.
     */
    private static final String ATTR_SRC = "src";
    private static final String ATTR_PIC = "pic";
    private static final String ATTR_ARTIST = "artist";

    /**
     * Read by the AdButton element into the shared adClickInfo.
     */
    private static final String ATTR_BUTTONTYPE = "buttonType";

    /**
     * Read by the AdWeb element into the shared adClickInfo.
     */
    private static final String ATTR_WEB_TITLE = "webTitle";
    private static final String ATTR_WEB_URL = "webUrl";

    /**
     * Shop attributes read by the three shop configuration elements. ATTR__ADURL through
     * ATTR_USEINNERWEBVIEW belong to FloatAd, and Visible is also read by SearchGameList and
     * PlayPageItemList. SAX attribute lookup is case-sensitive, so PopNum, AdUrl, IconUrl, Visible
     * and UseInnerWebView must appear in the XML with exactly this capitalisation.
     */
    private static final String ATTR_SHOP_TEXT = "text";
    private static final String ATTR_SHOP_IMAGEURL = "imgUrl";
    private static final String ATTR_SHOP_POPMODE = "popMode";
    private static final String ATTR_SHOP_POPNUM = "PopNum";
    private static final String ATTR_SHOP_ENDTIME = "endTime";
    private static final String ATTR_SHOP_POPTIME = "popTime";
    private static final String ATTR__ADURL = "AdUrl";
    private static final String ATTR_ICONURL = "IconUrl";
    private static final String ATTR_ISVISIBLE = "Visible";
    private static final String ATTR_USEINNERWEBVIEW = "UseInnerWebView";

    /**
     * Read by the Vivo element; the two show_ flags become true only for the value "1".
     */
    private static final String ATTR_VIVO_COLOR = "vivo_color";
    private static final String ATTR_VIVO_TITLE = "vivo_title";
    private static final String ATTR_SHOW_VIVO_ICON = "show_vivo_icon";
    private static final String ATTR_SHOW_VIVO_TITLE = "show_vivo_title";

    /**
     * Read by the SysFeed element.
     */
    private static final String ATTR_SYS_FEED_IS_SEND = "is_send";
    private static final String ATTR_SYS_FEED_INTERVAL = "interval";

    private static final String ATTR_SHOP_TITLE = "title";
    private static final String ATTR_SHOP_BUTTONAME = "buttonName";
    private static final String ATTR_SHOP_ALLOWNET = "allowNet";
    private static final String ATTR_SHOP_LINKURL = "linkUrl";
    /**
     * Despite the ATTR_ prefix, these four are element names. endElementEx repeats the first three
     * as string literals, so renaming one here must be matched there, or finished shops will no
     * longer join shopList.
     */
    private static final String ATTR_SHOP_BLUETOOTH = "blueToothConf";
    private static final String ATTR_SHOP_CARTOOTH = "mobileUnitConf";
    private static final String ATTR_SHOP_EARTOOTH = "headsetConf";
    private static final String ATTR_SHOP_HARDWARE = "HardwareConf";

    /**
     * isPop is read by HardwareConf, by each shop configuration element and, through
     * ATTR_SHOP_SIDEBAR_ISMODE, by sidebarShopConf. selectd is read by KaipingAd and must keep
     * this spelling to match the XML.
     */
    private static final String ATTR_SHOP_ISPOP = "isPop";
    private static final String ATTR_SELECTD = "selectd";

    /**
     * sidebarShopConf is an element name. The other sidebar constants hold the same strings as the
     * matching shop constants, so both element kinds read identically named attributes.
     */
    private static final String ATTR_SHOP_SIDEBAR = "sidebarShopConf";
    private static final String ATTR_SHOP_SIDEBAR_LINKMODE = "linkMode";
    private static final String ATTR_SHOP_SIDEBAR_LINKURL = "linkUrl";
    private static final String ATTR_SHOP_SIDEBAR_IMAURL = "imgUrl";
    private static final String ATTR_SHOP_SIDEBAR_TITLE = "title";
    private static final String ATTR_SHOP_SIDEBAR_ISMODE = "isPop";

    /**
     * Read by all three shop elements; topText is also read by sidebarShopConf.
     */
    private static final String ATTR_SHOP__NETTITLE = "topText";
    private static final String ATTR_SHOP_IMAGEURLNEW = "imgUrlNew";
    /**
     * Keys of the payBtn map, holding the btnTitle and btnDesc attributes of a payButton element.
     */
    public static final String KEY_DESC = "key_desc";
    public static final String KEY_TEXT = "key_text";
    private static final String ATTR_PAY_BTN_TEXT = "btnTitle";
    private static final String ATTR_PAY_BTN_DESC = "btnDesc";
    private static final String NODE_PAY_BTN = "payButton";

    /**
     * Public results stay null until their element appears; a later element of the same kind
     * replaces the earlier object.
     */
    public FloatAdInfo adInfo = null;
    public ReferralGameList gameList = null;
    /**
     * The game_node currently open; it is set at the start tag and handed to gameList and cleared
     * at the end tag.
     */
    private GameInfo gameInfo = null;
    private TableScreenAdInfo tableScreenAdInfo = null;
    public VivoRecommendInfo vivoRecommendInfo = null;
    /**
     * A raw map with exactly the KEY_TEXT and KEY_DESC entries; either value may be null.
     */
    public HashMap payBtn = null;
    public SysFeedBackInfo sysFeedBackInfo = null;
    /**
     * One object shared by the AdButton, AdWeb, AdSonglist, AdMusic, AdMV and AdRadio elements:
     * each fills its own properties, and a repeat of an element overwrites the same properties.
     */
    public AdClickInfo adClickInfo = null;
    /**
     * A shop in progress, cleared once its end tag adds it to shopList. It is therefore still
     * non-null after parsing only when no HardwareConf element came before it.
     */
    public KwCarShop BlueTooth = null;
    public KwCarShop CarTooth = null;
    public KwCarShop EarTooth = null;
    public KwSideBarShop SideBarShow = null;

    /**
     * Created by PlayPageItemList; item_node end tags add artists to it.
     */
    private ConcertInfos concertInfos;

    /**
     * The last item_node started; it is not cleared after being added, but each item_node start
     * tag replaces it.
     */
    private ConcertInfos.ConcertArtist concertArtist;

    /**
     * Created lazily by HardwareConf; shops are added only while it exists.
     */
    private KwCarShopList shopList = null;

    /**
     * 根节点
     */
    private static final String KEY_ROOTNODE = "root";
    /**
     * Element names. payButton, FloatAd and Vivo are matched ignoring case, and every other name
     * here must match exactly.
     */
    private static final String NODE_FLOATAD_ROOT = "FloatAd";
    private static final String NODE_KAIPINGAD_ROOT = "KaipingAd";
    private static final String NODE_VIVO_ROOT = "Vivo";
    private static final String NODE_PLAYPAGEITEMLIST_ROOT = "PlayPageItemList";
    private static final String NODE_SYS_FEED_ROOT = "SysFeed";
    private static final String NODE_ADBUTTON_ROOT = "AdButton";
    private static final String NODE_AD_SONGLIST_ROOT = "AdSonglist";
    private static final String NODE_AD_MUSIC_ROOT = "AdMusic";
    private static final String NODE_AD_MV_ROOT = "AdMV";
    private static final String NODE_AD_RADIO_ROOT = "AdRadio";
    private static final String NODE_AD_WEB_ROOT = "AdWeb";

    private static final String NODE_GAMELIST_ROOT = "SearchGameList";
    /**
     * game_node is attached on its end tag to the list from SearchGameList.
     */
    private static final String NODE_GAMEINFO_ROOT = "game_node";

    /**
     * item_node is attached on its end tag to the infos from PlayPageItemList.
     */
    private static final String NODE_ITEMNODE_ROOT = "item_node";

    /**
     * 描述 xml内容
     */
    private final StringBuilder mBuffer;

    /**
     * 是否是错误的
     */
    private boolean mInError;

    /**
     * 是否在根节点
     */
    private boolean mInRoot;

    /**
     * 是否成功的
     */
    private boolean mInSuccess;

    /**
     * Only the buffer is created here; startDocument sets the parse flags.
     */
    public AdParamHandler() {
        mBuffer = new StringBuilder();
    }


    /**
     * Builds an MV entry from a start tag's attributes; numeric fields are set only when their
     * text passes StringUtils2.isNumeric, otherwise they keep MvInfo's defaults.
     */
    private MvInfo getMVInfo(Attributes attributes) {
        MvInfo info = new MvInfo();

        String rid = attributes.getValue("rid");
        if (StringUtils2.isNumeric(rid)) {
            info.setRid(Long.valueOf(rid));
        }
        info.setName(attributes.getValue("name"));
        info.setArtist(attributes.getValue("artist"));
        info.setAlbum(attributes.getValue("album"));

        String duration = attributes.getValue("duration");
        if (StringUtils2.isNumeric(duration)) {
            info.setDuration(Integer.valueOf(duration));
        }
        info.setFormat(attributes.getValue("format"));
        info.setHot(attributes.getValue("hot"));
        info.setRes(attributes.getValue("res"));
        info.setImageUrl(attributes.getValue("img"));
        info.setSmallImageUrl(attributes.getValue("small_img"));
        info.setMvQuality(attributes.getValue("mvquality"));
        // The MV flag is fixed to "1" here, whereas getMusicInfo copies the mvflag attribute.
        info.setMvFlag("1");
        info.setTrend(attributes.getValue("trend"));
        info.setExtend(attributes.getValue("extend"));
        info.setIsNew(attributes.getValue("isnew"));
        return info;
    }

    /**
     * Same pattern as getMVInfo for a song, additionally copying mvflag, minfo and kmark from the
     * attributes.
     */
    private MusicInfo getMusicInfo(Attributes attributes) {
        MusicInfo info = new MusicInfo();

        String rid = attributes.getValue("rid");
        // A missing or non-numeric rid leaves the rid at MusicInfo's default.
        if(StringUtils2.isNumeric(rid))
        	info.setRid(Long.valueOf(rid));
        
        info.setName(attributes.getValue("name"));
        info.setArtist(attributes.getValue("artist"));
        info.setAlbum(attributes.getValue("album"));

        String duration = attributes.getValue("duration");
        if (StringUtils2.isNumeric(duration)) {
            info.setDuration(Integer.valueOf(duration));
        }
        info.setFormat(attributes.getValue("format"));
        info.setHot(attributes.getValue("hot"));
        info.setRes(attributes.getValue("res"));
        info.setImageUrl(attributes.getValue("img"));
        info.setSmallImageUrl(attributes.getValue("small_img"));
        info.setMvFlag(attributes.getValue("mvflag"));
        info.setMvQuality(attributes.getValue("mvquality"));
        info.setMinfo(attributes.getValue("minfo"));
        info.setKmark(attributes.getValue("kmark"));
        info.setTrend(attributes.getValue("trend"));
        info.setExtend(attributes.getValue("extend"));
        info.setIsNew(attributes.getValue("isnew"));
        return info;
    }

    /**
     * Builds a radio entry from attributes; radio_id is the only field converted to a number.
     */
    private RadioInfo getRadioInfo(Attributes attributes) {
        RadioInfo info = new RadioInfo();

        info.setId(attributes.getValue("id"));
        // Integer.valueOf throws NumberFormatException for null as well as for non-digits, so a
        // missing or bad radio_id leaves the default radio id.
        try {
            info.setRadioId(Integer.valueOf(attributes.getValue("radio_id")));
        } catch (NumberFormatException e) {

        }
        info.setName(attributes.getValue("name"));
        info.setDescription(attributes.getValue("desc"));
        info.setImageUrl(attributes.getValue("img"));
        info.setSmallImageUrl(attributes.getValue("small_img"));
        info.setDigest(attributes.getValue("digest"));
        info.setListenCount(attributes.getValue("listencnt"));
        // TextUtils.isEmpty is true for null and "", so an empty or absent desc falls back to the
        // intro attribute.
        if (TextUtils.isEmpty(info.getDescription()))
            info.setDescription(attributes.getValue("intro"));
        info.setExtend(attributes.getValue("extend"));
        info.setIsNew(attributes.getValue("isnew"));
        return info;
    }

    /**
     * Builds a song list entry from attributes, using desc as the summary.
     */
    private SongListInfo getSongListInfo(Attributes attributes) {
        SongListInfo info = new SongListInfo();

        info.setId(attributes.getValue("id"));
        info.setName(attributes.getValue("name"));
        info.setImageUrl(attributes.getValue("img"));
        info.setSmallImageUrl(attributes.getValue("small_img"));
        info.setSummary(attributes.getValue("desc"));
        info.setInfo(attributes.getValue("info"));
        info.setDigest(attributes.getValue("digest"));
        // As in getRadioInfo, an empty or absent desc falls back to intro.
        if (TextUtils.isEmpty(info.getSummary()))
            info.setSummary(attributes.getValue("intro"));
        info.setExtend(attributes.getValue("extend"));
        info.setIsNew(attributes.getValue("isnew"));
        return info;
    }

    /**
     * 处理内容
     *
     * @param ch     内容
     * @param start  开始
     * @param length 长度
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may deliver one text node in several calls, so pieces are appended; endElement
        // clears the buffer, so it holds only text seen since the previous end tag.
        this.mBuffer.append(ch, start, length);
    }

    /**
     * 处理结束
     */
    public void endDocument() {
    }

    /**
     * 处理结束标记
     *
     * @param uri       对应的uri
     * @param localName 标记的名称
     * @param qName     标记的名称
     */
    public void endElement(String uri, String localName, String qName) {
        // The closing root tag, seen while inside root, returns to the outside state, so later
        // elements are ignored until another root opens.
        if (!mInRoot && KEY_ROOTNODE.equalsIgnoreCase(localName)) {
            mInRoot = true;
            mInError = false;
            if (!mInSuccess) {

            }
            // Clearing success makes endElementEx ignore end tags that follow, until a new element
            // opens inside root.
            mInSuccess = false;
        } else {
            // Every end tag other than root's closing goes here, including tags outside root,
            // which endElementEx then skips.
            endElementEx(localName);
        }
        // Cleared after every end tag, root included, so getContent never mixes text across
        // elements.
        this.mBuffer.setLength(0);
    }

    /**
     * 处理扩展结束内容
     *
     * @param localName 标示名称
     */
    protected void endElementEx(String localName) {
        // Success stays false before the first element inside root and after root closes, so those
        // end tags do nothing.
        if (!this.isInSuccess()) {
            return;
        }

        // A game joins the list only if a SearchGameList element opened earlier in the parse;
        // otherwise gameInfo keeps the last game.
        if (NODE_GAMEINFO_ROOT.equals(localName)) {
            if (gameList != null && gameInfo != null) {
                gameList.addGame(gameInfo);
                gameInfo = null;
            }
        }
        // Each shop moves into shopList only when HardwareConf created the list first; the field
        // is then nulled, so a later element of the same kind starts a fresh object.
        if ("blueToothConf".equals(localName)) {
            if (shopList != null && BlueTooth != null) {
                shopList.addShop(BlueTooth);
                BlueTooth = null;
            }
        }
        if ("mobileUnitConf".equals(localName)) {
            if (shopList != null && CarTooth != null) {
                shopList.addShop(CarTooth);
                CarTooth = null;
            }
        }
        if ("headsetConf".equals(localName)) {
            if (shopList != null && EarTooth != null) {
                shopList.addShop(EarTooth);
                EarTooth = null;
            }
        } else if (NODE_ITEMNODE_ROOT.equals(localName)) {
            if (concertInfos != null && concertArtist != null) {
                concertInfos.addConcertArtist(concertArtist);
            }
        }
    }

    /**
     * After a completed parse these return null for any shop already moved into shopList; read
     * shops from getShopList in that case.
     */
    public KwCarShop getBlueTooth() {
        return BlueTooth;
    }

    public KwCarShop getCarTooth() {
        return CarTooth;
    }

    public ConcertInfos getConcertInfos() {
        return concertInfos;
    }

    /**
     * Text of the current element, trimmed by StringUtils2; it is meaningful only before that
     * element's end tag clears the buffer.
     */
    protected String getContent() {
        return StringUtils2.trim(mBuffer.toString());
    }

    public KwCarShop getEarTooth() {
        return EarTooth;
    }

    public KwSideBarShop getKwSideBarShop() {
        return SideBarShow;
    }

    public KwCarShopList getShopList() {
        return shopList;
    }

    public TableScreenAdInfo getTableScreenInfo() {
        return tableScreenAdInfo;
    }

    /**
     * 初始化相关变量
     */
    protected void initialize() {
        // 初始
        this.mInRoot = true;
        // With mInRoot true, set just above, this state means root has not been entered, so
        // startElement waits for a root element before dispatching anything.
        this.mInError = false;
        this.mInSuccess = false;
    }

    /**
     * 是否当前是成功的
     *
     * @return （true：成功；false：不成功）
     */
    protected final boolean isInSuccess() {
        // True from the first element started inside root until root closes.
        return this.mInSuccess;
    }

    /**
     * 文档开始
     */
    public void startDocument() {
        // Called by the parser at the start of each parse, so the flags never carry over between
        // documents.
        initialize();
    }

    /**
     * 处理开始标记
     *
     * @param uri        对应的uri
     * @param localName  标记的名称
     * @param qName      标记的名称
     * @param attributes 对应属性
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // The first root element flips mInRoot and is not dispatched, and elements before it are
        // dropped. A nested element named root inside root goes to the second branch and matches
        // no case in startElementEx.
        if (this.mInRoot && KEY_ROOTNODE.equalsIgnoreCase(localName)) {
            this.mInRoot = false;
        } else if (!this.mInRoot && !this.mInError) {
            // Success is set before the call, so the guard in startElementEx always passes on this
            // path.
            this.mInSuccess = true;
            startElementEx(localName, qName, attributes);
        }
    }

    /**
     * 处理扩展开始内容
     *
     * @param localName  标记的名称
     * @param qName      标记的名称
     * @param attributes 对应属性
     */
    protected void startElementEx(String localName, String qName, Attributes attributes) {
        // A subclass or other caller reaching this before any element inside root gets no effect.
        if (!this.isInSuccess()) {
            return;
        }
        // Each payButton replaces the map, so the last one in the document wins.
        if (NODE_PAY_BTN.equalsIgnoreCase(localName)) {
            payBtn = new HashMap();
            payBtn.put(KEY_TEXT, attributes.getValue(ATTR_PAY_BTN_TEXT));
            payBtn.put(KEY_DESC, attributes.getValue(ATTR_PAY_BTN_DESC));
        } else if (NODE_FLOATAD_ROOT.equalsIgnoreCase(localName)) {
            adInfo = new FloatAdInfo();

            String visible = attributes.getValue(ATTR_ISVISIBLE);
            // Only the exact value "1" gives true; a missing attribute, "true" or "0" all give
            // false.
            adInfo.setVisible(("1".equals(visible)) ? true : false);
            String useInnerWebView = attributes.getValue(ATTR_USEINNERWEBVIEW);
            adInfo.setUseInnerWebView(("1".equals(useInnerWebView)) ? true : false);
            adInfo.setAdUrl(attributes.getValue(ATTR__ADURL));

            adInfo.setIconUrl(attributes.getValue(ATTR_ICONURL));
        } else if (NODE_VIVO_ROOT.equalsIgnoreCase(localName)) {
            vivoRecommendInfo = new VivoRecommendInfo();

            String showVivoIcon = attributes.getValue(ATTR_SHOW_VIVO_ICON);
            vivoRecommendInfo.setShowIcon(("1".equals(showVivoIcon)) ? true : false);

            String showVivoTitle = attributes.getValue(ATTR_SHOW_VIVO_TITLE);
            vivoRecommendInfo.setShowTitle(("1".equals(showVivoTitle)) ? true : false);

            vivoRecommendInfo.setColor(attributes.getValue(ATTR_VIVO_COLOR));
            vivoRecommendInfo.setTitle(attributes.getValue(ATTR_VIVO_TITLE));
        } else if (NODE_GAMELIST_ROOT.equals(localName)) {
            // A new list per SearchGameList: games closing afterwards join it, and games added to
            // an earlier list are not carried over.
            gameList = new ReferralGameList();
            String visible = attributes.getValue(ATTR_ISVISIBLE);
            gameList.setVisible("1".equals(visible) ? true : false);
        } else if (NODE_GAMEINFO_ROOT.equals(localName)) {
            gameInfo = new GameInfo();

            gameInfo = new GameInfo();

            // A missing or empty id gives -1, an unparsable one such as "12a" also stays -1
            // through the catch, and "42" gives 42.
            String id = attributes.getValue(ATTR_ID);
            if (!TextUtils.isEmpty(id)) {
                int vid = -1;
                try {
                    vid = Integer.parseInt(id);
                } catch (Exception err) {

                }
                gameInfo.setId(vid);
            } else {
                gameInfo.setId(-1);
            }

            gameInfo.setName(attributes.getValue(ATTR_NAME));
            gameInfo.setImageUrl(attributes.getValue(ATTR_IMG));
            // The same img value serves as both the image URL and the banner icon URL.
            gameInfo.mBannerBigIconUrl = attributes.getValue(ATTR_IMG);
            gameInfo.setDesc(attributes.getValue(ATTR_DESC));
            gameInfo.setSize(attributes.getValue(ATTR_SIZE));
            gameInfo.setGameType(attributes.getValue(ATTR_GAMETYPE));

            String num = attributes.getValue(ATTR_NUMBER);
            // A missing or empty num leaves the number unset, while a non-numeric num such as "x"
            // sets it to 0.
            if (!TextUtils.isEmpty(num)) {
                int vnum = 0;
                try {
                    vnum = Integer.parseInt(num);
                } catch (Exception err) {

                }
                gameInfo.setNumber(vnum);
            }
            gameInfo.setUrl(attributes.getValue(ATTR_URL));
            gameInfo.setVersion(attributes.getValue(ATTR_VERSION));
            gameInfo.setPackageName(attributes.getValue(ATTR_PACKAGE));
        } else if (NODE_KAIPINGAD_ROOT.equals(localName)) {
            tableScreenAdInfo = new TableScreenAdInfo();
            // The selectd value is stored as the raw string, with no conversion.
            tableScreenAdInfo.setSelected(attributes.getValue(ATTR_SELECTD));
        } else if (NODE_PLAYPAGEITEMLIST_ROOT.equals(localName)) {
            // A new infos object per PlayPageItemList; item_node elements closing afterwards are
            // added to it.
            concertInfos = new ConcertInfos();
            String visible = attributes.getValue(ATTR_ISVISIBLE);
            concertInfos.setVisible("1".equals(visible) ? true : false);
        } else if (NODE_ITEMNODE_ROOT.equals(localName)) {
            concertArtist = new ConcertInfos.ConcertArtist();

            String id = attributes.getValue(ATTR_ID);
            // Same id rule as game_node: missing, empty or unparsable gives -1.
            int vid = -1;
            if (!TextUtils.isEmpty(id)) {
                try {
                    vid = Integer.parseInt(id);
                } catch (Exception err) {

                }
            }
            concertArtist.setId(vid);
            concertArtist.setSrc(attributes.getValue(ATTR_SRC));
            concertArtist.setPic(attributes.getValue(ATTR_PIC));
            concertArtist.setArtist(attributes.getValue(ATTR_ARTIST));
            concertArtist.setDesc(attributes.getValue(ATTR_DESC));
            concertArtist.setUrl(attributes.getValue(ATTR_URL));
        } else if (NODE_SYS_FEED_ROOT.equals(localName)) {
            sysFeedBackInfo = new SysFeedBackInfo();
            String isSend = attributes.getValue(ATTR_SYS_FEED_IS_SEND);
            // Sending is on only for is_send="1".
            sysFeedBackInfo.setSend("1".equals(isSend));

            // Missing, empty or unparsable interval gives 0; for example "30" gives 30 and "x"
            // gives 0.
            int interval = 0;
            String sInterval = attributes.getValue(ATTR_SYS_FEED_INTERVAL);
            if (!TextUtils.isEmpty(sInterval)) {
                try {
                    interval = Integer.parseInt(sInterval);
                } catch (Exception e) {

                }
            }

            sysFeedBackInfo.setInterval(interval);

        } else if (NODE_ADBUTTON_ROOT.equals(localName)) {
            // Created only on first use, so attributes from several ad elements accumulate in one
            // object.
            if (adClickInfo == null) {
                adClickInfo = new AdClickInfo();
            }

            adClickInfo.setButtonType(attributes.getValue(ATTR_BUTTONTYPE));

        } else if (NODE_AD_WEB_ROOT.equals(localName)) {
            if (adClickInfo == null) {
                adClickInfo = new AdClickInfo();
            }
            adClickInfo.setWebTitle(attributes.getValue(ATTR_WEB_TITLE));
            adClickInfo.setWebUrl(attributes.getValue(ATTR_WEB_URL));

        } else if (NODE_AD_SONGLIST_ROOT.equals(localName)) {
            if (adClickInfo == null) {
                adClickInfo = new AdClickInfo();
            }
            adClickInfo.setSongListInfo(getSongListInfo(attributes));
        } else if (NODE_AD_MUSIC_ROOT.equals(localName)) {
            if (adClickInfo == null) {
                adClickInfo = new AdClickInfo();
            }
            // The value passed on is what getMusic returns for the MusicInfo just built, not the
            // MusicInfo itself.
            adClickInfo.setMusic(getMusicInfo(attributes).getMusic());
        } else if (NODE_AD_MV_ROOT.equals(localName)) {
            if (adClickInfo == null) {
                adClickInfo = new AdClickInfo();
            }
            // As with AdMusic, getMusic is called on the built MvInfo and its result is stored.
            adClickInfo.setMvInfo(getMVInfo(attributes).getMusic());
        } else if (NODE_AD_RADIO_ROOT.equals(localName)) {
            if (adClickInfo == null) {
                adClickInfo = new AdClickInfo();
            }
            adClickInfo.setRadioInfo(getRadioInfo(attributes));
        }

        // kwcar
        else if (ATTR_SHOP_HARDWARE.equals(localName)) {
            // HardwareConf must open before the shop elements for them to be collected; a repeat
            // keeps the existing list and only overwrites its pop value.
            if (shopList == null) {
                shopList = new KwCarShopList();
            }
            shopList.setPop(attributes.getValue(ATTR_SHOP_ISPOP));
        } else if (ATTR_SHOP_BLUETOOTH.equals(localName)) {
            // Reuses an existing object: without shopList the field is never cleared, so a second
            // blueToothConf overwrites the first one's fields.
            if (BlueTooth == null) {
                BlueTooth = new KwCarShop();
            }
            // Fixed type labels tell the three shop kinds apart once they share shopList.
            BlueTooth.setType("bluetooth");
            BlueTooth.setTitle(attributes.getValue(ATTR_SHOP_TITLE));
            BlueTooth.setPop(attributes.getValue(ATTR_SHOP_ISPOP));
            BlueTooth.setAllowNet(attributes.getValue(ATTR_SHOP_ALLOWNET));
            BlueTooth.setLinkUrl(attributes.getValue(ATTR_SHOP_LINKURL));
            BlueTooth.setButtonName(attributes.getValue(ATTR_SHOP_BUTTONAME));
            BlueTooth.setText(attributes.getValue(ATTR_SHOP_TEXT));
            BlueTooth.setImgUrl(attributes.getValue(ATTR_SHOP_IMAGEURL));
            BlueTooth.setPopMode(attributes.getValue(ATTR_SHOP_POPMODE));
            BlueTooth.setPopNum(attributes.getValue(ATTR_SHOP_POPNUM));
            BlueTooth.setEndTime(attributes.getValue(ATTR_SHOP_ENDTIME));
            BlueTooth.setPopTime(attributes.getValue(ATTR_SHOP_POPTIME));
            BlueTooth.setTopText(attributes.getValue(ATTR_SHOP__NETTITLE));
            BlueTooth.setImgUrlNew(attributes.getValue(ATTR_SHOP_IMAGEURLNEW));
        } else if (ATTR_SHOP_CARTOOTH.equals(localName)) {
            if (CarTooth == null) {
                CarTooth = new KwCarShop();
            }
            // Same attribute set as blueToothConf, stored under the cartooth type.
            CarTooth.setType("cartooth");
            CarTooth.setTitle(attributes.getValue(ATTR_SHOP_TITLE));
            CarTooth.setPop(attributes.getValue(ATTR_SHOP_ISPOP));
            CarTooth.setAllowNet(attributes.getValue(ATTR_SHOP_ALLOWNET));
            CarTooth.setLinkUrl(attributes.getValue(ATTR_SHOP_LINKURL));
            CarTooth.setButtonName(attributes.getValue(ATTR_SHOP_BUTTONAME));
            CarTooth.setText(attributes.getValue(ATTR_SHOP_TEXT));
            CarTooth.setImgUrl(attributes.getValue(ATTR_SHOP_IMAGEURL));

            CarTooth.setPopMode(attributes.getValue(ATTR_SHOP_POPMODE));
            CarTooth.setPopNum(attributes.getValue(ATTR_SHOP_POPNUM));
            CarTooth.setEndTime(attributes.getValue(ATTR_SHOP_ENDTIME));
            CarTooth.setPopTime(attributes.getValue(ATTR_SHOP_POPTIME));
            CarTooth.setTopText(attributes.getValue(ATTR_SHOP__NETTITLE));
            CarTooth.setImgUrlNew(attributes.getValue(ATTR_SHOP_IMAGEURLNEW));
        } else if (ATTR_SHOP_EARTOOTH.equals(localName)) {
            if (EarTooth == null) {
                EarTooth = new KwCarShop();
            }
            // Same attribute set as blueToothConf, stored under the eartooth type.
            EarTooth.setType("eartooth");
            EarTooth.setTitle(attributes.getValue(ATTR_SHOP_TITLE));
            EarTooth.setPop(attributes.getValue(ATTR_SHOP_ISPOP));
            EarTooth.setAllowNet(attributes.getValue(ATTR_SHOP_ALLOWNET));
            EarTooth.setLinkUrl(attributes.getValue(ATTR_SHOP_LINKURL));
            EarTooth.setButtonName(attributes.getValue(ATTR_SHOP_BUTTONAME));
            EarTooth.setText(attributes.getValue(ATTR_SHOP_TEXT));
            EarTooth.setImgUrl(attributes.getValue(ATTR_SHOP_IMAGEURL));

            EarTooth.setPopMode(attributes.getValue(ATTR_SHOP_POPMODE));
            EarTooth.setPopNum(attributes.getValue(ATTR_SHOP_POPNUM));
            EarTooth.setEndTime(attributes.getValue(ATTR_SHOP_ENDTIME));
            EarTooth.setPopTime(attributes.getValue(ATTR_SHOP_POPTIME));
            EarTooth.setTopText(attributes.getValue(ATTR_SHOP__NETTITLE));
            EarTooth.setImgUrlNew(attributes.getValue(ATTR_SHOP_IMAGEURLNEW));
        } else if (ATTR_SHOP_SIDEBAR.equals(localName)) {
            // The sidebar shop never joins shopList and is read only through SideBarShow or
            // getKwSideBarShop; a repeated element overwrites the same object.
            if (SideBarShow == null) {
                SideBarShow = new KwSideBarShop();
            }
            SideBarShow.setLinkMode(attributes.getValue(ATTR_SHOP_SIDEBAR_LINKMODE));
            SideBarShow.setLinkUrl(attributes.getValue(ATTR_SHOP_SIDEBAR_LINKURL));
            SideBarShow.setImgUrl(attributes.getValue(ATTR_SHOP_SIDEBAR_IMAURL));
            SideBarShow.setTitle(attributes.getValue(ATTR_SHOP_SIDEBAR_TITLE));
            SideBarShow.setPop(attributes.getValue(ATTR_SHOP_SIDEBAR_ISMODE));
            SideBarShow.setTopText(attributes.getValue(ATTR_SHOP__NETTITLE));
        }
    }
}

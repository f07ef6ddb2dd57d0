/*
 * Turns a catalogue XML response into a tree of item beans rooted at a RootInfo. parse(String)
 * encodes the text and hands it to parse(byte[]), which drops any bytes before the XML declaration
 * and then walks the events of the shared xmlParser. On each start tag it picks a private get*Info
 * helper that copies the current element's attributes into one bean. Container elements become
 * BaseQukuItemList nodes that the walk descends into, and every other element is added as a leaf
 * of the current container. The helpers read attributes from whatever tag the parser is on, so
 * they only work when called while it sits on the matching START_TAG. Any exception during the
 * walk throws away the partly built tree, and parse returns null.
 */
package cn.zenrevik.mod.quku.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.PanContentInfo;
import cn.zenrevik.base.bean.SkinInfo;
import cn.zenrevik.base.bean.quku.AdHsyInfo;
import cn.zenrevik.base.bean.quku.AdInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.AppInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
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
import cn.zenrevik.base.bean.quku.RootInfo;
import cn.zenrevik.base.bean.quku.SectionInfo;
import cn.zenrevik.base.bean.quku.SkinRecommendInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.bean.quku.UnicomFlowInfo;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.base.utils.StringUtils2;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Keeps one pull parser per instance and reuses it for every parse call, so an instance holds
 * parser state between calls and is not meant for overlapping parses.
 */
public class RootInfoParser {
	/**
	 * Charset declared to the pull parser in setInput, whatever bytes were passed in.
	 */
	protected static final String ENCODING_UFT8 = "utf-8";

	/**
	 * Stays null if the factory fails in the constructor; parse then hits a NullPointerException
	 * inside its try block and returns null instead of throwing.
	 */
	protected XmlPullParser xmlParser = null;
	private static final String TAG = "RootInfoParser";
	/**
	 * Attribute names looked up with a null namespace on the current start tag; several are read
	 * into setters whose names differ from the attribute (for example radio_id, hot, company), so
	 * check the helper before reusing one.
	 */
	public static final String ATTR_ID = "id";
	public static final String ATTR_TYPE = "type";
	public static final String ATTR_INFO = "info";
	public static final String ATTR_TITLE = "title";
	public static final String ATTR_NAME = "name";
	public static final String ATTR_VERSION = "version";
	public static final String ATTR_ICON = "icon";
	public static final String ATTR_URL = "url";
	public static final String ATTR_QUALITY = "quality";
	public static final String ATTR_RID = "rid";
	public static final String ATTR_ARTIST = "artist";
	public static final String ATTR_ALBUM = "album";
	public static final String ATTR_UNRINGID = "un_ringid";
	public static final String ATTR_YDRINGID = "yd_ringid";
	public static final String ATTR_DURATION = "duration";
	public static final String ATTR_UPTIME = "uptime";
	public static final String ATTR_UPLOADER = "uploader";
	public static final String ATTR_FORMAT = "format";
	public static final String ATTR_COUNT = "count";
	public static final String ATTR_START = "start";
	public static final String ATTR_CACHETIME = "cachetime";
	public static final String ATTR_SIG = "sig";
	public static final String ATTR_DATE = "date";
	public static final String ATTR_TOTAL = "total";
	public static final String ATTR_SMALL_IMG = "small_img";
	public static final String ATTR_IMG = "img";
	public static final String ATTR_DESC = "desc";
	public static final String ATTR_CODEID = "codeid";
	public static final String ATTR_KMARK = "kmark";
	public static final String ATTR_TAG = "tag";
	public static final String ATTR_INTRO = "intro";
	public static final String ATTR_MDIGEST = "mdigest";
	public static final String ATTR_MID = "mid";
	public static final String ATTR_RADIO_ID = "radio_id";
	public static final String ATTR_TREND = "trend";
	public static final String ATTR_LISTENCNT = "listencnt";
	public static final String ATTR_INDEX = "index";
	public static final String ACTION = "action";
	public static final String AD_TEXT = "ad_text";
	public static final String AD_TYPE = "ad_type";
	public static final String ANDROID_URL = "ar_url";
	public static final String ATTR_COMPANY = "company";
	public static final String ATTR_MVCNT = "mvcnt";
	public static final String ATTR_DIGEST = "digest";
	// 歌手
	public static final String ATTR_ALBUMCNT = "albumcnt";
	public static final String ATTR_MUSICCNT = "musiccnt";
	public static final String ATTR_APPURL = "app_url";
	public static final String ATTR_APPDESC = "app_desc";
	public static final String ATTR_THUMBIMG = "thumb_image";
	public static final String ATTR_THUMB_IMG = "thumb_image";
	public static final String ATTR_BITRATE = "bitrate";
	public static final String ATTR_HOT = "hot";
	public static final String ATTR_PUBLISH = "publish";
	public static final String ATTR_PROVIDER = "provider";
	public static final String ATTR_LABEL = "label";
	public static final String ATTR_CATEGORY = "category";
	public static final String ATTR_EXTEND = "extend";
	public static final String ATTR_ADAPTED = "adapted";
	public static final String ATTR_DOWNCNT = "downcnt";
	public static final String ATTR_VERSION_STR = "version_str";
	public static final String ATTR_SIZE = "size";
	public static final String ATTR_FLAG = "flag";
	public static final String ATTR_AUTHOR = "author";
	public static final String ATTR_MV_QUALITY = "mvquality";
	public static final String ATTR_MV_FLAG = "mvflag";
	public static final String ATTR_RES = "res";
	public static final String ATTR_ISNEW = "isnew";
	public static final String ATTR_MINFO = "minfo";
	public static final String ATTR_INAPP = "inapp";
	
	/**
	 * Builds the pull parser once; XmlPullParserException and OutOfMemoryError are swallowed here,
	 * leaving xmlParser null.
	 */
	public RootInfoParser() {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// Namespace awareness is on, yet every lookup passes a null namespace, which matches
			// attributes that carry no prefix.
			factory.setNamespaceAware(true);
			xmlParser = factory.newPullParser();
		} catch (XmlPullParserException e) {
		} catch (OutOfMemoryError e) {
		}
	}

	/**
	 * Returns null for null input, for an OutOfMemoryError while encoding, and for every null
	 * outcome of the byte overload.
	 */
	public RootInfo parse(String xmlStr) {
		RootInfo rootInfo = null;
		if (xmlStr != null) {
			try {
				// getBytes() uses the platform default charset, which on Android is UTF-8 and so
				// agrees with ENCODING_UFT8 used by the byte overload.
				rootInfo = parse(xmlStr.getBytes());
			} catch (OutOfMemoryError e) {
			}
		}
		return rootInfo;
	}

	/**
	 * Builds the item tree from raw bytes; returns null for null or zero-length data, for data
	 * with no "<?" sequence, and when any exception escapes the event loop.
	 */
	public RootInfo parse(byte[] xmlData) {
		RootInfo rootInfo = null;
		if (xmlData != null && xmlData.length >= 1) {
			// Searches from offset 0 for the two bytes of an XML declaration opener; a result of
			// -1 means the data has no declaration and is rejected.
			int start = IoUtils.indexOf(xmlData, 0, new byte[] { '<', '?' });
			if (start == -1) {
				AppLogger.logDebugToFile(TAG, "ys:|xmlData format wrong");
				return null;
			}

			// Drops leading bytes so the parser starts exactly at the declaration; with 3 stray
			// bytes before "<?xml" in a 100-byte array, start is 3 and a 97-byte copy replaces
			// xmlData.
			if (start > 0) {
				byte[] buffer = new byte[xmlData.length - start];
				System.arraycopy(xmlData, start, buffer, 0, xmlData.length
						- start);
				xmlData = buffer;
			}
			// Cursor pointing at the container that newly parsed items are added to; it stays null
			// until a root element is seen, so any element before root throws a
			// NullPointerException and the whole parse yields null.
			BaseQukuItemList baseQukuItemList = null;
			// 表示你是否在解析子option节点时候，在退出option节点时候节点游标维持。
			boolean isGetSub = false;

			// ByteArrayInputStream needs no real I/O; it is still closed in the finally block.
			ByteArrayInputStream is = new ByteArrayInputStream(xmlData);
			try {
				// setInput resets the reused parser, so state from a previous parse does not leak
				// into this one.
				xmlParser.setInput(is, ENCODING_UFT8);
				int eventType = xmlParser.getEventType();
				// The walk builds the tree from start and end tags only; text, comments and other
				// events fall through to the next() call at the bottom.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// The name is the element's local name because the parser is namespace
						// aware.
						String name = xmlParser.getName();
						// 转化ring容器
						if ("ringpl".equals(name)) {
							// Container branch: the new list is added to the current container,
							// then becomes the cursor so that later elements nest inside it.
							// Clearing isGetSub makes its end tag move the cursor back up. Unlike
							// the other tags, ringpl is matched case-sensitively.
							BaseQukuItemList child = getRingPLInfo();
							isGetSub = false;
							// addItem is called before the cursor moves, so the child lands in its
							// parent; swapping the two lines would add the list to itself.
							baseQukuItemList.addItem(child);
							baseQukuItemList = child;
						} else if ("ring".equalsIgnoreCase(name)) {
							// Leaf branch: the bean is added to the current container and the
							// cursor stays put; setting isGetSub tells the matching end tag to
							// clear the flag instead of moving the cursor.
							baseQukuItemList.addItem(getRingInfo());
							isGetSub = true;
						} else if ("root".equalsIgnoreCase(name)) {
							// Each root element starts a fresh RootInfo and makes it the cursor; a
							// second root would replace the returned object, and only the last one
							// is kept.
							rootInfo = new RootInfo();
							rootInfo.setMenuDescription(xmlParser
									.getAttributeValue(null, ATTR_TITLE));
							rootInfo.setUpdateTimeText(xmlParser
									.getAttributeValue(null, ATTR_CACHETIME));
							// The sig attribute becomes the menu title only when it is non-empty
							// and StringUtils2 reports it as numeric; otherwise the title is left
							// as RootInfo sets it.
							String sig = xmlParser.getAttributeValue(null,
									ATTR_SIG);
							if (!TextUtils.isEmpty(sig)
									&& StringUtils2.isNumeric(sig)) {
								rootInfo.setMenuTitle(sig);
							}
							isGetSub = false;
							// RootInfo is itself a BaseQukuItemList, so it serves as the top
							// container that the first sections and lists attach to.
							baseQukuItemList = rootInfo;
						} else if ("section".equalsIgnoreCase(name)) {
							// A section element is a container like list or channel, so its
							// children attach to the SectionInfo until its end tag.
							BaseQukuItemList child = getSectionInfo();
							isGetSub = false;
							baseQukuItemList.addItem(child);
							baseQukuItemList = child;
						} else if ("list".equalsIgnoreCase(name)) {
							BaseQukuItemList child = getListInfo();
							isGetSub = false;
							baseQukuItemList.addItem(child);
							baseQukuItemList = child;
						} else if ("channel".equalsIgnoreCase(name)) {
							// channel shares the list mapping but is built through the constructor
							// that takes the "channel" string.
							BaseQukuItemList child = getListInfo(true);
							isGetSub = false;
							baseQukuItemList.addItem(child);
							baseQukuItemList = child;
						} else if ("mvpl".equalsIgnoreCase(name)) {
							BaseQukuItemList child = getMvPlInfo();
							isGetSub = false;
							baseQukuItemList.addItem(child);
							baseQukuItemList = child;
						} else if ("app".equalsIgnoreCase(name)) {
							// app, game, ad, ad_ar and the other leaf tags below follow the same
							// pattern: add one bean, keep the cursor, and let the end tag only
							// clear the flag.
							baseQukuItemList.addItem(getAppInfo());
							isGetSub = true;
						} else if ("game".equalsIgnoreCase(name)) {
							baseQukuItemList.addItem(getGameInfo());
							isGetSub = true;
						} else if ("artist".equalsIgnoreCase(name)) {
							baseQukuItemList.addItem(getArtistInfo());
							isGetSub = true;
						} else if ("music".equalsIgnoreCase(name)) {
							baseQukuItemList.addItem(getMusicInfo());
							isGetSub = true;
						} else if ("mv".equalsIgnoreCase(name)) {
							baseQukuItemList.addItem(getMVInfo());
							isGetSub = true;
						} else if ("album".equalsIgnoreCase(name)) {
							baseQukuItemList.addItem(getAlbumInfo());
							isGetSub = true;
						} else if ("radio".equalsIgnoreCase(name)) {
							baseQukuItemList.addItem(getRadioInfo());
							isGetSub = true;
						} else if ("ad".equalsIgnoreCase(name)) {
							baseQukuItemList.addItem(getAdInfo());
							isGetSub = true;
						}else if ("ad_ar".equalsIgnoreCase(name)) {
							baseQukuItemList.addItem(getAdHsyInfo());
							isGetSub = true;
						}else if ("recad".equalsIgnoreCase(name)) {
							baseQukuItemList.addItem(getRecadInfo());
							isGetSub = true;
						} else if ("game_node".equalsIgnoreCase(name)) {
							// game_node and game_info add nothing; they are marked as leaves only
							// so that their end tags do not move the cursor.
							isGetSub = true;
						} else if ("game_info".equalsIgnoreCase(name)) {
							isGetSub = true;
						} else if ("gamelist".equalsIgnoreCase(name)) {
							baseQukuItemList.addItem(getGameListInfo());
							isGetSub = true;
						} else if ("focusskin".equalsIgnoreCase(name)) {
							baseQukuItemList.addItem(getSkinInfo());
							isGetSub = true;
						} else if ("Songlist".equalsIgnoreCase(name)) {
							baseQukuItemList.addItem(getSongListInfo());
							isGetSub = true;
						} else if ("Billboard".equalsIgnoreCase(name)) {
							// Billboard is the only container matched after the leaf tags; it
							// nests like section and list.
							BaseQukuItemList child = getBillboardInfo();
							isGetSub = false;
							baseQukuItemList.addItem(child);
							baseQukuItemList = child;
						} else if ("tab".equalsIgnoreCase(name)) {
							baseQukuItemList.addItem(getTabInfo());
							isGetSub = true;
						} else if ("unicombag".equalsIgnoreCase(name)) {
							baseQukuItemList.addItem(getUnicomFlowInfo());
							isGetSub = true;
						} else if ("pancontent".equalsIgnoreCase(name)) {
							baseQukuItemList.addItem(getPanContentInfo());
							isGetSub = true;
						} else {
							// Unknown elements are treated as leaves and skipped, so their end
							// tags leave the cursor alone. The scheme assumes a leaf has no
							// element children: in music with a child x, the end of x clears the
							// flag, and the end of music then moves the cursor up one level.
							isGetSub = true;
						}
						break;
					case XmlPullParser.END_TAG:
						// A false flag means the closing element was a container (or root), so the
						// cursor returns to its parent. Example: root > section > music: the end
						// of music only clears the flag, and the end of section moves the cursor
						// back to rootInfo.
						if (!isGetSub) {
							// At the root's end tag the cursor moves to whatever
							// rootInfo.getParent() returns; nothing after that point uses it
							// unless another element follows.
							baseQukuItemList = baseQukuItemList.getParent();
						} else {
							// Resets the flag so that the next end tag, which belongs to the
							// enclosing container, moves the cursor up.
							isGetSub = false;
						}
						break;
					case XmlPullParser.TEXT:
						break;
					default:
						break;
					}
					// next() advances to the following event; XmlPullParserException or
					// IOException raised here ends the walk through the catch below.
					eventType = xmlParser.next();
				}
			} catch (Exception e) {
				// Any failure, including a NullPointerException from a missing container or a
				// parse error, discards the partial tree rather than returning it.
				rootInfo = null;
				e.printStackTrace();
				AppLogger.logDebugToFile(TAG, "ys:|parse rootinfo error "
						+ e.getMessage());
			} finally {
				try {
					// Closing is wrapped separately so that a failure to close cannot replace the
					// result or the earlier exception.
					is.close();
				} catch (Exception e) {
				}
			}
		} else
			AppLogger.logDebugToFile(TAG, "ys:|xmlData empty");
		// Null unless a root element was seen and the loop reached END_DOCUMENT without an
		// exception.
		return rootInfo;
	}

	/**
	 * Builds a container node for a Billboard element; summary comes from desc, falling back to
	 * intro when desc is missing or empty, and setCount is filled from the radio_id attribute.
	 */
	private BillboardInfo getBillboardInfo() {
		BillboardInfo info = new BillboardInfo();
		info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
		info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));

		info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
		info.setSmallImageUrl(xmlParser.getAttributeValue(null,
				ATTR_SMALL_IMG));
		info.setSummary(xmlParser.getAttributeValue(null, ATTR_DESC));
		info.setDigest(xmlParser.getAttributeValue(null, ATTR_DIGEST));
		// The count field is read from radio_id, not from the count attribute.
		info.setCount(xmlParser.getAttributeValue(null, ATTR_RADIO_ID));
		info.setPublish(xmlParser.getAttributeValue(null, ATTR_PUBLISH));

		// TextUtils.isEmpty is true for both null and "", so an absent desc and desc="" both take
		// intro.
		if (TextUtils.isEmpty(info.getSummary())) {
			info.setSummary(xmlParser.getAttributeValue(null, ATTR_INTRO));
		}

		info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
		info.setIsNew(xmlParser.getAttributeValue(null, ATTR_ISNEW));

		return info;
	}

	/**
	 * Builds a ring playlist container; like the other list helpers it reads id, name, img, desc
	 * and digest, with intro as the summary fallback.
	 */
	private RingPLInfo getRingPLInfo() {
		RingPLInfo info = new RingPLInfo();
		info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
		info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
		info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
		info.setSummary(xmlParser.getAttributeValue(null, ATTR_DESC));
		info.setDigest(xmlParser.getAttributeValue(null, ATTR_DIGEST));

		if (TextUtils.isEmpty(info.getSummary())) {
			info.setSummary(xmlParser.getAttributeValue(null, ATTR_INTRO));
		}

		info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
		info.setIsNew(xmlParser.getAttributeValue(null, ATTR_ISNEW));

		return info;
	}

	/**
	 * Builds an MV playlist container; unlike RingPLInfo, its summary comes from the info
	 * attribute, with intro as the fallback.
	 */
	private MvPlInfo getMvPlInfo() {
		MvPlInfo info = new MvPlInfo();
		info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
		info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
		info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
		info.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
		info.setSummary(xmlParser.getAttributeValue(null, ATTR_INFO));
		info.setDigest(xmlParser.getAttributeValue(null, ATTR_DIGEST));

		if (TextUtils.isEmpty(info.getSummary())) {
			info.setSummary(xmlParser.getAttributeValue(null, ATTR_INTRO));
		}

		info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
		info.setIsNew(xmlParser.getAttributeValue(null, ATTR_ISNEW));

		return info;
	}

	/**
	 * Copies a section element's attributes into SectionInfo, often into setters with unrelated
	 * names: type feeds description2, label feeds summary2, index feeds the separator, app_desc
	 * feeds the tag, app_url feeds the subtitle, ad_text feeds url2, ar_url feeds extra, ad_type
	 * feeds imageUrl3 and action feeds moreUrl.
	 */
	private SectionInfo getSectionInfo() {
		SectionInfo info = new SectionInfo();
		info.setDescription2(xmlParser.getAttributeValue(null, ATTR_TYPE));
		info.setSummary2(xmlParser.getAttributeValue(null, ATTR_LABEL));
		info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
		info.setSeparator(xmlParser.getAttributeValue(null, ATTR_INDEX));
		// start, count and total are stored as raw text; no numeric parsing happens here.
		info.setStartText(xmlParser.getAttributeValue(null, ATTR_START));
		info.setCountText(xmlParser.getAttributeValue(null, ATTR_COUNT));
		info.setLimitText(xmlParser.getAttributeValue(null, ATTR_TOTAL));
		info.setTag(xmlParser.getAttributeValue(null, ATTR_APPDESC));
		info.setSubtitle(xmlParser.getAttributeValue(null, ATTR_APPURL));
		info.setUrl2(xmlParser.getAttributeValue(null, AD_TEXT));
		info.setExtra(xmlParser.getAttributeValue(null, ANDROID_URL));
		info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
		info.setImageUrl3(xmlParser.getAttributeValue(null, AD_TYPE));
		info.setMoreUrl(xmlParser.getAttributeValue(null, ACTION));

		// mid and mdigest give the section id text and title, both as raw strings.
		info.setSectionIdText(xmlParser.getAttributeValue(null, ATTR_MID));
		info.setSectionTitle(xmlParser.getAttributeValue(null, ATTR_MDIGEST));
		return info;
	}

	/**
	 * The id attribute becomes the ring id, and name is stored as both name and title.
	 */
	private RingInfo getRingInfo() {
		RingInfo info = new RingInfo();
		info.setRingId(xmlParser.getAttributeValue(null, ATTR_ID));
		String name = xmlParser.getAttributeValue(null, ATTR_NAME);
		info.setName(name);
		info.setTitle(name);

		info.setArtist(xmlParser.getAttributeValue(null, ATTR_ARTIST));
		info.setAlbum(xmlParser.getAttributeValue(null, ATTR_ALBUM));
		// The codeid attribute is stored through setImageUrl2.
		info.setImageUrl2(xmlParser.getAttributeValue(null, ATTR_CODEID));
		info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
		info.setIsNew(xmlParser.getAttributeValue(null, ATTR_ISNEW));

		return info;
	}

	/**
	 * Builds an MV leaf; rid and duration are converted to numbers only when StringUtils2 reports
	 * them as numeric, so otherwise those fields keep their defaults. If a numeric-looking value
	 * overflows Integer.valueOf or Long.valueOf, the exception reaches parse's catch and the whole
	 * tree is dropped.
	 */
	private MvInfo getMVInfo() {
		MvInfo info = new MvInfo();
		String rid = xmlParser.getAttributeValue(null, ATTR_RID);
		if (StringUtils2.isNumeric(rid))
			info.setRid(Long.valueOf(rid));
		info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
		info.setArtist(xmlParser.getAttributeValue(null, ATTR_ARTIST));
		info.setAlbum(xmlParser.getAttributeValue(null, ATTR_ALBUM));
		String dura = xmlParser.getAttributeValue(null, ATTR_DURATION);
		if (StringUtils2.isNumeric(dura))
			info.setTime(Integer.valueOf(dura));
		info.setFormat(xmlParser.getAttributeValue(null, ATTR_FORMAT));
		info.setHot(xmlParser.getAttributeValue(null, ATTR_HOT));
		info.setRes(xmlParser.getAttributeValue(null, ATTR_RES));

		info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
		info.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
		info.setMvQuality(xmlParser.getAttributeValue(null, ATTR_MV_QUALITY));
		// Every MV item gets flag "1" whatever the element says, unlike getMusicInfo, which takes
		// the flag from mvflag.
		info.setFlag("1");
		info.setTrend(xmlParser.getAttributeValue(null, ATTR_TREND));
		info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
		info.setIsNew(xmlParser.getAttributeValue(null, ATTR_ISNEW));

		return info;
	}

	/**
	 * Builds a radio leaf; desc falls back to intro, digest becomes the radio name, and listencnt
	 * is stored as the radio id text.
	 */
	private RadioInfo getRadioInfo() {
		RadioInfo info = new RadioInfo();
		info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
		// Guarded like rid: a missing or non-numeric radio_id leaves the status at its default.
		String radioId = xmlParser.getAttributeValue(null, ATTR_RADIO_ID);
		if (StringUtils2.isNumeric(radioId))
			info.setStatus(Integer.valueOf(radioId));
		info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
		info.setDescription(xmlParser.getAttributeValue(null, ATTR_DESC));
		info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
		info.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
		info.setRadioName(xmlParser.getAttributeValue(null, ATTR_DIGEST));
		info.setRadioIdText(xmlParser.getAttributeValue(null, ATTR_LISTENCNT));

		if (TextUtils.isEmpty(info.getDescription())) {
			info.setDescription(xmlParser.getAttributeValue(null, ATTR_INTRO));
		}

		info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
		info.setIsNew(xmlParser.getAttributeValue(null, ATTR_ISNEW));

		return info;
	}
	
	/**
	 * Builds the item for an ad_ar element with the same attribute mapping as getAdInfo,
	 * getAppInfo and getGameInfo, only into AdHsyInfo.
	 */
	private AdHsyInfo getAdHsyInfo() {
		AdHsyInfo info = new AdHsyInfo();
		info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
		info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
		info.setVersion(xmlParser.getAttributeValue(null, ATTR_VERSION));
		info.setPublish(xmlParser.getAttributeValue(null, ATTR_PUBLISH));
		info.setProvider(xmlParser.getAttributeValue(null, ATTR_PROVIDER));
		info.setDescription(xmlParser.getAttributeValue(null, ATTR_DESC));
		info.setUrl(xmlParser.getAttributeValue(null, ATTR_URL));
		info.setInApp(xmlParser.getAttributeValue(null, ATTR_INAPP));
		info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
		info.setSmallImageUrl(xmlParser.getAttributeValue(null,
				ATTR_SMALL_IMG));

		// Description falls back from desc to intro when desc is missing or empty.
		if (TextUtils.isEmpty(info.getDescription())) {
			info.setDescription(xmlParser.getAttributeValue(null, ATTR_INTRO));
		}

		info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
		info.setIsNew(xmlParser.getAttributeValue(null, ATTR_ISNEW));

		return info;
	}


	/**
	 * Builds an ad leaf: version, publish, provider, url and inapp are copied as text, and intro
	 * stands in for an empty desc.
	 */
	private AdInfo getAdInfo() {
		AdInfo info = new AdInfo();
		info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
		info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
		info.setVersion(xmlParser.getAttributeValue(null, ATTR_VERSION));
		info.setPublish(xmlParser.getAttributeValue(null, ATTR_PUBLISH));
		info.setProvider(xmlParser.getAttributeValue(null, ATTR_PROVIDER));
		info.setDescription(xmlParser.getAttributeValue(null, ATTR_DESC));
		info.setUrl(xmlParser.getAttributeValue(null, ATTR_URL));
		info.setInApp(xmlParser.getAttributeValue(null, ATTR_INAPP));
		info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
		info.setSmallImageUrl(xmlParser.getAttributeValue(null,
				ATTR_SMALL_IMG));

		if (TextUtils.isEmpty(info.getDescription())) {
			info.setDescription(xmlParser.getAttributeValue(null, ATTR_INTRO));
		}

		info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
		info.setIsNew(xmlParser.getAttributeValue(null, ATTR_ISNEW));

		return info;
	}
	
	
	/**
	 * Builds a recommended-ad leaf; digest supplies the title and action is copied as raw text.
	 */
	private RecadInfo getRecadInfo() {
		RecadInfo info = new RecadInfo();
		info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
		info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
		info.setDescription(xmlParser.getAttributeValue(null, ATTR_DESC));
		info.setUrl(xmlParser.getAttributeValue(null, ATTR_URL));
		String img = xmlParser.getAttributeValue(null, ATTR_IMG);
		info.setImageUrl(img);
		String small_img = xmlParser.getAttributeValue(null, ATTR_SMALL_IMG);
		// An empty small_img reuses img, so with img="a.jpg" and no small_img, both image fields
		// hold "a.jpg"; a non-empty small_img is kept as is.
		info.setSmallImageUrl(TextUtils.isEmpty(small_img) ? img : small_img);
		info.setAction(xmlParser.getAttributeValue(null, ACTION));
		info.setTitle(xmlParser.getAttributeValue(null, ATTR_DIGEST));

		info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
		info.setIsNew(xmlParser.getAttributeValue(null, ATTR_ISNEW));

		return info;
	}

	/**
	 * Builds an album leaf with several cross-named fields: artist becomes the summary, company
	 * the release date, hot the track count and digest the genre.
	 */
	private AlbumInfo getAlbumInfo() {
		AlbumInfo info = new AlbumInfo();
		info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
		info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
		info.setSummary(xmlParser.getAttributeValue(null, ATTR_ARTIST));
		info.setReleaseDate(xmlParser.getAttributeValue(null, ATTR_COMPANY));
		info.setPublish(xmlParser.getAttributeValue(null, ATTR_PUBLISH));
		info.setTrackCount(xmlParser.getAttributeValue(null, ATTR_HOT));

		info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
		info.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
		info.setGenre(xmlParser.getAttributeValue(null, ATTR_DIGEST));
		info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
		info.setIsNew(xmlParser.getAttributeValue(null, ATTR_ISNEW));

		return info;
	}

	/**
	 * Builds an artist leaf whose counts are read from other attributes: albumcnt feeds the song
	 * count, mvcnt the fans count, musiccnt the MV count and radio_id the album count.
	 */
	private ArtistInfo getArtistInfo() {
		ArtistInfo info = new ArtistInfo();
		info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
		info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
		info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
		info.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
		info.setArtistName(xmlParser.getAttributeValue(null, ATTR_DIGEST));
		info.setSongCount(xmlParser.getAttributeValue(null, ATTR_ALBUMCNT));
		info.setFansCount(xmlParser.getAttributeValue(null, ATTR_MVCNT));
		info.setMvCount(xmlParser.getAttributeValue(null, ATTR_MUSICCNT));
		info.setAlbumCount(xmlParser.getAttributeValue(null, ATTR_RADIO_ID));
		info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
		info.setIsNew(xmlParser.getAttributeValue(null, ATTR_ISNEW));

		return info;
	}

	/**
	 * Builds a game-list leaf; it is added without moving the cursor, so any elements inside
	 * gamelist attach to the enclosing container.
	 */
	private GameListInfo getGameListInfo() {
		GameListInfo info = new GameListInfo();
		info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
		info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
		info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
		info.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
		info.setSummary(xmlParser.getAttributeValue(null, ATTR_DESC));
		info.setDigest(xmlParser.getAttributeValue(null, ATTR_DIGEST));

		if (TextUtils.isEmpty(info.getSummary())) {
			info.setSummary(xmlParser.getAttributeValue(null, ATTR_INTRO));
		}

		info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
		info.setIsNew(xmlParser.getAttributeValue(null, ATTR_ISNEW));

		return info;
	}

	/**
	 * Builds an app leaf; only desc has a fallback (to intro), and every other attribute is copied
	 * as text, null when absent.
	 */
	private AppInfo getAppInfo() {
		AppInfo info = new AppInfo();
		info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
		info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
		info.setVersion(xmlParser.getAttributeValue(null, ATTR_VERSION));
		info.setPublish(xmlParser.getAttributeValue(null, ATTR_PUBLISH));
		info.setProvider(xmlParser.getAttributeValue(null, ATTR_PROVIDER));
		info.setDescription(xmlParser.getAttributeValue(null, ATTR_DESC));
		info.setUrl(xmlParser.getAttributeValue(null, ATTR_URL));
		info.setInApp(xmlParser.getAttributeValue(null, ATTR_INAPP));
		info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
		info.setSmallImageUrl(xmlParser.getAttributeValue(null,
				ATTR_SMALL_IMG));

		if (TextUtils.isEmpty(info.getDescription())) {
			info.setDescription(xmlParser.getAttributeValue(null, ATTR_INTRO));
		}

		info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
		info.setIsNew(xmlParser.getAttributeValue(null, ATTR_ISNEW));

		return info;
	}

	/**
	 * Builds a game leaf with the same attribute mapping as getAppInfo, into GameInfo.
	 */
	private GameInfo getGameInfo() {
		GameInfo info = new GameInfo();
		info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
		info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
		info.setVersion(xmlParser.getAttributeValue(null, ATTR_VERSION));
		info.setPublish(xmlParser.getAttributeValue(null, ATTR_PUBLISH));
		info.setProvider(xmlParser.getAttributeValue(null, ATTR_PROVIDER));
		info.setDescription(xmlParser.getAttributeValue(null, ATTR_DESC));
		info.setUrl(xmlParser.getAttributeValue(null, ATTR_URL));
		info.setInApp(xmlParser.getAttributeValue(null, ATTR_INAPP));
		info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
		info.setSmallImageUrl(xmlParser.getAttributeValue(null,
				ATTR_SMALL_IMG));

		if (TextUtils.isEmpty(info.getDescription())) {
			info.setDescription(xmlParser.getAttributeValue(null, ATTR_INTRO));
		}

		info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
		info.setIsNew(xmlParser.getAttributeValue(null, ATTR_ISNEW));

		return info;
	}

	/**
	 * Builds a focusskin leaf as a SkinRecommendInfo wrapping a SkinInfo; only img is set on the
	 * wrapper, and every other attribute goes to the inner SkinInfo.
	 */
	private SkinRecommendInfo getSkinInfo() {
		SkinRecommendInfo skin = new SkinRecommendInfo();
		SkinInfo info = new SkinInfo();
		info.setSkinId(xmlParser.getAttributeValue(null, ATTR_ID));
		info.setSkinName(xmlParser.getAttributeValue(null, ATTR_NAME));
		// The mapping crosses names: category feeds the author, tag the version, adapted the
		// color, version the icon, version_str the preview, size the font, pic1 the URL, pic2 the
		// size, date the time, isnew the enabled flag, flag the order and downcnt the level.
		info.setSkinAuthor(xmlParser.getAttributeValue(null, ATTR_CATEGORY));
		info.setSkinVersion(xmlParser.getAttributeValue(null, ATTR_TAG));

		info.setSkinColor(xmlParser.getAttributeValue(null, ATTR_ADAPTED));
		info.setSkinIcon(xmlParser.getAttributeValue(null, ATTR_VERSION));
		info.setSkinPreview(xmlParser.getAttributeValue(null, ATTR_VERSION_STR));
		info.setSkinFont(xmlParser.getAttributeValue(null, ATTR_SIZE));
		info.setSkinUrl(xmlParser.getAttributeValue(null, "pic1"));
		info.setSkinSize(xmlParser.getAttributeValue(null, "pic2"));
		info.setSkinTime(xmlParser.getAttributeValue(null, ATTR_DATE));
		info.setSkinEnabled(xmlParser.getAttributeValue(null, ATTR_ISNEW));

		info.setSkinOrder(xmlParser.getAttributeValue(null, ATTR_FLAG));
		info.setSkinLevel(xmlParser.getAttributeValue(null, ATTR_DOWNCNT));

		skin.setSkinInfo(info);
		skin.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
		return skin;
	}

	/**
	 * Builds a song-list leaf; desc feeds the summary (falling back to intro), and info is kept
	 * separately through setInfo.
	 */
	private SongListInfo getSongListInfo() {
		SongListInfo info = new SongListInfo();
		info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
		info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
		info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
		info.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
		info.setSummary(xmlParser.getAttributeValue(null, ATTR_DESC));
		info.setInfo(xmlParser.getAttributeValue(null, ATTR_INFO));
		info.setDigest(xmlParser.getAttributeValue(null, ATTR_DIGEST));

		if (TextUtils.isEmpty(info.getSummary())) {
			info.setSummary(xmlParser.getAttributeValue(null, ATTR_INTRO));
		}

		info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
		info.setIsNew(xmlParser.getAttributeValue(null, ATTR_ISNEW));

		return info;
	}

	/**
	 * Builds a tab leaf; the type attribute becomes the tab name, and desc falls back to intro.
	 */
	private TabInfo getTabInfo() {
		TabInfo info = new TabInfo();
		info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
		info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));

		info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
		info.setSummary(xmlParser.getAttributeValue(null, ATTR_DESC));
		info.setDigest(xmlParser.getAttributeValue(null, ATTR_DIGEST));
		info.setTabName(xmlParser.getAttributeValue(null, ATTR_TYPE));

		if (TextUtils.isEmpty(info.getSummary())) {
			info.setSummary(xmlParser.getAttributeValue(null, ATTR_INTRO));
		}

		info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
		info.setIsNew(xmlParser.getAttributeValue(null, ATTR_ISNEW));

		return info;
	}

	/**
	 * Builds a unicombag leaf from id, name, desc and the two image attributes only, with no intro
	 * fallback and no extend or isnew.
	 */
	private UnicomFlowInfo getUnicomFlowInfo() {
		UnicomFlowInfo info = new UnicomFlowInfo();
		info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
		info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
		info.setDescription(xmlParser.getAttributeValue(null, ATTR_DESC));
		info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
		info.setSmallImageUrl(xmlParser.getAttributeValue(null,
				ATTR_SMALL_IMG));

		return info;
	}

	/**
	 * Builds a plain list container; summary is read from the info attribute and falls back to
	 * intro when info is missing or empty.
	 */
	private BaseQukuItemList getListInfo() {
		BaseQukuItemList info = new BaseQukuItemList();
		info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
		info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
		info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
		info.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
		info.setSummary(xmlParser.getAttributeValue(null, ATTR_INFO));
		info.setDigest(xmlParser.getAttributeValue(null, ATTR_DIGEST));

		if (TextUtils.isEmpty(info.getSummary())) {
			info.setSummary(xmlParser.getAttributeValue(null, ATTR_INTRO));
		}

		info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
		info.setIsNew(xmlParser.getAttributeValue(null, ATTR_ISNEW));

		return info;
	}

	/**
	 * Same mapping as getListInfo(), except that a true flag builds the node through the
	 * constructor that takes "channel"; parse calls it with true for channel elements.
	 */
	private BaseQukuItemList getListInfo(boolean channelFlag) {
		BaseQukuItemList info;
		if (channelFlag)
			info = new BaseQukuItemList("channel");
		else
			info = new BaseQukuItemList();
		info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
		info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
		info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
		info.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
		info.setSummary(xmlParser.getAttributeValue(null, ATTR_INFO));
		info.setDigest(xmlParser.getAttributeValue(null, ATTR_DIGEST));

		if (TextUtils.isEmpty(info.getSummary())) {
			info.setSummary(xmlParser.getAttributeValue(null, ATTR_INTRO));
		}

		info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
		info.setIsNew(xmlParser.getAttributeValue(null, ATTR_ISNEW));

		return info;
	}

	/**
	 * Builds a music leaf: rid and duration are parsed only when numeric, mvflag becomes the flag,
	 * and the later fields use trimString so that they are never null.
	 */
	private MusicInfo getMusicInfo() {
		MusicInfo info = new MusicInfo();
		String rid = xmlParser.getAttributeValue(null, ATTR_RID);
		if (StringUtils2.isNumeric(rid))
			info.setRid(Long.valueOf(rid));
		info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
		info.setArtist(xmlParser.getAttributeValue(null, ATTR_ARTIST));
		info.setAlbum(xmlParser.getAttributeValue(null, ATTR_ALBUM));
		String dura = xmlParser.getAttributeValue(null, ATTR_DURATION);
		if (StringUtils2.isNumeric(dura))
			info.setTime(Integer.valueOf(dura));
		info.setFormat(xmlParser.getAttributeValue(null, ATTR_FORMAT));
		info.setHot(xmlParser.getAttributeValue(null, ATTR_HOT));
		info.setRes(xmlParser.getAttributeValue(null, ATTR_RES));
		info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
		info.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
		info.setFlag(xmlParser.getAttributeValue(null, ATTR_MV_FLAG));
		info.setMvQuality(xmlParser.getAttributeValue(null, ATTR_MV_QUALITY));
		info.setMinfo(xmlParser.getAttributeValue(null, ATTR_MINFO));
		info.setKmark(xmlParser.getAttributeValue(null, ATTR_KMARK));
		info.setTrend(xmlParser.getAttributeValue(null, ATTR_TREND));
		info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
		info.setIsNew(xmlParser.getAttributeValue(null, ATTR_ISNEW));

		String uploader = xmlParser.getAttributeValue(null, ATTR_UPLOADER);
		// A missing uploader is stored as "" rather than null.
		info.setUploader(trimString(uploader));

		// uptime is kept in a local and stored later through setTime2, while setUptime itself
		// receives the un_ringid attribute.
		String uptime = xmlParser.getAttributeValue(null, ATTR_UPTIME);
		info.setUptime(xmlParser.getAttributeValue(null, ATTR_UNRINGID));
		info.setYdringid(xmlParser.getAttributeValue(null, ATTR_YDRINGID));

		// A missing uptime becomes "" through trimString.
		info.setTime2(trimString(uptime));

		return info;
	}

	/**
	 * Builds a pancontent leaf with the same mapping as getSongListInfo, into PanContentInfo; the
	 * return type is the wider BaseQukuItem, and addItem accepts it.
	 */
	private BaseQukuItem getPanContentInfo() {
		PanContentInfo info = new PanContentInfo();
		info.setId(xmlParser.getAttributeValue(null, ATTR_ID));
		info.setName(xmlParser.getAttributeValue(null, ATTR_NAME));
		info.setImageUrl(xmlParser.getAttributeValue(null, ATTR_IMG));
		info.setSmallImageUrl(xmlParser.getAttributeValue(null, ATTR_SMALL_IMG));
		info.setSummary(xmlParser.getAttributeValue(null, ATTR_DESC));
		info.setInfo(xmlParser.getAttributeValue(null, ATTR_INFO));
		info.setDigest(xmlParser.getAttributeValue(null, ATTR_DIGEST));

		if (TextUtils.isEmpty(info.getSummary())) {
			info.setSummary(xmlParser.getAttributeValue(null, ATTR_INTRO));
		}

		info.setExtend(xmlParser.getAttributeValue(null, ATTR_EXTEND));
		info.setIsNew(xmlParser.getAttributeValue(null, ATTR_ISNEW));

		return info;
	}

	/**
	 * 判断字符串是否为空，为空返回""空字符串
	 */
	private String trimString(String str) {
		// Only null is replaced; whitespace is not stripped, so " a " and "" come back unchanged.
		return str == null ? "" : str;
	}

}

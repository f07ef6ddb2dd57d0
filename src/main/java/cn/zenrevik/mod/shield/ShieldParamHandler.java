/*
 * Parses an XML configuration with SAX to decide which ad slots and promotional entries the app
 * shows, and collects the result in the public shieldInfo field. startDocument resets the parsing
 * flags. startElement ignores tags until the first root tag opens, then hands each later start tag
 * to startElementEx. startElementEx matches the tag name case-insensitively against the node
 * constants and copies its attributes onto a ShieldInfo that is created only when needed. A
 * closing root tag restores the initial flags, and every end tag clears the text buffer that
 * characters fills; shieldInfo is never reset, so reusing the handler updates the same object.
 */
package cn.zenrevik.mod.shield;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.utils.StringUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/*
 * 
 * 广告屏蔽
 */

public class ShieldParamHandler extends DefaultHandler {
	/**
	 * 根节点名
	 */
	private static final String KEY_ROOTNODE = "root";
	/**
	 * True until the opening root tag is seen, and true again once it closes; start tags reach
	 * startElementEx only while this is false.
	 */
	private boolean mInRoot = false;
	/**
	 * Set by the first element inside root so that the isInSuccess guard in startElementEx passes;
	 * cleared when root closes.
	 */
	private boolean mInSuccess = false;
	/**
	 * While true, inner start tags are skipped entirely; both initialize and the closing root tag
	 * set it back to false.
	 */
	private boolean mInError = false;

	/**
	 * reset variables
	 */
	protected void initialize() {
		// Starting in the waiting-for-root state means any elements before the root tag are
		// ignored.
		mInRoot = true;
		mInError = false;
		mInSuccess = false;
	}

	/*************************************************
	 * 节点文本缓冲
	 *************************************************/
	private final StringBuilder mBuffer = new StringBuilder();

	/**
	 * Returns the text gathered since the last end tag, with surrounding whitespace removed by the
	 * project's trim helper.
	 */
	protected String getContent() {
		return StringUtils2.trim(mBuffer.toString());
	}

	// =============================================================
	// 文档开始事件
	// =============================================================
	@Override
	public void startDocument() {
		// Only the flags are reset here; a ShieldInfo left from an earlier parse keeps its values
		// and is updated further.
		initialize();
	}
	// =============================================================
	// 文档结束事件
	// =============================================================

	@Override
	public void endDocument() {

	}

	// =============================================================
	// 解析Xml数据后的处理
	// =============================================================
	// 监听到节点的开始时执行
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// Example: for <root><MineAd showAd="1"/></root>, the root tag switches mInRoot to false,
		// and MineAd then goes to startElementEx.
		if (mInRoot && KEY_ROOTNODE.equalsIgnoreCase(localName)) {
			mInRoot = false;
		} else if (!mInRoot) {
			if (!mInError) {
				// 节点解析，开始处理节点的数据。失败数据不处理，成功数据才用来更新相关属性
				mInSuccess = true;
				// mInSuccess is set just before the call so that the guard inside startElementEx
				// lets the tag through.
				startElementEx(localName, qName, attributes);
			}
		}
	}

	/**
	 * Final so that subclasses can read the flag but cannot change how it is reported.
	 */
	protected final boolean isInSuccess() {
		return mInSuccess;
	}

	/**
	 * Tags with no matching constant are ignored. A repeated tag overwrites the values from its
	 * earlier occurrence, and an attribute that is absent generally reaches the setter as null.
	 */
	protected void startElementEx(String localName, String qName,
			Attributes attributes) {
		if (isInSuccess()) {
			if (NODE_SHIELD_GAMEHALL.equalsIgnoreCase(localName)) {
				if (shieldInfo == null)
					shieldInfo = new ShieldInfo();
				// Only the exact string "1" enables the ad; "true", "01" or a missing attribute
				// all leave it false.
				String value = attributes.getValue(VAL_SHOW_AD);
				boolean showAd = false;
				if ("1".equals(value))
					showAd = true;
				shieldInfo.setShowGameHallAd(showAd);
			} else if (NODE_SHIELD_RECOMMEND.equalsIgnoreCase(localName)) {
				if (shieldInfo == null)
					shieldInfo = new ShieldInfo();
				String value = attributes.getValue(VAL_SHOW_AD);
				boolean showAd = false;
				if ("1".equals(value))
					showAd = true;
				shieldInfo.setShowRecommendAd(showAd);
			}
			else if (NODE_SHIELD_QUKU_RECOMMEND.equalsIgnoreCase(localName)) {
				if (shieldInfo == null)
					shieldInfo = new ShieldInfo();
				String value = attributes.getValue(VAL_SHOW_AD);
				boolean showAd = false;
				if ("1".equals(value))
					showAd = true;
				shieldInfo.setShowQukuRecommendAd(showAd);
			}
			else if (NODE_SHIELD_QUKU_RECOMMEND_CONTENT.equalsIgnoreCase(localName)) {
				if (shieldInfo == null)
					shieldInfo = new ShieldInfo();
				String value = attributes.getValue(VAL_SHOW_AD);
				boolean showAd = false;
				if ("1".equals(value))
					showAd = true;
				shieldInfo.setShowQukuRecommendContentAd(showAd);            //屏蔽曲库推荐正文
			}
			else if (NODE_SHIELD_SEARCH_GAMELIST.equalsIgnoreCase(localName)) {
				if (shieldInfo == null)
					shieldInfo = new ShieldInfo();
				String value = attributes.getValue(VAL_SHOW_AD);
				boolean showAd = false;
				if ("1".equals(value))
					showAd = true;
				shieldInfo.setShowSearchGameListAd(showAd);
			}
			else if (NODE_SHIELD_FOCUS_APP.equalsIgnoreCase(localName)) {
				if (shieldInfo == null)
					shieldInfo = new ShieldInfo();
				String value = attributes.getValue(VAL_SHOW_AD);
				boolean showAd = false;
				if ("1".equals(value))
					showAd = true;
				shieldInfo.setShowFocusAppAd(showAd);
			}
			else if (NODE_SHIELD_REC_AD.equalsIgnoreCase(localName)) {
				if (shieldInfo == null)
					shieldInfo = new ShieldInfo();
				String value = attributes.getValue(VAL_SHOW_AD);
				boolean showAd = false;
				if ("1".equals(value))
					showAd = true;
				shieldInfo.setShowRecAd(showAd);
			}
			else if (NODE_SHIELD_TOPBAR_AD.equalsIgnoreCase(localName)) {
				if (shieldInfo == null)
					shieldInfo = new ShieldInfo();
				String value = attributes.getValue(VAL_SHOW_AD);
				boolean showAd = false;
				if ("1".equals(value))
					showAd = true;
				shieldInfo.setShowTopBarAd(showAd);
			}
			else if (NODE_SHIELD_RECOMGAME.equalsIgnoreCase(localName)) {
				if (shieldInfo == null)
					shieldInfo = new ShieldInfo();
				String value = attributes.getValue(VAL_SHOW_AD);
				boolean showAd = false;
				if ("1".equals(value))
					showAd = true;
				shieldInfo.setShowRecomGameAd(showAd);
			}
			else if (NODE_SHIELD_MYGAME.equalsIgnoreCase(localName)) {
				if (shieldInfo == null)
					shieldInfo = new ShieldInfo();
				String value = attributes.getValue(VAL_SHOW_AD);
				// When showAd is not "1", the ad is still shown during a grace period of "time"
				// days, counted from the first record date stored in the "game" config section.
				if (!"1".equals(value)) {
					String popAfter = attributes.getValue("time");
					int second = 0;
					try {
						// An empty or non-numeric time leaves the grace period at 0, which
						// normally hides the ad at once.
						if (!TextUtils.isEmpty(popAfter))
							second = Integer.valueOf(popAfter);
					} catch (NumberFormatException e) {
					}
					Date startDate = new Date();
					// The stored date is parsed as a day with no time of day, so the elapsed time
					// is measured from the start of that day.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
							Locale.CHINA);
					String firstRecord = ConfigManager.getStringValue(
							"game", "game_first_record_date", "");
					Date endDate = null;
					// An empty or unparsable stored date makes the end date equal to now, giving 0
					// elapsed days, so the ad shows exactly when time is greater than 0.
					try {
						endDate = sdf.parse(firstRecord);
					} catch (ParseException e) {
						endDate = startDate;
					}
					// Integer division drops the partial day: 3.5 elapsed days count as 3, so with
					// time="5" the ad shows, and from 5 full days on it is hidden.
					long days = (startDate.getTime() - endDate.getTime()) / 1000
							/ 60 / 60 / 24;
					if (days < second)
						shieldInfo.setShowMyGameAd(true);
					else
						shieldInfo.setShowMyGameAd(false);
				} else
					shieldInfo.setShowMyGameAd(true);
				// The icon, description and title are stored whatever the show decision was.
				String vlValue = attributes.getValue("IconUrl");
				shieldInfo.setMyGameIconUrl(vlValue);
				vlValue = attributes.getValue("desc");
				shieldInfo.setMyGameDesc(vlValue);
				vlValue = attributes.getValue("title");
				shieldInfo.setMyGameTitle(vlValue);
			} else if (NODE_TOPBAR_TAOBAO_TIP.equalsIgnoreCase(localName)) {
				if (shieldInfo == null)
					shieldInfo = new ShieldInfo();
				// A missing or empty showtip leaves the previous tip value untouched, while a
				// non-numeric one stores 0.
				String value = attributes.getValue(VAL_SHOW_TIP);
				int showTip = 0;
				if (value != null && !value.equals("")) {
					try {
						showTip = Integer.parseInt(value);
					} catch (Exception e) {
						showTip = 0;
					}
					shieldInfo.setTaobaoShowTip(showTip);
				}
			}else if (NODE_TOPBAR_GAMEHALL_TIP.equalsIgnoreCase(localName)) {
				if (shieldInfo == null)
					shieldInfo = new ShieldInfo();
				String value = attributes.getValue(VAL_SHOW_TIP);
				int showTip = 0;
				if (value != null && !value.equals("")) {
					try {
						showTip = Integer.parseInt(value);
					} catch (Exception e) {
						showTip = 0;
					}
					shieldInfo.setGameHallShowTip(showTip);
				}
				// Both validity values are stored as raw strings and may be null when the
				// attributes are absent.
				value = attributes.getValue(VAL_TIP_VALID_TIME);
				shieldInfo.setGameHallTipValidTime(value);
				value = attributes.getValue(VAL_TIP_VALID_HOUR);
				shieldInfo.setGameHallTipValidHour(value);
			}
			else if (NODE_TOPBAR_TAOBAO_ICON_URL
					.equalsIgnoreCase(localName)) {
				if (shieldInfo == null)
					shieldInfo = new ShieldInfo();
				String value = attributes.getValue(VAL_ICON_URL);
				shieldInfo.setTaobaoIconUrl(value);
			}else if (NODE_TOPBAR_GAMEHALL_ICON_URL
					.equalsIgnoreCase(localName)) {
				if (shieldInfo == null)
					shieldInfo = new ShieldInfo();
				String value = attributes.getValue(VAL_ICON_URL);
				shieldInfo.setGameHallIconUrl(value);
			}
			else if (NODE_TOPBAR_CUSTOM.equalsIgnoreCase(localName)) {
				if (shieldInfo == null)
							shieldInfo = new ShieldInfo();
				// These attributes are passed through as raw strings; only showtip is converted to
				// a number.
				String val = attributes.getValue(VAL_ICON_URL);
				shieldInfo.setTopBarCustomIconUrl(val);
				val = attributes.getValue(VAL_CLICK_URL);
				shieldInfo.setTopBarCustomClickUrl(val);
				val = attributes.getValue(VAL_VALID_TIME);
				shieldInfo.setTopBarCustomValidTime(val);
				val = attributes.getValue(VAL_URL_TITLE);
				shieldInfo.setTopBarCustomUrlTitle(val);
				val = attributes.getValue(VAL_INSIDEOROUT);
				shieldInfo.setTopBarCustomLinkMode(val);
				val =attributes.getValue(VAL_SHOW_TIP);
				int showTip = 0;
				if (val != null && !val.equals("")) {
					try {
						showTip = Integer.parseInt(val);
					} catch (Exception e) {
						showTip = 0;
					}
					shieldInfo.setTopBarCustomShowTip(showTip);
				}
				val = attributes.getValue(VAL_TIP_VALID_TIME);
				shieldInfo.setTopBarCustomTipValidTime(val);
			} else if (NODE_SHIELD_CEBIANLANCLAD
					.equalsIgnoreCase(localName)) {
				if (shieldInfo == null)
					shieldInfo = new ShieldInfo();
				// The show flag and the isNew flag both follow the same exact-"1" rule as the
				// other ad tags.
				String value = attributes.getValue(VAL_SHOW_AD);
				boolean showAd = false;
				if ("1".equals(value))
					showAd = true;
				shieldInfo.setShowCebianlanClAd(showAd);
				String name = attributes.getValue(VAL_NAME);
				shieldInfo.setCebianlanClName(name);
				String url = attributes.getValue(VAL_ICON_URL);
				shieldInfo.setCebianlanClIconUrl(url);
				String clickUrl = attributes.getValue(VAL_CLICK_URL);
				shieldInfo.setCebianlanClClickUrl(clickUrl);
				String isNew = attributes.getValue(VAL_IS_NEW);
				boolean showNew = false;
				if ("1".equals(isNew))
					showNew = true;
				shieldInfo.setCebianlanClNew(showNew);
			} else if (NODE_SHIELD_QUKUCLAD.equalsIgnoreCase(localName)) {
				// Handled the same way as the CebianlanCLAd branch, but the values go to the Quku
				// setters.
				if (shieldInfo == null)
					shieldInfo = new ShieldInfo();
				String value = attributes.getValue(VAL_SHOW_AD);
				boolean showAd = false;
				if ("1".equals(value)) {
					showAd = true;
				}
				shieldInfo.setShowQukuClAd(showAd);

				String showName = attributes.getValue(VAL_NAME);
				shieldInfo.setQukuClName(showName);

				String iconURL = attributes.getValue(VAL_ICON_URL);
				shieldInfo.setQukuClIconUrl(iconURL);

				String click_url = attributes.getValue(VAL_CLICK_URL);
				shieldInfo.setQukuClClickUrl(click_url);

				String isNew = attributes.getValue(VAL_IS_NEW);
				boolean showNew = false;

				if ("1".equals(isNew)) {
					showNew = true;
				}
				shieldInfo.setQukuClNew(showNew);
			}  else if (NODE_SHIELD_TUIJIAN_GAME
					.equalsIgnoreCase(localName)) {
				if (shieldInfo == null)
					shieldInfo = new ShieldInfo();
				// Unlike the other tags, this one is hidden only by an explicit "0"; a missing
				// showAd leaves it visible.
				String showAdValue = attributes.getValue(VAL_SHOW_AD);
				boolean hidden = false;
				if ("0".equals(showAdValue))
					hidden = true;
				shieldInfo.setTuijianGameHidden(hidden);
				String frequency = attributes.getValue(VAL_FREQUENCY);
				int Frequency = 0;
				// Frequency follows the showtip rule: when absent it is left unchanged, and when
				// unparsable it is stored as 0.
				if (frequency != null && !frequency.equals("")) {
					try {
						Frequency = Integer.parseInt(frequency);
					} catch (Exception e) {
						Frequency = 0;
					}
					shieldInfo.setTuijianGameFrequency(Frequency);
				}
				String iconurl = attributes.getValue(VAL_PERSONAL_ICONURL);
				shieldInfo.setTuijianGameIconUrl(iconurl);
				String text = attributes.getValue(VAL_TEXT);
				shieldInfo.setTuijianGameText(text);
				String typevalue = attributes.getValue(VAL_CLICK_TYPE);
				String gameID = attributes.getValue(VAL_GAME_ID);
				int clickType = 1;
				int gameId = 0;

				// Integer.valueOf throws NumberFormatException for null as well as for bad text,
				// so a missing clickType falls back to 1 and a missing gameID stays 0.
				try {
					clickType =  Integer.valueOf(typevalue);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					clickType = 1;
				}
				try {
					gameId = Integer.valueOf(gameID);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				shieldInfo.setTuijianGameClickType(clickType);
				shieldInfo.setTuijianGameId(gameId);
				// The name, description, click URL and SDK type are stored as raw strings, one
				// attribute each.
				String gdesc = attributes.getValue(VAL_GAME_NAME);
				shieldInfo.setTuijianGameName(gdesc);
				gdesc = attributes.getValue(VAL_GAME_DESC);
				shieldInfo.setTuijianGameDesc(gdesc);
				gdesc = attributes.getValue(VAL_CLICK_URL);
				shieldInfo.setTuijianGameClickUrl(gdesc);
				gdesc = attributes.getValue(VAL_SDK_TYPE);
				shieldInfo.setTuijianGameSdkType(gdesc);
			}
		}
	}

	// =============================================================
	// 结束节点
	// =============================================================
	@Override
	public void endElement(String uri, String localName, String qName) {
		// Closing the root tag returns to the waiting state, so any elements that follow are
		// ignored until another root tag opens.
		if (!mInRoot && KEY_ROOTNODE.equalsIgnoreCase(localName)) {
			mInRoot = true;
			mInError = false;
			if (!mInSuccess) {
			}
			mInSuccess = false;
		}
		// The buffer is cleared on every end tag, so it only holds text gathered since the most
		// recent end tag.
		mBuffer.setLength(0);
	}

	// =============================================================
	// character读取内容
	// =============================================================
	@Override
	public void characters(char[] ch, int start, int length) {
		// A parser may split one text node across several calls, and appending joins those chunks
		// back together.
		mBuffer.append(ch, start, length);
	}

	/**
	 * 广告屏蔽设置信息
	 */
	public ShieldInfo shieldInfo = null;

	/*
	 * 节点名
	 */
	private static final String NODE_SHIELD_GAMEHALL = "CebianlanDtAd";
	private static final String NODE_SHIELD_RECOMMEND = "CebianlanTjAd";
	private static final String NODE_SHIELD_QUKU_RECOMMEND = "QukuTjAd";
	private static final String NODE_SHIELD_QUKU_RECOMMEND_CONTENT = "JingcaihdAd";       //曲库推荐正文
	private static final String NODE_SHIELD_SEARCH_GAMELIST = "SousuoGameAd";            //屏蔽搜索游戏列表
	private static final String NODE_SHIELD_FOCUS_APP = "JiaodiantuAd";                      //屏蔽焦点图
	private static final String NODE_SHIELD_REC_AD = "TuijianAd";                                //屏蔽推荐卡片广告
	private static final String NODE_SHIELD_TOPBAR_AD = "DinglanDtAd";                         //屏蔽顶部栏
	private static final String NODE_SHIELD_RECOMGAME = "JinrijpAd";                            //屏蔽游戏推荐
	private static final String NODE_SHIELD_MYGAME = "MineAd";                                      //屏蔽广告

	/**
	 * Shared by most ad tags; XML attribute names are case-sensitive, so these strings must match
	 * the feed exactly.
	 */
	private static final String VAL_SHOW_AD = "showAd";
	private static final String NODE_SHIELD_TUIJIAN_GAME = "TuijianGame";
	private static final String VAL_NAME = "name";
	/**
	 * This capital-I name is what the ad and top bar tags read, while TuijianGame reads the
	 * lowercase iconUrl below.
	 */
	private static final String VAL_ICON_URL = "IconUrl";
	private static final String VAL_CLICK_URL = "clickUrl";
	private static final String VAL_IS_NEW = "isNew";
	private static final String NODE_SHIELD_CEBIANLANCLAD = "CebianlanCLAd";
	private static final String NODE_SHIELD_QUKUCLAD = "QukuCLAd";
	private static final String VAL_FREQUENCY = "frequency";
	private static final String VAL_PERSONAL_ICONURL = "iconUrl";
	private static final String VAL_TEXT = "text";
	private static final String VAL_CLICK_TYPE = "clickType";
	private static final String VAL_GAME_ID = "gameID";
	/**
	 * All lowercase, unlike most of the other attribute names here.
	 */
	private static final String VAL_SHOW_TIP = "showtip";
	private static final String VAL_SDK_TYPE = "sdkType";
	private static final String VAL_GAME_NAME = "gameName";
	/**
	 * The same attribute name as VAL_CONTENT, and the same one MineAd reads for its description.
	 */
	private static final String VAL_GAME_DESC = "desc";
	private static final String NODE_TOPBAR_TAOBAO_TIP = "TaobaoTipAd";
	private static final String NODE_TOPBAR_TAOBAO_ICON_URL = "TaobaoIconUrl";
	private static final String NODE_TOPBAR_GAMEHALL_ICON_URL = "GameIconUrl";
	private static final String NODE_TOPBAR_CUSTOM = "TopbarCustomIcon";
	private static final String VAL_URL_TITLE = "urlTitle";
	private static final String VAL_INSIDEOROUT = "linkMode";
	private static final String VAL_VALID_TIME = "validTime";
	private int popAfterDays;
	private static final String NODE_TOPBAR_GAMEHALL_TIP = "GameDtTipAd";
	private static final String VAL_CONTENT = "desc";
	private static final String VAL_TITLE = "title";
	private static final String VAL_TIME = "time";
	/**
	 * Read by both the game hall tip and the custom top bar icon branches.
	 */
	private static final String VAL_TIP_VALID_TIME = "tipValidTime";
	/**
	 * Read only by the game hall tip branch, and stored as a raw string.
	 */
	private static final String VAL_TIP_VALID_HOUR = "hourTime";
}

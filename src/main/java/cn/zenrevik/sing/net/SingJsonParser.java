/*
 * Static helpers that turn server JSON text into karaoke beans. Most public parse methods create a
 * new response-parser object for each call, run its parseResponse on the content and cast the
 * result to the expected type. parseUserInfo, parseFollowFanTotal and parsePhotoList instead walk
 * the JSON themselves, each with its own status check. The get*Value methods wrap private opt*
 * methods that return 0, "" or false for a null object, an absent key or JSON null, and that log
 * and swallow type errors. The class keeps no state besides the static comparator.
 */
package cn.zenrevik.sing.net;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.sing.bean.KSingAccompanyDetail;
import cn.zenrevik.sing.bean.KSingFollowFan;
import cn.zenrevik.sing.bean.KSingFollowFanTotal;
import cn.zenrevik.sing.bean.KSingPhoto;
import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.sing.bean.base.KSingDefaultSection;
import cn.zenrevik.sing.bean.base.KSingRootInfo;
import cn.zenrevik.sing.bean.msg.KSingFlowerBangMsg;
import cn.zenrevik.sing.bean.section.KSingAccompanySection;
import cn.zenrevik.sing.bean.section.KSingBannerSection;
import cn.zenrevik.sing.bean.section.KSingSingHottestWorksSection;
import cn.zenrevik.sing.bean.section.KSingUserInfoSection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * K歌JSON解析
 * 
 */
public class SingJsonParser {
	/**
	 * A single comparator instance shared by every caller through a package-visible static field;
	 * it is raw-typed, so its comparisons are unchecked.
	 */
	static Comparator comparator = new SectionComparator();

	/**
	 * Returns defValue when json is null or the key is absent or holds JSON null. org.json's
	 * getInt also accepts numeric strings, so "12" gives 12; a value such as "abc" throws, the
	 * exception is logged, and defValue is returned.
	 */
	private static int optIntValue(JSONObject json, String key, int defValue) {
		try {
			if (json != null) {
				if (json.has(key) && !json.isNull(key)) {
					defValue = json.getInt(key);
				}
			}
		} catch (JSONException e) {
			AppLogger.logException(e);
		}
		return defValue;
	}

	public static long getLongValue(JSONObject jsonObject, String key) {
		// Missing, null and non-numeric values all become 0, so a real 0 cannot be told apart from
		// an absent key.
		return optLongValue(jsonObject, key, 0);
	}

	/**
	 * Follows the same pattern as optIntValue but reads a long, so ids beyond the int range keep
	 * their value.
	 */
	private static long optLongValue(JSONObject json, String key, long defValue) {
		try {
			if (json != null) {
				if (json.has(key) && !json.isNull(key)) {
					defValue = json.getLong(key);
				}
			}
		} catch (JSONException e) {
			AppLogger.logException(e);
		}
		return defValue;
	}

	/**
	 * 解析用户信息
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static UserInfo parseUserInfo(JSONObject jsonObject) {
		// Built up front but returned only on success; every other outcome yields null.
		UserInfo userInfo = new UserInfo();
		try {
			// A missing or non-numeric status throws here and is caught below, so the method
			// returns null instead of propagating the error.
			int statusCode = jsonObject.getInt("status");
			if (statusCode == 200) {
				// Reassigns the parameter to the first element of the info array; an absent or
				// empty array throws, and the method returns null.
				jsonObject = jsonObject.getJSONArray("info").getJSONObject(0);
				// Each string field that is absent or null is stored as the empty string.
				String address = getStringValue(jsonObject, "ADDRESS");
				userInfo.setAddress(address);
				String birthday = getStringValue(jsonObject, "BIRTHDAY");
				userInfo.setBirthday(birthday);

				userInfo
						.setConstellation(getStringValue(jsonObject, "CONSTELLATION"));
				// Numeric fields go through getIntValue, so a missing GENDER or LEVEL reads as 0
				// instead of failing.
				userInfo.setGender(getIntValue(jsonObject, "GENDER"));
				userInfo.setLevel(getIntValue(jsonObject, "LEVEL"));
				String name = getStringValue(jsonObject, "NAME");
				userInfo.setName(name);

				String personalQuestionAnswer = getStringValue(
						jsonObject, "PASSWORD_ANSWER");
				userInfo.setPasswordAnswer(personalQuestionAnswer);

				String personalQuestion = getStringValue(jsonObject,
						"PASSWORD_QUESTION");
				userInfo.setPasswordQuestion(personalQuestion);
				String icon300 = getStringValue(jsonObject, "PIC300");
				userInfo.setPic300(icon300);
				String icon = getStringValue(jsonObject, "PIC");
				userInfo.setPic(icon);
				String email = getStringValue(jsonObject, "PWD_EMAIL");
				userInfo.setPwdEmail(email);
				String phoneNumber = getStringValue(jsonObject, "PWD_PHONE");
				userInfo.setPwdPhone(phoneNumber);
				String QQ = getStringValue(jsonObject, "QQ");
				userInfo.setQQ(QQ);
				String qrcodeURL = getStringValue(jsonObject, "QR_CODE");
				userInfo.setQrCode(qrcodeURL);
				String registerTime = getStringValue(jsonObject, "REGTM");
				userInfo.setRegTime(registerTime);
				String residentCity = getStringValue(jsonObject,
						"RESIDENT_CITY");
				userInfo.setResidentCity(residentCity);
				String nickname = getStringValue(jsonObject, "NICK_NAME");
				userInfo.setNickName(nickname);
				int score = getIntValue(jsonObject, "SCORE");
				userInfo.setScore(score);
				String signature = getStringValue(jsonObject, "SIGNATURE");
				userInfo.setSignature(signature);
				String source = getStringValue(jsonObject, "SOURCE");
				userInfo.setSource(source);
				int status = getIntValue(jsonObject, "STATUS");
				userInfo.setStatus(status);
				String systemTag = getStringValue(jsonObject, "SYS_TAG");
				userInfo.setSysTag(systemTag);
				int uid = getIntValue(jsonObject, "UID");
				userInfo.setUid(uid);
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return userInfo;
	}

	/**
	 * 解析首页头部
	 * 
	 * @param isLoginMode
	 *            是否是登陆模式
	 * @param recommendList
	 *            推荐
	 * @param userInfoSection
	 *            个人信息Section
	 * @param content
	 *            报文
	 * @return
	 * @throws JSONException
	 */
	public static KSingRootInfo parseRootInfo(boolean isLoginMode,
			List recommendList, KSingUserInfoSection userInfoSection,
			String content) throws JSONException {
		// A new RootInfoParser2 is created for each call and receives the caller's section, login
		// mode and recommend list before it parses content. Its result is cast to KSingRootInfo,
		// and a null result stays null.
		KSingRootInfo rootInfo = (KSingRootInfo) new RootInfoParser2(
				userInfoSection, isLoginMode, recommendList)
				.parseResponse(content);
		return rootInfo;
	}

	public static KSingAccompanySection parseAccompanySection(String content)
			throws JSONException {
		// AccompanyListParser returns null when the status is not 200 and otherwise one section
		// built from the msg array; a missing status key throws JSONException out of this method.
		return (KSingAccompanySection) new AccompanyListParser()
				.parseResponse(content);
	}

	public static String parseProductionUrl(String content,
			KSingPlayProduction ksingPlayInfo) throws JSONException {
		// The given production object goes to the ProductionUrlParser constructor, and the
		// parser's result is cast to String.
		return (String) new ProductionUrlParser(ksingPlayInfo)
				.parseResponse(content);
	}

	/**
	 * Works like optIntValue; org.json's getString also turns numbers into text, so 5 becomes "5".
	 */
	private static String optStringValue(JSONObject json, String key,
			String defValue) {
		try {
			if (json != null) {
				if (json.has(key) && !json.isNull(key)) {
					defValue = json.getString(key);
				}
			}
		} catch (JSONException e) {
			AppLogger.logException(e);
		}
		return defValue;
	}

	/**
	 * getBoolean accepts true or false and the strings "true" or "false" in any case; anything
	 * else throws, is logged, and defValue is returned.
	 */
	private static boolean optBooleanValue(JSONObject json, String key,
			boolean defValue) {
		try {
			if (json != null) {
				if (json.has(key) && !json.isNull(key)) {
					defValue = json.getBoolean(key);
				}
			}
		} catch (JSONException e) {
			AppLogger.logException(e);
		}
		return defValue;
	}

	public static KSingBannerSection parseBannerSection(String content)
			throws JSONException {
		return (KSingBannerSection) new BannerSectionParser()
				.parseResponse(content);
	}

	/**
	 * Makes the same checks as optLongValue with an early return for a null json; the long result
	 * is autoboxed into a Long.
	 */
	private static Long optLongObject(JSONObject json, String key, long defValue) {
		if (json == null)
			return defValue;
		try {
			if (json.has(key) && !json.isNull(key)) {
				defValue = json.getLong(key);
			}
		} catch (JSONException e) {
			AppLogger.logException(e);
		}
		return defValue;
	}

	public static String parseProductionText(String content,
			KSingPlayProduction ksingPlayInfo) throws JSONException {
		return (String) new PlayProductionParser(ksingPlayInfo)
				.parseResponse(content);
	}

	/**
	 * Defaults to the empty string, so a missing or null key never yields null.
	 */
	public static String getStringValue(JSONObject jsonObject, String key) {
		return optStringValue(jsonObject, key, "");
	}

	public static int getIntValue(JSONObject jsonObject, String key) {
		return optIntValue(jsonObject, key, 0);
	}

	public static List parseItemList(String content) throws JSONException {
		// ThemeSongListParser's result is cast to a raw List, so the element types are unchecked.
		return (List) new ThemeSongListParser().parseResponse(content);
	}

	public static KSingAccompanySection parseAccompanyPage(String content)
			throws JSONException {
		return (KSingAccompanySection) new AccompanyListParser2()
				.parseResponse(content);
	}

	/**
	 * Missing, null or unparseable values read as false.
	 */
	public static boolean getBooleanValue(JSONObject jsonObject, String key) {
		return optBooleanValue(jsonObject, key, false);
	}

	public static long getLongValueOrZero(JSONObject json, String key) {
		// The Long from optLongObject is unboxed back to long, so the result matches getLongValue
		// for every input.
		return optLongObject(json, key, 0);
	}

	public static List parseRecordList(String content) throws JSONException {
		return (List) new CompetitionListParser().parseResponse(content);
	}

	public static List parseResultList(String content) throws JSONException {
		return (List) new ProductionListParser().parseResponse(content);
	}

	/** 附近作品: distance, play count, picture, title and singer of each work. */
	public static List parseNearbyWorkList(String content) throws JSONException {
		// Delegates to parseResultList, so the list comes from ProductionListParser.
		return parseResultList(content);
	}

	/** The nearby works the karaoke home and the nearby page show, as parseNearbyWorkList. */
	public static List parseTopicList(String content) throws JSONException {
		// Also delegates to parseResultList, so it returns the same result as parseNearbyWorkList
		// for equal input.
		return parseResultList(content);
	}

	/**
	 * 解析默认区块
	 * 
	 * @param content
	 * @return
	 * @throws JSONException
	 */
	public static KSingDefaultSection parseDefaultSection(String content)
			throws JSONException {
		return (KSingDefaultSection) new ProductionPageParser()
				.parseResponse(content);
	}

	public static List parseTagList(String content) throws JSONException {
		return (List) new ProductionSimpleListParser().parseResponse(content);
	}

	public static List parseSongList(String content) throws JSONException {
		return (List) new WorkListParser().parseResponse(content);
	}

	public static KSingFollowFanTotal parseFollowFanTotal(String content)
			throws JSONException {
		// Returned even when the status is not 200, and then none of the fields below are set on
		// it.
		KSingFollowFanTotal fanTotal = new KSingFollowFanTotal();
		JSONObject jsonObject = new JSONObject(content);
		// A missing status key throws JSONException out of this method, unlike parseUserInfo,
		// which catches it.
		if (jsonObject.getInt("status") == 200) {
			List<KSingFollowFan> fans = new ArrayList<KSingFollowFan>();
			jsonObject = jsonObject.getJSONObject("info");
			// Without a list key the fan list stays empty but is still set, so a 200 reply always
			// sets a list.
			if (jsonObject.has("list")) {
				JSONArray list = jsonObject.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					KSingFollowFan follow = new KSingFollowFan();
					JSONObject bean = (JSONObject) list.get(i);
					// uid is read as a string and then parsed. An absent uid gives "" and a
					// non-numeric one fails to parse; both throw NumberFormatException, which
					// escapes this method.
					follow.setUid(Long
							.parseLong(getStringValue(bean, "uid")));
					follow.setName(getStringValue(bean, "name"));
					follow.setNickname(getStringValue(bean, "nick_name"));
					follow.setPic(getStringValue(bean, "pic300"));
					follow.setGender(getIntValue(bean, "gender"));

					fans.add(follow);
				}
			}
			fanTotal.setList(fans);
			// optInt yields 0 when total or total_page is absent or not a number.
			fanTotal.setTotal(jsonObject.optInt("total"));
			fanTotal.setTotalPage(jsonObject.optInt("total_page"));
		}
		return fanTotal;
	}

	public static KSingUserInfoSection parseUserInfoSection(String content)
			throws JSONException {
		// UserInfoSectionParser's result is cast to KSingUserInfoSection.
		return (KSingUserInfoSection) new UserInfoSectionParser()
				.parseResponse(content);
	}

	public static KSingFlowerBangMsg parseFlowerBangMsg(String content)
			throws JSONException {
		return (KSingFlowerBangMsg) new FlowerBangParser()
				.parseResponse(content);
	}

	public static List parsePhotoList(String content) throws JSONException {
		// A reply whose ret is not "succ" returns this list empty, while a missing ret key throws.
		List photoList = new ArrayList();
		JSONObject jsonObject = new JSONObject(content);
		if (jsonObject.getString("ret").equals("succ")) {
			JSONArray list = jsonObject.getJSONArray("photos");
			for (int i = 0; i < list.length(); i++) {
				JSONObject bean = list.getJSONObject(i);
				// Each photos element is an object whose keys are numeric ids, and every key-value
				// pair becomes one KSingPhoto. For example, {"7":"a.jpg","9":"b.jpg"} gives two
				// photos with ids 7 and 9, and a non-numeric key throws NumberFormatException.
				Iterator<String> keysIterator = bean.keys();
				while (keysIterator.hasNext()) {
					String key = keysIterator.next();
					KSingPhoto photo = new KSingPhoto(Long.parseLong(key),
							bean.getString(key));
					photoList.add(photo);
				}
			}
		}
		return photoList;
	}

	public static KSingAccompanyDetail parseAccompanyDetail(String content)
			throws JSONException {
		return (KSingAccompanyDetail) new AccompanyDetailParser()
				.parseResponse(content);
	}

	public static KSingSingHottestWorksSection parseHottestWorksSection(
			String content) throws JSONException {
		// HottestWorksParser's result is cast to KSingSingHottestWorksSection.
		return (KSingSingHottestWorksSection) new HottestWorksParser()
				.parseResponse(content);
	}

	public static KSingAccompanySection parseAccompanyFeed(String content)
			throws JSONException {
		// AccompanySectionParser also returns a KSingAccompanySection, separately from
		// AccompanyListParser in parseAccompanySection and AccompanyListParser2 in
		// parseAccompanyPage.
		return (KSingAccompanySection) new AccompanySectionParser()
				.parseResponse(content);
	}
}

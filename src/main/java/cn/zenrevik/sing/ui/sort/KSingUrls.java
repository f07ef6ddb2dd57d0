/*
 * Builds request URLs for the karaoke service, its user-info servers and a song server. Most
 * builders put their own key=value pairs in a StringBuilder. appendSignedParams then adds device
 * and time fields and a salted MD5 signature over the sorted, decoded pairs. encryptWithPrefix
 * encrypts the bytes with UrlCipher.SECRET_KEY and places the Base64 text after an endpoint ending
 * in "f=ar&q=". Other builders replace the signing step with buildCommonParamBytes or
 * UserInfoUrlConstants.appendRequestOtherUrl, and the song-server builders go through encodeParams
 * with a separate key. normalizeUrl reverses the "f=ar&q=" encryption, and two static fields hold
 * shared mutable state.
 */
package cn.zenrevik.sing.ui.sort;

import cn.zenrevik.base.utils.crypt.Base64Coder;
import cn.zenrevik.base.utils.crypt.UrlCipher;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigKeys;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.LocationInfo;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.sing.bean.KSingLocalRecord;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All members are static; the class is never instantiated in the shown code and its endpoint
 * strings are fixed once the class loads.
 */
public class KSingUrls {
	public static final String ksingHostUrl;
	public static final String loginBaseUrl;
	public static final String loginUsBaseUrl;
	public static final String indexUrl;
	public static final String recMusicUrl;
	public static final String focusUrl;
	public static final String topicIndexUrl;
	public static final String matchIndexUrl;
	public static final String topicMusicUrl;
	public static final String lbsWorkUrl;
	public static final String hotWorkUrl;
	public static final String collectionListUrl;
	public static final String singerHotWorkUrl;
	public static final String singIndexInfoUrl;
	public static final String workBaseByIdUrl;
	public static final String weekRankUrl;
	public static final String historyRankUrl;
	public static final String flowerRankUrl;
	public static final String playWorkUrl;
	public static final String sendFlowersUrl;
	public static final String collectionUrl;
	public static final String collectionChannelUrl;
	public static final String reportUrl;
	public static final String playCountUrl;
	public static final String workDyncUrl;
	public static final String workBaseUrl;
	public static final String userListUrl;
	public static final String workCollectionChannelUrl;
	public static final String deleteWorkUrl;
	public static final String uploadWorkUrl;
	public static final String matchDetailUrl;
	public static final String matchMusicUrl;
	public static final String feedbackUrl;
	public static final String matchUserInfoUrl;
	public static final String loadPhotosUrl;
	public static final String uploadPhotoUrl;
	public static final String uploadHeadUrl;
	public static final String deletePhotoUrl;
	public static final String getUserUrl;
	public static final String getUserLoginUrl;
	public static final String getUserAndFollowUrl;
	public static final String updateUserUrl;
	public static final String updateFollowFansUrl;
	public static final String followFansUrl;
	public static final String singCountUrl;
	public static final String scorePercentUrl;
	public static final String reportUserUrl;
	/**
	 * Reassigned by every appendSignedParams call and only read inside that same call, without any
	 * locking around it.
	 */
	private static String deviceType;
	/**
	 * Null until getCommonParams first runs; it then caches that method's prefix, which ends in
	 * '&'. It is public and non-final, so setting it back to null makes the next getCommonParams
	 * call rebuild the prefix.
	 */
	public static String commonParams;
	static {
		// Read once during class initialisation, so later changes to the configured value are not
		// seen. Paths are appended with no separator, so the configured host has to end with its
		// own slash.
		ksingHostUrl = ConfigKeys.KSING_HOST_URL.getValue();
		loginBaseUrl = ConfigKeys.LOGIN_BASE_URL.getValue();
		// Paths built on this base begin with '/', unlike the "userinfo/" paths that are added
		// directly to loginBaseUrl.
		loginUsBaseUrl = loginBaseUrl + "US_NEW";
		// Almost every endpoint ends with the marker "f=ar&q=", so encryptWithPrefix's output
		// becomes the q value. normalizeUrl splits on this exact marker to get the encrypted part
		// back.
		indexUrl = ksingHostUrl + "ksingnew/index.htm?f=ar&q=";
		recMusicUrl = ksingHostUrl + "ksingnew/RecMusic/index.htm?f=ar&q=";
		focusUrl = ksingHostUrl + "ksingnew/topic/focus.htm?f=ar&q=";
		topicIndexUrl = ksingHostUrl + "ksingnew/topic/index.htm?f=ar&q=";
		matchIndexUrl = ksingHostUrl + "ksingnew/match/index.htm?f=ar&q=";
		topicMusicUrl = ksingHostUrl + "ksingnew/topic/topicMusic.htm?f=ar&q=";
		lbsWorkUrl = ksingHostUrl + "ksingnew/work/lbs.htm?f=ar&q=";
		hotWorkUrl = ksingHostUrl + "ksingnew/hotWork/index.htm?f=ar&q=";
		collectionListUrl = ksingHostUrl + "ksingnew/work/collectionlist.htm?f=ar&q=";
		singerHotWorkUrl = ksingHostUrl + "ksingnew/singerHotWork/index.htm?f=ar&q=";
		singIndexInfoUrl = ksingHostUrl + "ksingnew/user/singIndexInfo.htm?f=ar&q=";
		// Holds a %d placeholder meant for String.format rather than for appending.
		workBaseByIdUrl = ksingHostUrl + "ksingnew/work/base/%d.htm?f=ar&q=";
		weekRankUrl = ksingHostUrl + "ksingnew/singleWorkRank/week.htm?f=ar&q=";
		historyRankUrl = ksingHostUrl + "ksingnew/singleWorkRank/history.htm?f=ar&q=";
		flowerRankUrl = ksingHostUrl + "ksingnew/work/flowerRank.htm?f=ar&q=";
		playWorkUrl = ksingHostUrl + "ksingnew/work/play.htm?f=ar&q=";
		sendFlowersUrl = ksingHostUrl + "ksingnew/user/sendflnubs.htm?f=ar&q=";
		collectionUrl = ksingHostUrl + "ksingnew/work/collection.htm?f=ar&q=";
		collectionChannelUrl = ksingHostUrl + "ksingnew/work/collectioncannel.htm?f=ar&q=";
		reportUrl = ksingHostUrl + "ksingnew/work/report.htm?f=ar&q=";
		playCountUrl = ksingHostUrl + "ksingnew/work/playcount.htm?f=ar&q=";
		workDyncUrl = ksingHostUrl + "ksingnew/work/dync.htm?f=ar&q=";
		workBaseUrl = ksingHostUrl + "ksingnew/work/base.htm?f=ar&q=";
		userListUrl = ksingHostUrl + "ksingnew/work/userlist.htm?f=ar&q=";
		workCollectionChannelUrl = ksingHostUrl + "ksingnew/work/collectioncannel.htm?f=ar&q=";
		deleteWorkUrl = ksingHostUrl + "ksingnew/user/delwork.htm?f=ar&q=";
		uploadWorkUrl = ksingHostUrl + "ksingnew/upload/work.htm?f=ar&q=";
		// Ends in "?" with no marker; buildMatchDetailUrl adds a plain mid, so this URL is neither
		// signed nor encrypted.
		matchDetailUrl = ksingHostUrl + "ksingnew/match/detail.htm?";
		matchMusicUrl = ksingHostUrl + "ksingnew/match/getMusic.htm?f=ar&q=";
		feedbackUrl = ksingHostUrl + "ksingnew/user/singFeedback.htm?f=ar&q=";
		matchUserInfoUrl = ksingHostUrl + "ksingnew/match/userinfo.htm?f=ar&q=";
		// The four photo and head endpoints, plus reportUserUrl, are built with
		// UserInfoUrlConstants.appendRequestOtherUrl instead of appendSignedParams.
		loadPhotosUrl = loginUsBaseUrl + "/acme/upload/load-photos?f=ar&q=";
		uploadPhotoUrl = loginUsBaseUrl + "/acme/login/upload/upload-photo?f=ar&q=";
		uploadHeadUrl = loginUsBaseUrl + "/acme/login/upload/upload_head?f=ar&q=";
		deletePhotoUrl = loginUsBaseUrl + "/acme/login/upload/del-photo?f=ar&q=";
		// The userinfo endpoints are built with buildCommonParamBytes, which adds no signature and
		// no timestamp.
		getUserUrl = loginBaseUrl + "userinfo/lua_get_user?f=ar&q=";
		getUserLoginUrl = loginBaseUrl + "userinfo/lua_get_user_login?f=ar&q=";
		getUserAndFollowUrl = loginBaseUrl + "userinfo/lua_get_user_and_follow?f=ar&q=";
		updateUserUrl = loginBaseUrl + "userinfo/update_user?f=ar&q=";
		updateFollowFansUrl = loginBaseUrl + "userinfo/update_follow_fans?f=ar&q=";
		followFansUrl = loginBaseUrl + "userinfo/get_follow_fans?f=ar&q=";
		singCountUrl = ksingHostUrl + "ksingnew/user/singcount.htm?f=ar&q=";
		scorePercentUrl = ksingHostUrl + "ksingnew/work/score_percent.htm?f=ar&q=";
		reportUserUrl = loginUsBaseUrl + "/acme/login/reportUser?f=ar&q=";
		commonParams = null;
	}

	// Appends the common parameters plus an MD5 signature computed over the sorted parameters.
	private static byte[] appendSignedParams(StringBuilder builder) {
		// The caller's builder already holds its own pairs with no leading '&'. This method
		// changes that builder in place and does not copy it.
		builder.append("&ver=" + AppEnvironment.apkFileName);
		builder.append("&app_key=" + ScreenUtils.channelId);
		builder.append("&app_id=" + AppEnvironment.getUid());
		// Spaces are removed before encoding. For example, the model "Pixel 7 Pro" becomes
		// "Pixel7Pro". An empty model falls back to "ar".
		if (Build.MODEL.contains(" ")) {
			deviceType = Build.MODEL.replaceAll(" ", "");
		} else {
			deviceType = Build.MODEL;
		}
		if (TextUtils.isEmpty(deviceType)) {
			deviceType = "ar";
		}

		try {
			// The value is trimmed and then URL-encoded; any failure during encoding also falls
			// back to "ar".
			deviceType = URLEncoder.encode(deviceType.trim(), "utf-8");
		} catch (Exception e) {
			deviceType = "ar";
		}

		builder.append("&device_type=" + deviceType);
		// The time is in whole seconds, so two calls within the same second carry the same time
		// value.
		builder.append("&time=" + System.currentTimeMillis() / 1000L);
		// The signature covers every pair appended up to this point, including the caller's pairs
		// and time. sign and sx are added afterwards, so they are not signed, and any pair added
		// after this line would not be signed either.
		String sign = computeSignature(sortAndEncodeParams(builder));
		builder.append("&sign=").append(sign);
		builder.append("&sx=").append(AppEnvironment.sessionId);
		return builder.toString().getBytes();
	}

	/** The web page explaining the karaoke user levels, for the user uid. */
	public static String getUserLevelUrl(long uid) {
		// The uid goes out as a plain query parameter, with no signature and no encryption.
		return ksingHostUrl + "ksingnew/user/level.htm?uid=" + uid;
	}

	/**
	 * Produces a plain URL; mid follows the "?" at the end of matchDetailUrl directly.
	 */
	public static String buildMatchDetailUrl(long matchId) {
		StringBuilder builder = new StringBuilder();
		builder.append(matchDetailUrl);
		builder.append("mid=").append(matchId);
		return builder.toString();
	}

	/**
	 * Hashes the message's default-charset bytes. Each byte is masked with 255 to stop sign
	 * extension, and one-digit hex values get a leading zero. For example, byte 0x0A gives "a" and
	 * is padded to "0a", while byte -1 becomes 255 and gives "ff". The result is therefore 32
	 * lowercase hex characters, or "" if MD5 is unavailable.
	 */
	public static String md5Hex(String message) {
		String digest = "";

		try {
			MessageDigest e = MessageDigest.getInstance("MD5");
			byte[] b = e.digest(message.getBytes());
			StringBuilder hex = new StringBuilder();

			for (int i = 0; i < b.length; ++i) {
				String shaHex = Integer.toHexString(b[i] & 255);
				if (shaHex.length() == 1) {
					hex.append("0");
					hex.append(shaHex);
				} else {
					hex.append(shaHex);
				}
			}

			digest = hex.toString();
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}

		return digest;
	}

	private static String computeSignature(StringBuilder builder) {
		// The whole sorted string is lowercased before hashing, so parameter values that differ
		// only in case produce the same sign.
		String rawParam = builder.toString().toLowerCase();
		String p = null;

		try {
			p = URLEncoder.encode(rawParam, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String md5Param = md5Hex(p).toLowerCase();
		// The second hash covers the fixed salt followed by the hex of the first hash. Changing
		// any step here changes every sign value this class produces.
		String md5Hex = md5Hex("SIGN_SALT_PLACEHOLDER" + md5Param);
		return md5Hex.toLowerCase();
	}

	// Splits the query into URL-decoded key/value pairs and rebuilds it sorted by key.
	private static StringBuilder sortAndEncodeParams(StringBuilder builder) {
		Map<String, String> encodedParams = new HashMap<>();
		// Each segment is split on every '='. With no split limit, only pair[1] is kept, so
		// "a=b=c" is stored as key "a" with value "b".
		String[] params = builder.toString().split("&");

		for (int index = 0; index < params.length; index++) {
			String[] pair = params[index].split("=");
			// A segment like "key=" splits into one part, so it is stored with an empty value. An
			// empty segment (from "&&" or a leading '&') becomes an empty key.
			if (pair.length > 1) {
				String value = "";
				try {
					// Values are decoded before signing. For example, a device_type encoded as
					// "A%2BB" is signed as "A+B".
					value = URLDecoder.decode(pair[1], "utf-8");
				} catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				}
				// If a key repeats, the HashMap keeps only the last value, so just one copy is
				// signed.
				encodedParams.put(pair[0], value);
			} else if (pair.length == 1) {
				encodedParams.put(pair[0], "");
			}
		}

		List<Map.Entry<String, String>> entryList = new ArrayList<>(encodedParams.entrySet());
		// HashMap iteration order is not defined, so this sort is what makes the signed text come
		// out the same on every run for the same pairs.
		Collections.sort(entryList, new EntryKeyComparator());

		StringBuilder sorted = new StringBuilder();
		for (int i = 0; i < entryList.size(); ++i) {
			Map.Entry entry = entryList.get(i);
			// The rebuilt string joins key=value pairs with '&' and has no leading or trailing
			// separator.
			if (i > 0) {
				sorted.append("&");
			}
			sorted.append((String) entry.getKey());
			sorted.append("=");
			sorted.append((String) entry.getValue());
		}

		return sorted;
	}

	/**
	 * Used by encodeParams for song-server queries. It uses its own fixed key, whose bytes are
	 * copied into key, rather than UrlCipher.SECRET_KEY.
	 */
	private static String encryptAndEncode(byte[] source) {
		String srcStr = "KEY_PLACEHOLDER";
		byte[] key = new byte[srcStr.length()];
		System.arraycopy(srcStr.getBytes(), 0, key, 0, srcStr.length());
		byte[] encrypted = UrlCipher.encrypt(source, source.length, key, key.length);
		String encrypedStr = new String(Base64Coder.encode(encrypted, encrypted.length));

		try {
			// Unlike encryptWithPrefix, the Base64 text is URL-encoded here, so characters such as
			// '+', '/' or '=' in it are escaped.
			encrypedStr = URLEncoder.encode(encrypedStr, "utf-8");
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}

		return encrypedStr;
	}

	// Encrypts the query bytes with the default key and appends the encoded result to the prefix.
	public static String encryptWithPrefix(String prefix, byte[] src) {
		new String(src);
		// Uses the same key that normalizeUrl passes to SingUtils.decryptString.
		byte[] encryptedData = UrlCipher.encrypt(src, UrlCipher.SECRET_KEY);
		// The Base64 text is appended without URL encoding, directly after the "q=" at the end of
		// the prefix.
		return prefix + new String(Base64Coder.encode(encryptedData, encryptedData.length));
	}

	/**
	 * The word is URL-encoded before it goes into the map, because buildQueryPrefix appends values
	 * as they are. The LinkedHashMap keeps insertion order, so pairs appear in the order they are
	 * put.
	 */
	public static String buildSearchUrl(String word, String pn, String rn) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://songserver.example/ksong.s?f=acme&q=");
		LinkedHashMap paramsMap = new LinkedHashMap();
		String encodedWord = null;

		try {
			encodedWord = URLEncoder.encode(word, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// If encoding failed, encodedWord is null, and StringBuffer.append writes it as the text
		// "null".
		paramsMap.put("all", encodedWord);
		paramsMap.put("filt", "0");
		paramsMap.put("pn", pn);
		paramsMap.put("rn", rn);
		paramsMap.put("br", "128kaac");
		paramsMap.put("ktype", "1");
		return builder.append(encodeParams(paramsMap, true, "music")).toString();
	}

	/**
	 * Asks for one song's entry under type "subcatalog", with its argument sent as id and digest
	 * set to 1.
	 */
	public static String buildSongUrl(String music_rid_num) {
		LinkedHashMap paramsMap = new LinkedHashMap();
		paramsMap.put("id", music_rid_num);
		paramsMap.put("digest", "1");
		paramsMap.put("br", "128kaac");
		paramsMap.put("ktype", "1");
		return "http://songserver.example/ksong.s?f=acme&q=" + encodeParams(paramsMap, true, "subcatalog");
	}

	/**
	 * Takes no input; it always asks type "catalog" for id 3 with the fixed bitrate fields.
	 */
	public static String buildCatalogUrl() {
		LinkedHashMap paramsMap = new LinkedHashMap();
		paramsMap.put("br", "128kaac");
		paramsMap.put("ktype", "1");
		paramsMap.put("id", "3");
		return "http://songserver.example/ksong.s?f=acme&q=" + encodeParams(paramsMap, true, "catalog");
	}

	public static String buildTipsUrl(String word) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://songserver.example/ksong.s?f=acme&q=");
		LinkedHashMap paramsMap = new LinkedHashMap();
		String encodedWord = null;

		try {
			encodedWord = URLEncoder.encode(word, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		paramsMap.put("word", encodedWord);
		paramsMap.put("encoding", "utf-8");
		paramsMap.put("br", "128kaac");
		paramsMap.put("ktype", "1");
		return builder.append(encodeParams(paramsMap, true, "tips")).toString();
	}

	public static String buildArtistMusicUrl(String id, int pn, int rn) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://songserver.example/ksong.s?f=acme&q=");
		LinkedHashMap paramsMap = new LinkedHashMap();
		paramsMap.put("id", id);
		paramsMap.put("digest", "");
		paramsMap.put("pn", "" + pn);
		paramsMap.put("rn", "" + rn);
		// sig is sent only for the first page, and its value is the literal text "null".
		if (pn == 0) {
			paramsMap.put("sig", "null");
		}

		paramsMap.put("br", "128kaac");
		paramsMap.put("ktype", "1");
		return builder.append(encodeParams(paramsMap, true, "artist_music")).toString();
	}

	public static String buildMusicInfoUrl(long rid) {
		LinkedHashMap paramsMap = new LinkedHashMap();
		// The long rid is converted to a string because buildQueryPrefix casts every value to
		// String.
		paramsMap.put("rid", String.valueOf(rid));
		paramsMap.put("br", "128kaac");
		paramsMap.put("ktype", "1");
		paramsMap.put("sourcetype", "1");
		return "http://songserver.example/ksong.s?f=acme&q=" + encodeParams(paramsMap, true, "musicinfo");
	}

	/**
	 * The raw Map type allows any entries, but each key and value is cast to String, so non-String
	 * entries throw ClassCastException. A null map gives only the five fixed pairs, ending with
	 * type.
	 */
	public static CharSequence buildQueryPrefix(String type, Map params) {
		StringBuffer sb = new StringBuffer();
		sb.append("user=").append(ScreenUtils.channelId);
		sb.append("&prod=").append("AcmePlayer").append("_ar_").append(AppEnvironment.baseName);
		sb.append("&source=").append(AppEnvironment.apkFileName);
		sb.append("&sourcetype=").append("1");
		sb.append("&type=").append(type);
		if (params != null) {
			// Map pairs follow the fixed pairs in the map's own iteration order, and their values
			// are not escaped here.
			for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
				sb.append("&");
				sb.append((String) entry.getKey());
				sb.append("=");
				sb.append((String) entry.getValue());
			}
		}

		return sb;
	}

	/**
	 * With needEncry false, the plain query text is returned. With true, it is encrypted and
	 * URL-encoded. Both use the platform's default charset.
	 */
	public static String encodeParams(Map params, boolean needEncry, String type) {
		CharSequence qp = buildQueryPrefix(type, params);
		byte[] q = qp.toString().getBytes();
		return needEncry ? encryptAndEncode(q) : new String(q);
	}

	// Decrypts the query part of a signed URL and strips the volatile parameters.
	public static String normalizeUrl(String url) {
		// Only URLs with the marker are decrypted. The marker itself is dropped, so
		// ".../index.htm?f=ar&q=X" becomes ".../index.htm?" followed by the decrypted pairs.
		if (url.contains("f=ar&q=")) {
			String[] split = url.split("f=ar&q=");
			String beforeQ = split[0];
			String afterQ = split[1];
			url = beforeQ + SingUtils.decryptString(afterQ, UrlCipher.SECRET_KEY);
		}
		// Removing these volatile fields lets two URLs built at different times or places for the
		// same request compare equal.
		return removeQueryParams(url, new String[]{"time", "sign", "sx", "lat", "lon"});
	}

	/**
	 * Synchronized on the class, so the first build and the caching happen once. Later calls copy
	 * the cached text into a new builder, so callers can append to it without changing the cache.
	 */
	public static synchronized StringBuilder getCommonParams() {
		StringBuilder builder = new StringBuilder();
		if (commonParams == null) {
			builder.append("user=").append(ScreenUtils.channelId);
			builder.append("&prod=").append(AppEnvironment.baseName);
			builder.append("&corp=acme");
			// The VIP check runs only while the prefix is being built. Later switch changes are
			// not reflected until commonParams is reset to null.
			if (MusicChargeUtils.isVipSwitch()) {
				builder.append("&vipver=").append(AppEnvironment.appVersion);
			}

			builder.append("&source=").append(AppEnvironment.apkFileName);
			builder.append("&p2p=1");
			// The trailing '&' lets callers append their next key directly, as buildArtistInfoUrl
			// does with "id=".
			builder.append("&");
			commonParams = builder.toString();
		} else {
			builder.append(commonParams);
		}

		return builder;
	}

	/**
	 * The result is plain text in the form
	 * type=get_artist_info&user=...&p2p=1&id=42&br=128kaac&ktype=1.
	 */
	public static String buildArtistInfoUrl(String artistId) {
		StringBuilder sb = new StringBuilder("http://basedata.example/basedata.s?");
		sb.append("type=get_artist_info&");
		sb.append(getCommonParams()).append("id=").append(artistId);
		sb.append(buildBitrateParams("1", "128kaac"));
		return sb.toString();
	}

	public static byte[] buildCommonParamBytes(StringBuilder builder) {
		String uid = AppEnvironment.getUid();
		// Only dev_id gets the "0" fallback; app_id below takes getUid() unchanged.
		if (TextUtils.isEmpty(uid)) {
			uid = "0";
		}

		builder.append("&src=" + AppEnvironment.apkFileName);
		builder.append("&version=" + AppEnvironment.appVersion);
		builder.append("&dev_id=").append(uid);
		builder.append("&app_id=" + AppEnvironment.getUid());
		builder.append("&from=android");
		builder.append("&sx=").append(AppEnvironment.sessionId);
		// No time and no sign are added, so this path produces the same bytes for the same inputs
		// and session.
		return builder.toString().getBytes();
	}

	public static String buildIndexUrlWithLocation(int gender, String region, LocationInfo location) {
		StringBuilder builder = new StringBuilder();
		// A missing location is sent as lat=-1&lon=-1, so both fields are always present.
		if (location == null) {
			builder.append("lat=").append(-1);
			builder.append("&lon=").append(-1);
		} else {
			builder.append("lat=").append(location.latitude);
			builder.append("&lon=").append(location.longitude);
		}

		// Only 0, 1 and 2 are sent; for any other gender, say 3, the pair is left out entirely.
		if (gender == 1 || gender == 0 || gender == 2) {
			builder.append("&gender=").append(gender);
		}

		if (!TextUtils.isEmpty(region)) {
			// The region is appended without encoding; appendSignedParams decodes values only
			// while signing.
			builder.append("&region=").append(region);
		}

		return encryptWithPrefix(indexUrl, appendSignedParams(builder));
	}

	/**
	 * Shares its pairs with buildHistoryRankUrl; the two differ only in the endpoint.
	 */
	public static String buildWeekRankUrl(long workId, int page, int pageSize) {
		StringBuilder builder = new StringBuilder();
		builder.append("rid=" + workId);
		builder.append("&page=" + page);
		builder.append("&pagesize=" + pageSize);
		return encryptWithPrefix(weekRankUrl, appendSignedParams(builder));
	}

	public static String buildHistoryRankUrl(long workId, int page, int pageSize) {
		StringBuilder builder = new StringBuilder();
		builder.append("rid=" + workId);
		builder.append("&page=" + page);
		builder.append("&pagesize=" + pageSize);
		return encryptWithPrefix(historyRankUrl, appendSignedParams(builder));
	}

	public static String buildFlowerRankUrl(long workId, long uId, String signature) {
		StringBuilder builder = new StringBuilder();
		builder.append("wid=").append(workId);
		builder.append("&uid=").append(uId);
		builder.append("&sid=").append(signature);
		return encryptWithPrefix(flowerRankUrl, appendSignedParams(builder));
	}

	public static String buildPlayWorkUrl(long workId, long uId, String signature) {
		StringBuilder builder = new StringBuilder();
		builder.append("wid=").append(workId);
		builder.append("&uid=").append(uId);
		builder.append("&sid=").append(signature);
		return encryptWithPrefix(playWorkUrl, appendSignedParams(builder));
	}

	/**
	 * Arguments come in as (uid, sid, wid), but the query lists wid first; order matters only in
	 * the plaintext, since signing sorts the pairs.
	 */
	public static String buildCollectionUrl(long uId, String signature, long workId) {
		StringBuilder builder = new StringBuilder();
		builder.append("wid=").append(workId);
		builder.append("&uid=").append(uId);
		builder.append("&sid=").append(signature);
		return encryptWithPrefix(collectionUrl, appendSignedParams(builder));
	}

	public static String buildCollectionChannelByWorkUrl(long uId, String signature, long workId) {
		StringBuilder builder = new StringBuilder();
		builder.append("wid=").append(workId);
		builder.append("&uid=").append(uId);
		builder.append("&sid=").append(signature);
		return encryptWithPrefix(collectionChannelUrl, appendSignedParams(builder));
	}

	/**
	 * Takes the uid as an int and targets workCollectionChannelUrl.
	 */
	public static String buildCollectionChannelUrl(long workId, int uId, String signature) {
		StringBuilder builder = new StringBuilder();
		builder.append("wid=" + workId);
		builder.append("&uid=" + uId);
		builder.append("&sid=" + signature);
		return encryptWithPrefix(workCollectionChannelUrl, appendSignedParams(builder));
	}

	public static String buildReportUrl(long uId, String signature, long workId, int type, String reportInfo) {
		StringBuilder builder = new StringBuilder();
		builder.append("uid=").append(uId);
		builder.append("&sid=").append(signature);
		builder.append("&wid=").append(workId);
		builder.append("&type=").append(type);
		String info = "";

		try {
			// The report text is encoded here and then decoded again during signing, so the
			// signature covers the lowercased raw text. If encoding fails, an empty reportInfo is
			// sent.
			info = URLEncoder.encode(reportInfo, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}

		builder.append("&reportInfo=").append(info);
		return encryptWithPrefix(reportUrl, appendSignedParams(builder));
	}

	public static String buildReportUserUrl(long uId, String signature, long targetUid, int type, String reportInfo) {
		StringBuilder builder = new StringBuilder();
		builder.append("uid=").append(uId);
		builder.append("&sid=").append(signature);
		builder.append("&tUid=").append(targetUid);
		builder.append("&type=").append(type);
		String context = "";

		try {
			context = URLEncoder.encode(reportInfo, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}

		builder.append("&context=").append(context);
		// Goes through UserInfoUrlConstants.appendRequestOtherUrl, and the bytes of its resulting
		// string are encrypted in place of a signed query.
		return encryptWithPrefix(reportUserUrl, UserInfoUrlConstants.appendRequestOtherUrl(builder).getBytes());
	}

	public static String buildSendFlowersUrl(long uId, String signature, long workId, long tUId, int flowerNum) {
		StringBuilder builder = new StringBuilder();
		builder.append("uid=").append(uId);
		builder.append("&sid=").append(signature);
		builder.append("&wid=").append(workId);
		builder.append("&touid=").append(tUId);
		// The flower count is sent under the key nubs.
		builder.append("&nubs=").append(flowerNum);
		return encryptWithPrefix(sendFlowersUrl, appendSignedParams(builder));
	}

	public static String buildPlayCountUrl(long workId, long appKey) {
		StringBuilder builder = new StringBuilder();
		builder.append("wid=").append(workId);
		// Zero or negative app keys fall back to the channel id. For example, appKey 0 sends
		// appkey=ScreenUtils.channelId.
		if (appKey <= 0L) {
			builder.append("&appkey=").append(ScreenUtils.channelId);
		} else {
			builder.append("&appkey=").append(appKey);
		}

		return encryptWithPrefix(playCountUrl, appendSignedParams(builder));
	}

	public static String buildWorkDyncUrl(long workId) {
		StringBuilder builder = new StringBuilder();
		builder.append("wid=").append(workId);
		return encryptWithPrefix(workDyncUrl, appendSignedParams(builder));
	}

	/**
	 * The only caller pair is the fixed status=1, sent to the match index endpoint.
	 */
	public static String buildMatchStatusUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append("status=1");
		return encryptWithPrefix(matchIndexUrl, appendSignedParams(builder));
	}

	public static String buildFocusUrl(int platform) {
		StringBuilder builder = new StringBuilder();
		builder.append("platform=" + platform);
		return encryptWithPrefix(focusUrl, appendSignedParams(builder));
	}

	public static String buildRecMusicUrl(int page, int pageSize) {
		StringBuilder builder = new StringBuilder();
		builder.append("page=" + page);
		builder.append("&pagesize=" + pageSize);
		return encryptWithPrefix(recMusicUrl, appendSignedParams(builder));
	}

	/**
	 * The result starts with '&' and puts br before ktype whatever the argument order. For
	 * example, ("1", "128kaac") gives "&br=128kaac&ktype=1".
	 */
	public static String buildBitrateParams(String ktype, String br) {
		String brStr = "&br=" + br;
		String ktypeStr = "&ktype=" + ktype;
		return brStr + ktypeStr;
	}

	/**
	 * Uses the unsigned buildCommonParamBytes path, which matches the other userinfo endpoints.
	 */
	public static String buildUpdateFollowFansUrl(String userId, String sign, String targetId, String action) {
		StringBuilder builder = new StringBuilder();
		builder.append("uid=" + userId);
		builder.append("&sid=" + sign);
		builder.append("&tid=" + targetId);
		builder.append("&action=" + action);
		return encryptWithPrefix(updateFollowFansUrl, buildCommonParamBytes(builder));
	}

	public static String buildUpdateUserUrl(String userId, String userSig, String urlStr) {
		StringBuilder builder = new StringBuilder();
		builder.append("uid=" + userId);
		builder.append("&sid=" + userSig);
		// urlStr is appended as it is, so the caller must pass key=value pairs already joined with
		// '&' and escaped.
		builder.append("&" + urlStr);
		return encryptWithPrefix(updateUserUrl, buildCommonParamBytes(builder));
	}

	public static String buildUserAndFollowUrl(String userId, String sign) {
		StringBuilder builder = new StringBuilder();
		builder.append("uid=" + userId);
		builder.append("&tid=" + sign);
		return encryptWithPrefix(getUserAndFollowUrl, buildCommonParamBytes(builder));
	}

	public static String buildTopicIndexUrl(int page, int pageSize, int platform) {
		StringBuilder builder = new StringBuilder();
		builder.append("page=" + page);
		builder.append("&pagesize=" + pageSize);
		builder.append("&platform=" + platform);
		return encryptWithPrefix(topicIndexUrl, appendSignedParams(builder));
	}

	public static String buildWorkBaseUrl(long workId) {
		StringBuilder builder = new StringBuilder();
		builder.append("wid=").append(workId);
		return encryptWithPrefix(workBaseUrl, appendSignedParams(builder));
	}

	/**
	 * The flag argument is sent as pageNum.
	 */
	public static String buildUserListUrl(long id, int flag) {
		StringBuilder builder = new StringBuilder();
		builder.append("uid=" + id);
		builder.append("&pageNum=" + flag);
		return encryptWithPrefix(userListUrl, appendSignedParams(builder));
	}

	public static String buildHotWorkByRegionUrl(String region) {
		StringBuilder builder = new StringBuilder();

		try {
			// If encoding throws, no region pair is added and the query starts with "&ver=". The
			// empty first segment is then signed as an empty key.
			builder.append("region=" + StringUtils2.urlEncode(region, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return encryptWithPrefix(hotWorkUrl, appendSignedParams(builder));
	}

	public static String buildFollowListUrl(long id, int type, int pageStart) {
		StringBuilder builder = new StringBuilder();
		builder.append("uid=" + id);
		builder.append("&type=follow");
		// The second argument is sent as pageSize and the third as pageNumber; only the fixed type
		// value differs from buildFansListUrl.
		builder.append("&pageSize=" + type);
		builder.append("&pageNumber=" + pageStart);
		return encryptWithPrefix(followFansUrl, buildCommonParamBytes(builder));
	}

	public static String buildFansListUrl(long id, int type, int start) {
		StringBuilder builder = new StringBuilder();
		builder.append("uid=" + id);
		builder.append("&type=fans");
		builder.append("&pageSize=" + type);
		builder.append("&pageNumber=" + start);
		return encryptWithPrefix(followFansUrl, buildCommonParamBytes(builder));
	}

	/**
	 * index is sent as page and type as pagesize.
	 */
	public static String buildArtistHotWorkUrl(String singArtId, int index, int type) {
		StringBuilder builder = new StringBuilder();
		builder.append("artid=" + singArtId);
		builder.append("&page=" + index);
		builder.append("&pagesize=" + type);
		return encryptWithPrefix(singerHotWorkUrl, appendSignedParams(builder));
	}

	/**
	 * The next three builders each send a single id pair through the signed path.
	 */
	public static String buildMatchMusicUrl(long matchId) {
		StringBuilder builder = new StringBuilder();
		builder.append("mid=" + matchId);
		return encryptWithPrefix(matchMusicUrl, appendSignedParams(builder));
	}

	public static String buildMatchUserInfoUrl(long userId) {
		StringBuilder builder = new StringBuilder();
		builder.append("uid=" + userId);
		return encryptWithPrefix(matchUserInfoUrl, appendSignedParams(builder));
	}

	public static String buildTopicMusicUrl(long topicId) {
		StringBuilder builder = new StringBuilder();
		builder.append("tId=" + topicId);
		return encryptWithPrefix(topicMusicUrl, appendSignedParams(builder));
	}

	/**
	 * All three values are strings appended without encoding.
	 */
	public static String buildDeleteWorkUrl(String wid, String uid, String sid) {
		StringBuilder builder = new StringBuilder();
		builder.append("wid=" + wid);
		builder.append("&uid=" + uid);
		builder.append("&sid=" + sid);
		return encryptWithPrefix(deleteWorkUrl, appendSignedParams(builder));
	}

	/**
	 * tempRecord is dereferenced without a null check, so it must not be null.
	 */
	public static String buildUploadWorkUrl(int step, long size, String category, double lat, double lon, String bid, String from,
			String kid, KSingLocalRecord tempRecord, String uId, String signature, String region) {
		StringBuilder builder = new StringBuilder();
		String title = "";
		String artist = "";
		String intro = "";
		String enRegion = "";

		// Text fields are encoded only when non-empty; empty fields stay "", so the pair is still
		// sent with an empty value.
		try {
			if (!TextUtils.isEmpty(tempRecord.getTitle())) {
				title = URLEncoder.encode(tempRecord.getTitle(), "utf-8");
			}

			if (!TextUtils.isEmpty(category)) {
				intro = URLEncoder.encode(category, "utf-8");
			}

			if (!TextUtils.isEmpty(tempRecord.getArtistName())) {
				artist = URLEncoder.encode(tempRecord.getArtistName(), "utf-8");
			}

			if (!TextUtils.isEmpty(region)) {
				enRegion = URLEncoder.encode(region, "utf-8");
			}

			// Assigning the encoded intro back to category runs only when every encoding succeeds.
			// After a failure, title, artist and category all keep their raw text.
			category = intro;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			title = tempRecord.getTitle();
			artist = tempRecord.getArtistName();
		}

		String bId = "0";
		if (from == null) {
			from = "";
		}

		if (kid == null) {
			kid = "";
		}

		// A null or empty bid is sent as "0", while a null from or kid is sent as an empty value.
		if (bid != null && !"".equals(bid)) {
			bId = bid;
		}

		builder.append("title=" + title);
		builder.append("&intro=" + category);
		builder.append("&artist=" + artist);
		builder.append("&artistId=" + tempRecord.getArtistId());
		builder.append("&uid=" + uId);
		builder.append("&sid=" + signature);
		builder.append("&rid=" + tempRecord.getRid());
		builder.append("&size=" + size);
		builder.append("&score=" + tempRecord.getScore());
		// The doubles are written in Java's default text form, for example 30.5 or 0.0.
		builder.append("&lat=" + lat);
		builder.append("&lon=" + lon);
		builder.append("&bid=" + bId);
		builder.append("&from=" + from);
		builder.append("&kid=" + kid);
		builder.append("&type=audio");
		builder.append("&step=" + step);
		builder.append("&mediaType=aac");
		builder.append("&src=1");
		builder.append("&region=").append(enRegion);
		return encryptWithPrefix(uploadWorkUrl, appendSignedParams(builder));
	}

	/**
	 * Takes the uid as an int and sends the user signature as sid.
	 */
	public static String buildSingIndexUrl(int uId, String userSig) {
		StringBuilder builder = new StringBuilder();
		builder.append("uid=").append(uId);
		builder.append("&sid=").append(userSig);
		return encryptWithPrefix(singIndexInfoUrl, appendSignedParams(builder));
	}

	public static String buildUploadPhotoUrl(String userId, String userSig) {
		StringBuilder builder = new StringBuilder();
		builder.append("uid=" + userId);
		builder.append("&sid=" + userSig);
		return encryptWithPrefix(uploadPhotoUrl, UserInfoUrlConstants.appendRequestOtherUrl(builder).getBytes());
	}

	/**
	 * The file name is sent as username without encoding.
	 */
	public static String buildUploadHeadUrl(String userId, String userSig, String fileName) {
		StringBuilder builder = new StringBuilder();
		builder.append("uid=" + userId);
		builder.append("&sid=" + userSig);
		builder.append("&username=" + fileName);
		return encryptWithPrefix(uploadHeadUrl, UserInfoUrlConstants.appendRequestOtherUrl(builder).getBytes());
	}

	public static String buildDeletePhotoUrl(String userId, String userSig, long photoId) {
		StringBuilder builder = new StringBuilder();
		builder.append("uid=" + userId);
		builder.append("&sid=" + userSig);
		builder.append("&photoId=" + photoId);
		return encryptWithPrefix(deletePhotoUrl, UserInfoUrlConstants.appendRequestOtherUrl(builder).getBytes());
	}

	public static String buildSingCountUrl(long workId, long artId) {
		StringBuilder builder = new StringBuilder();
		builder.append("rid=" + workId);
		builder.append("&artId=" + artId);
		return encryptWithPrefix(singCountUrl, appendSignedParams(builder));
	}

	public static String buildScorePercentUrl(long uId, long score) {
		StringBuilder builder = new StringBuilder();
		// The first argument is sent under the key rid.
		builder.append("rid=" + uId);
		builder.append("&score=" + score);
		return encryptWithPrefix(scorePercentUrl, appendSignedParams(builder));
	}

	/**
	 * singer is sent as uid. Unlike buildIndexUrlWithLocation, gender is sent for any value, with
	 * no range check.
	 */
	public static String buildLbsWorkUrl(double latitude, double longitude, int sex, String singer) {
		StringBuilder builder = new StringBuilder();
		builder.append("lat=" + latitude);
		builder.append("&lon=" + longitude);
		builder.append("&uid=" + singer);
		builder.append("&gender=" + sex);
		return encryptWithPrefix(lbsWorkUrl, appendSignedParams(builder));
	}

	/**
	 * Only uid and sid are added before the request goes through
	 * UserInfoUrlConstants.appendRequestOtherUrl.
	 */
	public static String buildLoadPhotosUrl(int uid, String ruid, long lastId) {
		StringBuilder builder = new StringBuilder();
		builder.append("uid=" + uid);
		builder.append("&sid=" + ruid);
		return encryptWithPrefix(loadPhotosUrl, UserInfoUrlConstants.appendRequestOtherUrl(builder).getBytes());
	}

	/**
	 * Sends only uid, to the collection-list endpoint.
	 */
	public static String buildUserUrl(long userId) {
		StringBuilder builder = new StringBuilder();
		builder.append("uid=" + userId);
		return encryptWithPrefix(collectionListUrl, appendSignedParams(builder));
	}

	public static String buildFeedbackUrl(int weight, String userId, String rid) {
		StringBuilder builder = new StringBuilder();
		builder.append("uid=" + userId);
		builder.append("&rid=" + rid);
		// The weight argument is sent as type.
		builder.append("&type=" + weight);
		return encryptWithPrefix(feedbackUrl, appendSignedParams(builder));
	}

	// Removes the given query parameters and any trailing '?' or '&'.
	public static String removeQueryParams(String url, String[] remove) {
		StringBuffer sb = new StringBuffer();
		// Builds an alternation such as "(time|sign|sx|lat|lon)". Names are inserted without
		// escaping, so regex metacharacters in a name would change the pattern.
		sb.append("(");

		for (int i = 0; i < remove.length; ++i) {
			String r = remove[i];
			sb.append(r).append("|");
		}

		// Removes the last '|'. An empty array would instead remove the '(' and leave a pattern
		// that does not compile, so remove must be non-empty.
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		// The lookbehind matches only names right after '?' or '&', so "xtime=1" is kept, and each
		// match also consumes one following '&'. For example, "a?time=5&b=1&sign=x" becomes
		// "a?b=1&", and the second replace trims it to "a?b=1".
		return url.replaceAll("(?<=[\\?&])" + sb + "=[^&]*&?", "").replaceAll("(\\?|&+)$", "");
	}
}

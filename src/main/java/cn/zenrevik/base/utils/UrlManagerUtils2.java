/*
 * Builds request URLs for the app's music library, search, lyric, picture, comment, message, game
 * and live-room servers. Base addresses are read from ConfigKeys once, in the static initializer,
 * and hostUrl may then be redirected by manifest meta-data. Most library requests start from the
 * shared prefix returned by getCommonParams, append a type and their own parameters, and pass the
 * bytes to encryptUrl, which ciphers them, Base64-encodes the result and appends it to hostUrl.
 * Comment and message-center requests are encrypted against their own bases through
 * KSingUrls.encryptWithPrefix, while live-room, game and feedback requests are returned as plain
 * query strings. useReleaseHost, setHost and setHostForScope change the shared prefixes, which
 * affects only URLs built after the change.
 */
package cn.zenrevik.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.QukuResult;
import cn.zenrevik.base.config.ConfigKeys;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.crypt.Base64Coder;
import cn.zenrevik.base.utils.crypt.MD5;
import cn.zenrevik.base.utils.crypt.UrlCipher;
import cn.zenrevik.mod.gamehall.helper.GameUserInfo;
import cn.zenrevik.mod.push.Config;
import cn.zenrevik.mod.push.PushInit;
import cn.zenrevik.mod.search.SearchDefine;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.ui.online.extra.OnlineType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

public class UrlManagerUtils2 {
	/**
	 * Shared prefix for artist and song picture URLs. getPicUrlPrefix fills it on first use, and
	 * setHostForScope replaces it for the "all" and "img" scopes. A null or empty value makes the
	 * next getPicUrlPrefix call rebuild it.
	 */
	private static String picUrlPrefix;

	/**
	 * Prefix for every URL that encryptUrl returns. encryptUrl reads it at call time, so
	 * reassigning it through useReleaseHost, setHost or setHostForScope changes only requests
	 * built afterwards.
	 */
	public static String hostUrl;
	/**
	 * Set in the static block and by resetArtistPicUrl and setArtistPicHost. getPicUrlPrefix and
	 * setHostForScope build their picture address without reading or writing this field.
	 */
	public static String artistPicUrl;

	/**
	 * Cached text of the shared query prefix, null until the first getCommonParams call. The
	 * channel id, VIP switch and version values read at that moment stay fixed while this value is
	 * non-null.
	 */
	public static String commonParams = null;
	/**
	 * Like the other final bases below, this is assigned once from ConfigKeys in the static block,
	 * so none of the host setters can redirect it.
	 */
	private static final String logUrl;
	private static final String gameBaseUrl;
	/**
	 * Base for the live-room servlet URLs. liveLbUrl is derived from it during class
	 * initialization, so a later reassignment of liveUrl does not update liveLbUrl.
	 */
	public static String liveUrl;
	/**
	 * Base for the live proxy endpoint. zhiboProxyUrl is derived from it once, during class
	 * initialization.
	 */
	public static String zhiboUrl;
	private static final String welcomePicUrl;
	private static final String pushInfoUrl;
	private static final String uidFetchUrl;
	private static final String subscribeUrl;
	private static final String searchUrl;
	private static final String gameSearchUrl;
	private static final String messageCenterUrl;
	public static final String signUrl;
	/**
	 * liveUrl with "lb" appended when the class loads.
	 */
	public static String liveLbUrl;
	/**
	 * Ends with "cmd=", so each live builder appends its command name directly and then its own
	 * "&key=value" pairs, e.g. "...?src=android_mbox&cmd=getroomuser&rid=12".
	 */
	public static String zhiboProxyUrl;
	private static final String gamePersonUrl;
	private static final String commentBaseUrl;
	private static final String rcmBaseUrl;
	/**
	 * Read once at class load with a default of true. When false, getOnlineUrl and
	 * getOnlineUrlWithLoginUid leave out the hasrecgd flag for the sublist and recommend types.
	 */
	public static boolean individuationSwitch = ConfigManager.getBoolean("", "individuation_switch", true);

	static {
		// Every ConfigKeys lookup happens here, the first time the class is used, so the
		// configuration must be readable before any builder in this class is called.
		logUrl = ConfigKeys.LOGURL.getUrl();
		gameBaseUrl = ConfigKeys.GAMEBASE_URL.getUrl();
		welcomePicUrl = ConfigKeys.WELCOME_PIC_URL.getUrl();
		pushInfoUrl = ConfigKeys.PUSH_INFO_URL.getUrl();
		uidFetchUrl = ConfigKeys.UID_FETCH_URL.getUrl();
		subscribeUrl = ConfigKeys.SUBSCRIBE_URL.getUrl();
		searchUrl = ConfigKeys.SEARCH_URL.getUrl();
		gameSearchUrl = ConfigKeys.GAMESEARCH_URL.getUrl();
		messageCenterUrl = ConfigKeys.MESSAGE_CENTER_URL.getUrl();
		gamePersonUrl = ConfigKeys.GAMEPERSON_URL.getUrl();
		commentBaseUrl = ConfigKeys.COMMENT_BASE_URL.getUrl();
		rcmBaseUrl = ConfigKeys.RCM_BASE_URL.getUrl();

		// Configured host first. The manifest meta-data below may override it.
		hostUrl = ConfigKeys.HOST_URL.getUrl();

		// 清单 meta-data 中的 usetesthost 可切换到测试服务器
		Context context = App.getInstance().getApplicationContext();
		try {
			// GET_META_DATA is needed for metaData to be filled in. When the manifest declares no
			// meta-data, metaData is null, and the resulting exception is caught below, leaving
			// the configured host in place.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object useTestHost = appInfo.metaData.get("usetesthost");
			if (useTestHost != null) {
				String host = useTestHost.toString().trim();
				if (host.toLowerCase().equals("true")) {
					hostUrl = "http://mobitest.tunebox.example/mobi.s?f=tunebox&q=";
				} else if (host.toLowerCase().startsWith("true:")) {
					host = host.substring("true:".length());
					hostUrl = "http://" + host + "/mobi.s?f=tunebox&q=";
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing package entry or no meta-data, keeps the ConfigKeys
			// host.
			e.printStackTrace();
		}

		artistPicUrl = "http://artistpicserver.tunebox.example/pic.web?";

		liveUrl = "http://x.tunebox.example/TuneboxLive/";
		zhiboUrl = "http://zhiboserver.tunebox.example/proxy.p";

		// Both derived values are computed from the base addresses exactly as they stand at this
		// point in the initializer.
		liveLbUrl = liveUrl + "lb";
		zhiboProxyUrl = zhiboUrl + "?src=android_mbox&cmd=";

		// getSignUnameUrl appends "?" and its query to this value, so it must carry no query
		// string of its own.
		signUrl = ConfigKeys.LOGIN_BASE_URL.getUrl() + "US_NEW/sign_uname.jsp";
	}

	public static String getPlRecAppUrl() {
		// Shared prefix plus the type, ciphered through encryptUrl onto hostUrl.
		StringBuilder sb = getCommonParams();
		sb.append("type=pl_rec_app");
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getXhChangeNotUrl() {
		// Builds its own identity parameters instead of calling getCommonParams. The push version
		// code is prefixed only when it is non-empty, and the user value comes from
		// Config.personal_id.
		String usercode = PushInit.VERSION_CODE;
		if (!TextUtils.isEmpty(usercode)) {
			usercode = "tbplayer_ar_" + usercode;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("user=").append(Config.personal_id);
		sb.append("&prod=").append(usercode);
		sb.append("&corp=tunebox");
		sb.append("&source=").append(PushInit.INSTALL_SOURCE);
		sb.append("&p2p=1");
		sb.append("&type=xh_change_not");
		return encryptUrl(sb.toString().getBytes());
	}

	public static  String getXhPullupUrl(){
		// Returned in plain text against a fixed host instead of going through encryptUrl. The
		// shared prefix ends with "&", so the type follows it directly.
		StringBuilder sb = getCommonParams();
		sb.append("type=xh_pullup");
		return "http://mobileinterfaces.tunebox.example/er.s?"+sb.toString();
	}
	
	private static String getPicUrlPrefix() {
		// Built lazily because it reads the channel id and build names, which must already be set.
		// The trailing "&" lets callers append "type=..." directly.
		if (picUrlPrefix == null || "".equals(picUrlPrefix)) {
			StringBuilder sb = new StringBuilder("http://artistpicserver.tunebox.example/pic.web?");
			sb.append("user=").append(ScreenUtils.channelId);
			sb.append("&prod=").append(AppEnvironment.baseName);
			sb.append("&corp=tunebox");
			sb.append("&source=").append(AppEnvironment.apkFileName);
			sb.append("&");
			picUrlPrefix = sb.toString();
		}
		return picUrlPrefix;
	}

	public static String getGameTypeUrl(int id) {
		// gameBaseUrl is used as is, so it must already end with a query separator before "type="
		// is appended. The URL stays unencrypted and is only written to the debug log.
		StringBuilder url = new StringBuilder(gameBaseUrl);
		url.append("type=game_type&id=").append(id);
		AppLogger.logDebugToFile("UrlManagerUtils", "encrypt url: " + url.toString());
		return url.toString();
	}

	public static String getLiveTopListUrl(int type, int timetype) {
		// For example, type 1 and timetype 2 give liveUrl + "lb/GetTopList?type=1&timetype=2".
		StringBuilder url = new StringBuilder(liveUrl);
		url.append("lb/GetTopList?type=").append(type);
		url.append("&timetype=").append(timetype);
		return url.toString();
	}

	/**
	 * 删除消息
	 */
	public static String getDeleteMessageUrl(int id, int deleteType, int time) {
		// Note the mapping: the time argument is sent as mid and the id argument as uid. The query
		// is ciphered against messageCenterUrl through KSingUrls, so hostUrl changes do not affect
		// it.
		StringBuilder sb = getCommonParams();
		sb.append("cmd=del");
		sb.append("&encoding=utf8");
		sb.append("&mid=").append(time);
		sb.append("&uid=").append(id);
		sb.append("&type=").append(deleteType);
		sb.append("&sx=").append(AppEnvironment.sessionId);
		return KSingUrls.encryptWithPrefix(messageCenterUrl, sb.toString().getBytes());
	}

	public static String getGameIndexUrl(int type, int pn, int rn, int lastId) {
		// The URL goes out unencrypted and is written to the debug log before it is returned.
		StringBuilder url = new StringBuilder(gameBaseUrl);
		url.append("type=game_index&num=").append(lastId);
		AppLogger.logDebugToFile("UrlManagerUtils", "encrypt url: " + url.toString());
		return url.toString();
	}

	public static String getGameDetailUrl(int id, String clientip) {
		StringBuilder url = new StringBuilder(gameBaseUrl);
		url.append("type=game_detail&id=").append(id).append("&src=").append(clientip).append("&deviceCode=").append(GameUserInfo.getUid());
		AppLogger.logDebugToFile("UrlManagerUtils", "encrypt url: " + url.toString());
		return url.toString();
	}

	public static String getCommentListUrl(int type, String sesID, long uid, String digest, long sid, int start, int count) {
		// Type 1 asks for recommended comments with isadd=1, and any other value asks for the
		// plain list. The identity fields are written out here, with the channel id sent as
		// deviceId, instead of coming from getCommonParams.
		StringBuilder sb = new StringBuilder();
		if (type == 1) {
			sb.append("type=get_rec_comment");
			sb.append("&isadd=1");
		} else {
			sb.append("type=get_comment");
		}
		sb.append("&prod=").append(AppEnvironment.baseName);
		sb.append("&deviceId=").append(ScreenUtils.channelId);
		sb.append("&source=").append(AppEnvironment.apkFileName);
		sb.append("&sesID=").append(sesID);
		sb.append("&uid=").append(uid);
		sb.append("&digest=").append(digest);
		sb.append("&sid=").append(sid);
		sb.append("&start=").append(start);
		sb.append("&count=").append(count);
		sb.append("&sx=").append(AppEnvironment.sessionId);
		// The comment queries are ciphered against commentBaseUrl, not hostUrl.
		return KSingUrls.encryptWithPrefix(commentBaseUrl, sb.toString().getBytes());
	}

	public static String getConvertUrl(int rid, String format, String br, String sig) {
		// An empty or null bitrate is sent as "br=", and an empty or null sig becomes "0". For
		// example, br null, format "mp3", sig "" and rid 5 give
		// "&br=&format=mp3&sig=0&rid=5&network=..." after the shared prefix.
		StringBuilder sb = getCommonParams();
		sb.append("type=convert_url2");
		br = TextUtils.isEmpty(br) ? "" : br;
		sb.append("&br=").append(br);
		sb.append("&format=").append(format);
		sb = sb.append("&sig=").append(TextUtils.isEmpty(sig) ? "0" : sig);
		sb.append("&rid=").append(rid);
		// The network type is read at the moment of the call, so two URLs for the same rid can
		// differ when the connection changes.
		sb.append("&network=").append(NetworkStateUtil.getNetworkTypeName());
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getAudioResUrl(long rid) {
		StringBuilder sb = getCommonParams();
		sb.append("type=audio_res");
		sb.append("&mvinfo=1");
		sb.append("&rid=").append(rid);
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getFanListUrl(long artistId, int startpage, int pagesize, String sig) {
		StringBuilder sb = getCommonParams();
		sb.append("type=fan_List");
		sb.append("&id=").append(artistId);
		// A negative start page omits both start and count, so the server's own paging applies.
		if (startpage >= 0) {
			sb.append("&start=").append(startpage);
			sb.append("&count=").append(pagesize);
		}
		// Only null drops issub. An empty string still sends "issub=".
		if (sig != null) {
			sb.append("&issub=").append(sig);
		}
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getFanWhatUrl(long id, long rid, int count) {
		StringBuilder sb = getCommonParams();
		sb.append("type=fan_what");
		sb.append("&rid=").append(String.valueOf(rid));
		sb.append("&count=").append(String.valueOf(count));
		sb.append("&am_id=").append(String.valueOf(id));

		// The plaintext query is logged before encryption.
		AppLogger.logDebugToFile("UrlManagerUtils", "ys:ui|get program musics url= " + sb.toString());
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getMvAuditionUrl(long rid, String quality) {
		// Same query as getMvAuditionUrlWithSig, except that br and sig are both sent empty here.
		StringBuilder sb = UrlManagerUtils2.getCommonParams();
		sb.append("type=convert_mv_url2");
		sb.append("&rid=").append(rid);
		sb.append("&quality=").append(quality);
		sb.append("&network=").append(NetworkStateUtil.getNetworkTypeName());
		sb.append("&mode=").append("audition");
		sb.append("&format=").append("mp4");
		sb.append("&br=").append("");
		sb.append("&sig=");
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getAlbumListUrl(long artistId, String sig, int startpage, int pagesize) {
		StringBuilder sb = UrlManagerUtils2.getCommonParams();
		sb.append("type=album_list");
		sb.append("&artist_id=").append(artistId);
		// The sig key is always present, and its value is added only when non-empty.
		sb.append("&sig=");
		if (!TextUtils.isEmpty(sig)) {
			sb.append(sig);
		}
		if (startpage >= 0) {
			sb.append("&start=").append(startpage);
			sb.append("&count=").append(pagesize);
		}
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getArtistBigPicUrlById(long id, String artist, String picFileName) {
		// Unencrypted picture query built on getPicUrlPrefix, so a setHostForScope call with "all"
		// or "img" redirects it. UTF-8 is a standard Java charset, so the catch branch is not
		// reached in practice.
		StringBuilder strUrl = new StringBuilder(getPicUrlPrefix());
		strUrl.append("type=big_pic&pictype=url&content=list");
		strUrl.append("&id=" + id);
		String strArtist = "";
		String temp = "";
		try {
			if (TextUtils.isEmpty(artist)) {
				strUrl.append("&name=");
			} else {
				strArtist = URLEncoder.encode(artist, "utf-8");
				strUrl.append("&name=" + strArtist);
			}

			if (TextUtils.isEmpty(picFileName)) {
				strUrl.append("&filename=");
			} else {
				temp = URLEncoder.encode(picFileName, "utf-8");
				strUrl.append("&filename=" + temp);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The current screen size is sent so the server can pick an image size.
		strUrl.append("&width=").append(ScreenUtils.screenWidth);
		strUrl.append("&height=").append(ScreenUtils.screenHeight);
		AppLogger.logDebugToFile("UrlManagerUtils", "HKP|歌手写真 url= " + strUrl.toString());
		return strUrl.toString();
	}

	/** 默认尺寸 320 的图片地址 */
	public static String getDefaultRidPicUrl(long rid, String title, String artist, String album) {
		// Delegates to getRidPicUrl with the size fixed at 320.
		return getRidPicUrl(rid, title, artist, album, 320);
	}

	public static String getLyricUrl(long rid, String title, String artist, String album, int dur) {
		// The album argument travels under the "filename" key. dur is sent unchanged, and
		// getMusicLyricUrl passes milliseconds. req=2 distinguishes this from getSimpleLyricUrl's
		// req=1.
		StringBuilder sb = UrlManagerUtils2.getCommonParams();
		sb.append("type=lyric");
		String temp = "";
		try {
			if (TextUtils.isEmpty(title)) {
				sb.append("&songname=");
			} else {
				temp = URLEncoder.encode(title, "utf-8");
				sb.append("&songname=" + temp);
			}

			if (TextUtils.isEmpty(artist)) {
				sb.append("&artist=");
			} else {
				temp = URLEncoder.encode(artist, "utf-8");
				sb.append("&artist=" + temp);
			}
			if (TextUtils.isEmpty(album)) {
				sb.append("&filename=");
			} else {
				temp = URLEncoder.encode(album, "utf-8");
				sb.append("&filename=" + temp);
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		sb.append("&duration=" + dur);
		sb.append("&req=2");
		sb.append("&lrcx=1");
		// A rid of zero or less is left out, so the lookup relies on the names alone.
		if (rid > 0) {
			sb.append("&rid=" + rid);
		}
		sb.append("&encode=utf8");

		return encryptUrl(sb.toString().getBytes());
	}

	public static String getMusicLyricUrl(Music m) {
		// A null Music yields "" rather than null.
		String lrcUrl = "";
		if (m != null) {
			if (m.isLocalFile()) {
				// For a local file the file name is sent in place of an album. Duration is
				// multiplied by 1000, e.g. 215 becomes 215000.
				String lrcKey = FileUtils.getFileName(m.filePath);
				lrcUrl = getLyricUrl(m.rid, m.name, m.artist, lrcKey, m.duration * 1000);
			} else {
				lrcUrl = getLyricUrl(m.rid, m.name, m.artist, "", m.duration * 1000);
			}
		}
		return lrcUrl;
	}

	public static String getQukuUrl(QukuResult.QukuType pType, long pId, int pStartNum, int pRn, String sig, String pDigest, String uid) {

		// The enum constant's toString is sent as the type. The sublist, recommend and librarynew
		// types each add their own flags, and every type gets the shared feature flags.
		StringBuilder sb = getCommonParams();

		sb.append("type=").append(pType.toString());
		if (QukuResult.QukuType.sublist.equals(pType)) {
			sb.append("&id=").append(pId);
		}
		if (!TextUtils.isEmpty(sig)) {
			sb.append("&sig=").append(sig);
		}

		sb.append("&uid=").append(uid);

		// Paging is added only for a start of 0 or more.
		if (pStartNum >= 0) {
			sb.append("&start=").append(pStartNum);
			sb.append("&count=").append(pRn);
		}

		if (!TextUtils.isEmpty(pDigest)) {
			sb.append("&digest=").append(pDigest);
		}

		sb.append("&vipsec=1");
		sb.append("&hasmv=1");
		sb.append("&hasad=1");
		sb.append("&hsy=1");
		sb.append("&isnew=2");

		sb.append("&hasinner=1");

		// Recommend and sublist both send hasrecgd=1 here, regardless of individuationSwitch.
		if (QukuResult.QukuType.recommend.equals(pType)) {
			sb.append("&hasrecgd=1");

			sb.append("&noautoplay=1&kset=nandroid");
		}

		if (QukuResult.QukuType.librarynew.equals(pType)) {
			sb.append("&hasring=1&pcv=1&&hasrec=1&pcv_r=1");
		}

		if (QukuResult.QukuType.sublist.equals(pType)) {
			sb.append("&hasrecgd=1");
			sb.append("&showtype=1");
		}
		sb.append("&newcate=1");
		sb.append("&supportfan=1");

		AppLogger.logDebugToFile("UrlManagerUtils", "ys:ui|get quku data url= " + sb.toString());

		return encryptUrl(sb.toString().getBytes());
	}
	
	/**
	 * 拼接数据
	 */
	public static String getOnlineUrl(OnlineType type, long value1, int pagenum, int pagesize, String key, String digest, String sig)
	{
		// Builds a library query for an OnlineType. value1 becomes artist_id or id depending on
		// the type, key is used only by the artist music list, and sig is sent as "data" for auto
		// tags. digest, paging and a login uid are then added where they apply.
		StringBuilder sb = getCommonParams();
		sb.append("type=").append(type.getTypeName());
		// This uid is the device id from AppEnvironment. The account id is added separately as
		// loginUid below.
		sb.append("&uid=").append(AppEnvironment.getUid());
		sb.append("&vipsec=1");

		switch (type)
		{
		case LIBRARY_ARTIST_ALBUM_LIST:
			sb.append("&artist_id=").append(value1);
			break;
		case LIBRARY_MAIN:
			sb.append("&hasring=1&pcv=1&&hasrec=1&pcv_r=1");
			break;
		case LIBRARY_SUBLIST:
			if (individuationSwitch) {
				sb.append("&hasrecgd=1");
			}
			sb.append("&showtype=1");
			sb.append("&id=").append(value1);
			break;
		case LIBRARY_RECOMMEND:
			if (individuationSwitch) {
				// The recommend type sends hasrecgd=2 here, while getOnlineUrlWithLoginUid sends 1
				// for the same type.
				sb.append("&hasrecgd=2");
			}
			sb.append("&noautoplay=1&kset=nandroid");
			sb.append("&snu=1");
			sb.append("&appuid=").append(AppEnvironment.getUid());
			sb.append("&version=").append(AppEnvironment.baseName);
			sb.append("&src=" + AppEnvironment.apkFileName);
			sb.append("&net_type=" + NetworkStateUtil.getNetworkTypeName());
			// Saved location values, empty when unknown, which gives "latitude=&longtitude=".
			// Province and city are URL-encoded, but latitude and longitude are sent as stored.
			String latitude = ConfigManager.getString("location", "location_latitude_new", "");
			String longtitude = ConfigManager.getString("location", "location_longtitude_new", "");
			sb.append("&latitude=").append(latitude);
			sb.append("&longtitude=").append(longtitude);
			try {
					String proviceN = ConfigManager.getString("location", "location_province", "");
					String cityN = ConfigManager.getString("location", "location_city", "");
					sb.append("&province=").append(URLEncoder.encode(proviceN, "utf-8"));
					sb.append("&city=").append(URLEncoder.encode(cityN, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case LIBRARY_TEMPLATE_AREA:
			sb.append("&id=").append(value1);
			sb.append("&snu=1");
			break;
		case PANCONTENT_SUBLIST:
			sb.append("&id=").append(value1);
			break;
		case LIBRARY_ARTIST_MUSIC_LIST:
			sb.append("&id=").append(value1);
			sb.append("&key=").append(key);
			break;
		case LIBRARY_AUTO_TAG:
			sb.append("&id=").append(value1);
			sb.append("&data=").append(sig);
			break;
		default:
			break;
		}

		if (pagenum >= 0) {
			sb.append("&start=").append(pagenum);
			sb.append("&count=").append(pagesize);
		}
		// The artist music list identifies its songs by key, so digest is skipped for that type
		// even when one is given.
		if (OnlineType.LIBRARY_ARTIST_MUSIC_LIST != type) {
			if (!TextUtils.isEmpty(digest)) {
				sb.append("&digest=").append(digest);
			}
		}
		sb.append("&hasmv=1");
		sb.append("&hasinner=1");
		// -1 means not logged in. Any exception from the user lookup is swallowed and leaves that
		// value, and only a positive uid is sent.
		int loginUid = -1;
		try{
			loginUid = UserManager.getUserInfoMgr().getUserInfo().getUid();
		}catch(Exception e){}
		if (loginUid > 0) {
			sb.append("&loginUid=").append(loginUid);
		}
		// Extra feature flags go only to recommend, main and sublist. isg=1 appears here but not
		// in getOnlineUrlWithLoginUid.
		if (OnlineType.LIBRARY_RECOMMEND == type || OnlineType.LIBRARY_MAIN == type || OnlineType.LIBRARY_SUBLIST == type) {
			sb.append("&hasad=1");
			sb.append("&hsy=1");
			sb.append("&isnew=2");
			sb.append("&newcate=1");
			sb.append("&supportfan=1");
			sb.append("&isg=1");
		}
		String url = sb.toString();
		AppLogger.logDebugToFile("UrlManagerUtils", "ys:ui|get quku data url= " + sb.toString());
		return encryptUrl(url.getBytes());
	}
	
	public static String getOnlineUrlWithLoginUid(OnlineType pType, long pId, int pStartNum, int pRn, String key, String pDigest, String data,int loginuid) {

		// Same layout as getOnlineUrl, but the login uid comes from the caller. For recommend it
		// sends only province and city, without coordinates, appuid or snu, and the template area
		// gets no snu flag.
		StringBuilder sb = getCommonParams();

		sb.append("type=").append(pType.getTypeName());
		sb.append("&uid=").append(AppEnvironment.getUid());
		sb.append("&vipsec=1");

		switch (pType)
		{
		case LIBRARY_MAIN:
			sb.append("&hasring=1&pcv=1&&hasrec=1&pcv_r=1");
			break;
		case LIBRARY_SUBLIST:
			if (individuationSwitch)  {
				sb.append("&hasrecgd=1");
			}
			sb.append("&showtype=1");
			sb.append("&id=").append(pId);
			break;
		case LIBRARY_RECOMMEND:
			if (individuationSwitch) {
				sb.append("&hasrecgd=1");
			}
			sb.append("&noautoplay=1&kset=nandroid");
			try {
					String proviceN = ConfigManager.getString("location", "location_province", "");
					String cityN = ConfigManager.getString("location", "location_city", "");
					sb.append("&province=").append(URLEncoder.encode(proviceN, "utf-8"));
					sb.append("&city=").append(URLEncoder.encode(cityN, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			break;
			
			case LIBRARY_ARTIST_ALBUM_LIST:
				sb.append("&artist_id=").append(pId);
				break;
			case LIBRARY_TEMPLATE_AREA:
				sb.append("&id=").append(pId);
				break;
			case PANCONTENT_SUBLIST:
				sb.append("&id=").append(pId);
				break;
			case LIBRARY_ARTIST_MUSIC_LIST:
				sb.append("&id=").append(pId);
				sb.append("&key=").append(key);
				break;
			case LIBRARY_AUTO_TAG:
				sb.append("&id=").append(pId);
				sb.append("&data=").append(data);
				break;
			default:
				break;
			
		}

		
		if (pStartNum >= 0) {
			sb.append("&start=").append(pStartNum);
			sb.append("&count=").append(pRn);
		}
		
		if (OnlineType.LIBRARY_ARTIST_MUSIC_LIST != pType) {
			if (!TextUtils.isEmpty(pDigest)) {
				sb.append("&digest=").append(pDigest);
			}
		}

		sb.append("&hasmv=1");

		sb.append("&hasinner=1");
		// Zero or a negative uid leaves loginUid out.
		if(loginuid>0){
			sb.append("&loginUid=").append(loginuid);
		}
		if (OnlineType.LIBRARY_RECOMMEND == pType || OnlineType.LIBRARY_MAIN == pType
				|| OnlineType.LIBRARY_SUBLIST == pType) {
			sb.append("&hasad=1");
			sb.append("&hsy=1");
			sb.append("&isnew=2");

			sb.append("&newcate=1");
			sb.append("&supportfan=1");
		}


		AppLogger.logDebugToFile("UrlManagerUtils", "ys:ui|get quku data url= " + sb.toString());
	
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getInitPayInfoUrl(String puid, int id) {

		// Plain servlet URL. The one-argument URLEncoder.encode uses the platform default charset
		// for the token.
		StringBuilder url = new StringBuilder(liveUrl);
		url.append("InitPayInfo?");
		url.append("channelid=").append(id);
		url.append("&token=").append(URLEncoder.encode(puid));
		return url.toString();
	}

	/**
	 * 启动页广告
	 */
	public static String getStartupPicUrl(String time, int duration, int pwidth, int pheight) {
		// Appended to welcomePicUrl without encryption. time is sent verbatim as date, so callers
		// must pass text that is already safe for a URL.
		StringBuffer params = new StringBuffer();
		params.append("user=").append(ScreenUtils.channelId);
		params.append("&prod=").append(AppEnvironment.baseName);
		params.append("&source=").append(AppEnvironment.apkFileName);
		params.append("&type=startup_pic");
		params.append("&date=").append(time);
		params.append("&duration=").append(duration);
		params.append("&from=ar");
		params.append("&width=").append(pwidth);
		params.append("&height=").append(pheight);
		params.append("&adstatistics=1");
		return welcomePicUrl + params.toString();
	}

	public static String getMusicListUrl(String type, long id, int pagenum, int pagesize, String sig) {
		// The type argument is sent as key, while the request type stays music_list.
		StringBuilder sb = getCommonParams();
		sb.append("type=music_list");
		sb.append("&key=").append(type);
		sb.append("&id=").append(id);
		if (pagenum >= 0) {
			sb.append("&start=").append(pagenum);
			sb.append("&count=").append(pagesize);
		}
		sb.append("&sig=");
		if (!TextUtils.isEmpty(sig)) {
			sb.append(sig);
		}
		sb.append("&hasmv=1");
		return encryptUrl(sb.toString().getBytes());
	}
	
	/**
	 * 喜欢
	 */
	public static String getLikeCommentUrl(String sesID, long uid, long id, boolean isLike, String sid, String digest) {
		// isLike chooses between the two request types. Everything else matches the other comment
		// queries.
		StringBuilder sb = new StringBuilder();
		if (isLike) {
			sb.append("type=click_like");
		} else {
			sb.append("type=cancel_like");
		}
		sb.append("&prod=").append(AppEnvironment.baseName);
		sb.append("&deviceId=").append(ScreenUtils.channelId);
		sb.append("&source=").append(AppEnvironment.apkFileName);
		sb.append("&sesID=").append(sesID);
		sb.append("&uid=").append(uid);
		sb.append("&cid=").append(id);
		sb.append("&sid=").append(sid);
		sb.append("&digest=").append(digest);
		sb.append("&sx=").append(AppEnvironment.sessionId);
		return KSingUrls.encryptWithPrefix(commentBaseUrl, sb.toString().getBytes());
	}

	/**
	 * 发布评论
	 */
	public static String getPostCommentUrl(String sesID, long uid, String digest, long sid) {
		// Same parameters as getReplyCommentUrl, which differs only by adding the reply id under
		// the same post_comment type.
		StringBuilder sb = new StringBuilder();
		sb.append("type=post_comment");
		sb.append("&prod=").append(AppEnvironment.baseName);
		sb.append("&deviceId=").append(ScreenUtils.channelId);
		sb.append("&source=").append(AppEnvironment.apkFileName);
		sb.append("&sesID=").append(sesID);
		sb.append("&uid=").append(uid);
		sb.append("&digest=").append(digest);
		sb.append("&sid=").append(sid);
		sb.append("&sx=").append(AppEnvironment.sessionId);
		return KSingUrls.encryptWithPrefix(commentBaseUrl, sb.toString().getBytes());
	}

	/**
	 * 回复评论
	 */
	public static String getReplyCommentUrl(String sesID, long uid, String digest, long sid, long reply) {
		// A reply is a post_comment with a reply id added.
		StringBuilder sb = new StringBuilder();
		sb.append("type=post_comment");
		sb.append("&prod=").append(AppEnvironment.baseName);
		sb.append("&deviceId=").append(ScreenUtils.channelId);
		sb.append("&source=").append(AppEnvironment.apkFileName);
		sb.append("&sesID=").append(sesID);
		sb.append("&uid=").append(uid);
		sb.append("&digest=").append(digest);
		sb.append("&sid=").append(sid);
		sb.append("&reply=").append(reply);
		sb.append("&sx=").append(AppEnvironment.sessionId);
		return KSingUrls.encryptWithPrefix(commentBaseUrl, sb.toString().getBytes());
	}

	/**
	 * 搜索URL
	 */
	public static String getSearchUrl(String key, SearchDefine.SearchMode mode, int pagenum, int pagesize) {
		StringBuilder sb = UrlManagerUtils2.getCommonParams();
		sb.append("type=new_search");
		sb.append("&vipsec=1");

		// Only ARTIST, MV and ALBUM map to their own mode. Any other mode, including null,
		// searches all.
		if (mode == SearchDefine.SearchMode.ARTIST) {
			sb.append("&mode=artist");
		} else if (mode == SearchDefine.SearchMode.MV) {
			sb.append("&mode=mv");
		} else if (mode == SearchDefine.SearchMode.ALBUM) {
			sb.append("&mode=album");
		} else {
			sb.append("&mode=all");
		}

		// An empty key sends "word=". Otherwise the key is UTF-8 form-encoded, e.g. "a b" becomes
		// "a+b".
		if (TextUtils.isEmpty(key)) {
			sb.append("&word=");
		} else {
			try {
				String temp = URLEncoder.encode(key, "utf-8");
				sb.append("&word=" + temp);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// pn and rn are each dropped on their own when negative.
		if (pagenum >= 0) {
			sb.append("&pn=" + pagenum);
		}
		if (pagesize >= 0) {
			sb.append("&rn=" + pagesize);
		}

		AppLogger.logDebugToFile("UrlManagerUtils", "search url:" + sb.toString());
		return encryptUrl(sb.toString().getBytes());
	}

	/**
	 * 皮肤列表
	 */
	public static String getSkinListUrl(String verlow, String verhigh, int count) {
		StringBuilder sb = UrlManagerUtils2.getCommonParams();
		sb.append("type=skin_list");
		// Empty or null bounds are sent as empty values, and the list always starts at 0.
		sb.append("&ver_l=").append(TextUtils.isEmpty(verlow) ? "" : verlow);
		sb.append("&ver_h=").append(TextUtils.isEmpty(verhigh) ? "" : verhigh);
		sb.append("&start=").append(0);
		sb.append("&count=").append(count);
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getRcmListUrl(String cmd1, String num1, int num2, int num3) {
		// The account uid is read without a try block, unlike getOnlineUrl, so any exception from
		// that lookup reaches the caller.
		int uid = UserManager.getUserInfoMgr().getUserInfo().getUid();
		// rcmBaseUrl is followed directly by "&cmd=", so it must already carry a query string.
		StringBuilder sb = new StringBuilder(rcmBaseUrl);
		sb.append("&cmd=").append(cmd1);
		sb.append("&uid=").append(uid);
		sb.append("&devid=").append(AppEnvironment.getUid());
		sb.append("&rid=").append(num1);
		sb.append("&plnum=").append(num2);
		sb.append("&musicnum=").append(num3);
		return sb.toString();
	}

	/**
	 * DiyPL订阅
	 */
	public static String getSubscribeUrl(String op, String type, String id) {
		StringBuffer sb = new StringBuffer();
		// "add" and "del" put the content first-class after "op=". "query" starts with "&op=" and
		// sends content only when both type and id are non-empty. Any other op leaves the
		// parameters empty, so the result is subscribeUrl alone. A null op throws.
		if (op.equals("add") || op.equals("del")) {
			sb.append("op=").append(op);
			sb.append("&uid=").append(AppEnvironment.getUid());
			sb.append("&client=").append("tbplayer_ar");
			sb.append("&version=").append(AppEnvironment.baseName);
			// For example, type "pl" and id "7" give "content=(type:pl,id:7)", with the
			// parentheses left unencoded.
			sb.append("&content=(type:").append(type).append(",id:").append(id).append(")");
		} else if (op.equals("query")) {
			sb.append("&op=").append(op);
			sb.append("&client=").append("tbplayer_ar");
			sb.append("&version=").append(AppEnvironment.baseName);
			sb.append("&encoding=utf-8&compress=no");
			sb.append("&uid=").append(AppEnvironment.getUid());
			if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
				sb.append("&content=(type:").append(type).append(",id:").append(id).append(")");
			}
		}

		String url = subscribeUrl + sb.toString();
		AppLogger.logDebugToFile("UrlManagerUtils", "url: " + url);
		return url;
	}

	public static String getPreEnterRoomUrl(String uid, String sessionId, String liveId, String password) {
		// All values are concatenated unencoded after the command name.
		return zhiboProxyUrl + "preenterroom&uid=" + uid + "&sid=" + sessionId + "&rid=" + liveId + "&password=" + password;
	}

	public static String getLiveLogUrl(String appname,String ssid, String type, String uid, String appver) {
		// msg is a "|"-separated list of key:value pairs, each followed by "|", and url and cookie
		// are always empty. For example, appname "a" and ssid "s" start
		// "msg=src:a|ssid:s|url:|cookie:|".
		StringBuilder builder = new StringBuilder();
		builder.append("http://zhiboserver.tunebox.example/log.stat?cmd=log&msg=");
      builder.append("src:").append(appname).append("|");
      builder.append("ssid:").append(ssid).append("|");
      builder.append("url:").append("|");
      builder.append("cookie:").append("|");
      builder.append("type:").append(type).append("|");
      builder.append("uid:").append(uid).append("|");
      builder.append("appver:").append(appver).append("|");
		return builder.toString();
	}
	
	public static String getEnterRoomUrl(String uid, String sessionId, String seckret, String liveId, String token, String loginType) {
		// The secret name travels under the key secrectname. The app uid and device uid are added
		// as from and macid.
		String proxyurl = UrlManagerUtils2.zhiboProxyUrl + "enterroom&uid=" + uid + "&sid=" + sessionId + "&rid=" + liveId + "&secrectname="
				+ seckret + "&from=" + UidFetcher.appUid + "&macid=" + AppEnvironment.getUid() + "&appversion="
				+ AppEnvironment.baseName + "&plat=1&token="+token+"&logintype="+loginType;
		return proxyurl;
	}
	
	/*
	 * 直播心跳
	 */
	public static String getHeartbeatUrl(String uid, String sessionId, String chatId, String liveId, String timeStamp, String currentFansCount, String currentTotalFansCount) {
		// The same random number, from 0 to 999999, goes into the hash input and is sent as r, and
		// the timestamp is sent as tm. The token hashes fixed text around uid, sessionId, liveId,
		// timeStamp and that number, in that order, while chatId and the counts are not part of
		// it.
		String random = String.valueOf(new Random().nextInt(1000000));
		String token = MD5.encode("YOUR_TOKEN_SALT_PREFIX" + uid  + sessionId  + liveId + timeStamp +random + "YOUR_TOKEN_SALT_SUFFIX");
		String proxyurl = zhiboUrl+"?src=android_mbox&src2="+UidFetcher.appUid+"&cmd=heartbeat&uid="+uid+"&sid="+sessionId+"&chatid="
		+chatId+"&rid="+liveId+"&chatnum="+currentFansCount+"&strnum="+currentTotalFansCount+"&r="+random+"&tm="+timeStamp+"&token="
		+token+"&from="+UidFetcher.appUid+"&macid="+AppEnvironment.getUid()
		+"&appversion="+AppEnvironment.baseName;
		return proxyurl;
	}
	
	/**
	 * 送礼
	 */
	public static String getSendGiftUrl(String uid, String sessionId, String liveId, String tid, String type, String id, String number, String timeStamp) {
		// md5 covers timeStamp followed by sessionId, and the same timeStamp is sent as tm. batch
		// is fixed at 0.
		String md5 = MD5.encode(timeStamp + sessionId);
		String proxyurl = zhiboUrl+"?src=android_mbox&cmd=sendgift&uid="+uid+"&sid="+sessionId+"&rid="+liveId
				+"&tid="+tid+"&gid="+id+"&cnt="+number+"&type="+type+"&tm="+timeStamp+"&md5="+md5+"&batch=0";
		return proxyurl;
	}

	public static String getAlbumCountUrl(List ids) {
		StringBuilder sb = getCommonParams();
		sb.append("type=fan_Album_count");
		sb.append("&albm_ids=");
		int size = ids.size();
		// Each id is followed by a comma, so ids 1 and 2 give "albm_ids=1,2,", and an empty list
		// gives "albm_ids=".
		for (int i = 0; i < size; i++) {
			sb.append(ids.get(i) + ",");
		}
		AppLogger.logDebugToFile("UrlManagerUtils", "ys:ui|get program data url= " + sb.toString());
		return encryptUrl(sb.toString().getBytes());
	}

	/** 加密参数并拼接到主机地址后 */
	private static String encryptUrl(byte[] before) {
		// The cipher key and subkeys come from UrlCipher. getBytes in the callers uses the
		// platform default charset.
		byte[] bef_xor = UrlCipher.encrypt(before, before.length, UrlCipher.SECRET_KEY, UrlCipher.SECRET_SUBKEYS);
		// The Base64 text is appended to hostUrl exactly as Base64Coder returns it.
		String ret = new String(Base64Coder.encode(bef_xor, bef_xor.length));
		return (hostUrl + ret);
	}

	/**
	 * 正式外网
	 */
	public static void useReleaseHost() {
		// Points only the encrypted library requests at the fixed release host. Picture and other
		// bases are unchanged.
		hostUrl = "http://mobi.tunebox.example/mobi.s?f=tunebox&q=";
	}

	public static void setHost(String host) {
		// host is given without a scheme and may include a port, e.g. "abc:8080".
		hostUrl = "http://" + host + "/mobi.s?f=tunebox&q=";
	}

	/** scope 为 all、url 或 img，决定替换哪个前缀 */
	public static void setHostForScope(String host, String scope) {
		// "all" changes both prefixes, "url" changes only hostUrl and "img" changes only
		// picUrlPrefix. Any other scope, including null, changes nothing.
		if ("all".equals(scope) || "url".equals(scope)) {
			hostUrl = "http://" + host + "/mobi.s?f=tunebox&q=";
		}
		if ("all".equals(scope) || "img".equals(scope)) {
			// Rebuilt with the current channel id and build names, in the same layout as
			// getPicUrlPrefix.
			StringBuilder sb = new StringBuilder("http://");
			sb.append(host).append("/pic.web?");
			sb.append("user=").append(ScreenUtils.channelId);
			sb.append("&prod=").append(AppEnvironment.baseName);
			sb.append("&corp=tunebox");
			sb.append("&source=").append(AppEnvironment.apkFileName);
			sb.append("&");
			picUrlPrefix = sb.toString();
		}
	}

	public static String getGamePersonTypeUrl(int id) {
		// Same layout as getGameTypeUrl, against gamePersonUrl.
		StringBuilder url = new StringBuilder(gamePersonUrl);
		url.append("type=game_type&id=").append(id);
		AppLogger.logDebugToFile("UrlManagerUtils", "encrypt url: " + url.toString());
		return url.toString();
	}

	public static String getClearMessageUrl(int uid, int type) {
		// Clears all messages of one type for a uid, ciphered against messageCenterUrl.
		StringBuilder sb = getCommonParams();
		sb.append("cmd=clear");
		sb.append("&encoding=utf8");
		sb.append("&uid=").append(uid);
		sb.append("&type=").append(type);
		sb.append("&sx=").append(AppEnvironment.sessionId);
		return KSingUrls.encryptWithPrefix(messageCenterUrl, sb.toString().getBytes());
	}

	public static String getMessageListUrl(int f_type, int uid, int pn, int rn) {
		// f_type selects the message category, and pn and rn page the list.
		StringBuilder sb = getCommonParams();
		sb.append("cmd=get");
		sb.append("&encoding=utf8");
		sb.append("&type=").append(f_type);
		sb.append("&pn=").append(pn);
		sb.append("&rn=").append(rn);
		sb.append("&uid=").append(uid);
		sb.append("&sx=").append(AppEnvironment.sessionId);
		return KSingUrls.encryptWithPrefix(messageCenterUrl, sb.toString().getBytes());
	}

	public static String getUsersInfoByIdsUrl(int type, String idList) {
		// uid and sid are deliberately left empty in the command.
		return zhiboProxyUrl + "getusersinfobyids&type=" + type + "&uid=&sid=&idlist=" + idList;
	}

	public static String getArtistInfoUrl(long rid) {
		// Looked up from ConfigKeys at each call, unlike the final bases that are read at class
		// load.
		return ConfigKeys.SEARCE_ARTIST_INFO_URL.getUrl() + "rid=" + rid;
	}

	public static String getArtistBigPicUrlByRid(long rid, String artist, String picFileName) {
		// Same as getArtistBigPicUrlById except that it sends rid instead of id.
		StringBuilder strUrl = new StringBuilder(getPicUrlPrefix());
		strUrl.append("type=big_pic&pictype=url&content=list");
		strUrl.append("&rid=" + rid);
		String strArtist = "";
		String temp = "";
		try {
			if (TextUtils.isEmpty(artist)) {
				strUrl.append("&name=");
			} else {
				strArtist = URLEncoder.encode(artist, "utf-8");
				strUrl.append("&name=" + strArtist);
			}

			if (TextUtils.isEmpty(picFileName)) {
				strUrl.append("&filename=");
			} else {
				temp = URLEncoder.encode(picFileName, "utf-8");
				strUrl.append("&filename=" + temp);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		strUrl.append("&width=").append(ScreenUtils.screenWidth);
		strUrl.append("&height=").append(ScreenUtils.screenHeight);
		AppLogger.logDebugToFile("UrlManagerUtils", "HKP|歌手写真 url= " + strUrl.toString());
		return strUrl.toString();
	}

	public static String getRidPicUrl(long rid, String title, String artist, String album, int size) {
		// Unencrypted picture query on getPicUrlPrefix. size is passed through, with 320 coming
		// from getDefaultRidPicUrl.
		StringBuilder strUrl = new StringBuilder(getPicUrlPrefix());
		strUrl.append("type=rid_pic&pictype=url&content=list");
		strUrl.append("&size=" + size);
		strUrl.append("&rid=" + rid);
		try {
			if (TextUtils.isEmpty(title)) {
				strUrl.append("&songname=");
			} else {
				strUrl.append("&songname=" + URLEncoder.encode(title, "utf-8"));
			}
			if (TextUtils.isEmpty(artist)) {
				strUrl.append("&artist=");
			} else {
				strUrl.append("&artist=" + URLEncoder.encode(artist, "utf-8"));
			}
			// The album goes out only when it is non-empty and rid is positive. For example, rid 0
			// with album "X" still sends "album=".
			if (!TextUtils.isEmpty(album) && rid > 0) {
				strUrl.append("&album=" + URLEncoder.encode(album, "utf-8"));
			} else {
				strUrl.append("&album=");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AppLogger.logDebugToFile("UrlManagerUtils", "HKP|歌手小图 url= " + strUrl.toString());
		return strUrl.toString();
	}

	public static String getSimpleLyricUrl(String title, String artist) {
		// Name-only lyric lookup with req=1 and no duration or rid, unlike getLyricUrl.
		StringBuilder sb = getCommonParams();
		sb.append("type=lyric");
		try {
			if (TextUtils.isEmpty(title)) {
				sb.append("&songname=");
			} else {
				sb.append("&songname=" + URLEncoder.encode(title, "utf-8"));
			}
			if (TextUtils.isEmpty(artist)) {
				sb.append("&artist=");
			} else {
				sb.append("&artist=" + URLEncoder.encode(artist, "utf-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("&req=1");
		sb.append("&lrcx=1");
		sb.append("&encode=utf8");
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getSongListInfoUrl(String id, String flagType, int pos) {
		StringBuilder url = new StringBuilder("http://mobilebasedata.tunebox.example/basedata.s?type=get_songlist_info&");
		// The shared prefix is appended as plain text after the fixed type parameter, and the
		// result is not encrypted.
		url.append(getCommonParams()).append("id=").append(id);
		if (!TextUtils.isEmpty(flagType)) {
			url.append("&flagtype=").append(flagType);
		}
		// pos is sent even when flagType is empty.
		url.append("&pos=" + pos);
		try {
			String proviceN = ConfigManager.getString("location", "location_province", "");
			String cityN = ConfigManager.getString("location", "location_city", "");
			url.append("&province=").append(URLEncoder.encode(proviceN, "utf-8"));
			url.append("&city=").append(URLEncoder.encode(cityN, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url.toString();
	}

	public static String getUsersInfoUrl(String idList, String uid, String sid) {
		// The list type is fixed at 2, with the caller's uid and sid.
		return zhiboProxyUrl + "getusersinfobyids&type=2&uid=" + uid + "&sid=" + sid + "&idlist=" + idList;
	}

	public static String getMyInfoUrl(String uid, String sid, String secretName, String loginType) {
		// Identifies the client with the app uid as from and the device uid as macid, as
		// getEnterRoomUrl does.
		String proxyurl = zhiboProxyUrl + "getmyinfo&src=android_mbox&uid=" + uid + "&sid=" + sid + "&secrectname=" + secretName + "&logintype="
				+ loginType + "&from=" + UidFetcher.appUid + "&macid=" + AppEnvironment.getUid() + "&appversion=" + AppEnvironment.baseName;
		return proxyurl;
	}

	public static String getSendSingleGiftUrl(String uid, String sessionId, String liveId, String tid, String id, String timeStamp) {
		// Single gift: cnt is fixed at 1 and type at 0. Otherwise it matches getSendGiftUrl.
		String md5 = MD5.encode(timeStamp + sessionId);
		String proxyurl = zhiboUrl+"?src=android_mbox&cmd=sendgift&uid="+uid+"&sid="+sessionId+"&rid="+liveId
				+"&tid="+tid+"&gid="+id+"&cnt=1&type=0&tm="+timeStamp+"&md5="+md5+"&batch=0";
		return proxyurl;
	}
	
	public static String getSelectSongUrl(String uid, String sessionId, String songName, String singer, String message, String liveId, String timeStamp) {
		// md5 covers timeStamp followed by sessionId. song, singer and msg are encoded with the
		// platform default charset, and the other values are sent raw.
		String md5 = MD5.encode(timeStamp + sessionId);
		String proxyurl = zhiboUrl+"?src=android_mbox&cmd=selectsong&uid="+uid+"&sid="+sessionId+"&rid="+liveId+"&song="
				+URLEncoder.encode(songName)+"&singer="+URLEncoder.encode(singer)+"&msg="+URLEncoder.encode(message)+"&md5="+md5+"&tm="+timeStamp;
		return proxyurl;
	}

	public static String getFeedbackResultUrl(List list) {
		StringBuilder sb = new StringBuilder("http://mobile.tunebox.example/mpage/sjfk");
		// The first element is written after "ids=" and the rest are prefixed with commas, so
		// ["3","5"] gives "ids=3,5". An empty list fails on get(0), and each element must be a
		// String to pass the cast.
		sb.append("?act=result").append("&ids=").append(((String) list.get(0)).toString());
		for (int i = 1; i < list.size(); i++) {
			sb.append("," + ((String) list.get(i)).toString());
		}
		sb.append("&channel=").append(PushInit.INSTALL_CHANNEL);
		return sb.toString();
	}

	/**
	 * 恢复image URL前缀
	 */
	public static void resetArtistPicUrl() {
		// Sets only artistPicUrl back to the default. picUrlPrefix is left as it is.
		UrlManagerUtils2.artistPicUrl = "http://artistpicserver.tunebox.example/pic.web?";
	}

	/**
	 * 设置image 的URL前缀
	 * 
	 * @param host
	 */
	public static void setArtistPicHost(String host) {
		// Affects only artistPicUrl. setHostForScope is what changes picUrlPrefix.
		UrlManagerUtils2.artistPicUrl = "http://" + host + "/pic.web?";
	}

	/**
	 * 游戏搜索热词
	 */
	public static String getGameHotWordsUrl(int count) {
		StringBuilder url = new StringBuilder(gameSearchUrl);
		// Unencrypted, built on gameSearchUrl.
		url.append("reqType=hotwords&num=" + count);
		return url.toString();
	}

	public static String getMusicRingUrl(long rid) {
		// Ringtone query for one rid.
		StringBuilder sb = getCommonParams();
		sb.append("type=music_ring");
		sb.append("&rid=").append(rid);
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getMvAuditionUrlWithSig(long rid, String quality, String sig) {
		// Same as getMvAuditionUrl but with the caller's sig appended as given.
		StringBuilder sb = getCommonParams();
		sb.append("type=convert_mv_url2");
		sb.append("&rid=").append(rid);
		sb.append("&quality=").append(quality);
		sb.append("&network=").append(NetworkStateUtil.getNetworkTypeName());
		sb.append("&mode=audition");
		sb.append("&format=mp4");
		sb.append("&br=");
		sb.append("&sig=").append(sig);
		return encryptUrl(sb.toString().getBytes());
	}

	/** 歌曲搜索 */
	public static String getSongSearchUrl(String x) {
		String urlstr;
		// Empty input returns null instead of a URL. searchUrl must end where the encoded word
		// belongs, because the word is appended directly after it.
		if (TextUtils.isEmpty(x)) {
			urlstr = null;
		} else {
			StringBuilder sb = new StringBuilder(searchUrl);
			try {
				sb.append(URLEncoder.encode(x, "utf-8"));
				sb.append("&tset=artist,album,playlist,innerlink,tvlist,zone,tag,bang,mvlist,radio");
				sb.append("&qq-pf-to=pcqq.discussion");
				sb.append("&multires=1");
				sb.append("&prod=tbplayer_ar");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			urlstr = sb.toString();
		}
		return urlstr;
	}

	public static String getAlbumMatchUrl(String ab_name, String ab_artist) {
		// Only null is replaced by an empty value, and an empty string encodes to the same
		// "ab_name=". An encoding exception is swallowed and leaves a partial query.
		StringBuilder sb = getCommonParams();
		try {
			if (ab_name == null) {
				sb.append("type=wb_am&ab_name=");
			} else {
				String temp = URLEncoder.encode(ab_name, "utf-8");
				sb.append("type=wb_am&ab_name=" + temp);
			}
			if (ab_artist == null) {
				sb.append("&ab_artist=");
			} else {
				String temp = URLEncoder.encode(ab_artist, "utf-8");
				sb.append("&ab_artist=" + temp);
			}
		} catch (UnsupportedEncodingException e) {
		}
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getAddFavUrl(String userId, String sessionId, String followuid) {
		// type 1 adds a follow, and getCancelFavUrl sends type 2 for the same command.
		return zhiboProxyUrl + "opfav&uid=" + userId + "&sid=" + sessionId + "&tid=" + followuid + "&type=" + 1;
	}

	public static String getChatSigUrl(String uid, String sid, String tid, String chatId) {
		// tid is sent under the key rid. The capacity of 100 is only the builder's starting size.
		StringBuilder sb = new StringBuilder(100);
		sb.append(zhiboProxyUrl);
		sb.append("getchatsig");
		sb.append("&uid=").append(uid);
		sb.append("&sid=").append(sid);
		sb.append("&rid=").append(tid);
		sb.append("&chatid=").append(chatId);
		return sb.toString();
	}

	public static String getBuyGuardUrl(String uid, String sid, String subWebSid, String pageType, String tm, String sd) {
		// sd supplies the timestamp used for both tm and the md5 of timestamp plus sid. The other
		// arguments map as subWebSid to gid, pageType to month and tm to tid.
		String timeStamp = sd.toString();
		String md5 = MD5.encode(timeStamp + sid);
		String proxyurl = zhiboProxyUrl + 
		"buyguard" + "&src=android_mbox"  + "&uid=" + uid  + "&sid=" + sid + "&gid=" + subWebSid + "&month=" + pageType + "&tid=" + tm + "&tm=" +timeStamp+ "&md5=" +md5;
		return proxyurl;
	}

	public static String getFeedbackConfirmUrl(List list) {
		// Same ids format as getFeedbackResultUrl, with no channel appended.
		StringBuilder sb = new StringBuilder("http://mobile.tunebox.example/mpage/sjfk");
		sb.append("?act=confirm").append("&ids=").append(((String) list.get(0)).toString());
		for (int i = 1; i < list.size(); i++) {
			sb.append("," + ((String) list.get(i)).toString());
		}
		return sb.toString();
	}

	/** 公共参数，首次拼接后缓存 */
	public static synchronized StringBuilder getCommonParams() {
		// synchronized so that the first build and the write to commonParams happen under the
		// class lock. Each call returns a new builder holding a copy of the text, so callers can
		// append freely. vipver is included only if the VIP switch was on at the first call.
		StringBuilder sb = new StringBuilder();
		if (commonParams == null) {
			sb.append("user=").append(ScreenUtils.channelId);
			sb.append("&prod=").append(AppEnvironment.baseName);
			sb.append("&corp=tunebox");
			if (MusicChargeUtils.isVipSwitch()) {
				sb.append("&vipver=").append(AppEnvironment.appVersion);
			}
			sb.append("&source=").append(AppEnvironment.apkFileName);
			sb.append("&p2p=1");
			sb.append("&");
			commonParams = sb.toString();
		} else {
			sb.append(commonParams);
		}
		return sb;
	}

	/* 搜索热词URL */
	public static String getHotWordsUrl() {
		StringBuilder sb = getCommonParams();
		// Uses the kset value "dp" for hot words.
		sb.append("type=hot_words&kset=dp");
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getFeedbackSubmitUrl(int type) {
		// Plain feedback submit URL with the device uid as did and channel fixed at 0.
		StringBuilder sb = new StringBuilder("http://mobile.tunebox.example/mpage/sjfk");
		sb.append("?act=submit").append("&did=").append(AppEnvironment.getUid()).append("&version=").append(AppEnvironment.baseName).append("&type=")
				.append(type).append("&channel=").append(0);
		return sb.toString();
	}

	/* 搜索建议URL */
	public static String getSearchTipsUrl(String key) {
		// If UTF-8 encoding throws, the same prefix is written with the platform-default encoding
		// instead, so exactly one word parameter is added either way.
		StringBuilder sb = getCommonParams();
		try {
			sb.append("type=tips&encode=utf8&word=");
			sb.append(URLEncoder.encode(key, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			sb.append("type=tips&encode=utf8&word=");
			sb.append(URLEncoder.encode(key));
			e.printStackTrace();
		}
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getArtistPicUrl(String artId, String artName) {
		// A null id or "0" sends an empty art_id, and a null name sends an empty art_name.
		// Encoding errors are swallowed.
		StringBuilder sb = getCommonParams();
		try {
			if (artId == null || "0".equals(artId)) {
				sb.append("type=wb_artpic&art_id=");
			} else {
				String temp = URLEncoder.encode(artId, "utf-8");
				sb.append("type=wb_artpic&art_id=" + temp);
			}
			if (artName == null) {
				sb.append("&art_name=");
			} else {
				String temp = URLEncoder.encode(artName, "utf-8");
				sb.append("&art_name=" + temp);
			}
		} catch (UnsupportedEncodingException e) {
		}
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getCancelFavUrl(String userId, String sessionId, String followuid) {
		return zhiboProxyUrl + "opfav&uid=" + userId + "&sid=" + sessionId + "&tid=" + followuid + "&type=" + 2;
	}

	/**
	 * 推送消息
	 */
	public static String getPushUrl() {
		// Plain push query on pushInfoUrl, with no shared prefix.
		StringBuffer uri = new StringBuffer();
		uri.append(pushInfoUrl).append("type=push");
		uri.append("&source=").append(AppEnvironment.apkFileName);
		uri.append("&prod=").append(AppEnvironment.baseName);
		return uri.toString();
	}

	public static String getPullMessageUrl(int uid) {
		// Pull request for new messages, ciphered against messageCenterUrl.
		StringBuilder sb = getCommonParams();
		sb.append("cmd=pull");
		sb.append("&uid=").append(uid);
		sb.append("&sx=").append(AppEnvironment.sessionId);
		return KSingUrls.encryptWithPrefix(messageCenterUrl, sb.toString().getBytes());
	}

	/**
	 * 添加用户反馈
	 * 
	 * @param phonenum
	 */
	public static String getFeedbackUrl(String phonenum) {
		// The phone number is encoded as GBK, not UTF-8. Any failure leaves it empty instead of
		// aborting.
		phonenum = TextUtils.isEmpty(phonenum) ? "" : phonenum;
		String encodeStr = "";
		try {
			encodeStr = URLEncoder.encode(phonenum, "gbk");
		} catch (Exception e) {
		}
		StringBuilder sb = getCommonParams();
		sb.append("type=feedback");
		sb.append("&phonenum=").append(encodeStr);
		return encryptUrl(sb.toString().getBytes());
	}

	/*
	 * 获取直播间关注列表
	 */
	public static String getMyFocusUrl(String userid, String websid) {

		// userid is sent both as userid and as uid.
		return liveUrl + "GetMyFocus?userid=" + userid + "&uid=" + userid + "&websid=" + websid;
	}

	public static String getMySongsUrl(String pageNo, String uid, String pageSize) {
		// type is fixed at "phone".
		return liveUrl + "lb/GetMySongsServlet?uid=" + uid + "&pageNo=" + pageNo + "&pageSize=" + pageSize + "&type=phone";
	}

	public static String getSubscribeBaseUrl() {
		// Fixed address, not taken from ConfigKeys like subscribeUrl.
		return "http://subscribe.tunebox.example/res.subscribe?";
	}

	public static String getMainPageMessageUrl(int uid) {
		// Main-page message summary, ciphered against messageCenterUrl.
		StringBuilder sb = getCommonParams();
		sb.append("cmd=getMainPage");
		sb.append("&encoding=utf8");
		sb.append("&uid=").append(uid);
		sb.append("&sx=").append(AppEnvironment.sessionId);
		return KSingUrls.encryptWithPrefix(messageCenterUrl, sb.toString().getBytes());
	}

	/**
	 * 首页游戏列表
	 */
	public static String getGameListUrl(String ids) {
		// ids is appended unencoded.
		String url = "http://game.tunebox.example/MobileGameCenter/gh/GameList?ids="+ids;
		AppLogger.logDebugToFile("UrlManagerUtils", "encrypt url: " + url);
		return url;
	}

	public static String getRoomAdminListUrl(String ssId, String websid) {
		// ssId is sent as uid and websid as sid, with type fixed at 2.
		return zhiboProxyUrl + "getroomadminlist&uid=" + ssId + "&sid=" + websid + "&type=2";
	}

	public static String getSignInUrl(String uid, String socketsid,String timeStamp) {
		// The random part is 0 to 99 here, not 0 to 999999 as in the heartbeat. md5 covers
		// timeStamp followed by socketsid, the token hashes fixed text around uid, socketsid,
		// timeStamp and random, and timeStamp is sent as both tmt and tm.
		String random = String.valueOf((int)(Math.random()*100));
		String md5 = MD5.encode(timeStamp+socketsid);
		String token = MD5.encode("YOUR_TOKEN_SALT_PREFIX" + uid  + socketsid  +timeStamp+random + "YOUR_TOKEN_SALT_SUFFIX");
		String proxyurl = zhiboUrl+"?src=android_mbox&cmd=signin&uid="+uid+"&sid="+socketsid+"&tmt="+timeStamp
								+"&token="+token+"&r="+random+"&tm="
								+timeStamp+"&md5="+md5;
		return proxyurl;
	}

	public static String getFanHomeUrl() {
		// Fan home request with no further parameters.
		StringBuilder sb = getCommonParams();
		sb.append("type=fan_Home");
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getRcmRecoUrl(int uid) {
		// rcmBaseUrl must already hold a query, because "&cmd=" follows it directly.
		StringBuilder sb = new StringBuilder(rcmBaseUrl);
		sb.append("&cmd=").append("rcm_reco");
		sb.append("&uid=").append(uid);
		sb.append("&devid=").append(AppEnvironment.getUid());
		return sb.toString();
	}

	/**
	 * 搜索游戏
	 */
	public static String getGameSearchUrl(String key) {
		// Returns null only when UTF-8 encoding throws.
		String url = null;
		try {
			url = new StringBuilder(gameSearchUrl).append("reqType=search&name=").append(URLEncoder.encode(key, "utf-8")).toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	public static String getLoginUrl(String x, String y) {
		String enx = null;
		String eny = null;
		try {
			// Both values are Base64 of their UTF-8 bytes, with no cipher applied. "utf8" is an
			// accepted alias of UTF-8 in Java.
			enx = Base64Coder.encodeToString(x.getBytes("utf8"));
			eny = Base64Coder.encodeToString(y.getBytes("utf8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "https://loginserver.tunebox.example/u.s?type=login&uname=" + enx + "&pwd=" + eny + "&dev_key=" + "web" + "&dev_name=" + "web"
				+ "&req_enc=" + "utf8" + "&res_enc=" + "utf8";
		return url;
	}

	public static String getUpdateOnlineStatusUrl(String userId, String websid, String status) {
		// userId is sent as both uid and tid, with fixed src values.
		String onlinestatus = status;
		String proxyurl = zhiboProxyUrl + "updatemyinfo&uid=" + userId + "&sid=" + websid + "&tid=" + userId + "&onlinestatus=" + onlinestatus
				+ "&src=other_web&src2=" + "1102001001";
		return proxyurl;
	}

	public static String getIpDomainUrl() {
		// Asks the server for its IP-domain mapping, ciphered onto hostUrl.
		StringBuilder sb = getCommonParams();
		sb.append("type=ipdomain");

		return encryptUrl(sb.toString().getBytes());
	}

	public static String getUidFetchUrl(String uid) {
		// Returns null until the channel id is known, so callers must handle a null URL.
		if (ScreenUtils.channelId == null) {
			return null;
		}
		StringBuffer params = new StringBuffer();
		// Neither an empty uid nor "0" is sent.
		if ((!TextUtils.isEmpty(uid)) && (!uid.equals("0"))) {
			params.append("&uid=").append(uid);
		}
		params.append("&mac=").append(ScreenUtils.channelId);
		params.append("&hd=").append(ScreenUtils.channelId);
		params.append("&vmac=").append("");
		params.append("&ver=").append(AppEnvironment.baseName);
		params.append("&src=").append(AppEnvironment.apkFileName);
		// Manufacturer, model and device are joined with spaces and are not URL-encoded.
		params.append("&dev=").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append(" ").append(Build.DEVICE);
		String session = params.toString();
		AppLogger.logDebugToFile("UrlManagerUtils", "url params: " + session);
		byte[] origins = session.getBytes();

		// Uses the keyed Base64 encoding, not the UrlCipher used by encryptUrl.
		String encrypt = new String(Base64Coder.encodeWithKey(origins, origins.length, "YOUR_UID_KEY"));// 加密
		// The plain byte length comes before the encoded data, so a 120-byte parameter string
		// gives uidFetchUrl + "120&" + the encoded text.
		String url = uidFetchUrl + origins.length + "&" + encrypt;
		AppLogger.logDebugToFile("UrlManagerUtils", "url: " + url);

		return url;
	}

	public static String getGiftStorehouseListUrl(String userId, String websid) {
		// Built on zhiboUrl directly rather than zhiboProxyUrl, so it sets src and cmd itself.
		return zhiboUrl + "?src=android_mbox&cmd=getgiftstorehouselist&uid=" + userId + "&sid=" + websid;
	}

	/**
	 * 更改用户昵称
	 */
	public static String getUpdateNicknameUrl(String NickName, String uid, String websid) {
		// uid is sent as both uid and tid, and the nickname is appended as given.
		return zhiboProxyUrl + "updatemyinfo&src=android_mbox&uid=" + uid + "&tid=" + uid + "&sid=" + websid + "&nickname=" + NickName;
	}

	/** The query for the share link of an MV (the server answers the link as text). */
	public static String getMvShareUrl(long rid, String title, String artist, String album) {
		// Null title, artist or album are sent as empty values before UTF-8 encoding.
		StringBuilder sb = getCommonParams();
		sb.append("type=get_mv_share_url&rid=").append(rid);
		try {
			sb.append("&title=").append(URLEncoder.encode(title == null ? "" : title, "utf-8"));
			sb.append("&artist=").append(URLEncoder.encode(artist == null ? "" : artist, "utf-8"));
			sb.append("&album=").append(URLEncoder.encode(album == null ? "" : album, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getConfigUrl() {
		// isnew=1 here, while the library queries send isnew=2.
		StringBuilder sb = getCommonParams();
		sb.append("type=getconfig&isnew=1");
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getArtistBaseInfoUrl(String artistId) {
		// The shared prefix ends with "&", so "id=" follows it directly. The result is not
		// encrypted.
		StringBuilder url = new StringBuilder("http://mobilebasedata.tunebox.example/basedata.s?type=get_artist_info&");
		url.append(getCommonParams());
		url.append("id=").append(artistId);
		return url.toString();
	}

	public static String getAwardByVipUrl(String uid, String sid) {
		// No src parameter is added, unlike most of the other live commands.
		return zhiboUrl+"?cmd=getawardbyvip&uid="+uid+"&sid="+sid;
	}

	public static String getAuditPictureAddUrl(String fileName,String userid,String websid) {
		// url stays null only if UTF-8 encoding throws.
		String url=null;
		try {
			url = URLEncoder.encode(fileName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return UrlManagerUtils2.liveUrl +"AuditPiture?funType=add&type=1&cat=tuneboxlive&userid="+userid+"&websid="+websid+"&url="+url;
	}

	public static String getUpdateConfigUrl() {
		// Ciphered request for the update configuration.
		StringBuilder sb = getCommonParams();
		sb.append("type=getupdateconfig");
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getBangInfoUrl(String id) {
		// Same layout as getAlbumInfoUrl and getArtistBaseInfoUrl, with get_bang_info as the type.
		StringBuilder url = new StringBuilder("http://mobilebasedata.tunebox.example/basedata.s?type=get_bang_info&");
		url.append(getCommonParams());
		url.append("id=").append(id);
		return url.toString();
	}

	public static String getUserInfoUrl(String uid, String tid) {
		// tid names the user being looked up.
		return zhiboProxyUrl + "getuserinfo&src=android_mbox&uid=" + uid + "&tid=" + tid;
	}

	public static String getMyFansUrl(String uid, String userid, String websid) {
		// Plain GetMyFans servlet URL.
		return liveUrl + "GetMyFans?uid=" + uid + "&userid=" + userid + "&websid=" + websid;
	}

	public static String getVipConfigUrl() {
		// Fixed text file, not built from any parameters.
		return "http://musicpay.tunebox.example/vipconfig/vip_config.txt";
	}

	public static String getAlbumInfoUrl(String id) {
		// Shared prefix followed by the album id, unencrypted.
		StringBuilder url = new StringBuilder("http://mobilebasedata.tunebox.example/basedata.s?type=get_album_info&");
		url.append(getCommonParams());
		url.append("id=").append(id);
		return url.toString();
	}

	/* 第三方登陆或游客登陆URL */
	public static String getSignUnameUrl(String tp, String ap) {
		// tp and ap are each URL-encoded twice, and the nickname is tp encoded the same way. If
		// any of the three encodings throws, username, password and nick are all sent as "1".
		String encodeNick = "1";
		String encodeTp, encodeAp;
		try {
			encodeTp = StringUtils2.urlEncode(StringUtils2.urlEncode(tp, "utf-8"), "utf-8");
			encodeAp = StringUtils2.urlEncode(StringUtils2.urlEncode(ap, "utf-8"), "utf-8");
			encodeNick = StringUtils2.urlEncode(StringUtils2.urlEncode(tp, "utf-8"), "utf-8");
		} catch (Exception e) {
			encodeTp = "1";
			encodeAp = "1";
		}
		StringBuilder url = new StringBuilder();
		// uid and sid are sent empty, and urlencode=1 is set alongside the encoded values.
		url.append(signUrl).append("?").append("uid=").append("").append("&sid=").append("").append("&username=").append(encodeTp).append("&password=")
				.append(encodeAp).append("&nick=").append(encodeNick).append("&format=json").append("&urlencode=1").append("&dev_id=")
				.append(ScreenUtils.channelId).append("&src=").append(AppEnvironment.apkFileName).append("&dev_name=")
				.append(AppEnvironment.baseName);
		return url.toString();
	}
	
	public static String getTopGiftWeekListUrl(String uid, String token, String liveId) {
		return liveUrl + "GetTopGiftWeekList?uid=" +uid;
	}

	public static String getClogUrl() {
		// Ciphered clog request with no extra parameters.
		StringBuilder sb = getCommonParams();
		sb.append("type=clog");
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getCatSingerUrl(String type) {
		// type is appended unencoded.
		return zhiboProxyUrl + "getcatsinger&type=" + type;
	}

	public static String getAuditPictureGetUrl(String userid, String websid) {
		// Fixed query for fetching pictures.
		return liveUrl + "AuditPiture?src=android_mbox&funType=get&picType=1&userid=" + userid + "&websid=" + websid;
	}

	public static String getRoomGuardianListUrl(String userId, String sessionId, String siteId) {
		// The site id is sent as rid.
		return zhiboProxyUrl + "getroomguardianlist&src=android_mbox&uid=" + userId + "&sid=" + sessionId + "&rid=" + siteId;
	}

	public static String getIlogUrl() {
		// Ciphered ilog request with no extra parameters.
		StringBuilder sb = getCommonParams();
		sb.append("type=ilog");
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getWatchedSingerUrl(String artistIds) {
		// The artist ids are passed through verbatim as uids.
		return liveUrl + "GetMyWatchedSinger?uids=" + artistIds;
	}

	public static String getRcmPageUrl(String catid, String num1, String lastid) {
		// Like getRcmListUrl, the account uid is read without a try block. lastid is added only
		// when non-empty.
		int uid = UserManager.getUserInfoMgr().getUserInfo().getUid();
		StringBuilder sb = new StringBuilder(rcmBaseUrl);
		sb.append("&cmd=").append(catid);
		sb.append("&uid=").append(uid);
		sb.append("&devid=").append(AppEnvironment.getUid());
		sb.append("&num=").append(num1);
		if(!TextUtils.isEmpty(lastid)){
			sb.append("&lastid=").append(lastid);
		}
		return sb.toString();
	}

	/**
	 * 获取日志接收地址
	 */
	public static String getLogUrl() {

		// Fixed at class load from ConfigKeys.LOGURL.
		return logUrl;
	}

	public static String getRoomUserUrl(String siteId) {
		// Only the room id is sent.
		return zhiboProxyUrl + "getroomuser&rid=" + siteId;
	}

	public static String getGamePopUrl() {
		// The client IP and network type are read at the moment of the call.
		StringBuilder url = new StringBuilder();
		url.append(gameBaseUrl).append("type=game_pop");
		url.append("&clientip=" + AppEnvironment.clientIp);
		url.append("&network=").append(NetworkStateUtil.getNetworkTypeName());
		String urlStr = url.toString();
		AppLogger.logDebugToFile("UrlManagerUtils", "encrypt url: " + urlStr);
		return urlStr;
	}

	public static String getFansRankUrl(String siteId) {
		// Only the room id is sent.
		return zhiboProxyUrl + "getfansrank&rid=" + siteId;
	}

	public static String getGameClassifyUrl() {
		// Unencrypted, and written to the debug log.
		StringBuilder url = new StringBuilder(gameBaseUrl);
		url.append("type=game_classify");
		AppLogger.logDebugToFile("UrlManagerUtils", "encrypt url: " + url.toString());
		return url.toString();
	}

	public static String getTopFans7DaysUrl(String userKey) {
		// The seven-day fan list is keyed by uid. getTopFans30DaysUrl has the same form.
		return liveUrl + "GetTopFans7DaysList?uid=" + userKey;
	}

	public static String getMobileGameAdUrl() {
		// Fixed ad address, with no parameters added.
		String url = new StringBuilder("http://mobilead.tunebox.example/MobileAdServer/getMobileGameGXH.do").toString();
		AppLogger.logDebugToFile("UrlManagerUtils", "encrypt url: " + url);
		return url;
	}

	public static String getTopFans30DaysUrl(String userId) {
		return liveUrl + "GetTopFans30DaysList?uid=" + userId;
	}

	public static String getTrialSubListUrl() {
		// Fixed sublist parameters with no paging, ciphered like getQukuUrl.
		StringBuilder sb = getCommonParams();
		sb.append("type=sub_list");

		sb.append("&id=11");
		sb.append("&digest=3_1");
		sb.append("&newmarket=1");
		sb.append("&hasmv=1");
		sb.append("&hasad=1");
		sb.append("&hsy=1");
		sb.append("&isnew=2");
		sb.append("&showtype=1");
		AppLogger.logDebugToFile("UrlManagerUtils", "ys:ui|get quku data url= " + sb.toString());
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getSelectedSongUrl(String siteId) {
		// The site id is sent as rid.
		return liveUrl + "lb/getSelectedSong?rid=" + siteId;
	}

	public static String getGameConfigUrl() {
		StringBuilder sb = getCommonParams();
		// The channel comes from AppEnvironment.channelSrc, and the plaintext query is logged at
		// warn level before encryption.
		sb.append("type=yx_config").append("&act=conf").append("&channel=").append(AppEnvironment.channelSrc);
		AppLogger.logWarn("UrlManagerUtils", "sb.toString:" + sb.toString());
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getPhotoInfoUrl(String userId) {
		// Fetches all photos for one user.
		return liveUrl + "XphotoInfo?act=getall&uid=" + userId;
	}

	/**
	 * 秀场首页
	 */
	public static String getXcHomeUrl() {
		// Ciphered request with no extra parameters.
		StringBuilder sb = getCommonParams();
		sb.append("type=xc_home");
		return encryptUrl(sb.toString().getBytes());
	}

	public static String getUploadStreamUrl(String uid) {
		// The caller's uid is sent as id.
		return UrlManagerUtils2.liveUrl +"UploadStream?id="+uid+"&cat=tuneboxlive";
	}

	/**
	 * 秀场商店
	 */
	public static String getStoreUrl() {
		// Fixed page address.
		StringBuilder url = new StringBuilder();
		url.append("http://mobile.tunebox.example/mpage/shouji/xiuchang/store/index.jsp");
		return url.toString();
	}

	public static String getRoomGiftUrl(String siteId) {
		// The site id is sent as rid.
		return zhiboProxyUrl + "getroomgift&src=android_mbox&rid=" + siteId;
	}

	public static String getHelpUrl() {
		// Fixed page address.
		StringBuilder url = new StringBuilder();
		url.append("http://mobile.tunebox.example/mpage/shouji/xcHelp/index_help.html");
		return url.toString();
	}

	public static String getAlbumMcListUrl(String albumId) {
		// Unlike the other basedata builders, this one omits the shared prefix.
		StringBuilder url = new StringBuilder("http://mobilebasedata.tunebox.example/basedata.s?type=get_album_mc_list&");
		url.append("albumId=").append(albumId);
		return url.toString();
	}

	public static String getGiftListUrl() {

		// Fixed servlet address.
		return liveUrl + "GetGiftListForPhone";
	}

	public static String getAnonyUserUrl() {
		// No uid or sid is sent, only the app and device identifiers.
		String proxyurl = zhiboProxyUrl + "getanonyuser&from="+ UidFetcher.appUid + "&macid=" + AppEnvironment.getUid()
				+ "&appversion=" + AppEnvironment.baseName;
		return proxyurl;
	}

	public static String getWeekStarUrl() {

		// type is fixed at 3.
		return liveUrl + "lb/GetWeekStar?type=3";
	}

	public static String getSelectSongRankUrl() {

		// Fixed servlet address.
		return liveUrl + "lb/selectSongRank";
	}

	/** 按房间号查找主播（秀场） */
	public static String getSearchByIdUrl(String rid, String uid, String sid) {
		// rid, uid and sid are all appended unencoded.
		return zhiboProxyUrl + "searchbyid&rid=" + rid + "&uid=" + uid + "&sid=" + sid;
	}

	/** 按主播名搜索房间（秀场） */
	public static String getShowSearchUrl(String key) {
		// The key is encoded with the platform default charset.
		return zhiboProxyUrl + "searchroom&key=" + URLEncoder.encode(key);
	}
}

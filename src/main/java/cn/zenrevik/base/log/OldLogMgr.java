/*
 * Builds pipe-delimited statistics records for user and app actions and hands them to LogMgr. Most
 * methods first check their required arguments and, if any is null or empty, log a warning and
 * return without sending anything. Each method then appends KEY:value pairs, usually beginning
 * with the StatEvent constant's name under ACT, and sends the text through LogMgr.logUserAct. A
 * few methods (activation, audio effect info, cache info and play music) instead wrap their fields
 * with formatRealtimeLog and send them with LogMgr.logOldRealMsg; logPushActivate builds its own
 * envelope. Shared values are read at call time from static fields of AppEnvironment and
 * ScreenUtils, and the class keeps no state of its own.
 */
package cn.zenrevik.base.log;

import cn.zenrevik.base.log2.StatEvent;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Static-only holder; the private constructor keeps it from being instantiated.
 */
public final class OldLogMgr {

	private static final String TAG = "OldLogMgr";
	
	/**
	 * Values a caller can pass as the type and trigger arguments of logSwitchSong, which writes
	 * them unchanged into its TYPE and TRIGGER fields.
	 */
	public static final int SS_TYPE_NEXT = 0;
	public static final int SS_TYPE_PREVIOUS = 1;
	public static final int SS_TRIGGER_BUTTON = 0;
	public static final int SS_TRIGGER_HEADSET = 1;
	public static final int SS_TRIGGER_SHAKE = 2;
	
	private OldLogMgr() {
	}

	/**
	 * Wraps an action name and an extra field string in the realtime envelope: a fixed prefix,
	 * then "<ACT:act|addi|U:...|SRC:...|VER:...|BUILDIN:...|DEV:...|{channelSrc}>". For example,
	 * act "TT_CLOSE" with addi "X:1" yields text starting "2%09<ACT:TT_CLOSE|X:1|U:". Returns null
	 * when act is null or empty, and that null is then passed on to logOldRealMsg by the callers.
	 */
	private static String formatRealtimeLog(String act, String addi) {
		String strRealtimeLog = null;
		if (!TextUtils.isEmpty(act)) {
			StringBuilder sb = new StringBuilder();
			// StringBuilder.append(null) would write the literal text "null", so a missing extra
			// field becomes an empty slot between the two pipes.
			if (addi == null) addi = "";
			sb.append("2%09<ACT:").append(act).append("|").append(addi).append("|U:")
					.append(ScreenUtils.channelId)
					.append("|SRC:").append(AppEnvironment.appVersion)
					.append("|VER:").append(AppEnvironment.internalVersion)
					.append("|BUILDIN:").append(AppEnvironment.isSystemApp?1:0)
					.append("|DEV:").append(Build.MODEL).append("|")
					.append("{").append(AppEnvironment.channelSrc).append("}>");
			strRealtimeLog = sb	.toString();
		}
		return strRealtimeLog;
	}
	
	/**
	 * Source of the NE (network) field used by most records below.
	 */
	protected static String getAccessPoint() {
		return NetworkStateUtil.getNetworkTypeName();
	}
	
	/**
	 * Sends the activation record and returns whatever LogMgr.logOldRealMsg reports. The only
	 * extra field is ACT_F, which is "push" when the config flag act_from_push is set and "normal"
	 * otherwise, including when the flag is absent, since its default is false.
	 */
	public static boolean logActivate() {
		boolean fromPush = ConfigManager.getBoolValue(
				"", "act_from_push", false);
		
		String act = StatEvent.TT_ACTIVATE.name();
		StringBuilder sb = new StringBuilder();
		if (fromPush) {
			sb.append("ACT_F:").append("push");
		} else {
			sb.append("ACT_F:").append("normal");
		}
		String strRealtimeLog = formatRealtimeLog(act, sb.toString());
		// The same envelope is also written at debug level before it is sent.
		LogMgr.d(TAG, "[logRealMsg] " + strRealtimeLog);
		
		return LogMgr.logOldRealMsg(act, strRealtimeLog);
	}
	
	@SuppressLint("SimpleDateFormat") 
	public static void logAudioEffectInfo(boolean settingClicked, boolean effectClicked,
			int curStyleId, int countUseOfNewStyles) {
		
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// threads; STIME is the local time when the record is built.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		Calendar cal = new GregorianCalendar();
		String act = StatEvent.TT_SEND_AUDIOFX_INFO.name();
		StringBuilder sb = new StringBuilder();
		sb.append("SETTING_CLICKED:").append(settingClicked)
		.append("|AUDIOFX_CLICKED:").append(effectClicked)
		.append("|CUR_STYLE_ID:").append(curStyleId)
		.append("|COUNT_NEW_STYLE:").append(countUseOfNewStyles)
		.append("|STIME:").append(sdf.format(cal.getTime()));
		
		String strRealtimeLog = formatRealtimeLog(act, sb.toString());
		LogMgr.logOldRealMsg(act, strRealtimeLog);
	}
	
	/**
	 * Unlike the envelope records, user-action records start with a leading "|", for example
	 * "|ACT:TT_CLICK_AD|SOFT_NAME:...".
	 */
	public static void logClickSW(String softName) {
		if (TextUtils.isEmpty(softName)) {
			LogMgr.w(TAG, "[logClickSW] bad params");
			return;
		}

		String act = StatEvent.TT_CLICK_AD.name();
		StringBuilder sb = new StringBuilder();
		sb	.append("|ACT:").append(act)
			.append("|SOFT_NAME:").append(softName)
			.append("|V:").append(AppEnvironment.appVersion)
			.append("|SRC:").append(AppEnvironment.channelSrc)
			.append("|NE:").append(getAccessPoint());
		LogMgr.logUserAct(sb.toString());
	}

	public static void logClose() {
		String act = StatEvent.TT_CLOSE.name();
		StringBuilder sb = new StringBuilder();
		sb	.append("|ACT:").append(act)
			.append("|V:").append(AppEnvironment.appVersion).append("|SRC:").append(AppEnvironment.channelSrc);
		LogMgr.logUserAct(sb.toString());
	}

	public static void logConfigFile(int ret) {
		String act = StatEvent.TT_DOWN_SET.name();
		StringBuilder sb = new StringBuilder();
		sb   .append("|ACT:").append(act)
			.append("|V:").append(AppEnvironment.appVersion).append("|SRC:").append(AppEnvironment.channelSrc)
			.append("|NE:").append(getAccessPoint())
			.append("|RET:").append(ret);
		LogMgr.logUserAct(sb.toString());
	}
	
	public static void logCreateAZBBShortCut() {
		String act = StatEvent.TT_CREATE_AZBB_SHORTCUT.name();
		StringBuilder sb = new StringBuilder();
		sb	.append("|ACT:").append(act)
			.append("|V:").append(AppEnvironment.appVersion).append("|SRC:").append(AppEnvironment.channelSrc)
			.append("|U:").append(ScreenUtils.channelId);
		LogMgr.logUserAct(sb.toString());
	}

	/**
	 * Same layout as logDownPic except that MT is always written as 0.
	 */
	public static void logDownBigPic(Music music, int ret) {
		if (null == music) {
			LogMgr.w(TAG, "[logDownBigPic] bad params");
			return;
		}

		String act = StatEvent.TT_DOWN_BIG_PIC.name();
		StringBuilder sb = new StringBuilder();
		sb .append("|ACT:").append(act)
			.append("|NA:").append(music.name)
			.append("|AR:").append(music.artist).append("|AL:").append(music.album)
			.append("|MT:").append(0)
			.append("|T:").append(music.isLocalFile() ? 1 : 0)
			.append("|NE:").append(getAccessPoint())
			.append("|RET:").append(ret);
		LogMgr.logUserAct(sb.toString());
	}

	public static void logDownLyric(Music mMusic, int ret) {
		if (null == mMusic) {
			LogMgr.w(TAG, "[logDownLyric] bad params");
			return;
		}

		String act = StatEvent.TT_DOWN_LYRIC.name();
		StringBuilder sb = new StringBuilder();
		sb .append("|ACT:").append(act)
			.append("|NA:").append(mMusic.name)
			.append("|AR:").append(mMusic.artist).append("|AL:").append(mMusic.album)
			.append("|T:").append(mMusic.isLocalFile() ? 1 : 0)
			.append("|NE:").append(getAccessPoint())
			.append("|RID:").append(mMusic.rid)
			.append("|RET:").append(ret);
		LogMgr.logUserAct(sb.toString());
	}

	/**
	 * Rejects the call unless music and netRes are non-null and mrDesc is non-empty. The bitrate
	 * comes from netRes, while name, format and duration come from music. The sizes and speed are
	 * copied as given: L is fileSize, DS is downloadSize, TU is totalSize and SP is
	 * kilobitsPerSecond.
	 */
	public static void logDownMusic(Music music, NetResource netRes,
			String mrDesc, long fileSize, long downloadSize,
			long totalSize, int kilobitsPerSecond, int ret) {
		if (null == music || null == netRes
				|| TextUtils.isEmpty(mrDesc)) {
			LogMgr.w(TAG, "[logDownMusic] bad params");
			return;
		}

		String act = StatEvent.TT_DOWN_MUSIC.name();
		StringBuilder sb = new StringBuilder();
		sb .append("|ACT:").append(act)
			.append("|NA:").append(music.name).append("|AR:").append(music.artist).append("|AL:").append(music.album)
			.append("|F:").append(music.fileFormat)
			.append("|B:").append(netRes.bitrate)
			.append("|D:").append(music.duration)
			.append("|NE:").append(getAccessPoint())
			.append("|L:").append(fileSize).append("|DS:").append(downloadSize)
			.append("|TU:").append(totalSize)
			.append("|SP:").append(kilobitsPerSecond)
			.append("|RET:").append(ret);
		LogMgr.logUserAct(sb.toString());
	}

	public static void logDownPic(Music music, int mt, int ret) {
		if (null == music) {
			LogMgr.w(TAG, "[logDownPic] bad params");
			return;
		}

		String act = StatEvent.TT_DOWN_PIC.name();
		StringBuilder sb = new StringBuilder();
		sb .append("|ACT:").append(act)
			.append("|NA:").append(music.name)
			.append("|AR:").append(music.artist).append("|AL:").append(music.album)
			.append("|MT:").append(mt)
			.append("|T:").append(music.isLocalFile() ? 1 : 0)
			.append("|NE:").append(getAccessPoint())
			.append("|RET:").append(ret);
		LogMgr.logUserAct(sb.toString());
	}

	public static void logDownSongList(String listName, int ret) {
		if (TextUtils.isEmpty(listName)) {
			LogMgr.w(TAG, "[logDownSongList] bad params");
			return;
		}

		String act = StatEvent.TT_DOWN_SONGLIST.name();
		StringBuilder sb = new StringBuilder();
		sb .append("|ACT:").append(act)
			.append("|NE:").append(getAccessPoint())
			.append("|NA:").append(listName).append("|RET:").append(ret);
		LogMgr.logUserAct(sb.toString());
	}
	
	/**
	 * Records the two timing values and the result exactly as passed; no argument is checked.
	 */
	public static void logFingerprintRecognize(long durationCalculatingQ,
			long durationSearchingSong, int result) {
		String act = StatEvent.TT_RECO_FP.name();
		StringBuilder sb = new StringBuilder();
		sb .append("|ACT:").append(act)
			.append("|DEV:").append(Build.MODEL)
			.append("|NE:").append(getAccessPoint())
			.append("|D_CAL:").append(durationCalculatingQ)
			.append("|D_SEARCH:").append(durationSearchingSong)
			.append("|RET:").append(result);
		LogMgr.logUserAct(sb.toString());
	}

	public static void logGetSongUrl(Music music, int ret) {
		if (null == music) {
			LogMgr.w(TAG, "[logGetSongUrl] bad params");
			return ;
		}

		String act = StatEvent.TT_GET_SONGURL.name();
		StringBuilder sb = new StringBuilder();
		sb .append("|ACT:").append(act)
			.append("|NA:").append(music.name)
			.append("|AR:").append(music.artist).append("|AL:").append(music.album).append("|RID:")
			.append(music.rid).append("|S:").append("").append("|NE:")
			.append(getAccessPoint())
			.append("|RET:").append(ret);
		LogMgr.logUserAct(sb.toString());
	}

	/**
	 * Both ip and area must be non-empty; aut and ret are written unchanged.
	 */
	public static void logIPAuthorization(String ip, String area, int aut,
			int ret) {
		if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(area)) {
			LogMgr.w(TAG, "[logIPAuthorization] bad params");
			return;
		}

		String act = StatEvent.TT_AUTHORIZATION.name();
		StringBuilder sb = new StringBuilder();
		sb   .append("|ACT:").append(act)
			.append("|NE:").append(getAccessPoint())
			.append("|U:").append(ScreenUtils.channelId)
			.append("|DEV:").append(Build.MODEL).append("|V:")
			.append(AppEnvironment.appVersion).append("|SRC:").append(AppEnvironment.channelSrc)
			.append("|IP:").append(ip).append("|AREA:").append(area)
			.append("|AUT:").append(aut).append("|RET:").append(ret);
		LogMgr.logUserAct(sb.toString());
	}

	/**
	 * title goes in as given, so a null title is written as "null".
	 */
	public static void logMenuClick(int id, CharSequence title) {
		String act = StatEvent.TT_MENU_CLICK.name();
		StringBuilder sb = new StringBuilder();
		sb   .append("|ACT:").append(act)
			.append("|V:").append(AppEnvironment.appVersion).append("|SN:").append(id)
			.append("|MN:").append(title);
		LogMgr.logUserAct(sb.toString());
	}


	/**
	 * Sends the same field string twice: once as a plain user-action record and once wrapped by
	 * formatRealtimeLog as a realtime record. The string starts with "ACT:" and has no leading
	 * pipe, so inside the envelope it follows "ACT:act|".
	 */
	public static void logPlayMusic(Music music, String listName,
			int ret, long startTime, int k, long kTime) {
		if (null == music || TextUtils.isEmpty(listName)) {
			LogMgr.w(TAG, "[logPlayMusic] bad params");
			return;
		}

		NetResource netRes = null;

		String fmt = "";
		if (null != netRes && null != netRes.format) {
			fmt = netRes.format.name();
		} else if (null != music.fileFormat) {
			fmt = music.fileFormat;
		}

		String bitrate = "";
		if (null != netRes) {
			bitrate = netRes.bitrate + "";
		}
		
		String act = StatEvent.TT_PLAY_MUSIC.name();
		StringBuilder sb = new StringBuilder();
		sb .append("ACT:").append(act)
			.append("|NA:").append(music.name)
			.append("|AR:").append(music.artist)
			.append("|AL:").append(music.album).append("|T:")
			.append(music.isLocalFile() ? 1 : 0).append("|F:")
			.append(fmt).append("|B:").append(bitrate)
			.append("|D:").append(music.duration)
			.append("|LIST:").append(listName)
			.append("|START_TIME:").append(startTime)
			.append("|K:").append(k)
			.append("|K_TIME:").append(kTime)
			.append("|RET:").append(ret);
		
		// Built once so both sends carry identical fields.
		String content = sb.toString();
		LogMgr.logUserAct(content);
		
		String strRealtimeLog = formatRealtimeLog(act, content);
		LogMgr.logOldRealMsg(act, strRealtimeLog);
	}
	
	@SuppressLint("SimpleDateFormat")
	public static void logPushActivate(String pushInfo) {
		if (TextUtils.isEmpty(pushInfo)) {
			LogMgr.w(TAG, "[logPushActivate] bad params");
			return;
		}
		
		// SimpleDateFormat's S is milliseconds, so six S letters zero-pad the millisecond count to
		// six digits; for example, 45 ms prints as "000045".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSSSSS");
		Calendar cal = new GregorianCalendar();
		String act = StatEvent.TTRES_PUSH_ACT.name();
		StringBuilder sb = new StringBuilder();
		// Builds its own envelope instead of calling formatRealtimeLog. It uses the same prefix
		// and angle brackets but a different field set, with the timestamp under CT and the
		// network type under NETYPE.
		sb .append("2%09<SRC:").append(AppEnvironment.appVersion)
		.append("|ACT:").append(act)
		.append("|SRC:").append(AppEnvironment.appVersion)
		.append("|PROD:").append("kwplayer")
		.append("|VER:").append(AppEnvironment.internalVersion)
		.append("|PLAT:").append("ar")
		.append("|CT:").append(sdf.format(cal.getTime()))
		.append("|FROM:").append(AppEnvironment.channelSrc)
		.append("|ERR:").append("TTRES_PUSH_ACT")
		.append("|SUBERR:").append("0")
		.append("|DEV:").append(Build.MODEL)
		.append("|DEVVER:").append("")
		.append("|NETYPE:").append(NetworkStateUtil.getNetworkTypeName())
		.append("|U:").append(ScreenUtils.channelId)
		.append("|").append(pushInfo).append(">");
		
		LogMgr.logOldRealMsg(act, sb.toString());
	}

	public static void logSearchLyrPic(String keyName, String keyArtist,
			int op, int ret) {
		// Both search keys must be non-empty; op and ret are written unchanged.
		if (TextUtils.isEmpty(keyName) || TextUtils.isEmpty(keyArtist)) {
			LogMgr.w(TAG, "[logSearchLyrPic] bad params");
			return;
		}

		String act = StatEvent.TT_SEARCH_LRC.name();
		StringBuilder sb = new StringBuilder();
		sb   .append("|ACT:").append(act)
			.append("|KEY_NA:").append(keyName)
			.append("|KEY_AR:").append(keyArtist).append("|NE:")
			.append(getAccessPoint())
			.append("|OP:").append(op).append("|RET:").append(ret);
		LogMgr.logUserAct(sb.toString());
	}


	public static void logSearchMusic(String keyword, int ret) {
		if (TextUtils.isEmpty(keyword)) {
			LogMgr.w(TAG, "[logSearchMusic] bad params");
			return;
		}

		String act = StatEvent.TT_SEARCH_MUSIC.name();
		StringBuilder sb = new StringBuilder();
		sb   .append("|ACT:").append(act)
			.append("|KEY_ALL:").append(keyword).append("|NE:")
			.append(getAccessPoint())
			.append("|RET:")
			.append(ret)
		;
		LogMgr.logUserAct(sb.toString());
	}

	@SuppressLint("SimpleDateFormat") 
	public static void logSendCacheInfo(String opfile, int cacheNum,
			int cacheLastSaved, int cacheFinishNum, int isFromFile,
			int databaseCount) {
		// Only opfile is checked; the counts are accepted as they are, including zero or negative
		// values.
		if (TextUtils.isEmpty(opfile)) {
			LogMgr.w(TAG, "[logSendCacheInfo] bad params");
			return;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		Calendar cal = new GregorianCalendar();
		
		// LOAD_STATE is true when nothing is cached or every cached item is finished. For example,
		// cacheNum 0 gives true, 5 with 5 finished gives true, and 5 with 3 finished leaves 2
		// unfinished and gives false.
		boolean loadStat = true;
		if (cacheNum <= 0) {
			loadStat = true;
		} else if (cacheNum - cacheFinishNum <= 0) {
			loadStat = true;
		} else {
			loadStat = false;
		}
		String act = StatEvent.TT_SENDCACHEINFO.name();
		StringBuilder sb = new StringBuilder();
		sb   .append("|OPFILE:").append(opfile)
			.append("|ISFROMFILE:").append(isFromFile)
			.append("|DATABASE_COUNT:").append(databaseCount)
			.append("|CACHE_NUM:").append(cacheNum)
			.append("|CACHE_LASTSAVED:").append(cacheLastSaved)
			.append("|CACHE_FINISHNUM:").append(cacheFinishNum)
			.append("|CACHE_UNFINISHNUM:").append(cacheNum - cacheFinishNum)
			.append("|LOAD_STATE:").append(loadStat)
			.append("|STIME:").append(sdf.format(cal.getTime()));
		
		String strRealtimeLog = formatRealtimeLog(act, sb.toString());
		LogMgr.logOldRealMsg(act, strRealtimeLog);
	}
	
	public static void logSpeechSearch(int result, long duration, int ret, boolean retry) {
		String act = StatEvent.TT_SPEECH_SEARCH.name();
		StringBuilder sb = new StringBuilder();
		sb   .append("|ACT:").append(act)
			.append("|DEV:").append(Build.MODEL).append("|NE:").append(getAccessPoint())
			.append("|D:").append(duration).append("|RESULT:").append(result == -1 ? "" : result)
			.append("|RETRY:").append(retry ? "1" : "0").append("|RET:").append(ret);
		LogMgr.logUserAct(sb.toString());
	}
	
	/**
	 * Adds the device model and the OS release string to the version and channel fields.
	 */
	public static void logStartup() {
		String act = StatEvent.TT_STARTUP.name();
		StringBuilder sb = new StringBuilder();
		sb   .append("|ACT:").append(act)
			.append("|V:").append(AppEnvironment.appVersion)
			.append("|SRC:") .append(AppEnvironment.channelSrc)
			.append("|DEV:").append(Build.MODEL)
			.append("|SYS:").append(Build.VERSION.RELEASE);
		LogMgr.logUserAct(sb.toString());
	}
	
	public static void logSwitchSong(int type, int trigger) {
		String act = StatEvent.TT_ACT_SWITCH_SONG.name();
		StringBuilder sb = new StringBuilder();
		sb   .append("|ACT:").append(act)
			.append("|TYPE:").append(type)
			.append("|TRIGGER:") .append(trigger);
		LogMgr.logUserAct(sb.toString());
	}

	/**
	 * Same layout as logDownSongList, but tagged with the TT_DOWN_USERLIST action.
	 */
	public static void logUesrColList(String listName, int ret) {
		if (TextUtils.isEmpty(listName)) {
			LogMgr.w(TAG, "[logUesrColList] bad params");
			return;
		}

		String act = StatEvent.TT_DOWN_USERLIST.name();
		StringBuilder sb = new StringBuilder();
		sb .append("|ACT:").append(act)
			.append("|NE:").append(getAccessPoint())
			.append("|NA:").append(listName).append("|RET:").append(ret);
		LogMgr.logUserAct(sb.toString());
	}

	/**
	 * Pairs current and new values: V1 is the installed internal version and V2 is newVer, while
	 * SRC1 is the current channel and SRC2 is newSrc. Both new values must be non-empty.
	 */
	public static void logUpdate(String newVer, String newSrc, int ret) {
		if (TextUtils.isEmpty(newVer) || TextUtils.isEmpty(newSrc)) {
			LogMgr.w(TAG, "[logUpdate] bad params");
			return;
		}

		String version_code = StatEvent.TT_UPDATE.name();
		StringBuilder sb = new StringBuilder();
		sb   .append("|ACT:").append(version_code)
			.append("|V1:").append(AppEnvironment.internalVersion)
			.append("|V2:").append(newVer).append("|NE:").append(getAccessPoint())
			.append("|SRC1:").append(AppEnvironment.channelSrc).append("|SRC2:").append(newSrc)
			.append("|RET:").append(ret);
		LogMgr.logUserAct(sb.toString());
	}

	@SuppressLint("SimpleDateFormat") 
	public static void logUserLogin(String uid, String uname, int ret,
			int type) {
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(uname)) {
			LogMgr.w(TAG, "[logUserLogin] bad params");
			return;
		}

		// Uses dashes in the date, unlike the dotted STIME and CT formats elsewhere in this class;
		// the time is taken when the record is built.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = df.format(new Date());

		String act = StatEvent.TT_USER_LOGIN.name();
		StringBuilder sb = new StringBuilder();
		sb   .append("|ACT:").append(act)
			.append("|UID:").append(uid).append("|UNAME:").append(uname)
			.append("|TYPE:").append(type)
			.append("|TIME:").append(time)
			.append("|RET:").append(ret);
		LogMgr.logUserAct(sb.toString());
	}
}

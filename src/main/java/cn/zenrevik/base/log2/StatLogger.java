package cn.zenrevik.base.log2;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log.LogMgr;

/**
 * Thin forwarders to AppLogger that return its result unchanged.
 */
public class StatLogger {
	public static boolean logEvent(String level, HttpResponse2 custom, Music label){
		return AppLogger.sendMusicLog(level, custom, label);
	}

	public static boolean logEventWithLevel(String logLevel, String message, int logPriority){
		return AppLogger.sendLogWithLevel(logLevel, message, logPriority);
	}

	/** A user action (a LogAction name) with its detail, queued for the user-action log. */
	public static boolean log(String action, String detail) {
		return LogMgr.logUserAct(action, detail);
	}

	/** A user action on a song. */
	public static boolean log(String action, Music music, String detail) {
		StringBuilder sb = new StringBuilder();
		if (music != null) {
			sb.append("RID:").append(music.rid).append("|NAME:").append(music.name);
		}
		if (detail != null) {
			sb.append(sb.length() > 0 ? "|" : "").append(detail);
		}
		return LogMgr.logUserAct(action, sb.toString());
	}

}

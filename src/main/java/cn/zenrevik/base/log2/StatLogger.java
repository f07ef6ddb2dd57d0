package cn.zenrevik.base.log2;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResponse2;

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

}

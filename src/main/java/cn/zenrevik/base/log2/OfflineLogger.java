/*
 * Retries cached offline log lines. Each line goes to AppLogger.hasLogFile; lines for which it
 * returns false are kept and written back to the same cache entry. The public running flag stops a
 * second pass from starting while one is in progress, and offline_log_on can switch the pass off.
 */
package cn.zenrevik.base.log2;

import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.config.ConfigManager;

public class OfflineLogger {
	public static boolean running = false;

	public static void sendOfflineLogs() {
		// resend cached offline logs, keeping the ones that fail
		boolean hasService = ConfigManager.getBoolValue("Log",
				"offline_log_on", true);
		if (!hasService)
			return;
		if (running) {
			AppLogger.logDebugToFile("OfflineLogger",
					"OfflineLogger is running");
			return;
		}
		running = true;
		String logs = CacheManager.getInstance().read(
				"OFFLINE_LOG", "offlineLog");
		if (!TextUtils.isEmpty(logs)) {
			StringBuilder logBuffer = new StringBuilder(1024);
			String[] items = logs.split("\\n");
			int failed = 0;
			for (String m : items) {
				if (!AppLogger.hasLogFile(m)) {
					logBuffer.append(m).append("\n");
					failed++;
					AppLogger.logDebugToFile("OfflineLogger",
							"offline log send fail log=" + m);
				}
			}

			// Drops the trailing newline, e.g. "a\nb" with only b failing caches "b". If every
			// line succeeds, an empty string is cached.
			if (logBuffer.length() != 0)
				logBuffer.deleteCharAt(logBuffer.length() - 1);

			logs = logBuffer.toString();
			CacheManager.getInstance().cache("OFFLINE_LOG",
					86400, 7,
					"offlineLog", logs);

		}
		running = false;

	}

}

/*
 * Starts an asynchronous uid request, at most once a day per the stored "appuid_lastget" time.
 * UidResponseListener fills appUid and advances that time.
 */
package cn.zenrevik.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.log2.AppLogger;

public class UidFetcher {
	static String appUid = "";

	public static void fetchUid(String sid) {
		// An empty sid or "0" skips the throttle and always requests; e.g. a last fetch 36,000,000
		// ms ago returns early.
		if (!TextUtils.isEmpty(sid) && !sid.equals("0")) {
			long lastCheckTime = ConfigManager.getLong("appconfig",
					"appuid_lastget", 0L);
			long delt = System.currentTimeMillis() - lastCheckTime;
			// fetch at most once a day
			if (delt < 86400000L) {
				AppLogger.logDebugToFile("UidFetcher",
						"appUid last fetch less a day");
				return;
			}
		}
		// Null means pending; it stays null if no URL is built.
		appUid = null;
		String url = UrlManagerUtils2.getUidFetchUrl(sid);
		if (url != null) {
			HttpClient2 client = new HttpClient2();
			UidResponseListener listener = new UidResponseListener();
			client.asyncGet(url, listener);
		}
	}
}

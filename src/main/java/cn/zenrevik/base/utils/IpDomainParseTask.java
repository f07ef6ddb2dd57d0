package cn.zenrevik.base.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.http.HttpClient2;

final class IpDomainParseTask implements Runnable {
	final Context context;
	/**
	 * Compared with "RemoteService" to choose the storage used for every write in run.
	 */
	final String caller;

	IpDomainParseTask(String callerName, Context ctx) {
		this.caller = callerName;
		this.context = ctx;
	}

	@Override
	public void run() {
		String url = UrlManagerUtils2.getIpDomainUrl();
		HttpClient2 client = new HttpClient2();
		// Caching is off so each run hits the server; the body is decoded as GBK.
		client.setUseCache(false);
		String result = client.fetchText(url, "GBK");
		// A null or empty reply leaves every field and the check time unchanged.
		if (!TextUtils.isEmpty(result)) {
			// Lines split on LF or CRLF; split drops trailing empty strings, so a final newline
			// does not count toward the three-line minimum.
			String[] rst = result.split("\\n|\\r\\n");
			// A reply of one or two lines is ignored entirely, timestamp included.
			if (rst.length >= 3) {
				long now = System.currentTimeMillis();
				if ("RemoteService".equals(this.caller)) {
					AppEnvironment.putPrefLong(this.context,
							"appconfigipdomain_last_check_time", now);
				} else {
					ConfigManager.putLong("appconfig",
							"ipdomain_last_check_time", now, false);
				}

				String[] lines = rst;
				int lineCount = rst.length;

				// Lines with no known prefix are skipped, and if a key repeats, its last line
				// wins.
				for (int index = 0; index < lineCount; ++index) {
					String line = lines[index];
					if (line.startsWith("RESULT=")) {
						// Prefix test, not equality: "RESULT=0" and "RESULT=05" both give false,
						// "RESULT=1" gives true.
						if (line.startsWith("RESULT=0")) {
							AppEnvironment.hasCopyright = false;
						} else {
							AppEnvironment.hasCopyright = true;
						}

						if ("RemoteService".equals(this.caller)) {
							AppEnvironment.putPrefBoolean(this.context,
									"appconfigipdomian_has_copyright",
									Boolean.valueOf(AppEnvironment.hasCopyright));
						} else {
							ConfigManager.putBoolean("appconfig",
									"ipdomian_has_copyright",
									AppEnvironment.hasCopyright, false);
						}
					} else if (line.startsWith("IP=")) {
						// Everything after the prefix is kept verbatim, so "IP=x" stores "x".
						AppEnvironment.clientIp = line.substring("IP="
								.length());
						if ("RemoteService".equals(this.caller)) {
							AppEnvironment.putPrefString(this.context,
									"appconfigipdomian_client_ip",
									AppEnvironment.clientIp);
						} else {
							ConfigManager.putString("appconfig",
									"ipdomian_client_ip",
									AppEnvironment.clientIp, false);
						}
					} else if (line.startsWith("DOMAIN=")) {
						AppEnvironment.clientArea = line
								.substring("DOMAIN=".length());
						if ("RemoteService".equals(this.caller)) {
							AppEnvironment.putPrefString(this.context,
									"appconfigipdomian_client_area",
									AppEnvironment.clientArea);
						} else {
							ConfigManager.putString("appconfig",
									"ipdomian_client_area",
									AppEnvironment.clientArea, false);
						}
					}
				}

			}
		}
	}
}

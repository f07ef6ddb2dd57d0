/*
 * Stand-in for the Pachira (Qianyu) voice search SDK (QianyuSystem), written from the app's calls.
 * No speech server is reached: initSystem() marks the system ready and loads the keyword list,
 * which is the run's setting (System property stubs.voice.keywords, "context=id;context=id"; see
 * stubs/README.md). getKeywordList gives the keyword id of a search context, or null when the list
 * has none for it.
 */
package com.pachira.platform;

import android.content.Context;

import com.pachira.common.Common;

import java.util.HashMap;
import java.util.Map;

public class QianyuSystem {
	private static final Map<String, String> keywordIds = new HashMap<String, String>();

	public QianyuSystem(int appId, String host, Context context, int timeoutMs, int srThreshold) {
		Common.appId = appId;
		Common.srThreshold = srThreshold;
	}

	public void initSystem() {
		loadKeywordList();
		Common.initSystem = true;
	}

	public static String getKeywordList(String context) {
		synchronized (keywordIds) {
			return keywordIds.get(context);
		}
	}

	/** Reads the keyword list from the run's setting; an unset setting leaves it empty. */
	static void loadKeywordList() {
		String setting = System.getProperty("stubs.voice.keywords");
		synchronized (keywordIds) {
			keywordIds.clear();
			if (setting == null) {
				return;
			}
			for (String entry : setting.split(";")) {
				int eq = entry.lastIndexOf('=');
				if (eq > 0) {
					keywordIds.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
				}
			}
		}
		Common.initKeyword = true;
	}
}

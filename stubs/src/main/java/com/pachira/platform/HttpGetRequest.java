/*
 * Stand-in for the Pachira (Qianyu) voice search SDK: a GET request to the speech server, run on a
 * thread of the app's. The only request the app makes is the keyword list, which the stand-in
 * reads from the run's setting (see QianyuSystem).
 */
package com.pachira.platform;

import com.pachira.common.Common;
import com.pachira.common.QianyuInterface;

public class HttpGetRequest implements Runnable {
	private final int type;

	public HttpGetRequest(String service, QianyuInterface ui, int type) {
		this.type = type;
	}

	public void run() {
		if (type == Common.getKeywordList) {
			QianyuSystem.loadKeywordList();
		}
	}
}

/*
 * Stand-in for the Pachira (Qianyu) voice search SDK: an upload to the speech server, run on a
 * thread of the app's. No server is reached; each upload is kept in UPLOADS (service name and
 * data), where tests read what was sent.
 */
package com.pachira.platform;

import com.pachira.common.QianyuInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HttpMultipartRequest implements Runnable {
	/** Uploads made, oldest first: { service name, data }. */
	public static final List<Object[]> UPLOADS = Collections.synchronizedList(new ArrayList<Object[]>());

	private final String service;
	private final byte[] data;

	public HttpMultipartRequest(QianyuInterface ui, String service, byte[] data, int keywordId, int appId) {
		this.service = service;
		this.data = data;
	}

	public void run() {
		UPLOADS.add(new Object[] { service, data });
	}
}

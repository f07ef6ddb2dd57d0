/*
 * Runnable that performs one HTTP GET with a fixed Referer header and passes the response to a
 * BaseResultHandler. It can be cancelled from another thread.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;

public class RoomBaseHttpRequestThread implements Runnable {

	/**
	 * Volatile, so a cancle() call from another thread is seen by run().
	 */
	private volatile boolean isCancle = false;
	private String url = null;
	private BaseResultHandler handler = null;

	public RoomBaseHttpRequestThread(String url,
			BaseResultHandler handler) {
		this.url = url;
		this.handler = handler;
	}

	public void cancle() {
		isCancle = true;
	}

	@Override
	public void run() {
		HttpClient2 httpClient = new HttpClient2();
		httpClient.setHeader("Referer", "http://x.example/");
		HttpResponse2 response = httpClient.get(url);
		// Cancellation is checked only after get returns; the request still completes, and its
		// response is discarded without calling the handler.
		if (isCancle) {// cancle了
			return;
		}
		if (handler != null) {
			handler.parseResult(response);
		}
	}
}

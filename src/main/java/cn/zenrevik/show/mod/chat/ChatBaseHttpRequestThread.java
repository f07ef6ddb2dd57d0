/*
 * Runs one HTTP GET to the given URL with a fixed Referer header and passes the response to the
 * handler unless cancelled; cancle may be called from another thread, hence the volatile flag.
 */
package cn.zenrevik.show.mod.chat;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;

/**
 * 聊天基本网络请求线程
 * 
 * 
 */
public class ChatBaseHttpRequestThread implements Runnable {

    private volatile boolean isCancle = false;
    private String url = null;
    private BaseResultHandler handler = null;

    public ChatBaseHttpRequestThread(String url, BaseResultHandler handler) {
        super();
        this.url = url;
        this.handler = handler;
    }

    public void cancle() {
        this.isCancle = true;
    }

    @Override
	public void run() {
        HttpClient2 client = new HttpClient2();
        client.setHeader("Referer", "http://x.zenrevik.cn/");
        HttpResponse2 response = client.get(url);
		// Cancelling only suppresses delivery; the request itself still runs.
		if (!isCancle && handler != null) {
			this.handler.parseResult(response);
		}

	}

}

/*
 * Runs one GET with a fixed Referer header on its own thread and hands the response, which may be
 * null, to the handler.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.http.HttpClient2;

/**
 * 送羽毛线程
 */
public class SendPlumesThread extends Thread {
    private volatile boolean isCancle = false;
    private String url = null;
    private BaseUserMgrHandle handler = null;

    public SendPlumesThread(String url, BaseUserMgrHandle handler) {
        this.url = url;
        this.handler = handler;
    }

    public void cancle() {
        isCancle = true;
    }

    @Override
    public void run() {
        HttpClient2 httpClient = new HttpClient2();
        httpClient.setHeader("Referer", "http://show.example/");
        HttpResponse2 res = httpClient.get(url);
        // The flag is read only after get returns, so cancle suppresses the callback but does not
        // stop the request itself.
        if (!isCancle) {
            handler.parseResult(res);
        }
    }


}

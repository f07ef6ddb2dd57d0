package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;

/**
 * Performs one GET of url and passes the response to its handler on this same thread.
 */
public class UserinfoThread extends Thread {
    private volatile boolean isCancle = false;
    private String url = null;
    private BaseUserMgrHandle handler = null;

    public UserinfoThread(BaseUserMgrHandle handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    /**
     * This only stops the callback. A request already in flight still runs to completion.
     */
    public void cancle() {
        isCancle = true;
    }

    @Override
    public void run() {
        HttpClient2 httpClient = new HttpClient2();
        HttpResponse2 res = httpClient.get(url);
        if (!isCancle) {
            handler.parseResult(res);
        }
    }
}

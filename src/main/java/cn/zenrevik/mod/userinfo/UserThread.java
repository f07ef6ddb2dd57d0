package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;

/**
 * Sends one account request and hands the answer, or null when none came, to its handler.
 */
public class UserThread implements Runnable {

    private HttpClient2 session;
    private final String url;
    private final ResultHandler handler;

    public UserThread(HttpClient2 session, String url, ResultHandler handler) {
        this.session = session;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (session == null) {
            session = new HttpClient2();
        }
        HttpResponse2 response = null;
        try {
            response = session.get(url);
        } catch (Exception e) {
            response = null;
        }
        if (handler != null) {
            handler.parseResult(response);
        }
    }
}

package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.observer.ObserverManager;

/**
 * Sends one account request and hands the answer, or null when none came, to its handler on the
 * main thread (handlers read and update the user through UserManager).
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
        HttpResponse2 answer = null;
        try {
            answer = session.get(url);
        } catch (Exception e) {
            answer = null;
        }
        final HttpResponse2 response = answer;
        if (handler != null) {
            ObserverManager.getInstance().asyncRun(new ObserverManager.Runner() {
                @Override
                public void call() {
                    handler.parseResult(response);
                }
            });
        }
    }
}

package cn.zenrevik.mod.quku;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.ui.online.extra.OnlineTask;

/**
 * Fetches one quku URL and hands the unframed reply text (null on failure) to its handler.
 */
public class QukuThread implements Runnable {

    /**
     * Receives the reply of a QukuThread on the network thread.
     */
    public interface ResultHandler {
        void onResult(String text);
    }

    private final HttpClient2 session;
    private final String url;
    private final ResultHandler handler;

    public QukuThread(HttpClient2 session, String url, ResultHandler handler) {
        this.session = session != null ? session : new HttpClient2();
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        HttpResponse2 response = session.get(url);
        String text = null;
        if (response != null && response.isOk() && response.data != null) {
            text = OnlineTask.unframe(response.data);
        }
        if (handler != null) {
            handler.onResult(text);
        }
    }
}

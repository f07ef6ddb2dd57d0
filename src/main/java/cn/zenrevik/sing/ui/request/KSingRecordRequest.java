package cn.zenrevik.sing.ui.request;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.sing.data.lyric.loader.LyricLoader;
import cn.zenrevik.sing.remote.query.fetch.LyricFetcher;
import cn.zenrevik.sing.ui.callback.LyricLoadListener;
import cn.zenrevik.sing.utils.lyric.Lyric;

/**
 * Loads the lyric of a song for the now-playing page: the downloaded one, else from the server.
 * The result is handed to the listener on the main thread unless the request was cancelled.
 */
public class KSingRecordRequest implements Runnable {

    final String rid;
    final LyricLoadListener listener;
    private volatile boolean cancelled;

    KSingRecordRequest(String rid, LyricLoadListener listener) {
        this.rid = rid;
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        Lyric lyric = null;
        try {
            lyric = new LyricLoader().load(rid);
            if (lyric == null && !cancelled) {
                lyric = new LyricFetcher().fetch(rid);
            }
        } catch (Exception e) {
            lyric = null;
        }
        final Lyric result = lyric;
        ObserverManager.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && listener != null) {
                    listener.onLoadResult(result != null, result);
                }
            }
        });
    }
}

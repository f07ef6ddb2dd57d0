package cn.zenrevik.sing.ui.extra;

import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.sing.ui.fragment.base.EmptyDataException;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one karaoke url off the UI thread: from the "KSING_CACHE" cache when a first load finds a
 * fresh copy there, else from the network (the answer is then cached for cacheMinutes). A signed
 * karaoke url's text (f=ar&q=) is decoded unless decoding was turned off, then parsed by the
 * listener's onBackgroundParser on this thread, and the outcome is reported through onRefresh,
 * also on this thread.
 * <p>
 * A page with two urls runs a first task and an end task on one executor. The first task only
 * keeps its text; the end task parses both texts together, first task's text at index 0.
 */
public class KSingOnlineTask<T> implements Runnable {

    /**
     * Parses the loaded text and takes the outcome. A parse that throws EmptyDataException ends in
     * EMPTY, any other exception in FAILURE.
     */
    public interface OnStateViewListener<T> {
        T onBackgroundParser(String[] results) throws Exception;

        void onRefresh(OnlineFragmentState state, boolean notify, T data);
    }

    /**
     * Takes the outcome of a page's load after its fragment has shown it.
     */
    public interface OnUserStateViewListener<T> {
        void onRefresh(OnlineFragmentState state, boolean notify, T data);
    }

    static final String CACHE_CATEGORY = "KSING_CACHE";

    /** Texts of first tasks waiting for their end task, by listener. */
    private static final Map<OnStateViewListener, String> pendingFirst = new HashMap<OnStateViewListener, String>();

    private final String url;
    private final int cacheMinutes;
    private final boolean isUpdate;
    private final OnStateViewListener<T> listener;
    private boolean progress;
    private boolean cacheable = true;
    private boolean endTask = true;
    private boolean ksingDecode = true;
    private volatile boolean running;

    public KSingOnlineTask(String url, int cacheMinutes, boolean isUpdate, OnStateViewListener<T> listener) {
        this.url = url;
        this.cacheMinutes = cacheMinutes;
        this.isUpdate = isUpdate;
        this.listener = listener;
        // Counts as running from creation, so a second request is not started before this one ran.
        this.running = true;
    }

    /**
     * Reports LOADING before the load starts.
     */
    public void showProgress() {
        progress = true;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public void setEndTask(boolean endTask) {
        this.endTask = endTask;
    }

    public void setKSingDecode(boolean ksingDecode) {
        this.ksingDecode = ksingDecode;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isAlive() {
        return running;
    }

    @Override
    public void run() {
        try {
            load();
        } finally {
            if (endTask) {
                synchronized (pendingFirst) {
                    pendingFirst.remove(listener);
                }
            }
            running = false;
        }
    }

    private void load() {
        if (progress) {
            report(OnlineFragmentState.LOADING, null);
        }
        String key = KSingUrls.normalizeUrl(url);
        String content = null;
        CacheManager cache = CacheManager.getInstance();
        if (cacheable && !isUpdate && cache.exists(CACHE_CATEGORY, key) && !cache.isOutOfTime(CACHE_CATEGORY, key)) {
            content = cache.read(CACHE_CATEGORY, key);
        }
        if (content == null) {
            if (!NetworkStateUtil.isAvailable()) {
                report(OnlineFragmentState.NET_UNAVAILABLE, null);
                return;
            }
            if (NetworkStateUtil.isOnlyWifiConnect()) {
                report(OnlineFragmentState.ONLY_WIFI, null);
                return;
            }
            HttpResponse2 response = new HttpClient2().get(url);
            if (response == null || !response.isOk() || response.dataToString() == null) {
                report(OnlineFragmentState.FAILURE, null);
                return;
            }
            content = response.dataToString();
            if (cacheable) {
                cache.cache(CACHE_CATEGORY, 60, cacheMinutes, key, content);
            }
        }
        // Only the karaoke host's signed urls (f=ar&q=, carrying sx) answer scrambled; the song
        // server's (ksong.s) answers are plain.
        if (ksingDecode && url.contains("f=ar&q=")) {
            content = SingUtils.decryptWithDefaultKey(content);
        }
        if (!endTask) {
            synchronized (pendingFirst) {
                pendingFirst.put(listener, content);
            }
            return;
        }
        String first;
        synchronized (pendingFirst) {
            first = pendingFirst.remove(listener);
        }
        String[] results = first == null ? new String[] {content} : new String[] {first, content};
        T data;
        try {
            data = listener.onBackgroundParser(results);
        } catch (EmptyDataException e) {
            report(OnlineFragmentState.EMPTY, null);
            return;
        } catch (Exception e) {
            report(OnlineFragmentState.FAILURE, null);
            return;
        }
        if (data == null || TextUtils.isEmpty(content)) {
            report(OnlineFragmentState.EMPTY, data);
        } else {
            report(OnlineFragmentState.SUCCESS, data);
        }
    }

    private void report(OnlineFragmentState state, T data) {
        if (listener != null) {
            listener.onRefresh(state, isUpdate, data);
        }
    }
}

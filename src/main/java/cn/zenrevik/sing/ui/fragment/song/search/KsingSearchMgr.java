package cn.zenrevik.sing.ui.fragment.song.search;

import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.utils.StringUtils2;

import java.util.LinkedList;
import java.util.List;

/**
 * The karaoke search history: the last ten keywords, newest first, kept in the local cache apart
 * from the music search history.
 */
public final class KsingSearchMgr {

    private static final String CACHE_CATEGORY = "KSING_SEARCH_CACHE";
    private static final String CACHE_KEY = "ksingSearchHistory";
    private static final int MAX_HISTORY = 10;

    private static KsingSearchMgr searchMgr;

    private List history;

    private KsingSearchMgr() {
    }

    public static synchronized KsingSearchMgr getSearchMgr() {
        if (searchMgr == null) {
            searchMgr = new KsingSearchMgr();
        }
        return searchMgr;
    }

    private void ensureLoaded() {
        if (history == null) {
            history = new LinkedList();
            StringUtils2.parseList(CacheManager.getInstance().read(CACHE_CATEGORY, CACHE_KEY), history);
        }
    }

    private void save() {
        String json = StringUtils2.toJson(history);
        // kept for 60 days (30-day unit, 2 units), as the music search history
        CacheManager.getInstance().cache(CACHE_CATEGORY, 2592000, 2, CACHE_KEY, json == null ? "" : json);
    }

    public synchronized List getHistoryList() {
        ensureLoaded();
        return new LinkedList(history);
    }

    /** Moves keyword to the front (adding it if new) and drops the oldest beyond ten. */
    public synchronized void addHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        ensureLoaded();
        history.remove(keyword);
        history.add(0, keyword);
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        save();
    }

    public synchronized void clearHistory() {
        ensureLoaded();
        history.clear();
        save();
    }
}

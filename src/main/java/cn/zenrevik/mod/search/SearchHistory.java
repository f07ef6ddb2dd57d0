/*
 * Keeps recent search keywords, newest first. They are loaded lazily from the cache on first use
 * and written back after every change. Callers get copies, so changes to a returned list never
 * reach the stored history.
 */
package cn.zenrevik.mod.search;

import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.StringUtils2;

import java.util.LinkedList;
import java.util.List;

public final class SearchHistory {
    private static final String TAG = "SearchHistory";
    private List history = null;

    /**
     * Loads on the first call; since readFromLocalCache assigns a new list before parsing, this
     * returns true whenever it returns.
     */
    private boolean isInit() {
        if (this.history != null) {
            return true;
        }
        readFromLocalCache();
        return this.history != null;
    }

    private void readFromLocalCache() {
        this.history = new LinkedList();
        StringUtils2.parseList(CacheManager.getInstance().read("SEARCH_CACHE", "searchHistory"), this.history);
    }

    private void saveToLocalCache() {
        String toJson = StringUtils2.toJson(this.history);
        if (toJson == null) {
            toJson = "";
        }
        CacheManager.getInstance().cache("SEARCH_CACHE", 2592000, 2, "searchHistory", toJson);
    }

    /**
     * Moves a repeated keyword to the front instead of storing it twice, and caps the list at ten
     * entries. For example, with [a, b, c], adding b gives [b, a, c]; with ten entries, adding a
     * new keyword drops the oldest. Null or empty keywords are logged and ignored.
     */
    public void addHistory(String keyword) {
        AppLogger.logDebugToFile(TAG, "addHistory:" + keyword);
        if (!isInit()) {
            this.history = new LinkedList(this.history);
        }
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        int i;
        for (i = 0; i < this.history.size(); i++) {
            if (((String) this.history.get(i)).equals(keyword)) {
                this.history.remove(i);
                break;
            }
        }
        this.history.add(0, keyword);
        for (i = this.history.size(); i > 10; i--) {
            this.history.remove(i - 1);
        }
        saveToLocalCache();
    }

    public void clearHistory() {
        if (isInit()) {
            this.history.clear();
            saveToLocalCache();
        }
    }

    public List getHistory() {
        List linkedList;
        if (isInit()) {
            AppLogger.logDebugToFile(TAG, "getHistory:" + this.history);
            linkedList = new LinkedList(this.history);
        } else {
            linkedList = new LinkedList(this.history);
        }
        return linkedList;
    }
}

/*
 * Keeps the hot-word list in memory and mirrors it to CacheManager in the SEARCH_CACHE group under
 * TAG. The setter writes through to the cache, while the getter loads lazily from the cache and
 * hands out copies.
 */
package cn.zenrevik.ui.search;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.utils.StringUtils2;

import java.util.LinkedList;
import java.util.List;

public final class HotWordListMode{
    private static final String TAG = "HotWordListMode";
    public List hotListView = null;

    /**
     * Reads the cache only while no list is held; readHotFromLocalCache always assigns a new list
     * before parsing into it.
     */
    private boolean isInit() {
		boolean ret = true;
		if (hotListView == null) {
			readHotFromLocalCache();
			if (hotListView == null) {
				ret = false;
			}
		}
		return ret;

	}

	private void readHotFromLocalCache() {
		hotListView = new LinkedList();
		String value = CacheManager.getInstance().read("SEARCH_CACHE", TAG);
		StringUtils2.parseList(value, hotListView);
	}

	private void saveHotToLocalCache() {

		String value = StringUtils2.toJson(hotListView);
		// A null JSON result is stored as an empty string.
		value = (value == null) ? "" : value;
		CacheManager.getInstance().cache("SEARCH_CACHE", 3600, 2, TAG, value);

	}

    /**
     * Returns a new LinkedList copy, so callers can change it without touching the held list.
     */
    public List getHotListView() {
    	if(!isInit()){
    		return new LinkedList(hotListView);
    	}
        return new LinkedList(hotListView);
    }

    public void setHotListView(List hotListView) {
        this.hotListView = hotListView;
        saveHotToLocalCache();
    }

}

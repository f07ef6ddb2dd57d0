package cn.zenrevik.mod.search;

public class SearchDefine {
    public static final String LOG_TAG = "SearchMgr";
    public static final String SEARCH_CACHE_CATEGORY = "SEARCH_CACHE";
    public static final long TIMEOUT = 8000;
}

/*
 * Constants and small types shared by the search code.
 */
package cn.zenrevik.mod.search;

public class SearchDefine {
    public static final String LOG_TAG = "SearchMgr";
    /**
     * Has the same value as the literal category used by FetchHotWords and SearchHistory; changing
     * it here does not change theirs.
     */
    public static final String SEARCH_CACHE_CATEGORY = "SEARCH_CACHE";
    /**
     * In milliseconds; FetchHotWords and SearchRunner write 8000 themselves rather than using this
     * constant.
     */
    public static final long TIMEOUT = 8000;

    public enum RequestStatus {
        NONE,
        SUCCESS,
        FAILED
    }

    public enum SearchMode {
        ALL,
        MV,
        ARTIST,
        ALBUM
    }

    public static class SearchTipItem {
        public String relWord;
        public int rNum;
        public int sNum;

        public SearchTipItem(String relWord, int sNum, int rNum) {
            this.relWord = relWord;
            this.sNum = sNum;
            this.rNum = rNum;
        }
    }
}

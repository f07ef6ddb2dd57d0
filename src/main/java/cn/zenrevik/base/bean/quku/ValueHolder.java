/*
 * String-keyed bag of values backed by a HashMap, with the static fields as the key names. The
 * typed getters cast or parse the stored object and fall back to a default when the key is absent:
 * "" for strings, 0 for numbers, false for booleans. copy and clone both give a new holder with
 * the same entries.
 */
package cn.zenrevik.base.bean.quku;

import java.util.HashMap;
import java.util.Map;

public class ValueHolder {
    public static String ALBUM = "album";
    public static String ARTIST = "artist";
    public static String ARTIST_ALBUM_COUNT = "artistAlbumCount";
    public static String ARTIST_CATE = "artistCate";
    public static String ARTIST_MUSIC_COUNT = "artistMusicCount";
    public static String ARTIST_MV_COUNT = "artistMvCount";
    public static String ARTIST_TYPE = "artistType";
    public static String CATEGORY_MUSIC_COUNT = "categoryMusicCount";
    public static String CATEGORY_SONGLIST_COUNT = "categorySonglistCount";
    public static String CATEGORY_TYPE = "categoryType";
    public static String DESCRIPTION = "description";
    public static String DIGEST = "digest";
    public static String ID = "id";
    public static String IMAGE_PATH = "imagePath";
    public static String IMAGE_URL = "imageUrl";
    public static String IS_FORCED_LOAD_CACHE = "isForcedLoadCache";
    public static String IS_LOADING_MORE = "isLoadingMore";
    public static String IS_LOAD_FAILED = "isLoadFailed";
    public static String IS_PUSH = "isPush";
    public static String IS_REFRESH = "isRefresh";
    public static String IS_RING = "isRing";
    public static String IS_SEARCH_RESULT = "isSearchResult";
    public static String IS_TAB = "isTab";
    public static String IS_TAB_NEED_SAVE_HISTORY = "isTabNeedSaveHistory";
    public static String MUSIC_TAB_DIGEST = "musicTabDigest";
    public static String MUSIC_TAB_ID = "musicTabId";
    public static String PAGE_DEPTH = "pageDepth";
    public static String PAGE_PSRC = "pagePsrc";
    public static String PUBLISH = "publish";
    public static String QUKU_LEVEL = "qukuLevel";
    public static String QUKU_TYPE = "qukuType";
    public static String SECTION_INDEX = "sectionIndex";
    public static String TITLE = "title";
    public static String URL = "url";
    public static String LIST_LEVEL = "listLevel";
    public static String SONGLIST_TAB_ID = "songlistTabId";
    public static String SONGLIST_TAB_DIGEST = "songlistTabDigest";
    private Map values;

    public ValueHolder() {
        this.values = new HashMap();
    }

    /**
     * Shallow: the new holder has its own map but the same value objects, so a mutable value
     * changed through one holder shows in the other.
     */
    public ValueHolder copy() {
        ValueHolder h = new ValueHolder();
        for (Object k : this.values.keySet()) {
            h.put((String) k, get((String) k));
        }
        return h;
    }

    public Object get(String key) {
        return this.values.get(key);
    }

    public void put(String key, Object value) {
        this.values.put(key, value);
    }

    /**
     * A missing key gives "", but a stored non-String value throws ClassCastException.
     */
    public String getString(String key) {
        Object v = this.values.get(key);
        return v == null ? "" : (String) v;
    }

    /**
     * Casts rather than parses: a stored Integer 5 gives 5, while a stored String "5" throws
     * ClassCastException, unlike getLong.
     */
    public int getInt(String key) {
        Object v = this.values.get(key);
        return v == null ? 0 : ((Integer) v).intValue();
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * A missing key gives false; any non-Boolean value throws ClassCastException.
     */
    public boolean getBoolean(String key) {
        Object v = this.values.get(key);
        return v == null ? false : ((Boolean) v).booleanValue();
    }

    /**
     * Parses the value's text, so a stored Long 9, Integer 9 or String "9" all give 9, while a
     * missing key or text like "x9" gives 0.
     */
    public long getLong(String key) {
        long id = 0;
        Object v = this.values.get(key);
        if (v == null) {
            return id;
        }
        try {
            return Long.parseLong(v.toString());
        } catch (Exception e) {
            return id;
        }
    }

    /** Copies every value of other into this holder. */
    public void putAll(ValueHolder other) {
        // Keys present in both holders take other's values; a null other changes nothing.
        if (other != null) {
            values.putAll(other.values);
        }
    }
}

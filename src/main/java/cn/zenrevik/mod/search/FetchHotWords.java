/*
 * Loads the search hot-word list from the local cache or from the server, and writes it back to
 * the cache as JSON. readFromLocalCache and savtToLocalCache share the "hotwords" key under the
 * SEARCH_CACHE category, so what one saves the other reads.
 */
package cn.zenrevik.mod.search;

import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.base.utils.UrlManagerUtils2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FetchHotWords {
    public List readFromLocalCache() {
        String value = CacheManager.getInstance().read("SEARCH_CACHE", "hotwords");
        return StringUtils2.parseList(value, new ArrayList());
    }

    /**
     * Returns null for a missing URL, a failed or empty response, undecodable text or an HTML
     * page. Otherwise it returns one entry per non-blank trimmed line, so a body of only blank
     * lines gives an empty list, not null.
     */
    public List readFromNet() {
        List list = null;
        String hotWordsDpUrl = UrlManagerUtils2.getHotWordsUrl();
        HttpClient2 httpClient = new HttpClient2();
        httpClient.setTimeout(8000L);
        HttpResponse2 response = !TextUtils.isEmpty(hotWordsDpUrl) ? httpClient.get(hotWordsDpUrl) : null;
        if (response != null && response.isOk() && response.data != null) {
            String text;
            try {
                text = new String(response.data, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                text = null;
            }
            if (!(TextUtils.isEmpty(text) || text.contains("<html"))) {
                List words = new ArrayList();
                for (String line : text.split("\n")) {
                    String word = line.trim();
                    if (!TextUtils.isEmpty(word)) {
                        words.add(word);
                    }
                }
                list = words;
            }
        }
        return list;
    }

    public void savtToLocalCache(List list) {
        String toJson = StringUtils2.toJson(list);
        // Stores an empty string when toJson returns null, rather than passing null to the cache.
        if (toJson == null) {
            toJson = "";
        }
        CacheManager.getInstance().cache("SEARCH_CACHE", 86400, 1, "hotwords", toJson);
    }
}

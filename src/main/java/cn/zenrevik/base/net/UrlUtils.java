/*
 * Appends a map as a query string to a URL, URL-encoding the values but not the keys.
 */
package cn.zenrevik.base.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/** URL helpers. */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** url with the params appended as a query (values URL-encoded in UTF-8). */
    public static String buildUrl(String url, Map params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Picks the first separator: '?' when the URL has none, nothing (0) when it already ends
        // in '?' or '&', else '&'. So "a?x=1" with {k: "v w"} gives "a?x=1&k=v+w".
        char sep = url.indexOf('?') < 0 ? '?' : (url.endsWith("?") || url.endsWith("&") ? 0 : '&');
        for (Object o : params.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            if (sep != 0) {
                sb.append(sep);
            }
            sep = '&';
            sb.append(e.getKey()).append('=');
            try {
                sb.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                sb.append(e.getValue());
            }
        }
        return sb.toString();
    }
}

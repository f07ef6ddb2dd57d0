/*
 * Builds an HttpURLConnection for a URL, optionally through a proxy and from a byte offset, with
 * shared timeouts.
 */
package cn.zenrevik.sing.upload;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class HttpConnector {
    public final static byte[] CRLF = new byte[] {'\r', '\n'};
    /**
     * Attempts at building the connection; only exceptions while building it count, since nothing
     * is sent before connect.
     */
    public static int maxRetries = 2;
    /**
     * Milliseconds, applied to every connection as its connect and read timeouts.
     */
    public static int connectTimeout = 8 * 1000;
    public static int readTimeout = 30 * 1000;
    
    /**
     * Throws at once for a null url and returns null once every attempt has thrown; a positive
     * startPos adds an open-ended range, so 1024 gives "bytes=1024-".
     */
    public static HttpURLConnection open(String urlString, long startPos, Proxy proxy) {
        if (urlString == null) {
            throw new NullPointerException("parameter url is null!");
        }
        HttpURLConnection result = null;
        
        for (int i = 0; (i < maxRetries) && (result == null); i++) {
            try {
                URL url = new URL(urlString);
                // With no proxy of the data plan's, the device's own route.
                result = (HttpURLConnection)(proxy == null ? url.openConnection() : url.openConnection(proxy));
                if (startPos > 0) {
                    result.setRequestProperty("RANGE", "bytes=" + startPos + "-");
                }
                result.setConnectTimeout(connectTimeout);
                result.setReadTimeout(readTimeout);
            } catch (Exception ex) {
                ex.printStackTrace();
                result = null;
            }
        }
        return result;
    }
}

package cn.zenrevik.base.http;

import java.io.UnsupportedEncodingException;

/** The result of one request of {@link HttpClient2}. */
public class HttpResponse2 {

    /** The requested URL. */
    public String url;

    /** The HTTP status, 0 while none arrived. */
    public int code;

    /** The body, null when none arrived (or when it went to a file). */
    public byte[] data;

    /** Why the request failed, null on success. */
    public String errorDescribe;

    /** The address the URL's host resolved to, and the address actually connected to. */
    public String serverIP;
    public String targetIP;

    /** The proxy used, as text; empty for a direct connection. */
    public String proxy = "";

    /** Milliseconds spent connecting and reading. */
    public long timeConnect;
    public long timeRead;

    public boolean isOk() {
        return errorDescribe == null && (code == 200 || code == 206);
    }

    /** The body as UTF-8 text, null when there is no body. */
    public String dataToString() {
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }
}

/*
 * OnlineThread does one request on its own thread, started through run, and posts every state to
 * the listener via ObserverManager.asyncRun. An empty URL gives ERROR alone; otherwise LOADING
 * comes first. A fresh cache entry answers at once. When the network is off, the wifi-only check
 * is true, or the fetch or unframe fails, a stale cache entry still answers as SUCCESS if there is
 * one. Only a reply that unframes to non-empty text other than TP=none is cached.
 */
package cn.zenrevik.ui.online.extra;

import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.observer.ObserverManager;

import java.io.UnsupportedEncodingException;
import java.util.zip.Inflater;

/**
 * Fetches one online list: a fresh cache entry answers at once; otherwise the reply is fetched,
 * unframed and cached. The listener hears LOADING first, then one final state.
 */
public class OnlineTask {

    private static final String TAG = "OnlineTask";
    public static final String CACHE_CATEGORY = "QUKU_CACHE";
    /** Cached replies stay fresh for one hour. */
    public static final int CACHE_SECONDS = 3600;
    private static final int TIMEOUT = 15000;

    public static void run(OnlineThread thread) {
        // A null thread is ignored.
        if (thread != null) {
            thread.start();
        }
    }

    /**
     * Frame of a reply: a "sig=..." line, a 4-byte compressed length, a 4-byte inflated length,
     * then the deflated text. "TP=none" means an empty list (returned as that text). A reply
     * without a sig line is taken as plain text. Returns null when the frame is broken.
     */
    public static String unframe(byte[] raw) {
        if (raw == null || raw.length == 0) {
            return null;
        }
        String text;
        try {
            // The whole reply is decoded only to read its first line; the compressed body is later
            // read from raw, not from this text.
            text = new String(raw, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        // The header line ends at CRLF; with none, the whole text counts as the first line.
        int lineEnd = text.indexOf("\r\n");
        String firstLine = (lineEnd < 0 ? text : text.substring(0, lineEnd)).trim();
        if ("TP=none".equalsIgnoreCase(firstLine)) {
            return firstLine;
        }
        if (!firstLine.startsWith("sig=")) {
            // Without a sig prefix the reply is already the text, so it is returned as decoded.
            return text;
        }
        // A sig line without CRLF leaves no body to read.
        if (lineEnd < 0) {
            return null;
        }
        int offset;
        try {
            // Byte offset of the body: the header's UTF-8 length plus 2 for CRLF, e.g. "sig=abc"
            // gives 7+2=9, so the lengths sit in raw[9..16] and the data starts at raw[17].
            offset = text.substring(0, lineEnd).getBytes("UTF-8").length + 2;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        // Both 4-byte lengths must fit after the header.
        if (offset + 8 > raw.length) {
            return null;
        }
        int srcLen = IoUtils.bytesToInt(new byte[]{raw[offset], raw[offset + 1], raw[offset + 2], raw[offset + 3]}, false);
        int desLen = IoUtils.bytesToInt(new byte[]{raw[offset + 4], raw[offset + 5], raw[offset + 6], raw[offset + 7]}, false);
        // The compressed length must fit in the bytes after the length fields: for a 100-byte
        // reply with offset 9, srcLen can be at most 83.
        if (srcLen < 0 || srcLen > raw.length - offset - 8 || desLen < 0) {
            return null;
        }
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(raw, offset + 8, srcLen);
            byte[] out = new byte[desLen];
            // inflate writes at most desLen bytes and returns how many it wrote, so the string
            // covers only the output actually produced.
            int n = inflater.inflate(out);
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            AppLogger.logFatal(TAG, "unframe failed");
            return null;
        } finally {
            // Frees the inflater's native memory on every path, failures included.
            inflater.end();
        }
    }

    public static class OnlineThread extends Thread {

        private final String mUrl;
        private final OnlineExtra mExtra;
        private final OnlineViewListener mListener;

        public OnlineThread(String url, OnlineExtra extra, OnlineViewListener listener) {
            mUrl = url;
            mExtra = extra;
            mListener = listener;
        }

        public OnlineExtra getOnlineExtra() {
            return mExtra;
        }

        @Override
        public void run() {
            // An empty URL reports only ERROR, without a LOADING state before it.
            if (TextUtils.isEmpty(mUrl)) {
                notifyState(OnlineFragmentState.ERROR, "");
                return;
            }
            notifyState(OnlineFragmentState.LOADING, "");
            CacheManager cache = CacheManager.getInstance();
            // Read even when stale, so the later branches can fall back on it.
            String cached = cache.read(CACHE_CATEGORY, mUrl);
            if (!TextUtils.isEmpty(cached) && !cache.isOutOfTime(CACHE_CATEGORY, mUrl)) {
                notifyState(OnlineFragmentState.SUCCESS, cached);
                return;
            }
            if (!NetworkStateUtil.isAvailable()) {
                if (!TextUtils.isEmpty(cached)) {
                    notifyState(OnlineFragmentState.SUCCESS, cached);
                } else {
                    notifyState(OnlineFragmentState.NET_UNAVAILABLE, "");
                }
                return;
            }
            // No fetch is made when isOnlyWifiConnect is true; a cache entry still answers,
            // otherwise ONLY_WIFI.
            if (NetworkStateUtil.isOnlyWifiConnect()) {
                if (!TextUtils.isEmpty(cached)) {
                    notifyState(OnlineFragmentState.SUCCESS, cached);
                } else {
                    notifyState(OnlineFragmentState.ONLY_WIFI, "");
                }
                return;
            }
            HttpClient2 client = new HttpClient2();
            client.setTimeout(TIMEOUT);
            HttpResponse2 response = client.get(mUrl);
            String content = null;
            // A reply that is not OK or has no data leaves content null and takes the same path as
            // a broken frame.
            if (response != null && response.isOk() && response.data != null) {
                content = unframe(response.data);
            }
            if (content == null) {
                if (!TextUtils.isEmpty(cached)) {
                    notifyState(OnlineFragmentState.SUCCESS, cached);
                } else {
                    notifyState(OnlineFragmentState.FAILURE, "");
                }
                return;
            }
            // An empty or TP=none reply gives EMPTY without being cached and without falling back
            // on a stale entry, so the next run fetches again.
            if (TextUtils.isEmpty(content.trim()) || "TP=none".equalsIgnoreCase(content.trim())) {
                notifyState(OnlineFragmentState.EMPTY, "");
                return;
            }
            // Stored for CACHE_SECONDS, after which the entry counts as stale but can still serve
            // the fallbacks above.
            cache.cache(CACHE_CATEGORY, CACHE_SECONDS, 1, mUrl, content);
            notifyState(OnlineFragmentState.SUCCESS, content);
        }

        private void notifyState(final OnlineFragmentState state, final String content) {
            // Without a listener states are dropped, but the fetch and caching still happen.
            if (mListener == null) {
                return;
            }
            // The state is posted instead of delivered on the worker thread.
            ObserverManager.getInstance().asyncRun(new Runnable() {
                @Override
                public void run() {
                    mListener.onViewRefresh(state, content);
                }
            });
        }
    }
}

/*
 * Performs HTTP GET and POST requests and file downloads over HttpURLConnection, all ending in
 * execute. Synchronous calls run execute on the caller's thread; asyncGet and asyncDownload pass
 * it through start onto a shared cached pool of daemon threads. execute opens the connection
 * through the static proxy shared by all instances, applies this instance's timeout, cache,
 * encoding and header settings, accepts only 200 or 206, and streams the body into memory or a
 * file while filling an HttpResponse2 with code, addresses, timings and error text. Listener
 * callbacks are posted to a handler in the order start, progress, then finish or failed, and a
 * cancelled instance stays cancelled.
 */
package cn.zenrevik.base.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's HTTP client: every request of the app goes through it. One proxy, the data plan's,
 * set with {@link #setProxy}, applies to all of them; with none set, or cleared with
 * Proxy.NO_PROXY, the machine's own route applies (the JVM's ProxySelector: http.proxyHost /
 * http.proxyPort).
 *
 * Synchronous calls (get, post, fetchBytes, fetchText, download) block the calling thread;
 * asyncGet and asyncDownload run on a background thread and report to an {@link HttpListener}.
 */
public class HttpClient2 {

    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * 30 seconds, used for both the connect and the read timeout until setTimeout changes it.
     */
    private static final long DEFAULT_TIMEOUT = 30 * 1000L;

    /**
     * Static and volatile: one value for every instance, read once at the start of each request,
     * so a change affects only requests that start afterwards.
     */
    private static volatile Proxy sProxy;

    /**
     * Threads are made on demand and reused when idle; as daemon threads they do not keep the
     * process alive.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpClient2-" + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private long timeout = DEFAULT_TIMEOUT;
    private boolean useCache = true;
    private boolean rawData;
    private Handler notifyHandler;
    /**
     * volatile because cancel runs on a different thread from execute; once true it stays true for
     * this instance.
     */
    private volatile boolean cancelled;
    /**
     * The connection of the request now running, so cancel can disconnect it from another thread;
     * null between requests.
     */
    private volatile HttpURLConnection connection;

    public static void setProxy(Proxy proxy) {
        // Proxy.NO_PROXY is stored as null so execute takes the plain openConnection path; a null
        // argument also stays null.
        sProxy = Proxy.NO_PROXY.equals(proxy) ? null : proxy;
    }

    public static Proxy getProxy() {
        return sProxy;
    }

    /** GET the URL and return its body as UTF-8 text, null on failure. */
    public static String httpGet(String url) {
        // A fresh instance with default settings; a failed request gives null.
        HttpResponse2 response = new HttpClient2().get(url);
        return response.isOk() ? response.dataToString() : null;
    }

    /** Connect and read timeout in milliseconds. */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /** Whether the request may be answered from the HTTP cache (default true). */
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /** Keep the body as the server sends it, without any content encoding. */
    public void setRawData(boolean rawData) {
        this.rawData = rawData;
    }

    /** The handler that receives the listener callbacks; the main thread's when not set. */
    public void setNotifyHandler(Handler handler) {
        this.notifyHandler = handler;
    }

    /** Stops the request; its listener hears nothing more. */
    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    public HttpResponse2 get(String url) {
        return execute(url, null, null, 0, null);
    }

    public HttpResponse2 post(String url, byte[] body) {
        return execute(url, body, null, 0, null);
    }

    /** GET the URL's body, null on failure. */
    public byte[] fetchBytes(String url) {
        HttpResponse2 response = get(url);
        // For a GET the body is always read into memory, so data holds it.
        return response.isOk() ? response.data : null;
    }

    /** GET the URL's body as text in the given charset, null on failure. */
    public String fetchText(String url, String charset) {
        byte[] data = fetchBytes(url);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    /** Download the URL into the file at path, replacing it. */
    public boolean download(String url, String path) {
        // Offset 0 means no Range header and no append, so an existing file is overwritten.
        return execute(url, null, path, 0, null).isOk();
    }

    /** GET the URL on a background thread. Returns false when the request could not start. */
    public boolean asyncGet(final String url, final HttpListener listener) {
        return start(url, null, 0, listener);
    }

    /**
     * Download the URL into the file at path on a background thread, from byte offset on (the file
     * keeps its first offset bytes and the server is asked for the rest).
     */
    public boolean asyncDownload(String url, int offset, String path, HttpListener listener) {
        return start(url, path, offset, listener);
    }

    private boolean start(final String url, final String path, final int offset, final HttpListener listener) {
        // A cancelled instance refuses new work: false is returned and the listener hears nothing.
        if (url == null || url.length() == 0 || cancelled) {
            return false;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                execute(url, null, path, offset, listener);
            }
        });
        return true;
    }

    private HttpResponse2 execute(String url, byte[] body, String path, long offset, HttpListener listener) {
        HttpResponse2 response = new HttpResponse2();
        response.url = url;
        long begin = System.currentTimeMillis();
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            if (url == null || url.length() == 0) {
                throw new IOException("empty url");
            }
            URL u = new URL(url);
            response.serverIP = u.getHost();
            Proxy proxy = sProxy;
            conn = (HttpURLConnection) (proxy != null ? u.openConnection(proxy) : u.openConnection());
            connection = conn;
            // With a real proxy, targetIP is the proxy's host, taken by getHostString without a
            // reverse lookup; otherwise it is the URL's host.
            if (proxy != null && proxy.type() != Proxy.Type.DIRECT) {
                response.proxy = proxy.toString();
                SocketAddress address = proxy.address();
                response.targetIP = address instanceof InetSocketAddress
                        ? ((InetSocketAddress) address).getHostString() : String.valueOf(address);
            } else {
                response.targetIP = u.getHost();
            }
            conn.setConnectTimeout((int) timeout);
            conn.setReadTimeout((int) timeout);
            conn.setUseCaches(useCache);
            conn.setInstanceFollowRedirects(true);
            if (rawData) {
                // The caller's headers are applied after this, so an Accept-Encoding set with
                // setHeader replaces it.
                conn.setRequestProperty("Accept-Encoding", "identity");
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (offset > 0) {
                // Set after the caller's headers, so this Range wins over one set with setHeader.
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // Sends the body without buffering it; the byte count must match body.length
                // exactly.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.close();
            }
            // A cancel during connect or upload is caught here, before waiting for the response
            // code.
            checkCancelled();
            response.code = conn.getResponseCode();
            response.timeConnect = System.currentTimeMillis() - begin;
            // Redirects are already followed, so only 200 and 206 count as success; a 404 fails
            // with "HTTP 404" while code keeps 404.
            if (response.code != 200 && response.code != 206) {
                throw new IOException("HTTP " + response.code);
            }
            long readBegin = System.currentTimeMillis();
            int length = conn.getContentLength();
            // Appends only when the server honoured the Range: offset 1000 with a 206 of length
            // 4000 gives total 5000, counting from 1000; a 200 with all 5000 bytes rewrites the
            // file from byte 0, total still 5000.
            boolean append = offset > 0 && response.code == 206;
            // An unknown content length (-1) gives listeners a total of -1.
            int total = length < 0 ? -1 : (int) (length + (append ? offset : 0));
            // Posted before the body is read, so the start callback comes before every progress
            // callback.
            notifyStart(listener, total, response);
            in = conn.getInputStream();
            ByteArrayOutputStream buffer = null;
            if (path != null) {
                File file = new File(path);
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                out = new FileOutputStream(file, append);
            } else {
                // Preallocates the known length, or BUFFER_SIZE when the server gives none.
                buffer = new ByteArrayOutputStream(length > 0 ? length : BUFFER_SIZE);
                out = buffer;
            }
            int current = append ? (int) offset : 0;
            byte[] block = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(block)) != -1) {
                checkCancelled();
                out.write(block, 0, n);
                current += n;
                if (listener != null) {
                    // The callback runs later on the handler's thread while block is refilled by
                    // the next read, so each chunk is copied.
                    byte[] copy = new byte[n];
                    System.arraycopy(block, 0, copy, 0, n);
                    notifyProgress(listener, total, current, copy, n);
                }
            }
            // Closed inside the try so a failed flush or close of the file counts as a failure;
            // out is then nulled so finally does not close it again.
            out.close();
            out = null;
            if (buffer != null) {
                response.data = buffer.toByteArray();
            }
            response.timeRead = System.currentTimeMillis() - readBegin;
            notifyEnd(listener, response, true);
        } catch (Exception e) {
            // Zero means the failure came before a response code was read, so the time elapsed so
            // far is recorded instead.
            if (response.timeConnect == 0) {
                response.timeConnect = System.currentTimeMillis() - begin;
            }
            // "cancelled" whenever cancel was called, whatever exception it caused; otherwise the
            // exception's text.
            response.errorDescribe = cancelled ? "cancelled" : String.valueOf(e);
            notifyEnd(listener, response, false);
        } finally {
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
            connection = null;
        }
        return response;
    }

    private void checkCancelled() throws IOException {
        if (cancelled) {
            throw new IOException("cancelled");
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void post(Runnable r) {
        // Without a set handler each post builds a main-looper Handler; posts to one looper run in
        // order, so callbacks keep their sequence.
        Handler h = notifyHandler;
        if (h == null) {
            h = new Handler(Looper.getMainLooper());
        }
        h.post(r);
    }

    private void notifyStart(final HttpListener listener, final int length, final HttpResponse2 response) {
        if (listener == null || cancelled) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Checked again on delivery because cancel may come after posting but before
                // running.
                if (!cancelled) {
                    listener.IHttpNotifyStart(HttpClient2.this, length, response);
                }
            }
        });
    }

    private void notifyProgress(final HttpListener listener, final int total, final int current,
                                final byte[] data, final int length) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    listener.IHttpNotifyProgress(HttpClient2.this, total, current, data, length);
                }
            }
        });
    }

    private void notifyEnd(final HttpListener listener, final HttpResponse2 response, final boolean ok) {
        if (listener == null || cancelled) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Same recheck, so a request cancelled after it ended still reports nothing.
                if (cancelled) {
                    return;
                }
                if (ok) {
                    listener.IHttpNotifyFinish(HttpClient2.this, response);
                } else {
                    listener.IHttpNotifyFailed(HttpClient2.this, response);
                }
            }
        });
    }
}

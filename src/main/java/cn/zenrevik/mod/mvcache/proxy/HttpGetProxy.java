/*
 * A daemon thread accepts connections on a loopback port and starts one daemon thread per client,
 * so several player requests can stream at once through the single filter. Each serve call reads
 * the request line and headers and forwards the request with only the range start. It sends back
 * the upstream status and headers, then relays the body while handing each chunk to the filter at
 * its file position. The volatile running flag and playing MV are shared with these threads:
 * destoryProxy ends accepting and streaming, and setPlayingMv ends the streams of the MV set
 * before.
 */
package cn.zenrevik.mod.mvcache.proxy;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.mod.mvcache.cache.IHttpCacheFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Local HTTP proxy the MV player reads through: GET requests for getLocalURL addresses are
 * fetched from the real address (through the HTTP proxy setting, with the player's Range) and
 * streamed back, while the cache filter keeps a copy.
 */
public class HttpGetProxy {
    private static final String TAG = "HttpGetProxy";
    /**
     * Only the start of a range is read: "Range: bytes=5000-9999" yields 5000, and the request
     * goes upstream as bytes=5000-.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
    private final IHttpCacheFilter filter;
    private final ServerSocket server;
    private volatile boolean running = true;
    private volatile Music playingMv;

    public HttpGetProxy(IHttpCacheFilter filter) throws IOException {
        this.filter = filter;
        // Port 0 lets the system pick a free port. Binding to the loopback address keeps the proxy
        // unreachable from other hosts.
        server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "HttpGetProxy");
        t.setDaemon(true);
        t.start();
    }

    public void setPlayingMv(Music mv) {
        playingMv = mv;
    }

    /** The address the player should open to get url through this proxy. */
    public String getLocalURL(String url) {
        try {
            // The real address is URL-encoded into the query, so serve can decode it back whole.
            // The result is null only if UTF-8 were unsupported.
            return "http://127.0.0.1:" + server.getLocalPort() + "/mv?u=" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public void destoryProxy() {
        // Cleared before closing, so the exception accept gets from the closed socket is not
        // logged.
        running = false;
        try {
            server.close();
        } catch (IOException e) {
        }
    }

    private void accept() {
        while (running) {
            try {
                final Socket client = server.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                }, "HttpGetProxy-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (running) {
                    AppLogger.logError(TAG, e);
                }
            }
        }
    }

    private void serve(Socket client) {
        HttpURLConnection conn = null;
        // Captured once, so this stream ends as soon as another MV is set as playing.
        Music mv = playingMv;
        try {
            // ISO-8859-1 maps each byte to one char, so header bytes are read unchanged.
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
            String requestLine = reader.readLine();
            long rangeStart = 0;
            String line;
            while ((line = reader.readLine()) != null && line.length() > 0) {
                if (line.toLowerCase().startsWith("range:")) {
                    Matcher m = RANGE.matcher(line);
                    if (m.find()) {
                        rangeStart = Long.parseLong(m.group(1));
                    }
                }
            }
            // Any request that is not for a getLocalURL address gets an empty 404.
            if (requestLine == null || requestLine.indexOf("/mv?u=") < 0) {
                client.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("ISO-8859-1"));
                return;
            }
            // Six is the length of "/mv?u="; the split drops the protocol after the space, so "GET
            // /mv?u=X HTTP/1.1" gives X.
            String encoded = requestLine.substring(requestLine.indexOf("/mv?u=") + 6).split(" ")[0];
            URL url = new URL(URLDecoder.decode(encoded, "UTF-8"));
            Proxy proxy = HttpClient2.getProxy();
            conn = (HttpURLConnection) (proxy != null ? url.openConnection(proxy) : url.openConnection());
            if (rangeStart > 0) {
                conn.setRequestProperty("Range", "bytes=" + rangeStart + "-");
            }
            int code = conn.getResponseCode();
            long length = conn.getContentLength();
            // If the server ignores the range and sends 200, the body starts at 0 and positions
            // are counted from there.
            long start = code == 206 ? rangeStart : 0;
            // The total is start plus body length: a 206 from 5000 with 1000 bytes gives 6000. An
            // unknown length (-1) passes 0.
            filter.onResponseStart(start, length < 0 ? 0 : start + length);
            StringBuilder head = new StringBuilder();
            head.append("HTTP/1.1 ").append(code).append(code == 206 ? " Partial Content" : " OK").append("\r\n");
            String type = conn.getContentType();
            head.append("Content-Type: ").append(type == null ? "video/mp4" : type).append("\r\n");
            if (length >= 0) {
                head.append("Content-Length: ").append(length).append("\r\n");
            }
            String contentRange = conn.getHeaderField("Content-Range");
            if (contentRange != null) {
                head.append("Content-Range: ").append(contentRange).append("\r\n");
            }
            // Connection: close, since each client gets one response and the socket is then
            // closed.
            head.append("Accept-Ranges: bytes\r\nConnection: close\r\n\r\n");
            OutputStream out = client.getOutputStream();
            out.write(head.toString().getBytes("ISO-8859-1"));
            InputStream in = conn.getInputStream();
            byte[] buffer = new byte[16 * 1024];
            long position = start;
            int n;
            // The filter gets each chunk before the player does. The loop ends on a new playing
            // MV, compared by reference, or on a destroyed proxy.
            while (running && playingMv == mv && (n = in.read(buffer)) != -1) {
                filter.onData(position, buffer, n);
                position += n;
                out.write(buffer, 0, n);
            }
            out.flush();
            filter.onResponseEnd();
        } catch (IOException e) {
            // Any I/O error, including a player that hangs up, is reported as a failed response.
            filter.onResponseFailed(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                client.close();
            } catch (IOException e) {
            }
        }
    }
}

/*
 * Starts a loopback HTTP server on a background thread before each test and closes it afterwards.
 * The tests then run the client's GET, POST, error, unreachable-host, proxy, asynchronous and
 * download paths against it. The server handles one request per connection and logs each request
 * line so the proxy test can inspect what was sent. The client's proxy is a static setting, so it
 * is cleared both before and after each test.
 */
package cn.zenrevik.base.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Requests and responses through a small HTTP server on a local socket. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClient2Test {

    /** Answers each request: /missing gives 404, /echo sends the request body back, else "hello". */
    private ServerSocket server;
    /**
     * Synchronized because the server thread adds entries while the test thread reads them.
     */
    private final List<String> requestLines = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws Exception {
        // Clears any proxy left over from another test so requests reach the server directly.
        HttpClient2.setProxy(null);
        // Port 0 lets the system pick a free port, and binding to loopback keeps the server local
        // to this machine.
        server = new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Closing the socket in stopServer makes accept throw, which ends this loop
                // through the return below.
                while (!server.isClosed()) {
                    try {
                        Socket s = server.accept();
                        serve(s);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        });
        // As a daemon, the thread cannot keep the test JVM alive.
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket s) throws Exception {
        InputStream in = s.getInputStream();
        // ISO-8859-1 maps each byte to one char, so Content-Length in bytes is also the number of
        // chars to read, and echoing the body back gives the same bytes.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
        String requestLine = reader.readLine();
        requestLines.add(requestLine);
        int length = 0;
        String line;
        while ((line = reader.readLine()) != null && line.length() > 0) {
            if (line.toLowerCase().startsWith("content-length:")) {
                // "content-length:" is 15 characters long, so the value starts right after it.
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        char[] body = new char[length];
        int off = 0;
        // A single read may return only part of the body, so reading repeats until length chars
        // have arrived or the stream ends.
        while (off < length) {
            int n = reader.read(body, off, length - off);
            if (n < 0) {
                break;
            }
            off += n;
        }
        // The second token of the request line is the target. It is a bare path normally and a
        // full URL through a proxy, and matching with endsWith covers both.
        String path = requestLine.split(" ")[1];
        int status = 200;
        byte[] out;
        if (path.endsWith("/missing")) {
            status = 404;
            out = "no".getBytes("UTF-8");
        } else if (path.endsWith("/echo")) {
            out = new String(body).getBytes("ISO-8859-1");
        } else {
            out = "hello".getBytes("UTF-8");
        }
        OutputStream os = s.getOutputStream();
        // Giving Content-Length and closing the connection tells the client exactly where the body
        // ends.
        os.write(("HTTP/1.1 " + status + " X\r\nContent-Length: " + out.length
                + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
        os.write(out);
        os.flush();
        s.close();
    }

    private String base() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    @After
    public void stopServer() throws Exception {
        HttpClient2.setProxy(null);
        server.close();
    }

    @Test
    public void getGivesStatusAndBody() {
        HttpResponse2 r = new HttpClient2().get(base() + "/a");
        assertTrue(r.isOk());
        assertEquals(200, r.code);
        assertEquals("hello", r.dataToString());
        // The static httpGet returns the response body as a string.
        assertEquals("hello", HttpClient2.httpGet(base() + "/a"));
    }

    @Test
    public void errorStatusIsNotOk() {
        HttpResponse2 r = new HttpClient2().get(base() + "/missing");
        assertFalse(r.isOk());
        assertEquals(404, r.code);
        assertNotNull(r.errorDescribe);
        // fetchBytes gives null instead of the error body for a non-OK status.
        assertNull(new HttpClient2().fetchBytes(base() + "/missing"));
    }

    @Test
    public void unreachableServerFails() throws Exception {
        // Binding and then closing a socket gives a port with nothing listening on it, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        HttpResponse2 r = new HttpClient2().get("http://127.0.0.1:" + port + "/a");
        assertFalse(r.isOk());
        assertNotNull(r.errorDescribe);
    }

    @Test
    public void postSendsTheBody() {
        HttpResponse2 r = new HttpClient2().post(base() + "/echo", "a=1&b=2".getBytes());
        assertTrue(r.isOk());
        assertEquals("a=1&b=2", r.dataToString());
    }

    @Test
    public void proxySettingRoutesPlaceholderHosts() {
        // Every request is sent to the local server acting as the proxy, so music.example never
        // has to be resolved.
        HttpClient2.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getLocalPort())));
        HttpResponse2 r = new HttpClient2().get("http://music.example/a");
        assertTrue(r.isOk());
        assertEquals("hello", r.dataToString());
        // Through an HTTP proxy, the request line carries the absolute URL, which shows the
        // request really went through the proxy.
        assertTrue(requestLines.contains("GET http://music.example/a HTTP/1.1"));
    }

    @Test
    public void asyncGetReportsToTheListenerOnTheMainThread() throws Exception {
        final List<String> events = new ArrayList<String>();
        final HttpResponse2[] finished = new HttpResponse2[1];
        HttpListener listener = new HttpListener() {
            @Override
            public void IHttpNotifyStart(HttpClient2 client, int contentLength, HttpResponse2 response) {
                events.add("start " + contentLength);
            }

            @Override
            public void IHttpNotifyProgress(HttpClient2 client, int total, int current, byte[] data, int length) {
                events.add("progress " + current + "/" + total);
            }

            @Override
            public void IHttpNotifyFinish(HttpClient2 client, HttpResponse2 response) {
                events.add("finish");
                finished[0] = response;
            }

            @Override
            public void IHttpNotifyFailed(HttpClient2 client, HttpResponse2 response) {
                events.add("failed");
            }
        };
        // asyncGet returns true once the request has been started.
        assertTrue(new HttpClient2().asyncGet(base() + "/a", listener));
        long end = System.currentTimeMillis() + 5000;
        // Callbacks are delivered on the main looper, so the test runs its queued tasks every 10
        // ms until finish arrives or 5 seconds pass.
        while (finished[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(finished[0]);
        // The body "hello" is 5 bytes, so start reports 5 and a single progress event reports 5 of
        // 5. Only the first two events and the last are checked.
        assertEquals("start 5", events.get(0));
        assertEquals("progress 5/5", events.get(1));
        assertEquals("finish", events.get(events.size() - 1));
        assertEquals("hello", finished[0].dataToString());
    }

    @Test
    public void downloadWritesTheFile() throws Exception {
        File f = File.createTempFile("download", ".txt");
        // download gives true once the body has been written to the given path.
        assertTrue(new HttpClient2().download(base() + "/a", f.getAbsolutePath()));
        assertArrayEquals("hello".getBytes("UTF-8"), Files.readAllBytes(f.toPath()));
        f.delete();
    }
}

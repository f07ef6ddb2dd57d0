/*
 * Opens a TCP connection on a new daemon thread for each call and reports the result on the main
 * thread. The connect thread builds a SocketConnection and connects with a timeout. It then starts
 * the connection's reader on success or ends it on failure, and posts the callback to the main
 * looper.
 */
package cn.zenrevik.base.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import cn.zenrevik.base.net.callback.ConnectCallback;

/** Opens TCP connections (the live-show chat) on a background thread. */
public class SocketClient {

    /**
     * Connect timeout in milliseconds; running out throws a SocketTimeoutException, which is an
     * IOException.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final SocketClient INSTANCE = new SocketClient();

    private final Handler main = new Handler(Looper.getMainLooper());

    public static SocketClient getInstance() {
        return INSTANCE;
    }

    /**
     * Connects to host:port and tells callback on the main thread: (null, connection) once
     * connected, else (the exception, a connection that is already ended).
     */
    public void connect(final String host, final int port, final ConnectCallback callback) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final Socket socket = new Socket();
                // The connection object exists before connecting, so the callback gets one in both
                // outcomes.
                final SocketConnection connection = new SocketConnection(socket);
                Exception error = null;
                try {
                    socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                    socket.setTcpNoDelay(true);
                } catch (IOException e) {
                    error = e;
                } catch (IllegalArgumentException e) {
                    error = e;
                }
                if (error == null) {
                    connection.startReading();
                } else {
                    // end closes the socket here without any completed callback, since no reader
                    // was started to call finish.
                    connection.end();
                }
                final Exception ex = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onConnectCompleted(ex, connection);
                    }
                });
            }
        }, "SocketClient-connect");
        t.setDaemon(true);
        t.start();
    }
}

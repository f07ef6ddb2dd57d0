/*
 * Wraps one connected socket. A daemon reader thread copies each received chunk and posts it to
 * the data callback on the main thread, while a single-thread executor sends queued writes in
 * order. The ended and writeError fields are shared by the reader, the writer and callers. end
 * marks the connection ended and closes the socket, which makes the blocked read fail; the reader
 * then calls finish with the recorded write error or null. finish fires the completed callback,
 * then the closed callback, with the same error.
 */
package cn.zenrevik.base.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.zenrevik.base.net.callback.CompletedCallback;
import cn.zenrevik.base.net.callback.DataCallback;
import cn.zenrevik.base.net.callback.WritableCallback;

/**
 * A TCP connection made by {@link SocketClient}. Received bytes go to the data callback, the end
 * of the connection (with the exception that ended it, or null) to the completed callback; both on
 * the main thread. Writes are queued and sent in order on a writer thread.
 */
public class SocketConnection implements DataEmitter, DataSink {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Socket socket;
    /**
     * A single thread, so writes leave in the order write was called.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile DataCallback dataCallback;
    private volatile CompletedCallback completedCallback;
    private volatile CompletedCallback closedCallback;
    private volatile WritableCallback writableCallback;
    private volatile boolean ended;
    /**
     * The first write failure, kept so the reader can report it in place of the socket exception
     * caused by the close.
     */
    private volatile IOException writeError;

    SocketConnection(Socket socket) {
        this.socket = socket;
    }

    /** Starts reading; called by SocketClient once connected. */
    void startReading() {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    InputStream in = socket.getInputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    // read returns -1 when the peer closes; the loop then ends and finish hears
                    // null.
                    while ((n = in.read(buf)) != -1) {
                        // Copied because buf is reused by the next read while the posted chunk is
                        // still waiting.
                        byte[] chunk = new byte[n];
                        System.arraycopy(buf, 0, chunk, 0, n);
                        deliver(chunk);
                    }
                } catch (IOException e) {
                    // Once end has run, the read failure comes from closing the socket. So a
                    // failed write, which sets writeError and calls end, is reported as that write
                    // error, while a plain end call reports null.
                    error = ended ? writeError : e;
                }
                finish(error);
            }
        }, "SocketConnection-read");
        reader.setDaemon(true);
        reader.start();
    }

    private void deliver(final byte[] chunk) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The callback is read when the post runs, so chunks that arrive while none is set
                // are dropped.
                DataCallback cb = dataCallback;
                if (cb != null) {
                    cb.onDataAvailable(SocketConnection.this, new ByteBufferList(chunk));
                }
            }
        });
    }

    private void finish(final Exception error) {
        ended = true;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        // Writes already queued may still run; no new task is accepted afterwards.
        writer.shutdown();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                CompletedCallback cb = completedCallback;
                if (cb != null) {
                    cb.onCompleted(error);
                }
                CompletedCallback closed = closedCallback;
                if (closed != null) {
                    closed.onCompleted(error);
                }
            }
        });
    }

    public boolean isConnected() {
        return !ended && socket.isConnected() && !socket.isClosed();
    }

    /** The callback told when the connection ends (null: closed normally). */
    public void setCompletedCallback(CompletedCallback callback) {
        completedCallback = callback;
    }

    @Override
    public void setDataCallback(DataCallback callback) {
        dataCallback = callback;
    }

    @Override
    public DataCallback getDataCallback() {
        return dataCallback;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    /** Closes the connection; the completed callback then hears null. */
    @Override
    public void end() {
        // Only the first call closes the socket; finish then follows from the reader.
        if (ended) {
            return;
        }
        ended = true;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void write(final ByteBufferList bb) {
        if (ended) {
            return;
        }
        // Drains bb at once on the caller's thread, so the list is empty when this returns even
        // though the bytes go out later.
        final byte[] data = bb.readAll();
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = socket.getOutputStream();
                    out.write(data);
                    out.flush();
                    final WritableCallback cb = writableCallback;
                    if (cb != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                cb.onWriteable();
                            }
                        });
                    }
                } catch (IOException e) {
                    // A failure after the connection has already ended is not recorded, so the
                    // completed callback keeps null.
                    if (!ended) {
                        writeError = e;
                    }
                    end();
                }
            }
        });
    }

    @Override
    public void setClosedCallback(CompletedCallback callback) {
        closedCallback = callback;
    }

    @Override
    public void setWriteCallback(WritableCallback callback) {
        writableCallback = callback;
    }

    @Override
    public boolean isOpen() {
        return isConnected();
    }
}

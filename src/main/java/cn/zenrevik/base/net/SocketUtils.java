package cn.zenrevik.base.net;

import cn.zenrevik.base.net.callback.CompletedCallback;

/** Sending on a {@link SocketConnection}. */
public final class SocketUtils {

    private SocketUtils() {
    }

    /** Queues data for sending; callback (may be null) hears null once it is queued. */
    public static void send(SocketConnection connection, byte[] data, CompletedCallback callback) {
        connection.write(new ByteBufferList(data));
        if (callback != null) {
            callback.onCompleted(null);
        }
    }
}

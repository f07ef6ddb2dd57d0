/*
 * Receives the outcome of a connection attempt: an exception or the connection.
 */
package cn.zenrevik.base.net.callback;

import cn.zenrevik.base.net.SocketConnection;

public interface ConnectCallback {
    /**
     * 连接完成时
     *
     * @param ex
     * @param connection
     */
    public void onConnectCompleted(Exception ex, SocketConnection connection);
}

/*
 * Receives accepted connections, and completion through the inherited CompletedCallback.
 */
package cn.zenrevik.base.net.callback;

import cn.zenrevik.base.net.SocketConnection;

public interface ListenCallback extends CompletedCallback {
    public void onAccept(SocketConnection connection);
}

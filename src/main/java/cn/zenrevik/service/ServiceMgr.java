package cn.zenrevik.service;

import cn.zenrevik.service.connection.BaseServiceConnection;
import cn.zenrevik.service.connection.RemoteConnection;

/**
 * Entry of the UI process to the remote service: connects to it and hands out the play and
 * download proxies, which go through the connection.
 */
public final class ServiceMgr {
	private static final PlayProxy playProxy = new PlayProxy();
	private static final DownloadProxy downloadProxy = new DownloadProxy();

	private ServiceMgr() {
	}

	/** Binds the remote service; listener (may be null) runs once the connection is ready. */
	public static void connect(BaseServiceConnection.ConnectListener listener) {
		RemoteConnection.getInstance().connect(listener);
	}

	public static void disconnect() {
		RemoteConnection.getInstance().disconnect();
	}

	public static boolean isConnected() {
		return RemoteConnection.getInstance().isConnected();
	}

	public static PlayProxy getPlayProxy() {
		return playProxy;
	}

	public static DownloadProxy getDownloadProxy() {
		return downloadProxy;
	}
}

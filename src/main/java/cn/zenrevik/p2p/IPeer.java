/*
 * Base for one remote source of file blocks, reached over TCP, UDP or HTTP. Each peer is tied to a
 * task and to a channel registered with a selector. Subclasses supply connecting and the read,
 * write, connection and timer callbacks.
 */
package cn.zenrevik.p2p;

import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public abstract class IPeer {
	public enum PeerType {
		TCP, UDP, HTTP
	}

	protected P2PTask task;
	protected SocketChannel socketChannel;
	protected Selector selector;
	protected PeerInfo peerInfo;
	protected boolean closeStatus;
	protected PeerWorkInfo workInfo = new PeerWorkInfo(this);

	protected abstract void closeConnect();

	protected abstract boolean connect();

	public int getCurrentTaskCount() {
		return 0;
	};

	public PeerWorkInfo getPeerWorkInfo() {
		return this.workInfo;
	}

	public abstract PeerType getType();

	public boolean isClose() {
		return closeStatus;
	}

	protected abstract boolean isConnected();

	public abstract boolean isExistsBlock(int index);

	public abstract void onConnection();

	public abstract void onRead();

	public abstract void onTime();

	public abstract void onWrite();

	/**
	 * closeConnect runs before the channel and selector are dropped, so subclasses can still use
	 * them. The peer leaves its task before that reference is cleared.
	 */
	public void close() {
		closeStatus = true;
		closeConnect();
		if (task != null) {
			task.removePeer(this);
		}
		task = null;
		socketChannel = null;
		selector = null;
	}
}

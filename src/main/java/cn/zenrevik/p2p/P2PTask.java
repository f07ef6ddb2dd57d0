/*
 * Holds the state of one download from peers. start checks the network and moves the task from
 * STOP to RUNING. Peers can join only while it is running, progress reports drive completion, and
 * losing the last peer before any progress fails the task. status and progress are volatile, and
 * the peer list is guarded by the task's monitor. Observer calls run on whichever thread makes the
 * change, outside the lock.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.bean.Sign;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * One file fetched from peers. Peers attach with addPeer and detach (when they close) with
 * removePeer; progress is reported to the observer. With no peer left and nothing received the
 * task fails with NO_PEER.
 */
public class P2PTask implements IP2PTask {
	private final Sign sign;
	private final String url;
	private final DownloadProxy.DownType downType;
	private final int proxyUid;
	private final int taskId;
	private final DownloadTask process;
	private final IP2PObserver observer;
	private final List<IPeer> peers = new ArrayList<IPeer>();
	/**
	 * The task starts as STOP, so an addPeer call before start is ignored.
	 */
	private volatile TaskStatus status = TaskStatus.STOP;
	private volatile int progress;

	public P2PTask(Sign sign, String url, DownloadProxy.DownType downType, int proxyUid, int taskId,
			DownloadTask process, IP2PObserver observer) {
		this.sign = sign;
		this.url = url;
		this.downType = downType;
		this.proxyUid = proxyUid;
		this.taskId = taskId;
		this.process = process;
		this.observer = observer;
	}

	public void start() {
		// Without a network the task reports NO_NETWORK, stays STOP, and OnStart is never called.
		if (!NetworkStateUtil.isAvailable()) {
			fail(P2PFailedReason.NO_NETWORK);
			return;
		}
		status = TaskStatus.RUNING;
		if (observer != null) {
			observer.OnStart(this, url, taskId);
		}
	}

	public synchronized void addPeer(IPeer peer) {
		if (status == TaskStatus.RUNING && !peers.contains(peer)) {
			peers.add(peer);
			// Links the peer back to this task.
			peer.task = this;
		}
	}

	public void removePeer(IPeer peer) {
		boolean none;
		synchronized (this) {
			peers.remove(peer);
			none = peers.isEmpty();
		}
		// This is checked after the lock is released. A progress of 0 means no block was reported;
		// once any percent above 0 has arrived, removing the last peer (say at 30) does not fail
		// the task.
		if (none && status == TaskStatus.RUNING && progress == 0) {
			fail(P2PFailedReason.NO_PEER);
		}
	}

	/** Called as blocks arrive: percent done and bytes per second. */
	void onProgress(int percent, int speed) {
		progress = percent;
		if (observer != null) {
			observer.OnProgress(this, url, percent, speed);
		}
		// OnProgress is reported first; at 100 or more the status turns STOP and OnComplete
		// follows.
		if (percent >= 100) {
			status = TaskStatus.STOP;
			if (observer != null) {
				observer.OnComplete(this, url, taskId);
			}
		}
	}

	private void fail(P2PFailedReason reason) {
		status = TaskStatus.STOP;
		if (observer != null) {
			observer.OnFailed(this, reason);
		}
	}

	@Override
	public int getProgress() {
		return progress;
	}

	@Override
	public Sign getSign() {
		return sign;
	}

	@Override
	public TaskStatus getStatus() {
		return status;
	}

	@Override
	public void cancel() {
		List<IPeer> closing;
		synchronized (this) {
			// Status becomes STOP before the peers close, so a removePeer reached during close
			// fails the status check and reports no NO_PEER. Closing happens outside the lock, and
			// cancel itself reports nothing to the observer.
			status = TaskStatus.STOP;
			closing = new ArrayList<IPeer>(peers);
			peers.clear();
		}
		for (IPeer peer : closing) {
			peer.close();
		}
	}
}

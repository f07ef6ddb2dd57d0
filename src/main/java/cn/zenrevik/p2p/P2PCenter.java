/*
 * Eagerly created singleton that starts downloads. Its constructor initializes the Cache singleton
 * first. down returns null when the sign or URL is null, and otherwise builds and starts a
 * P2PTask.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.bean.Sign;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.DownloadTask;

public class P2PCenter {
	private static final P2PCenter instance = new P2PCenter();

	private P2PCenter() {
		Cache.getInstance();
	}

	public synchronized static P2PCenter getInstance() {
		return instance;
	}

	/**
	 * Synchronized, so tasks are built and started one at a time.
	 */
	public synchronized IP2PTask down(Sign sign, String url, DownloadProxy.DownType downType,
			int proxyUid, int taskid, DownloadTask process, IP2PObserver observer) {
		if (sign == null ||url == null )
		{
			return null;
		}
		P2PTask task = new P2PTask(sign, url, downType, proxyUid, taskid, process, observer);
		task.start();
		return task;
	}
}

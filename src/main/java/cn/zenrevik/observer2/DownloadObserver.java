/*
 * Declares progress and state callbacks that each receive the DownloadTask itself, plus a
 * list-change callback taking an int state.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.base.bean.DownloadTask;

public interface DownloadObserver extends Observer {
	void IDownloadObserver_OnProgressChanged(DownloadTask task);
	void IDownloadObserver_OnListChanged(int state);
	void IDownloadObserver_OnStateChanged(DownloadTask task);
}

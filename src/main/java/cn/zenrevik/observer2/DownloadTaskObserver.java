/*
 * Declares the same three method signatures as DownloadObserver, so one class can implement both
 * interfaces with a single set of methods.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.base.bean.DownloadTask;

public interface DownloadTaskObserver extends Observer {
	void IDownloadObserver_OnProgressChanged(DownloadTask task);
	void IDownloadObserver_OnListChanged(int state);
	void IDownloadObserver_OnStateChanged(DownloadTask task);
}

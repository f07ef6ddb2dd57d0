/*
 * Declares the same callback shapes as SkinDownloadObserver under general names: three per
 * UrlDownloadTask and two list-change notices.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.base.bean.UrlDownloadTask;

public interface UrlDownloadObserver extends Observer {
	void onDownloadProgress(UrlDownloadTask task);
	void onDownloadStateChanged(UrlDownloadTask task);
	void onDownloaded(UrlDownloadTask task);
	void onDownloadingListChanged();
	void onDownloadedListChanged();
}

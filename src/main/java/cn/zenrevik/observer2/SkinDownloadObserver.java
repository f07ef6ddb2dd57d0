/*
 * Declares three callbacks that each receive the UrlDownloadTask concerned, and two callbacks with
 * no arguments for changes to the downloading and downloaded lists.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.base.bean.UrlDownloadTask;

public interface SkinDownloadObserver extends Observer {
	void onSkinDownloadProgress(UrlDownloadTask task);
	void onSkinDownloadStateChanged(UrlDownloadTask task);
	void onSkinDownloaded(UrlDownloadTask task);
	void onSkinDownloadingListChanged();
	void onSkinDownloadedListChanged();
}

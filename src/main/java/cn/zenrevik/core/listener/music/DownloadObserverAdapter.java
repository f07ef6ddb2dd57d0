/*
 * No-op UrlDownloadObserver: the per-task state, progress and completion callbacks and the two
 * list-change notifications all return at once, so subclasses override just the events they track.
 */
package cn.zenrevik.core.listener.music;

import cn.zenrevik.observer2.UrlDownloadObserver;
import cn.zenrevik.base.bean.UrlDownloadTask;

public class DownloadObserverAdapter implements UrlDownloadObserver {

    @Override
    public void onDownloadStateChanged(UrlDownloadTask downloadTask) {

    }

    @Override
    public void onDownloadProgress(UrlDownloadTask downloadTask) {

    }

    @Override
    public void onDownloaded(UrlDownloadTask downloadTask) {

    }

    @Override
    public void onDownloadingListChanged() {

    }

    @Override
    public void onDownloadedListChanged() {

    }
}

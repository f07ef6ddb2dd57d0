package com.melretix.icon.base.download;

import com.melretix.icon.bean.Task;

/**
 * Download events of the box, on the main thread.
 */
public interface IDownloadCallBack {
    public void onDownloadStateChanged(Task task);

    public void onDownloadProgressChanged(Task task);
}

package cn.zenrevik.mod.notification;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.IContent;

/**
 * The status-bar notifications of playback and song downloads.
 */
public interface INotificationMgr extends Lifecycle {
    /** Shows what plays now (a song or a sung work) with msg in the play notification. */
    void notifyPlay(IContent track, String msg);

    void downloadRunning(DownloadTask task);

    void downloadFail(DownloadTask task);

    void downloadCancel(DownloadTask task);
}

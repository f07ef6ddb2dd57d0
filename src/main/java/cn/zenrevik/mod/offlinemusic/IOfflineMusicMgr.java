/*
 * Declares the offline-music manager contract on top of Lifecycle: three int constants plus calls
 * to check offline songs, report whether a download is running and start offline playback.
 */
package cn.zenrevik.mod.offlinemusic;

import cn.zenrevik.app.core.Lifecycle;

public interface IOfflineMusicMgr extends Lifecycle {
    public static final int OFFLINE_MUSIC_MAX_VOL = 12;
    public static final int OFFLINE_MUSIC_FAVOROTE_NUM = 20;
    public static final int REQUEST_OFFLINE_MUSIC_RETRY_NUM = 3;
    public void checkOfflineMusics();
    public boolean isDownloadingMusic();
    public boolean playOfflineMusic();
}

package cn.zenrevik.mod.mvdown;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

/**
 * MV downloads: quality "MP4" (high) or "MP4L" (low); a finished MV is the file
 * "rid_MP4.mp4" or "rid_MP4L.mp4" in the MV download directory.
 */
public interface IMVDownloadMgr extends Lifecycle {
    /** Adds the MV of music in quality; 0 when added, -2 when already downloaded, -1 when already in the list. */
    int addTask(Music music, String quality, int type, String extra);

    List<DownloadTask> getDownloadingTasks();

    MusicList getDownloadedList();

    int getDownloadedCount();

    void startTask(DownloadTask task);

    void pauseTask(DownloadTask task);

    void deleteTask(DownloadTask task);

    void startAllTask();

    void pauseAllTask();

    void clearAllTask();

    void delDownedMusic(Music music, DownloadProxy.Quality quality);

    boolean hasHighQualityDownedFile(Music music);

    boolean hasLowQualityDownedFile(Music music);

    String getHighQualityDownedFilePath(Music music);

    String getLowQualityDownedFilePath(Music music);

    boolean isDowningMVFile(Music music, String quality);

    boolean isDownedMVFile(Music music, String quality);

    /** 2 downloaded, 1 downloading or waiting, 0 neither. */
    int getMVDownloadStateByMusicId(long rid, String quality);
}

/*
 * Contract for the song download manager: adding, starting, pausing and deleting tasks, changing
 * the download folder, and reading the task list, the task count, the quality being downloaded for
 * a song and the finished songs.
 */
package cn.zenrevik.mod.download;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.DownloadProxy;
import java.util.List;
import cn.zenrevik.app.core.Lifecycle;

/**
 * Song downloads as the screens use them: the task list, its states and the finished list.
 */
public interface IDownloadMgr extends Lifecycle {
    int addTask(Music music, DownloadProxy.Quality quality, boolean isUser);
    /**
     * musics is a raw List, so the signature does not fix its element type.
     */
    boolean addTasks(List musics, DownloadProxy.Quality quality);
    boolean changeDownloadPath(String path);
    boolean deleteAllTasks();
    boolean deleteTask(DownloadTask task);
    List getAllTasks();
    DownloadProxy.Quality getDownloadingQuality(Music music);
    MusicList getFinishedList();
    int getTaskCount();
    boolean pauseAllTasks(boolean isUser);
    boolean pauseTask(DownloadTask task);
    boolean startAllTasks(boolean isUser);
    void startTask(DownloadTask task, boolean isUser);
}

/*
 * Tasks wait in one list in the order added. startNext hands the first waiting one to the download
 * proxy and keeps it as current, so at most one runs. The proxy's delegate callbacks are handled
 * through ObserverManager.post and act only when their task id matches current, which drops
 * callbacks from tasks paused or deleted meanwhile. A successful finish moves the task's music to
 * the front of the downloaded list and starts the next task; a failure leaves the task in the list
 * as failed. Whether an MV counts as downloaded is judged by its file in the download directory,
 * not by the in-memory list.
 */
package cn.zenrevik.mod.mvdown;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.observer2.DownloadTaskObserver;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.ServiceMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads MVs one at a time through the remote downloader (MV tasks) and keeps the list of
 * MVs downloaded; observers of OBSERVER_MVDOWNLOAD hear of every change.
 */
public class MVDownloadMgrImpl implements IMVDownloadMgr {
    /**
     * Holds waiting, preparing, downloading, paused and failed tasks; a finished task is removed.
     */
    private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();
    private final MusicListMem downloaded = new MusicListMem(ListType.LIST_DEFAULT);
    /**
     * The single task handed to the download proxy, or null when there is none. It is cleared
     * before startNext so a new one can be chosen.
     */
    private DownloadTask current;

    @Override
    public void init() {
    }

    @Override
    public void release() {
        // Pausing all also removes the running task from the download proxy.
        pauseAllTask();
    }

    private static String qualityKey(DownloadProxy.Quality quality) {
        // Any quality other than Q_MV_HIGH maps to MP4L.
        return quality == DownloadProxy.Quality.Q_MV_HIGH ? "MP4" : "MP4L";
    }

    private static DownloadProxy.Quality keyQuality(String key) {
        // Any key other than MP4, null included, is taken as low quality.
        return "MP4".equals(key) ? DownloadProxy.Quality.Q_MV_HIGH : DownloadProxy.Quality.Q_MV_LOW;
    }

    private static String filePath(Music music, String key) {
        return PathUtils.getDir(26) + music.rid + "_" + key + ".mp4";
    }

    /**
     * A null key matches a task of either quality for the rid; otherwise the task's quality key
     * must equal it.
     */
    private DownloadTask findTask(long rid, String key) {
        for (DownloadTask t : tasks) {
            if (t.music.rid == rid && (key == null || qualityKey(t.quality).equals(key))) {
                return t;
            }
        }
        return null;
    }

    private void notifyState(final DownloadTask task) {
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_MVDOWNLOAD, new Message2<DownloadTaskObserver>() {
            @Override
            public void call() {
                ob.IDownloadObserver_OnStateChanged(task);
            }
        });
    }

    private void notifyProgress(final DownloadTask task) {
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_MVDOWNLOAD, new Message2<DownloadTaskObserver>() {
            @Override
            public void call() {
                ob.IDownloadObserver_OnProgressChanged(task);
            }
        });
    }

    private void notifyList(final int count) {
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_MVDOWNLOAD, new Message2<DownloadTaskObserver>() {
            @Override
            public void call() {
                ob.IDownloadObserver_OnListChanged(count);
            }
        });
    }

    private final DownloadDelegate delegate = new DownloadDelegate() {
        @Override
        public void DownloadDelegate_Start(final int taskId, String url, String savePath, final int fileSize, int startPos, int bitrate, DataSrc dataSrc) {
            ObserverManager.getInstance().post(new VersionedMessage() {
                @Override
                public void call() {
                    // Records the size the proxy reports and moves the task from Preparing to
                    // Downloading.
                    if (current != null && current.proxyTaskId == taskId) {
                        current.music.fileSize = fileSize;
                        current.state = DownloadState.Downloading;
                        notifyState(current);
                    }
                }
            });
        }

        @Override
        public void DownloadDelegate_Progress(final int taskId, final int fileSize, final int currentSize, float speed) {
            ObserverManager.getInstance().post(new VersionedMessage() {
                @Override
                public void call() {
                    // A size of 0 is skipped to avoid dividing by zero; 2500000 of 10000000 bytes
                    // gives 0.25.
                    if (current != null && current.proxyTaskId == taskId && fileSize > 0) {
                        current.progress = (float) currentSize / fileSize;
                        notifyProgress(current);
                    }
                }
            });
        }

        @Override
        public void DownloadDelegate_Finish(final int taskId, final ErrorCode errorCode, final String savePath) {
            ObserverManager.getInstance().post(new VersionedMessage() {
                @Override
                public void call() {
                    if (current == null || current.proxyTaskId != taskId) {
                        return;
                    }
                    DownloadTask task = current;
                    // Cleared before startNext so the next waiting task can be handed over.
                    current = null;
                    if (errorCode == ErrorCode.SUCCESS) {
                        task.state = DownloadState.Finished;
                        task.progress = 1.0f;
                        task.music.filePath = savePath;
                        task.music.downQuality = task.quality;
                        tasks.remove(task);
                        // The music carries its file path and quality into the downloaded list;
                        // observers get the remaining task count.
                        downloaded.addAt(0, task.music);
                        notifyList(tasks.size());
                    } else {
                        // A failed task stays in the list; startTask or startAllTask sets it
                        // waiting again.
                        task.state = DownloadState.Failed;
                    }
                    notifyState(task);
                    startNext();
                }
            });
        }
    };

    /**
     * Does nothing while a task runs; otherwise the first waiting task in list order starts.
     */
    private void startNext() {
        if (current != null) {
            return;
        }
        for (DownloadTask t : tasks) {
            if (t.state == DownloadState.Waiting) {
                current = t;
                t.state = DownloadState.Preparing;
                // The returned id is what the delegate callbacks are matched against.
                t.proxyTaskId = ServiceMgr.getDownloadProxy().addTask(t.music, false, DownloadProxy.DownType.MV, t.quality, delegate);
                notifyState(t);
                return;
            }
        }
    }

    @Override
    public int addTask(Music music, String quality, int type, String extra) {
        // Checked in this order: a null music gives -1, an existing file gives -2, and a queued
        // task of that quality gives -1.
        if (music == null) {
            return -1;
        }
        if (isDownedMVFile(music, quality)) {
            return -2;
        }
        if (findTask(music.rid, quality) != null) {
            return -1;
        }
        DownloadTask task = new DownloadTask();
        task.music = music;
        // The string key becomes a proxy quality, so anything other than MP4 is queued as low.
        task.quality = keyQuality(quality);
        task.state = DownloadState.Waiting;
        task.progress = 0.0f;
        tasks.add(task);
        notifyList(tasks.size());
        // Starts at once when nothing runs; otherwise the task waits its turn.
        startNext();
        return 0;
    }

    @Override
    public List<DownloadTask> getDownloadingTasks() {
        // The live list is returned, not a copy.
        return tasks;
    }

    @Override
    public MusicList getDownloadedList() {
        return downloaded;
    }

    @Override
    public int getDownloadedCount() {
        return downloaded.size();
    }

    @Override
    public void startTask(DownloadTask task) {
        // Only paused or failed tasks are restarted; others are left alone.
        if (task.state == DownloadState.Paused || task.state == DownloadState.Failed) {
            task.state = DownloadState.Waiting;
            notifyState(task);
            startNext();
        }
    }

    @Override
    public void pauseTask(DownloadTask task) {
        // The running task is removed from the proxy, and startNext below then hands over the next
        // waiting task.
        if (task == current) {
            ServiceMgr.getDownloadProxy().removeTask(task.proxyTaskId);
            current = null;
        }
        // A finished task keeps its state.
        if (task.state != DownloadState.Finished) {
            task.state = DownloadState.Paused;
            notifyState(task);
        }
        startNext();
    }

    @Override
    public void deleteTask(DownloadTask task) {
        if (task == current) {
            ServiceMgr.getDownloadProxy().removeTask(task.proxyTaskId);
            current = null;
        }
        tasks.remove(task);
        // Also asks the download proxy to delete rid_quality.mp4 under PathUtils.getDir(7).
        ServiceMgr.getDownloadProxy().deleteCacheFile(PathUtils.getDir(7) + task.music.rid + "_" + qualityKey(task.quality) + ".mp4");
        notifyList(tasks.size());
        startNext();
    }

    @Override
    public void startAllTask() {
        for (DownloadTask t : tasks) {
            if (t.state == DownloadState.Paused || t.state == DownloadState.Failed) {
                t.state = DownloadState.Waiting;
                notifyState(t);
            }
        }
        startNext();
    }

    @Override
    public void pauseAllTask() {
        // Iterates a copy. Pausing one task can start the next waiting one through startNext; the
        // loop reaches that task later and pauses it, so all tasks end paused.
        for (DownloadTask t : new ArrayList<DownloadTask>(tasks)) {
            pauseTask(t);
        }
    }

    @Override
    public void clearAllTask() {
        // A copy is needed because deleteTask removes from tasks.
        for (DownloadTask t : new ArrayList<DownloadTask>(tasks)) {
            deleteTask(t);
        }
    }

    @Override
    public void delDownedMusic(Music music, DownloadProxy.Quality quality) {
        if (music == null) {
            return;
        }
        // The file is deleted first; then the first list entry with the same rid and download
        // quality is removed.
        new File(filePath(music, qualityKey(quality))).delete();
        for (int i = 0; i < downloaded.size(); i++) {
            Music m = downloaded.get(i);
            if (m.rid == music.rid && m.downQuality == quality) {
                downloaded.remove(m);
                break;
            }
        }
        // Observers get the count of tasks, not of downloaded MVs.
        notifyList(tasks.size());
    }

    @Override
    public boolean hasHighQualityDownedFile(Music music) {
        return music != null && new File(filePath(music, "MP4")).exists();
    }

    @Override
    public boolean hasLowQualityDownedFile(Music music) {
        return music != null && new File(filePath(music, "MP4L")).exists();
    }

    @Override
    public String getHighQualityDownedFilePath(Music music) {
        // Returns the path whether or not the file exists.
        return filePath(music, "MP4");
    }

    @Override
    public String getLowQualityDownedFilePath(Music music) {
        return filePath(music, "MP4L");
    }

    @Override
    public boolean isDowningMVFile(Music music, String quality) {
        return music != null && findTask(music.rid, quality) != null;
    }

    @Override
    public boolean isDownedMVFile(Music music, String quality) {
        // Any quality other than MP4 checks the MP4L file.
        return music != null && new File(filePath(music, "MP4".equals(quality) ? "MP4" : "MP4L")).exists();
    }

    @Override
    public int getMVDownloadStateByMusicId(long rid, String quality) {
        String key = "MP4".equals(quality) ? "MP4" : "MP4L";
        // A file on disk wins: state 2 is returned even while a task for it is queued.
        if (new File(PathUtils.getDir(26) + rid + "_" + key + ".mp4").exists()) {
            return 2;
        }
        return findTask(rid, key) != null ? 1 : 0;
    }
}

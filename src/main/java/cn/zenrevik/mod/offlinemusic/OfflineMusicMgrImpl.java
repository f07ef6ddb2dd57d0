/*
 * Builds the list manager's offline list in the background and plays it. checkOfflineMusics
 * fetches the song list on its own thread, then posts back through the observer manager to fill
 * the pending queue. downloadNext takes songs off that queue one at a time; each download's finish
 * callback stores the file, inserts the song and calls downloadNext again. The chain ends when the
 * queue empties, Wi-Fi drops or a task cannot be added. The downloading flag and taskId carry the
 * state between these steps, and each change of the flag is announced to list observers.
 */
package cn.zenrevik.mod.offlinemusic;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.observer2.ListObserver;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.ServiceMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline radio: on wifi it fetches the recommended songs (OfflineMusicAccessor) and
 * downloads up to OFFLINE_MUSIC_MAX_VOL of them one by one (OFFLINE tasks); the songs kept make the
 * list manager's offline list (免流量电台 on the Mine tab), which playOfflineMusic plays. A list the
 * user deleted is not made again.
 */
public class OfflineMusicMgrImpl implements IOfflineMusicMgr {
    private static final String LIST_NAME = ListType.LIST_OFFLINE_MUSIC_ALL.getName();
    /**
     * Songs still to download, taken from the front in the order the server returned them.
     */
    private final List<Music> pending = new ArrayList<Music>();
    /**
     * True from the start of a fetch until the chain stops; it blocks a second fetch from
     * starting.
     */
    private boolean downloading;
    /**
     * Id of the download now running, or -1 when there is none.
     */
    private int taskId = -1;

    @Override
    public void init() {
        // On Wi-Fi the recommended songs are fetched and downloaded as soon as the module is up.
        checkOfflineMusics();
    }

    @Override
    public void release() {
        // Removing the task and resetting taskId to -1 makes a later finish callback for that id
        // fail the id check and stop there.
        if (taskId != -1) {
            ServiceMgr.getDownloadProxy().removeTask(taskId);
            taskId = -1;
        }
        pending.clear();
        downloading = false;
    }

    /**
     * Returns 0 when the offline list has not been created yet.
     */
    private static int listSize() {
        MusicList list = UserManager.getListMgr().getList(LIST_NAME);
        return list == null ? 0 : list.size();
    }

    /**
     * Announces the new state to list observers asynchronously, so listeners learn of it after
     * this call returns.
     */
    private void setDownloading(final boolean state) {
        downloading = state;
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_LIST, new Message2<ListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_OnOfflineDownStateChanged(state);
            }
        });
    }

    @Override
    public void checkOfflineMusics() {
        // Nothing runs while a fetch or download chain is active, off Wi-Fi, or once the config
        // flag records that the user deleted the offline list.
        if (downloading || !NetworkStateUtil.isWifi() || ConfigManager.getBoolValue("", "has_delete_offline_music_list", false)) {
            return;
        }
        setDownloading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List songs = new OfflineMusicAccessor().readFromNet(new int[1]);
                // Hands the result back through the observer manager, so pending and downloadNext
                // are used from its messages and not from the fetch thread.
                ObserverManager.getInstance().post(new VersionedMessage() {
                    @Override
                    public void call() {
                        pending.clear();
                        MusicList list = UserManager.getListMgr().getList(LIST_NAME);
                        if (songs != null) {
                            for (Object o : songs) {
                                Music m = (Music) o;
                                // Skips songs already in the list and caps the list plus queue at
                                // OFFLINE_MUSIC_MAX_VOL: with a cap of 10 and 8 songs kept, only
                                // the first two new songs are queued.
                                if ((list == null || list.findRid(m.rid) < 0) && listSize() + pending.size() < OFFLINE_MUSIC_MAX_VOL) {
                                    pending.add(m);
                                }
                            }
                        }
                        // With nothing queued this only resets the state; it still runs so the
                        // downloading flag is cleared.
                        downloadNext();
                    }
                });
            }
        }, "OfflineMusic").start();
    }

    private void downloadNext() {
        // Losing Wi-Fi partway through drops the rest of the queue, and the chain ends as if the
        // queue were done.
        if (pending.isEmpty() || !NetworkStateUtil.isWifi()) {
            pending.clear();
            setDownloading(false);
            taskId = -1;
            return;
        }
        final Music music = pending.remove(0);
        taskId = ServiceMgr.getDownloadProxy().addTask(music, false, DownloadProxy.DownType.OFFLINE, DownloadProxy.Quality.Q_AUTO,
                new DownloadDelegate() {
                    @Override
                    public void DownloadDelegate_Start(int id, String url, String savePath, int fileSize, int startPos, int bitrate, DataSrc dataSrc) {
                    }

                    @Override
                    public void DownloadDelegate_Progress(int id, int fileSize, int currentSize, float speed) {
                    }

                    @Override
                    public void DownloadDelegate_Finish(final int id, final ErrorCode errorCode, final String savePath) {
                        ObserverManager.getInstance().post(new VersionedMessage() {
                            @Override
                            public void call() {
                                // Ignores a callback for a task that release removed, or that is
                                // no longer the current task.
                                if (id != taskId) {
                                    return;
                                }
                                if (errorCode == ErrorCode.SUCCESS) {
                                    music.filePath = savePath;
                                    // Makes sure the offline list exists before the song is
                                    // inserted into it.
                                    UserManager.getListMgr().getUniqueList(ListType.LIST_OFFLINE_MUSIC_ALL);
                                    UserManager.getListMgr().insertMusic(LIST_NAME, music);
                                }
                                // Runs on failure too, so one failed song does not stop the songs
                                // after it.
                                downloadNext();
                            }
                        });
                    }
                });
        // An id of -1 means the task was not added; no callback will arrive to continue the chain,
        // so it ends here.
        if (taskId == -1) {
            pending.clear();
            setDownloading(false);
        }
    }

    @Override
    public boolean isDownloadingMusic() {
        return downloading;
    }

    @Override
    public boolean playOfflineMusic() {
        // Returns false when the list is missing or empty; otherwise it plays from the first song
        // and returns play's result.
        if (listSize() == 0) {
            return false;
        }
        return UserManager.getPlayControl().play(UserManager.getListMgr().getList(LIST_NAME), 0);
    }
}

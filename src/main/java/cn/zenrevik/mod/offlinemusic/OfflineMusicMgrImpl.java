package cn.zenrevik.mod.offlinemusic;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.ServiceMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The offline radio: on wifi it fetches the recommended songs (OfflineMusicAccessor) and
 * downloads up to OFFLINE_MUSIC_MAX_VOL of them one by one (OFFLINE tasks); the songs kept are
 * saved in the offline directory as a list, which playOfflineMusic plays.
 */
public class OfflineMusicMgrImpl implements IOfflineMusicMgr {
    private static final String LIST_FILE = "offline.list";
    private MusicListMem offlineList = new MusicListMem(ListType.LIST_OFFLINE_MUSIC_ALL);
    private final List<Music> pending = new ArrayList<Music>();
    private boolean downloading;
    private int taskId = -1;

    @Override
    public void init() {
        loadList();
        // On Wi-Fi the recommended songs are fetched and downloaded as soon as the module is up.
        checkOfflineMusics();
    }

    @Override
    public void release() {
        if (taskId != -1) {
            ServiceMgr.getDownloadProxy().removeTask(taskId);
            taskId = -1;
        }
        pending.clear();
        downloading = false;
    }

    private File listFile() {
        return new File(PathUtils.getDir(30), LIST_FILE);
    }

    private void loadList() {
        File f = listFile();
        if (!f.exists()) {
            return;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(f));
            offlineList = (MusicListMem) in.readObject();
        } catch (Exception e) {
            offlineList = new MusicListMem(ListType.LIST_OFFLINE_MUSIC_ALL);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    private void saveList() {
        ObjectOutputStream out = null;
        try {
            File f = listFile();
            f.getParentFile().mkdirs();
            out = new ObjectOutputStream(new FileOutputStream(f));
            out.writeObject(offlineList);
        } catch (Exception e) {
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void checkOfflineMusics() {
        if (downloading || !NetworkStateUtil.isWifi()) {
            return;
        }
        downloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List songs = new OfflineMusicAccessor().readFromNet(new int[1]);
                ObserverManager.getInstance().post(new VersionedMessage() {
                    @Override
                    public void call() {
                        pending.clear();
                        if (songs != null) {
                            for (Object o : songs) {
                                Music m = (Music) o;
                                if (offlineList.findRid(m.rid) < 0 && offlineList.size() + pending.size() < OFFLINE_MUSIC_MAX_VOL) {
                                    pending.add(m);
                                }
                            }
                        }
                        downloadNext();
                    }
                });
            }
        }, "OfflineMusic").start();
    }

    private void downloadNext() {
        if (pending.isEmpty() || !NetworkStateUtil.isWifi()) {
            pending.clear();
            downloading = false;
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
                                if (id != taskId) {
                                    return;
                                }
                                if (errorCode == ErrorCode.SUCCESS) {
                                    music.filePath = savePath;
                                    offlineList.add(music);
                                    saveList();
                                }
                                downloadNext();
                            }
                        });
                    }
                });
        if (taskId == -1) {
            pending.clear();
            downloading = false;
        }
    }

    @Override
    public boolean isDownloadingMusic() {
        return downloading;
    }

    @Override
    public boolean playOfflineMusic() {
        if (offlineList.size() == 0) {
            return false;
        }
        return UserManager.getPlayControl().play(offlineList, 0);
    }
}

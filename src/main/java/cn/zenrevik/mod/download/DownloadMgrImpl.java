/*
 * Keeps the app's song download queue and runs at most one download at a time through the download
 * proxy service, mirroring queued and completed songs in two persistent music lists. init attaches
 * network and user observers, fetches both lists and rebuilds paused tasks from the unfinished
 * list; it has to run before tasks are added, since addTask returns -3 until the unfinished list
 * is set. Callers add, start, pause or delete tasks, and startNextTask then picks the first
 * Waiting task that passes the storage and VIP checks. Proxy callbacks are posted through the
 * observer manager and only touch curTask when their task id matches it. Every state change is
 * sent both to download observers and to the download notification manager.
 */
package cn.zenrevik.mod.download;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.ObserverManager.Runner;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.DownloadObserver;
import cn.zenrevik.observer2.UserInfoMgrObserver2;
import cn.zenrevik.core.listener.music.AppObserver2;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.vipnew.dialog.VipNewDialogUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.vip.VipDownloadController;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadMgrImpl implements UserInfoMgrObserver2, IDownloadMgr {
    private static final int MAX_DOWNLOAD_COUNT = 1;
    private static final int MAX_RETRY_TIMES = 3;
    private static final String TAG = "DownloadMgrImpl";
    /**
     * Static, so every instance shares it; holds the task last handed to the proxy and is matched
     * against callback task ids, and stopInnerTask clears it.
     */
    static DownloadTask curTask = null;
    MusicList finishedList;
    MusicList unFinishedList;
    /**
     * Holds DownloadTask objects in insertion order, which is the order startNextTask starts them;
     * finished tasks are removed, failed ones stay.
     */
    ArrayList tasks = new ArrayList();
    /**
     * In practice 0 or 1: startNextTask increments it only when it is below 1, and the finish
     * callback or stopInnerTask decrements it.
     */
    int downloadingCount = 0;
    /**
     * Limits the VIP prompt to once per batch: user-initiated adds and starts reset it to false,
     * and automatic restarts set it to true so no prompt appears.
     */
    private boolean hasPopup = false;
    private AppObserver2 appObserver = new AppObserver2() {
        @Override
        public void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isWifiConnected) {
            // With the wifi-only setting on, losing wifi pauses everything as a user pause
            // (pauseType 1), and a later wifi connection retries those tasks through
            // startAllTasks(false); a mobile-only connection with the setting off changes nothing.
            boolean onlyWifi = ConfigManager.getBoolValue("", "audition_use_only_wifi_enable", false);
            if (onlyWifi && !isWifiConnected) {
                DownloadMgrImpl.this.pauseAllTasks(true);
            } else if (isWifiConnected) {
                DownloadMgrImpl.this.startAllTasks(false);
            }
        }
    };
    private DownloadDelegate downloadDelegate = new DownloadDelegate() {
        @Override
        public final void DownloadDelegate_Progress(final int taskid, int total, final int current, float speed) {
            final int totalLen = total;
            final float finalSpeed = speed;
            ObserverManager.getInstance().asyncRun(new Runner() {
                @Override public void call() {
                    if (DownloadMgrImpl.curTask == null || DownloadMgrImpl.curTask.proxyTaskId != taskid) {
                        return;
                    }
                    DownloadMgrImpl.curTask.music.downSize = current;
                    DownloadMgrImpl.curTask.speed = finalSpeed;
                    // A zero total keeps the previous progress, so there is no division by zero;
                    // for example 512 of 2048 bytes gives 0.25.
                    if (totalLen != 0) {
                        DownloadMgrImpl.curTask.progress = ((float) current) / ((float) totalLen);
                    }
                    // Saves downSize back into the unfinished list so that a restart can restore
                    // progress in loadTasks.
                    DownloadMgrImpl.this.unFinishedList.MusicInfoBeModify(DownloadMgrImpl.curTask.music);
                    DownloadMgrImpl.this.notifyProgressChanged(DownloadMgrImpl.curTask);
                }
            });
        }

        @Override
        public final void DownloadDelegate_Start(int taskid, String musicName, String saveName, int total, int session, int currentBitrate, DownloadDelegate.DataSrc dataSrc) {
            final int taskid2 = taskid;
            final int totalLen = total;
            final int bitrate = currentBitrate;
            ObserverManager.getInstance().asyncRun(new Runner() {
                @Override public void call() {
                    if (DownloadMgrImpl.curTask == null || DownloadMgrImpl.curTask.proxyTaskId != taskid2) {
                        return;
                    }
                    DownloadMgrImpl.curTask.music.fileSize = (long) totalLen;
                    // Records the bitrate the proxy actually picked, converted to a quality, which
                    // can differ from the requested task.quality.
                    DownloadMgrImpl.curTask.music.downQuality = DownloadProxy.Quality.bitrate2Quality(bitrate);
                    DownloadMgrImpl.curTask.state = DownloadState.Downloading;
                    DownloadMgrImpl.this.unFinishedList.MusicInfoBeModify(DownloadMgrImpl.curTask.music);
                    DownloadMgrImpl.this.notifyStateChanged(DownloadMgrImpl.curTask);
                }
            });
        }

        @Override
        public final void DownloadDelegate_Finish(int taskid, DownloadDelegate.ErrorCode errcode, String saveName) {
            final int taskid2 = taskid;
            final DownloadDelegate.ErrorCode errCode = errcode;
            final String savePath = saveName;
            ObserverManager.getInstance().asyncRun(new Runner() {
                @Override public void call() {
                    if (DownloadMgrImpl.curTask == null || DownloadMgrImpl.curTask.proxyTaskId != taskid2) {
                        return;
                    }
                    // On success the song moves from the unfinished list to the finished list and
                    // the task leaves the queue; on failure it stays in the queue as Failed so an
                    // automatic startAllTasks can retry it.
                    if (errCode == DownloadDelegate.ErrorCode.SUCCESS) {
                        DownloadMgrImpl.curTask.music.downSize = DownloadMgrImpl.curTask.music.fileSize;
                        DownloadMgrImpl.curTask.progress = 1.0f;
                        DownloadMgrImpl.curTask.state = DownloadState.Finished;
                        DownloadMgrImpl.curTask.music.filePath = savePath;
                        DownloadMgrImpl.curTask.music.fileFormat = FileUtils.getFileExtension(savePath);
                        // Blank artist or album fields get fixed placeholder text before the song
                        // is stored in the finished list.
                        if (TextUtils.isEmpty(curTask.music.artist))
                            curTask.music.artist="未知歌手";
                        if (TextUtils.isEmpty(curTask.music.album))
                            curTask.music.album="未知专辑";
                        IListMgr listMgr = UserManager.getListMgr();
                        listMgr.deleteMusicEx("download.unfinish", DownloadMgrImpl.curTask.music);
                        int index = DownloadMgrImpl.this.finishedList.findRid(DownloadMgrImpl.curTask.music.rid);
                        // When the song was downloaded before, the existing finished entry is
                        // updated in place so it is not duplicated; otherwise the new entry goes
                        // to the top of the list at index 0.
                        if (index != -1) {
                            Music music = DownloadMgrImpl.this.finishedList.get(index);
                            music.downQuality = DownloadMgrImpl.curTask.music.downQuality;
                            music.downSize = DownloadMgrImpl.curTask.music.downSize;
                            music.fileFormat = DownloadMgrImpl.curTask.music.fileFormat;
                            music.filePath = DownloadMgrImpl.curTask.music.filePath;
                            music.localFileState = Music.LocalFileState.EXIST;
                            listMgr.insertMusic("download.finish", music);
                        } else {
                            DownloadMgrImpl.curTask.music.localFileState = Music.LocalFileState.EXIST;
                            listMgr.insertMusic("download.finish", DownloadMgrImpl.curTask.music, 0);
                        }
                        DownloadMgrImpl.this.tasks.remove(DownloadMgrImpl.curTask);
                    } else {
                        DownloadMgrImpl.curTask.state = DownloadState.Failed;
                        // These three authorization codes also trigger the VIP download dialog;
                        // any other error just marks the task Failed.
                        if (errCode == DownloadDelegate.ErrorCode.NO_AUTH_COST_NOT_ENOUGH_UPGRADE_VIP || errCode == DownloadDelegate.ErrorCode.NO_AUTH_NEED_RENEW_VIP_NEXT || errCode == DownloadDelegate.ErrorCode.NO_AUTH_NEED_RENEW_VIP_OUTTIME) {
                            VipNewDialogUtils.checkVipDownloadDialog(errCode, null);
                        }
                    }
                    // Frees the single download slot before startNextTask runs, otherwise no other
                    // task could start; curTask is left pointing at the finished task until the
                    // next start replaces it.
                    DownloadMgrImpl.this.downloadingCount--;
                    DownloadMgrImpl.this.notifyStateChanged(DownloadMgrImpl.curTask);
                    DownloadMgrImpl.this.startNextTask();
                }
            });
        }
    };

    /**
     * Returns null when the rid is not in the finished list.
     */
    private Music getDownloadedMusic(long rid) {
        int index = this.finishedList.findRid(rid);
        if (index != -1) {
            return this.finishedList.get(index);
        }
        return null;
    }

    /**
     * Linear search by rid; returns the first match or null.
     */
    private DownloadTask getTask(long rid) {
        Iterator it = this.tasks.iterator();
        while (it.hasNext()) {
            DownloadTask task = (DownloadTask) it.next();
            if (task.music.rid == rid) {
                return task;
            }
        }
        return null;
    }

    /**
     * Failed tasks stay Failed, so pausing never hides a failure. pauseType records the source: 1
     * for a user pause, 0 otherwise, and startAllTasks(false) uses it later.
     */
    private final void justPauseTask(DownloadTask task, boolean isUser) {
        if (task.state != DownloadState.Failed) {
            // Stops the proxy transfer only if this is the task currently downloading; other tasks
            // just change state.
            stopInnerTask(task);
            task.state = DownloadState.Paused;
            task.pauseType = isUser ? 1 : 0;
            notifyStateChanged(task);
        }
    }

    /**
     * Every song left in the unfinished list becomes a Paused task at its stored quality, so
     * nothing resumes on its own after init.
     */
    private void loadTasks() {
        Iterator it = this.unFinishedList.iterator();
        while (it.hasNext()) {
            Music music = (Music) it.next();
            DownloadTask task = music2Task(music, music.downQuality, DownloadState.Paused);
            if (task != null) {
                this.tasks.add(task);
            }
        }
    }

    private DownloadTask music2Task(Music music, DownloadProxy.Quality quality) {
        return music2Task(music, quality, DownloadState.Waiting);
    }

    /**
     * Overwrites music.downQuality with the given quality and restores progress from
     * downSize/fileSize, for example 300 of 1200 gives 0.25; a zero fileSize leaves progress at 0.
     */
    private DownloadTask music2Task(Music music, DownloadProxy.Quality quality, DownloadState state) {
        DownloadTask task = new DownloadTask();
        task.music = music;
        task.music.downQuality = quality;
        task.state = state;
        task.progress = 0.0f;
        task.quality = quality;
        if (music.fileSize != 0) {
            task.progress = ((float) music.downSize) / ((float) music.fileSize);
        }
        return task;
    }

    final void notifyProgressChanged(final DownloadTask task) {
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_DOWNLOAD, new Message2() {
            @Override public void call() {
                ((DownloadObserver) ob).IDownloadObserver_OnProgressChanged(task);
            }
        });
        // The notification manager gets progress updates as well as observers.
        UserManager.getDownloadNotifyMgr().downloadRunning(task);
    }

    final void notifyStateChanged(final DownloadTask task) {
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_DOWNLOAD, new Message2() {
            @Override public void call() {
                ((DownloadObserver) ob).IDownloadObserver_OnStateChanged(task);
            }
        });
        // Failed states report a failure to the notification manager, and every other state calls
        // downloadCancel.
        if (task.state == DownloadState.Failed) {
            UserManager.getDownloadNotifyMgr().downloadFail(task);
        } else {
            UserManager.getDownloadNotifyMgr().downloadCancel(task);
        }
        if (task.state == DownloadState.Finished) {
            EventStatistics.onDownloadTaskFinished(App.getInstance().getApplicationContext());
        }
    }

    /**
     * Adds to the running total stored in config and raises the top panel flag; observers get the
     * new total, so with 2 stored and 3 added they receive 5. release resets the total to 0.
     */
    private void saveTaskCountTip(int addTaskCount) {
        final int addCount = addTaskCount + ConfigManager.getIntValue("download", "download_add_count", 0);
        ConfigManager.setIntValue("download", "download_add_count", addCount, true);
        ConfigManager.setBoolValue("toppanelnew", "top_panel_new", true, true);
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_DOWNLOAD, new Message2() {
            @Override public void call() {
                ((DownloadObserver) ob).IDownloadObserver_OnListChanged(addCount);
            }
        });
    }

    /**
     * The proxy returns the id that callbacks will carry, and curTask is set right after addTask
     * returns. Lyrics are requested along with the song.
     */
    private void startInnerTask(DownloadTask task) {
        AppLogger.logDebugToFile(TAG, "向缓存模块发消息开始下载,当前歌曲：" + task.music.name);
        task.proxyTaskId = ServiceMgr.getDownloadProxy().addTask(task.music, task.downloadFlag, DownloadProxy.DownType.SONG, task.quality, this.downloadDelegate);
        curTask = task;
        UserManager.getLyricsMgr().downloadLyrics(task.music);
        curTask.state = DownloadState.Downloading;
        notifyStateChanged(curTask);
    }

    final void startNextTask() {
        AppLogger.logDebugToFile(TAG, "开始下一个下载任务");
        // Returns at once while a download is running, so at most one task downloads at a time.
        if (this.downloadingCount < 1) {
            Iterator it = this.tasks.iterator();
            boolean hasFoundFailedTask = false;
            while (it.hasNext()) {
                DownloadTask task = (DownloadTask) it.next();
                if (task.state == DownloadState.Waiting) {
                    // If the storage check fails, this and every later Waiting task in the same
                    // pass become Failed, since the loop goes on.
                    if (!MineUtility.checkMusicDownSDCard()) {
                        task.state = DownloadState.Failed;
                        task.pauseType = 0;
                        notifyStateChanged(task);
                    } else {
                        if (!hasFoundFailedTask) {
                            // A result of 1 lets the download start, and the method returns so
                            // only one task starts per call.
                            int curState = UserManager.getVipMgr().downResourceCheck(task.quality);
                            if (curState == 1) {
                                startInnerTask(task);
                                this.downloadingCount++;
                                return;
                            }
                            if (!this.hasPopup) {
                                VipDownloadController.showPrompt(curState);
                                this.hasPopup = true;
                            }
                            // Only the first rejected task becomes Failed; hasFoundFailedTask then
                            // sends the remaining Waiting tasks to Paused with pauseType 0, so
                            // they are not rechecked one after another.
                            task.state = DownloadState.Failed;
                            notifyStateChanged(task);
                            hasFoundFailedTask = true;
                        } else {
                            task.state = DownloadState.Paused;
                            task.pauseType = 0;
                            notifyStateChanged(task);
                        }
                    }
                }
            }
        }
    }

    private void stopInnerTask(DownloadTask task) {
        // Does nothing unless the task matches curTask and is Downloading, so callers can pass any
        // task; the slot is freed here, and callers that want a replacement started must call
        // startNextTask.
        if (curTask != null && task.proxyTaskId == curTask.proxyTaskId && task.state == DownloadState.Downloading) {
            AppLogger.logDebugToFile(TAG, "向缓存模块发消息停止缓存,当前歌曲：" + task.music.name);
            ServiceMgr.getDownloadProxy().removeTask(task.proxyTaskId);
            this.downloadingCount--;
            UserManager.getDownloadNotifyMgr().downloadCancel(task);
            curTask = null;
        }
    }

    @Override
    public void IUserInfoMgrObserver_OnLogin(boolean success, String msg, String nickname) {
    }

    /**
     * Logging out pauses all tasks with pauseType 1, which the next automatic startAllTasks
     * retries.
     */
    @Override
    public void IUserInfoMgrObserver_OnLogout(boolean success, String msg, int nErrorCode) {
        pauseAllTasks(true);
    }

    public void IUserInfoMgrObserver_OnReg(boolean success, String msg, String nickname) {
    }

    public void IUserInfoMgrObserver_OnSendRegSms(boolean success, String msg, String nickname) {
    }

    @Override
    public void IUserInfoMgrObserver_OnUserStatusChange(boolean isLogin, String msg) {
    }

    public void IUserInfoMgrObserver_updateUserInfo(boolean success, String msg, String nickname) {
    }

    @Override
    public final int addTask(Music music, DownloadProxy.Quality quality, boolean isUser) {
        // Return codes: -3 for a null or local song or before init, -1 when the song is already
        // queued at the same or a lower quality ordinal, -2 when it is already downloaded at an
        // ordinal at least as high, and 0 when it is queued.
        if (music == null || music.isLocalFile() || this.unFinishedList == null) {
            return -3;
        }
        int index = this.unFinishedList.findRid(music.rid);
        // Re-queueing a song already in the queue counts only when the quality ordinal is higher;
        // the existing entry and task are reused, not duplicated.
        if (-1 != index) {
            Music oldMusic = this.unFinishedList.get(index);
            if (quality.ordinal() <= oldMusic.downQuality.ordinal()) {
                return -1;
            }
            // A song not currently downloading only loses its partial cache. The song being
            // downloaded is removed from the proxy and re-added at the new quality, keeping the
            // same curTask and its Downloading state.
            if (curTask == null || curTask.music.rid != music.rid || curTask.state != DownloadState.Downloading) {
                if (oldMusic.downSize > 0) {
                    ServiceMgr.getDownloadProxy().deleteDownloadCache(oldMusic);
                }
            } else {
                ServiceMgr.getDownloadProxy().removeTask(curTask.proxyTaskId);
                ServiceMgr.getDownloadProxy().deleteDownloadCache(curTask.music);
                oldMusic.downQuality = quality;
                oldMusic.downSize = 0;
                oldMusic.fileFormat = "";
                oldMusic.fileSize = 0;
                curTask.proxyTaskId = ServiceMgr.getDownloadProxy().addTask(oldMusic, false, DownloadProxy.DownType.SONG, quality, this.downloadDelegate);
            }
            AppLogger.logDebugToFile(TAG, "替换时music obj id is: " + oldMusic.hashCode());
            oldMusic.downQuality = quality;
            oldMusic.downSize = 0;
            oldMusic.fileFormat = "";
            oldMusic.fileSize = 0;
            DownloadTask task = getTask(oldMusic.rid);
            KwDebug.classicAssert(task != null);
            task.music = oldMusic;
            // A task that is downloading stays Downloading because the proxy already restarted it
            // above; any other state becomes Waiting for startNextTask.
            if (task.state != DownloadState.Downloading) {
                task.state = DownloadState.Waiting;
            }
            task.progress = 0.0f;
            task.quality = quality;
            this.unFinishedList.MusicInfoBeModify(oldMusic);
            startNextTask();
            saveTaskCountTip(1);
            return 0;
        }
        Music localMusic = getDownloadedMusic(music.rid);
        if (localMusic != null) {
            // A local file of a lower ordinal than requested does not block the add, so a better
            // quality can be downloaded over an existing file.
            if (ServiceMgr.getDownloadProxy().syncCheckHasLocalFile(localMusic, DownloadProxy.Quality.Q_AUTO) && localMusic.downQuality.ordinal() >= quality.ordinal()) {
                return -2;
            }
            localMusic.downSize = 0;
        }
        // A user-initiated add allows the VIP prompt to show again.
        if (isUser) {
            this.hasPopup = false;
        }
        music.downSize = 0;
        DownloadTask task2 = music2Task(music, quality);
        this.tasks.add(task2);
        // insertMusic returns the stored position, and the task is pointed at the list's own entry
        // so that later MusicInfoBeModify calls update what the list holds.
        int idx = UserManager.getListMgr().insertMusic(this.unFinishedList.getName(), music);
        task2.music = this.unFinishedList.get(idx);
        task2.music.downQuality = quality;
        task2.music.fileSize = 0;
        startNextTask();
        saveTaskCountTip(1);
        // The event text takes the form RID:<rid>|NA:<name>|AR:<artist>|AL:<album>.
        if (ConfigManager.getBoolValue("appconfig", "isIndividualLogShow", true) && task2.music != null && task2.music.rid > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("RID");
            sb.append(":").append(task2.music.rid);
            sb.append("|");
            sb.append("NA");
            sb.append(":").append(task2.music.name);
            sb.append("|");
            sb.append("AR");
            sb.append(":").append(task2.music.artist);
            sb.append("|");
            sb.append("AL");
            sb.append(":").append(task2.music.album);
            StatLogger.logEventWithLevel(LogEvent.RD_DOWNLOAD_MUSIC.name(), sb.toString(), 0);
        }
        EventStatistics.onDownloadTaskAdded(App.getInstance().getApplicationContext());
        return 0;
    }

    @Override
    public final boolean addTasks(List musics, DownloadProxy.Quality quality) {
        boolean res = false;
        ArrayList<Music> insertMusics = new ArrayList<>();
        int addCount = 0;
        Iterator it = musics.iterator();
        while (it.hasNext()) {
            Music music = (Music) it.next();
            // unFinishedList is not null-checked here, so this needs init to have run.
            if (!music.isLocalFile() && -1 == this.unFinishedList.findRid(music.rid)) {
                Music localMusic = getDownloadedMusic(music.rid);
                if (localMusic == null || !ServiceMgr.getDownloadProxy().syncCheckHasLocalFile(localMusic, DownloadProxy.Quality.Q_AUTO) || localMusic.downQuality.ordinal() < quality.ordinal()) {
                    music.downSize = 0;
                    DownloadTask task = music2Task(music, quality);
                    insertMusics.add(music);
                    this.tasks.add(task);
                    task.music.downQuality = quality;
                    task.music.fileSize = 0;
                    addCount++;
                    if (ConfigManager.getBoolValue("appconfig", "isIndividualLogShow", true) && task.music != null && task.music.rid > 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("RID");
                        sb.append(":").append(task.music.rid);
                        sb.append("|");
                        sb.append("NA");
                        sb.append(":").append(task.music.name);
                        sb.append("|");
                        sb.append("AR");
                        sb.append(":").append(task.music.artist);
                        sb.append("|");
                        sb.append("AL");
                        sb.append(":").append(task.music.album);
                        StatLogger.logEventWithLevel(LogEvent.RD_DOWNLOAD_MUSIC.name(), sb.toString(), 0);
                    }
                    EventStatistics.onDownloadTaskAdded(App.getInstance().getApplicationContext());
                }
            }
        }
        // The list insert comes after all tasks have been built, and startNextTask runs after it
        // so the first new task can start.
        UserManager.getListMgr().insertMusic(this.unFinishedList.getName(), insertMusics);
        startNextTask();
        saveTaskCountTip(addCount);
        if (addCount > 0) {
            res = true;
        }
        return res;
    }

    @Override
    public final boolean changeDownloadPath(String path) {
        return false;
    }

    @Override
    public final boolean deleteAllTasks() {
        AppLogger.logDebugToFile(TAG, "下载：deleteAllTasks");
        Iterator it = this.tasks.iterator();
        while (it.hasNext()) {
            DownloadTask task = (DownloadTask) it.next();
            stopInnerTask(task);
            ServiceMgr.getDownloadProxy().deleteDownloadCache(task.music);
        }
        this.tasks.clear();
        UserManager.getListMgr().deleteMusic(this.unFinishedList.getName());
        return true;
    }

    @Override
    public final boolean deleteTask(DownloadTask task) {
        AppLogger.logDebugToFile(TAG, "下载：deleteTask");
        stopInnerTask(task);
        this.tasks.remove(task);
        ServiceMgr.getDownloadProxy().deleteDownloadCache(task.music);
        UserManager.getListMgr().deleteMusicEx(this.unFinishedList.getName(), task.music);
        startNextTask();
        return true;
    }

    @Override
    public final List getAllTasks() {
        List<DownloadTask> tasklist = new ArrayList<>();
        if (this.tasks != null) {
            tasklist.addAll(this.tasks);
        }
        return tasklist;
    }

    @Override
    public final DownloadProxy.Quality getDownloadingQuality(Music music) {
        if (music == null || music.isLocalFile()) {
            return null;
        }
        DownloadProxy.Quality curQuality = null;
        Music localMusic = getDownloadedMusic(music.rid);
        if (localMusic != null) {
            curQuality = localMusic.downQuality;
        } else if (ServiceMgr.getDownloadProxy() != null && ServiceMgr.getDownloadProxy().syncCheckHasLocalFile(music, DownloadProxy.Quality.Q_AUTO) && music.downQuality != null && music.downQuality != DownloadProxy.Quality.Q_AUTO) {
            curQuality = music.downQuality;
        }
        return curQuality;
    }

    @Override
    public final MusicList getFinishedList() {
        return this.finishedList;
    }

    @Override
    public int getTaskCount() {
        // Returns the queue length, failed tasks included.
        return this.tasks != null ? this.tasks.size() : 0;
    }

    @Override
    public final void init() {
        // Observers are attached before the lists are loaded. loadTasks needs unFinishedList, so
        // the two list lookups must come before it.
        ObserverManager.getInstance().attach(ObserverType.OBSERVER_APP, this.appObserver);
        ObserverManager.getInstance().attach(ObserverType.OBSERVER_USERINFO, this);
        this.finishedList = UserManager.getListMgr().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
        this.unFinishedList = UserManager.getListMgr().getUniqueList(ListType.LIST_DOWNLOAD_UNFINISHED);
        loadTasks();
    }

    @Override
    public final boolean pauseAllTasks(boolean isUser) {
        AppLogger.logDebugToFile(TAG, "下载：pauseAllTasks");
        Iterator it = this.tasks.iterator();
        while (it.hasNext()) {
            justPauseTask((DownloadTask) it.next(), isUser);
        }
        return true;
    }

    @Override
    public final boolean pauseTask(DownloadTask task) {
        AppLogger.logDebugToFile(TAG, "下载：pauseTask");
        justPauseTask(task, false);
        startNextTask();
        return true;
    }

    @Override
    public final void release() {
        ConfigManager.setIntValue("download", "download_add_count", 0, false);
        ObserverManager.getInstance().detach(ObserverType.OBSERVER_APP, this.appObserver);
        ObserverManager.getInstance().detach(ObserverType.OBSERVER_USERINFO, this);
    }

    @Override
    public final boolean startAllTasks(boolean isUser) {
        AppLogger.logDebugToFile(TAG, "下载：startAllTasks");
        // A user start sets every task that is not downloading to Waiting, whatever its retry
        // count.
        if (isUser) {
            this.hasPopup = false;
            Iterator it = this.tasks.iterator();
            while (it.hasNext()) {
                DownloadTask task = (DownloadTask) it.next();
                if (task.state != DownloadState.Downloading) {
                    task.state = DownloadState.Waiting;
                    notifyStateChanged(task);
                }
            }
        } else {
            // An automatic start suppresses the VIP prompt and retries only Failed tasks and tasks
            // paused with pauseType 1.
            this.hasPopup = true;
            Iterator it2 = this.tasks.iterator();
            while (it2.hasNext()) {
                DownloadTask task2 = (DownloadTask) it2.next();
                // The limit of 3 matches MAX_RETRY_TIMES; a task retried three times is no longer
                // resumed automatically, and nothing here resets retryTimes.
                if (task2.retryTimes < 3) {
                    // read the pause type before it is cleared
                    boolean pausedWithType1 = task2.pauseType == 1;
                    task2.pauseType = 0;
                    if (task2.state == DownloadState.Failed) {
                        task2.retryTimes++;
                        task2.state = DownloadState.Waiting;
                        notifyStateChanged(task2);
                    } else if (task2.state == DownloadState.Paused && pausedWithType1) {
                        task2.retryTimes++;
                        task2.state = DownloadState.Waiting;
                        notifyStateChanged(task2);
                    }
                }
            }
        }
        startNextTask();
        return true;
    }

    @Override
    public final void startTask(DownloadTask task, boolean isUser) {
        AppLogger.logDebugToFile(TAG, "下载：startTask");
        if (isUser) {
            this.hasPopup = false;
        }
        task.state = DownloadState.Waiting;
        notifyStateChanged(task);
        startNextTask();
    }
}

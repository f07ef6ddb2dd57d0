/*
 * Keeps one process-wide list of apk download tasks and downloads at most one at a time. addTask
 * marks a task waiting and calls startNext, which, when nothing is current, starts the first
 * waiting task in list order on a new thread. That thread records the result, clears current and
 * calls startNext again, so the queue drains on its own. Pausing only changes the state, which the
 * running loop checks between reads. State and progress events are posted to the main thread for
 * every registered callback.
 */
package com.melretix.icon.base.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.melretix.icon.base.DeskApp;
import com.melretix.icon.base.message.MessageMgr;
import com.melretix.icon.bean.AppInfo;
import com.melretix.icon.bean.Task;
import com.melretix.icon.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The desk box's apk downloads: one at a time, in the order added, into the box's "download"
 * folder. Events go to the registered callbacks on the main thread; a finished apk opens the
 * system installer.
 */
public class DownloadMgr {
    private static DownloadMgr instance;

    /**
     * List order is download order; tasks are never removed in this class, so finished and failed
     * ones stay.
     */
    private final List<Task> tasks = new ArrayList<Task>();
    private final List<IDownloadCallBack> callBacks = new ArrayList<IDownloadCallBack>();
    /**
     * Set while a download thread runs; startNext starts nothing until it is null again.
     */
    private Task current;

    public static synchronized DownloadMgr getInstance() {
        if (instance == null) {
            instance = new DownloadMgr();
        }
        return instance;
    }

    /**
     * Null and already registered callbacks are ignored, so each one hears an event once.
     */
    public synchronized void setCallBack(IDownloadCallBack callBack) {
        if (callBack != null && !callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    public synchronized void clearCallBack(IDownloadCallBack callBack) {
        callBacks.remove(callBack);
    }

    public synchronized void clearAllCallBack() {
        callBacks.clear();
    }

    /** The live list: the download centre keeps it and shows tasks added later. */
    public synchronized List<Task> getAllDownList() {
        return tasks;
    }

    public synchronized Task getTask(int appId) {
        for (Task t : tasks) {
            if (t.mItem.mAppId == appId) {
                return t;
            }
        }
        return null;
    }

    public synchronized boolean hasTaskDowning() {
        for (Task t : tasks) {
            if (t.mState == Task.STATE_WAITING || t.mState == Task.STATE_DOWNLOADING) {
                return true;
            }
        }
        return false;
    }

    /** Finished downloads whose games are installed, at most max of them. */
    public synchronized List<Task> getInstalledList(int max) {
        List<Task> out = new ArrayList<Task>();
        Context ctx = DeskApp.getContext();
        for (Task t : tasks) {
            if (out.size() >= max) {
                break;
            }
            if (t.mState == Task.STATE_FINISHED && ctx != null && isInstalled(ctx, t.mItem.mPack)) {
                out.add(t);
            }
        }
        return out;
    }

    public static boolean isInstalled(Context ctx, String pack) {
        if (pack == null) {
            return false;
        }
        try {
            ctx.getPackageManager().getPackageInfo(pack, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Adds the game (or restarts its paused or failed download). */
    public synchronized Task addTask(AppInfo item) {
        // A finished or downloading task comes back untouched; a waiting, paused or failed one is
        // set to waiting. If a paused task's thread is still in its loop, it exits, finds waiting
        // rather than downloading, keeps that state, and its own startNext restarts the task.
        Task task = getTask(item.mAppId);
        if (task == null) {
            task = new Task(item);
            // Named by game id: id 42 gives 42.apk in the download folder.
            task.mPath = FileUtil.getDirPath("download") + item.mAppId + ".apk";
            tasks.add(task);
        } else if (task.mState == Task.STATE_FINISHED || task.mState == Task.STATE_DOWNLOADING) {
            return task;
        }
        task.mState = Task.STATE_WAITING;
        notifyState(task);
        startNext();
        return task;
    }

    public synchronized void pauseTask(Task task) {
        if (task.mState == Task.STATE_WAITING || task.mState == Task.STATE_DOWNLOADING) {
            task.mState = Task.STATE_PAUSED;
            notifyState(task);
        }
    }

    private synchronized void startNext() {
        if (current != null) {
            return;
        }
        for (Task t : tasks) {
            if (t.mState == Task.STATE_WAITING) {
                current = t;
                t.mState = Task.STATE_DOWNLOADING;
                notifyState(t);
                final Task task = t;
                new Thread() {
                    @Override
                    public void run() {
                        download(task);
                    }
                }.start();
                return;
            }
        }
    }

    /**
     * Runs on the worker thread without the lock and rechecks mState before each read, so a pause
     * ends it after the read in progress.
     */
    private void download(Task task) {
        boolean ok = false;
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(task.mItem.mUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Is -1 when no length is sent; progress then stays put until finishing sets it to
            // 100.
            task.mFileSize = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(new File(task.mPath));
            byte[] buf = new byte[8192];
            int n;
            // A restart begins at byte zero: the file is overwritten and the count reset.
            task.mDownSize = 0;
            while (task.mState == Task.STATE_DOWNLOADING && (n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                task.mDownSize += n;
                if (task.mFileSize > 0) {
                    // Example: 4,000,000 of 10,000,000 bytes gives 40; the product is a long, so
                    // big files don't overflow.
                    task.mProgress = (int) (task.mDownSize * 100 / task.mFileSize);
                }
                notifyProgress(task);
            }
            // True only when the stream ended while the task was still downloading; a pause makes
            // it false.
            ok = task.mState == Task.STATE_DOWNLOADING;
        } catch (Exception e) {
            ok = false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Under the lock again, only a task still marked downloading becomes failed, so a paused
        // or re-queued task keeps its state. current is cleared before startNext so that the next
        // waiting task can begin.
        synchronized (this) {
            if (ok) {
                task.mState = Task.STATE_FINISHED;
                task.mProgress = 100;
                install(task);
            } else if (task.mState == Task.STATE_DOWNLOADING) {
                task.mState = Task.STATE_FAILED;
            }
            current = null;
            notifyState(task);
            startNext();
        }
    }

    /** Opens the system installer for a finished download. */
    public void install(Task task) {
        // Does nothing without an app context or the file; errors from starting the installer are
        // swallowed.
        Context ctx = DeskApp.getContext();
        if (ctx == null || task.mPath == null || !new File(task.mPath).exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(task.mPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Callbacks get the live task, so they see its fields as they are when the posted work runs.
     */
    private void notifyState(final Task task) {
        MessageMgr.getInstance().asyncRunMainHandler(new MessageMgr.Caller() {
            @Override
            public void call() {
                for (IDownloadCallBack cb : callBacksCopy()) {
                    cb.onDownloadStateChanged(task);
                }
            }
        });
    }

    private void notifyProgress(final Task task) {
        MessageMgr.getInstance().asyncRunMainHandler(new MessageMgr.Caller() {
            @Override
            public void call() {
                for (IDownloadCallBack cb : callBacksCopy()) {
                    cb.onDownloadProgressChanged(task);
                }
            }
        });
    }

    /**
     * Snapshot taken under the lock, so registering or removing callbacks during delivery doesn't
     * disturb the loop.
     */
    private synchronized List<IDownloadCallBack> callBacksCopy() {
        return new ArrayList<IDownloadCallBack>(callBacks);
    }
}

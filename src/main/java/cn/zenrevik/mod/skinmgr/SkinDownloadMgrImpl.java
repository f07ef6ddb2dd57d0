/*
 * Queues skin downloads and runs them one at a time. addDownloadSkin appends a Waiting task,
 * startNext picks the first Waiting one and starts an async HttpClient2 download, and finish marks
 * the task and starts the next. The lock on this object guards tasks, current and client, and
 * observer notifications go out outside it. Finished and failed tasks stay listed, which blocks
 * re-adding that skin, until updateDownloadStateSkin removes them.
 */
package cn.zenrevik.mod.skinmgr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.SkinInfo;
import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.SkinDownloadObserver;

/**
 * Downloads an online skin's picture (SkinInfo.getSkinUrl) one at a time into PathUtils dir 14 and
 * installs it through ISkinManager.addNetSkin; the tasks reach OBSERVER_SKINDOWNLOAD.
 */
public class SkinDownloadMgrImpl implements ISkinDownloadMgr {
	/**
	 * Every task in insertion order, whatever its state.
	 */
	private final List<UrlDownloadTask> tasks = new ArrayList<UrlDownloadTask>();
	/**
	 * The task being downloaded; null means none is running, and startNext only starts a task
	 * while it is null.
	 */
	private UrlDownloadTask current = null;
	private HttpClient2 client = null;

	@Override
	public void init() {
	}

	@Override
	public synchronized void release() {
		// Cancels the running download; a callback arriving later finds current no longer equal to
		// its task, so it only marks the task and notifies.
		if (client != null) {
			client.cancel();
			client = null;
		}
		current = null;
		tasks.clear();
	}

	@Override
	public void addDownloadSkin(SkinInfo info) {
		if (info == null) {
			return;
		}
		synchronized (this) {
			for (UrlDownloadTask t : tasks) {
				// A skin id already listed, in any state, is ignored, so the same skin never has
				// two tasks.
				if (((SkinInfo) t.extra).getSkinId() == info.getSkinId()) {
					return;
				}
			}
			UrlDownloadTask task = new UrlDownloadTask();
			task.extra = info;
			task.url = info.getSkinUrl();
			task.state = DownloadState.Waiting;
			// A temporary file named by skin id, for example net_7.tmp for id 7, in dir 14.
			task.localPath = PathUtils.getDir(14) + "net_" + info.getSkinId() + ".tmp";
			tasks.add(task);
		}
		// Notified and started outside the lock; startNext does nothing if a download is already
		// running.
		notifyListChanged();
		startNext();
	}

	@Override
	public synchronized List getDownloadingList() {
		// A copy, so callers can iterate it while downloads change the list.
		return new ArrayList<UrlDownloadTask>(tasks);
	}

	@Override
	public synchronized void updateDownloadStateSkin(SkinInfo info) {
		for (int i = 0; i < tasks.size(); i++) {
			UrlDownloadTask t = tasks.get(i);
			// Only a Finished or Failed task of that id is removed; a Waiting or Downloading one
			// stays.
			if (((SkinInfo) t.extra).getSkinId() == info.getSkinId()
					&& (t.state == DownloadState.Finished || t.state == DownloadState.Failed)) {
				tasks.remove(i);
				return;
			}
		}
	}

	private void startNext() {
		final UrlDownloadTask task;
		final HttpClient2 http;
		synchronized (this) {
			if (current != null) {
				return;
			}
			UrlDownloadTask next = null;
			// The first Waiting task in list order, so skins download in the order they were
			// added.
			for (UrlDownloadTask t : tasks) {
				if (t.state == DownloadState.Waiting) {
					next = t;
					break;
				}
			}
			if (next == null) {
				return;
			}
			task = next;
			current = task;
			task.state = DownloadState.Downloading;
			// Makes sure the folder exists and drops a leftover file from an earlier try before
			// writing.
			new File(task.localPath).getParentFile().mkdirs();
			new File(task.localPath).delete();
			client = new HttpClient2();
			http = client;
		}
		notify(task, false);
		boolean started = http.asyncDownload(task.url, 0, task.localPath, new HttpListener() {
			@Override
			public void IHttpNotifyStart(HttpClient2 c, int contentLength, HttpResponse2 response) {
				task.totalSize = contentLength;
			}

			@Override
			public void IHttpNotifyProgress(HttpClient2 c, int total, int now, byte[] data, int length) {
				task.totalSize = total;
				// A fraction from 0 to 1: 512 of 2048 bytes gives 0.25, and a total of 0 gives 0
				// instead of a division by zero.
				task.progress = total > 0 ? (float) now / total : 0;
				notifyProgress(task);
			}

			@Override
			public void IHttpNotifyFinish(HttpClient2 c, HttpResponse2 response) {
				// Success needs an OK response and a successful install; either failing marks the
				// task Failed.
				finish(task, response != null && response.isOk() && install(task));
			}

			@Override
			public void IHttpNotifyFailed(HttpClient2 c, HttpResponse2 response) {
				finish(task, false);
			}
		});
		// If the download could not be started no callback will come, so the task is failed here
		// to keep the queue moving.
		if (!started) {
			finish(task, false);
		}
	}

	private boolean install(UrlDownloadTask task) {
		SkinInfo info = (SkinInfo) task.extra;
		Bitmap bmp = BitmapFactory.decodeFile(task.localPath);
		// The temporary file is deleted whether or not it decoded.
		new File(task.localPath).delete();
		return bmp != null && UserManager.getSkinManager().addNetSkin(bmp, info.getSkinId(), info.getSkinName());
	}

	private void finish(UrlDownloadTask task, boolean ok) {
		synchronized (this) {
			task.state = ok ? DownloadState.Finished : DownloadState.Failed;
			// Only the running task clears current and client.
			if (current == task) {
				current = null;
				client = null;
			}
		}
		// onSkinDownloaded fires for success and failure alike; observers read task.state to tell
		// them apart.
		notify(task, true);
		startNext();
	}

	private void notifyProgress(final UrlDownloadTask task) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_SKINDOWNLOAD,
				new ObserverManager.Caller<SkinDownloadObserver>() {
					@Override
					public void call() {
						ob.onSkinDownloadProgress(task);
					}
				});
	}

	private void notify(final UrlDownloadTask task, final boolean done) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_SKINDOWNLOAD,
				new ObserverManager.Caller<SkinDownloadObserver>() {
					@Override
					public void call() {
						if (done) {
							ob.onSkinDownloaded(task);
						} else {
							ob.onSkinDownloadStateChanged(task);
						}
					}
				});
	}

	private void notifyListChanged() {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_SKINDOWNLOAD,
				new ObserverManager.Caller<SkinDownloadObserver>() {
					@Override
					public void call() {
						ob.onSkinDownloadingListChanged();
					}
				});
	}
}

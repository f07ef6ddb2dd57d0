/*
 * Serves small pictures by url: a fresh disk cache entry answers at once, otherwise one HTTP
 * download is shared by every listener of that url and its bytes are cached before notifying.
 * Public calls and HTTP callbacks only post messages, and SmallPicHandler runs them on this
 * thread. Every finish, whole-task or single-listener, goes through notifyFinish, which also
 * starts queued downloads as slots free up. Results reach listeners through ObserverManager via
 * pooled callback tasks.
 */
package cn.zenrevik.base.pic;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.observer.ObserverManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Owns a looper thread. The tasks map and pendingCount change only inside SmallPicHandler
 * messages, so they have no locking. Tasks are keyed by url, and at most 6 downloads
 * run at once.
 */
public class SmallPicCacheMgr extends Thread implements HttpListener {

	private long lastTime;
	private HashMap tasks;
	volatile private Handler handler = null;
	volatile private boolean handlerReady = false;
	volatile private int pendingCount = 0;

	public SmallPicCacheMgr() {
		lastTime = 0;
		tasks = new HashMap();
		setName("SmallPicCacheMgrImplThread");
	}

	// returns the delay for a successful callback arriving within 200 ms of the previous one
	private long throttle() {
		long curTime = System.currentTimeMillis();
		long deta = curTime - lastTime;
		// Example: lastTime 1000, now 1150 gives deta 150, so this callback waits 150 ms and
		// lastTime becomes 1300; a gap of 200 ms or more, or a clock going back, gives no delay.
		if (deta > 0 && deta < 200) {
			lastTime = curTime + deta;
			return deta;
		} else {
			lastTime = curTime;
			return 0;
		}
	}

	boolean notifyFailed(String url) {
		return notifyFinish(false, url, null, null);
	}

	/**
	 * Success needs a non-empty cached file path read back after writing, so null bytes and a
	 * failed write are both reported to all listeners as failure.
	 */
	boolean notifyCached(String url, byte[] data) {
		String path = null;
		boolean success = false;
		if (data != null) {
			CacheManager.getInstance().cache("SMALLPIC_CACHE", 3600, 3 * 24, url, data);
			path = CacheManager.getInstance().getFile("SMALLPIC_CACHE", url);
			if (!TextUtils.isEmpty(path)) {
				success = true;
			} else {
				AppLogger.logDebugToFile("SmallPicCacheMgrImpl", "[run] cache file failed");
			}
		}

		if (!success) {
			return notifyFinish(false, url, null, null);
		} else {
			return notifyFinish(true, url, path, null);
		}
	}

	/**
	 * Finishes the whole task when listener is null, or just that listener otherwise, posts the
	 * callback, then fills free download slots. Returns false only when url has no task or the
	 * listener is not registered on it.
	 */
	private boolean notifyFinish(boolean success, String url, String path, PicFinishListener listener) {
		PicTask task = (PicTask) tasks.get(url);
		if (task == null) {
			AppLogger.logTrace("SmallPicCacheMgrImpl", "[notifyFinish] cannot find the task");
			return false;
		}
		if (listener != null) {
			PicListenerEntry entry = null;
			for (Object object : task.listeners) {
				PicListenerEntry tmp = (PicListenerEntry) object;
				if (tmp.listener == listener) {
					entry = tmp;
					break;
				}
			}
			if (entry == null) {
				AppLogger.logTrace("SmallPicCacheMgrImpl", "[notifyFinish] cannot find the listener");
				return false;
			}
			// Removing the last listener drops the whole task and cancels its download so the slot
			// is freed; otherwise only this entry leaves and the download continues for the rest.
			// Either way this listener gets its own callback below.
			if (task.listeners.size() == 1) {
				if (task.downloader != null) {
					task.downloader.cancel();
					task.downloader = null;
					--pendingCount;
				}
				tasks.remove(url);
			} else {
				task.listeners.remove(entry);
			}
			
			Object data = entry.data;
			long delay = 0;
			if (success) {
				delay = throttle();
			}
			if (delay > 0) {
				ObserverManager.getInstance().asyncRunDelayed((int)delay, TaskPool.obtainTask().setup(listener, success, url, path, data));
			} else {
				ObserverManager.getInstance().asyncRun(TaskPool.obtainTask().setup(listener, success, url, path, data));
			}
		} else {
			// A whole-task finish comes after the download ended or before one started, so the
			// downloader is released without cancel.
			if (task.downloader != null) {
				task.downloader = null;
				--pendingCount;
			}
			tasks.remove(url);
			long delay = 0;
			if (success) {
				delay = throttle();
			}
			if (delay > 0) {
				// The listener list goes to the notify task; the task is already out of the map,
				// so a later addTask for this url builds a new task instead of joining this list.
				ObserverManager.getInstance().asyncRunDelayed((int)delay, TaskPool.obtainNotifyTask().setup(task.listeners, success, url, path));
			} else {
				ObserverManager.getInstance().asyncRun(TaskPool.obtainNotifyTask().setup(task.listeners, success, url, path));
			}
		}
		
		// start downloads for queued tasks while slots are free
		ArrayList failedTask = new ArrayList();
		// Queued tasks are those with no downloader; HashMap iteration order decides which starts
		// first.
		for (Iterator<HashMap.Entry<String, PicTask>> it = tasks.entrySet().iterator(); pendingCount < 6 && it.hasNext();) {
			PicTask picTask = it.next().getValue();
			if (picTask.downloader == null) {
				picTask.downloader = new HttpClient2();
				// && binds tighter than ||, so on a wifi-only setting without wifi asyncGet is
				// never called and the task fails at once.
				if (NetworkStateUtil.isOnlyWifiConnect() && !NetworkStateUtil.isWifi() || !picTask.downloader.asyncGet(picTask.url, this)) {
					failedTask.add(picTask);
					picTask.downloader = null;
				} else {
					++pendingCount;
				}
			}
		}
		// Removal waits until after the loop because changing the map while iterating its entry
		// set would throw ConcurrentModificationException.
		if (!failedTask.isEmpty()) {
			for (PicTask picTask : (ArrayList<PicTask>) failedTask) {
				String u = picTask.url;
				tasks.remove(u);
			}
			ObserverManager.getInstance().asyncRun(new FailNotifyTask(this, failedTask));
		}

		return true;
	}

	final boolean removeListener(String url, PicFinishListener listener) {
		return notifyFinish(false, url, null, listener);
	}

	/**
	 * An existing task for the url just gains another listener, which shares its download or
	 * result.
	 */
	final boolean addTask(String url, PicFinishListener listener, Object data, boolean needBitmap) {
		PicTask task = (PicTask) tasks.get(url);
		if (task != null) {
			task.listeners.add(new PicListenerEntry(listener, data, needBitmap));
			return true;
		}

		task = new PicTask();
		task.url = url;
		task.listeners.add(new PicListenerEntry(listener, data, needBitmap));
		tasks.put(url, task);

		String filename = CacheManager.getInstance().getFile("SMALLPIC_CACHE", url);
		// A fresh cached file finishes at once with its path; a stale or missing one falls through
		// to download.
		if (!TextUtils.isEmpty(filename)) {
			boolean needUpdate = CacheManager.getInstance().isOutOfTime("SMALLPIC_CACHE", url);
			if (!needUpdate)
				return notifyFinish(true, url, filename, null);
		}

		// With six downloads running, the task stays queued with a null downloader until
		// notifyFinish starts it.
		if (pendingCount < 6) {
			task.downloader = new HttpClient2();
			if (NetworkStateUtil.isOnlyWifiConnect() && !NetworkStateUtil.isWifi() || !task.downloader.asyncGet(url, this)) {
				task.downloader = null;
				AppLogger.logDebugToFile("SmallPicCacheMgrImpl", "[onAddTask] call asyncGet failed");
				// Removes the new task and posts a failure callback to its listener.
				notifyFailed(url);
				return false;
			} else {
				++pendingCount;
			}
		}

		return true;
	}

	@Override
	public void IHttpNotifyProgress(HttpClient2 httpclient, int reqId, int total_size, byte[] buffer, int size) {}

	/**
	 * Both HTTP callbacks repost the result as a message so the task map is only touched on the
	 * looper thread; re.url finds the task.
	 */
	@Override
	public void IHttpNotifyFailed(HttpClient2 httpclient, HttpResponse2 re) {
		AppLogger.logTrace("SmallPicCacheMgrImpl", "[IHttpNotifyFailed] re.errorDescrib = " + re.errorDescribe);
		Message message = Message.obtain();
		message.what = 4;
		PicRequest picRequest = new PicRequest();
		picRequest.url = re.url;
		message.obj = picRequest;
		sendMessage(message);
	}

	@Override
	public void IHttpNotifyStart(HttpClient2 httpclient, int reqId, HttpResponse2 re) {}

	@Override
	public void IHttpNotifyFinish(HttpClient2 httpclient, HttpResponse2 re) {
		Message message = Message.obtain();
		message.what = 3;
		PicRequest picRequest = new PicRequest();
		picRequest.url = re.url;
		picRequest.bytes = re.data;
		message.obj = picRequest;
		sendMessage(message);
	}

	/**
	 * Starts the looper thread lazily on first use; being synchronized, a second first caller
	 * waits and then finds the handler set.
	 */
	protected synchronized boolean sendMessage(Message m) {
		if (handler == null) {
			start();
		}
		if (handler == null) {
			AppLogger.logDebugToFile("SmallPicCacheMgrImpl", "[sendMessage] mHandler is null");
			return false;
		}
		return handler.sendMessage(m);
	}

	public boolean cancelListener(String url, PicFinishListener listener) {
		if (TextUtils.isEmpty(url)) {
			return false;
		} else {
			Message message = Message.obtain();
			message.what = 2;
			PicRequest picRequest = new PicRequest();
			picRequest.url = url;
			picRequest.listener = listener;
			message.obj = picRequest;
			return sendMessage(message);
		}
	}

	@SuppressLint("DefaultLocale")
	public boolean addListener(String url, PicFinishListener picFinishListener, Object data, boolean needBitmap) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Message message = Message.obtain();
		message.what = 1;
		PicRequest picRequest = new PicRequest();
		picRequest.url = url;
		picRequest.listener = picFinishListener;
		picRequest.data = data;
		picRequest.needBitmap = needBitmap;
		message.obj = picRequest;
		return sendMessage(message);
	}

	@Override
	@SuppressLint("HandlerLeak")
	public void run() {
		android.os.Process.setThreadPriority(10);
		Looper.prepare();
		handler = new SmallPicHandler(this);
		// Set after handler so a caller that sees the flag also sees the handler.
		handlerReady = true;
		Looper.loop();
	}

	@Override
	public synchronized void start() {
		super.start();
		// Busy-waits until run() has created the handler, so sendMessage can use it right after
		// start() returns.
		while (!this.handlerReady) {
			try {
				Thread.sleep(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}

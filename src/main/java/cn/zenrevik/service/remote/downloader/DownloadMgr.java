/*
 * A task goes from addTask through a post to the download thread, then to startNext and start.
 * start answers from the cache or runs the convert request on a separate thread, then calls
 * download, whose HttpClient2 callbacks end in the strategy's onSuccess and then finish; finish
 * starts the next waiting task. The group map, the id counter and each group's waiting list and
 * current task are changed under the DownloadMgr.class lock. A stopped task is marked removed,
 * which drops its pending callbacks, and Notifier carries each event to the caller, in process or
 * through the binder.
 */
package cn.zenrevik.service.remote.downloader;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.observer.MessageThread;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadDelegate.DataSrc;
import cn.zenrevik.service.DownloadDelegate.ErrorCode;
import cn.zenrevik.service.DownloadProxy.DownGroup;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.remote.downloader.strategies.AutoDownloadMusicStrategy;
import cn.zenrevik.service.remote.downloader.strategies.DownMVStrategy;
import cn.zenrevik.service.remote.downloader.strategies.DownloadMusicStrategy;
import cn.zenrevik.service.remote.downloader.strategies.FileStrategyBase;
import cn.zenrevik.service.remote.downloader.strategies.IStrategy;
import cn.zenrevik.service.remote.downloader.strategies.KSingPlayMusicStrategy;
import cn.zenrevik.service.remote.downloader.strategies.OfflineMusicStrategy;
import cn.zenrevik.service.remote.downloader.strategies.PlayMusicStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The downloader of the remote process. Each group fetches one task at a time in the order added;
 * a task for playing (PLAY, KSING) goes first and puts the running download back in line, which
 * later goes on from where its temp file ends. A song task first asks the convert request for the
 * real address, bitrate and format; its strategy names the files and finishes the task. All work
 * runs on the download thread.
 */
public final class DownloadMgr {
	private static final String TAG = "DownloadMgr";
	/**
	 * Set by init; while it is unset or has no handler, work is posted to the main looper instead.
	 */
	private static MessageThread downloadThread;
	private static final Map<DownGroup, DownloadMgr> groups = new EnumMap<DownGroup, DownloadMgr>(DownGroup.class);
	/**
	 * Shared by all groups, so an id names one task anywhere, which removeTask relies on when it
	 * searches every group.
	 */
	private static int nextTaskId = 1;

	/**
	 * Tasks not yet started; the head runs next, and play tasks and preempted downloads are put at
	 * the head.
	 */
	private final LinkedList<DownloadTask> waiting = new LinkedList<DownloadTask>();
	/**
	 * The one running task of this group, or null when the group is idle.
	 */
	private DownloadTask current;

	private DownloadMgr() {
	}

	public static void init(MessageThread thread) {
		downloadThread = thread;
	}

	public static synchronized DownloadMgr getInstance(DownGroup group) {
		DownloadMgr mgr = groups.get(group);
		if (mgr == null) {
			mgr = new DownloadMgr();
			groups.put(group, mgr);
		}
		return mgr;
	}

	private static Handler handler() {
		Handler h = downloadThread == null ? null : downloadThread.getHandler();
		// The fallback makes a new main-looper handler on each call, so work then runs on the main
		// thread.
		return h != null ? h : new Handler(Looper.getMainLooper());
	}

	/** Passes a task's events to a local delegate (on its handler, if given) or a binder one. */
	static final class Notifier {
		private final DownloadDelegate local;
		private final Handler handler;
		private final AIDLDownloadDelegate remote;

		/**
		 * Only one of local and remote is used; local wins when both are set.
		 */
		Notifier(DownloadDelegate local, Handler handler, AIDLDownloadDelegate remote) {
			this.local = local;
			this.handler = handler;
			this.remote = remote;
		}

		private void run(Runnable r) {
			if (handler != null) {
				// With a handler the callback runs later on that handler's thread; without one it
				// runs at once on the calling thread.
				handler.post(r);
			} else {
				r.run();
			}
		}

		void start(final int id, final String url, final String path, final int fileSize, final int startPos, final int bitrate, final DataSrc src) {
			if (local != null) {
				run(new Runnable() {
					@Override
					public void run() {
						local.DownloadDelegate_Start(id, url, path, fileSize, startPos, bitrate, src);
					}
				});
			} else if (remote != null) {
				try {
					// Binder errors are only logged, so a listener whose process has died does not
					// interrupt the download.
					remote.DownloadDelegate_Start(id, url, path, fileSize, startPos, bitrate, src.ordinal());
				} catch (RemoteException e) {
					AppLogger.logError(TAG, e);
				}
			}
		}

		void progress(final int id, final int fileSize, final int current, final float speed) {
			if (local != null) {
				run(new Runnable() {
					@Override
					public void run() {
						local.DownloadDelegate_Progress(id, fileSize, current, speed);
					}
				});
			} else if (remote != null) {
				try {
					remote.DownloadDelegate_Progress(id, fileSize, current, speed);
				} catch (RemoteException e) {
					AppLogger.logError(TAG, e);
				}
			}
		}

		void finish(final int id, final ErrorCode err, final String path) {
			if (local != null) {
				run(new Runnable() {
					@Override
					public void run() {
						local.DownloadDelegate_Finish(id, err, path);
					}
				});
			} else if (remote != null) {
				try {
					remote.DownloadDelegate_Finish(id, err.ordinal(), path);
				} catch (RemoteException e) {
					AppLogger.logError(TAG, e);
				}
			}
		}
	}

	private static IStrategy strategyOf(DownType type) {
		switch (type) {
		case SONG:
			return new DownloadMusicStrategy();
		case WIFIDOWN:
			return new AutoDownloadMusicStrategy();
		case OFFLINE:
			return new OfflineMusicStrategy();
		case MV:
			return new DownMVStrategy();
		case FILE:
			return new FileStrategyBase();
		case KSING:
			return new KSingPlayMusicStrategy();
		default:
			// PLAY, PREFETCH and any other type not listed share the play strategy.
			return new PlayMusicStrategy();
		}
	}

	public int addTask(Music music, boolean isReplace, DownType type, Quality quality, DownloadDelegate delegate, Handler notifyHandler) {
		return addMusicTask(music, isReplace, type, quality, new Notifier(delegate, notifyHandler, null));
	}

	public int addTask(Music music, boolean isReplace, DownType type, Quality quality, AIDLDownloadDelegate delegate, Handler notifyHandler) {
		return addMusicTask(music, isReplace, type, quality, new Notifier(null, notifyHandler, delegate));
	}

	/** Adds a plain file task: url is fetched into savePath. */
	public int addTask(String url, String savePath, DownType type, AIDLDownloadDelegate delegate, Handler notifyHandler) {
		// Quality stays Q_AUTO from newTask and no music is set, so start takes the file path
		// without the convert request.
		DownloadTask task = newTask(type, new Notifier(null, notifyHandler, delegate));
		task.url = url;
		task.savePath = savePath;
		enqueue(task, false);
		return task.id;
	}

	/** Adds the download of a sung work that is being played. */
	public int addTask(long wid, String url, DownloadDelegate delegate, Handler notifyHandler) {
		DownloadTask task = newTask(DownType.KSING, new Notifier(delegate, notifyHandler, null));
		task.wid = wid;
		task.url = url;
		// KSING skips the convert request that would otherwise supply the format, so it is fixed
		// here.
		task.format = "aac";
		enqueue(task, false);
		return task.id;
	}

	private DownloadTask newTask(DownType type, Notifier notifier) {
		DownloadTask task = new DownloadTask();
		synchronized (DownloadMgr.class) {
			task.id = nextTaskId++;
		}
		task.type = type;
		task.quality = Quality.Q_AUTO;
		task.strategy = strategyOf(type);
		task.notifier = notifier;
		return task;
	}

	private int addMusicTask(Music music, boolean isReplace, DownType type, Quality quality, Notifier notifier) {
		DownloadTask task = newTask(type, notifier);
		task.music = music;
		task.quality = quality;
		enqueue(task, isReplace);
		return task.id;
	}

	/**
	 * Queues a task on the download thread. With isReplace, a waiting task of the same song and
	 * type gives way to it.
	 */
	private void enqueue(final DownloadTask task, final boolean isReplace) {
		// Queue changes happen on the handler thread, so a task added from any thread joins the
		// queue later, in post order.
		handler().post(new Runnable() {
			@Override
			public void run() {
				synchronized (DownloadMgr.class) {
					// A task already marked removed is dropped instead of queued.
					if (task.removed) {
						return;
					}
					if (isReplace && task.music != null) {
						// Iterates a copy because matching tasks are removed from waiting; the
						// running task is never replaced here.
						for (DownloadTask t : new ArrayList<DownloadTask>(waiting)) {
							if (t.music != null && t.music.rid == task.music.rid && t.type == task.type) {
								waiting.remove(t);
							}
						}
					}
					boolean forPlay = task.type == DownType.PLAY || task.type == DownType.KSING;
					// A play task preempts a running non-play task: with SONG task A running and B
					// waiting, a PLAY task P leaves waiting as P, A, B.
					if (forPlay && current != null && current.type != DownType.PLAY && current.type != DownType.KSING) {
						DownloadTask paused = current;
						stopTask(paused);
						// stopTask marked it removed; clearing that lets it run again, and since
						// its temp file is kept, download later resumes from its length.
						paused.removed = false;
						waiting.addFirst(paused);
						current = null;
					}
					if (forPlay) {
						waiting.addFirst(task);
					} else {
						waiting.addLast(task);
					}
				}
				startNext();
			}
		});
	}

	private void startNext() {
		DownloadTask task;
		synchronized (DownloadMgr.class) {
			// One task per group at a time; a call while one runs does nothing.
			if (current != null || waiting.isEmpty()) {
				return;
			}
			task = waiting.removeFirst();
			current = task;
		}
		start(task);
	}

	private void start(final DownloadTask task) {
		// Speed in download is measured from here, so it includes the time of the convert request.
		task.startTime = System.currentTimeMillis();
		if (task.type == DownType.FILE || task.type == DownType.KSING) {
			// Only KSING checks the network before starting; FILE goes straight to download.
			if (task.type == DownType.KSING && !NetworkStateUtil.isAvailable()) {
				finish(task, ErrorCode.NO_NET, null);
				return;
			}
			task.tempPath = task.strategy.createTempPath(task);
			download(task);
			return;
		}
		if (task.music == null) {
			finish(task, ErrorCode.OTHERS, null);
			return;
		}
		if (task.type == DownType.PLAY || task.type == DownType.PREFETCH) {
			// Bitrate 0 accepts a cached copy of any bitrate; a hit is reported as LOCAL_FULL from
			// position 0 and finishes at once without network.
			DownloadSongInfo cached = DownCacheMgr.getCacheSong(task.music.rid, 0);
			if (cached != null) {
				task.notifier.start(task.id, null, cached.path, (int) new File(cached.path).length(), 0, cached.bitrate, DataSrc.LOCAL_FULL);
				finish(task, ErrorCode.SUCCESS, cached.path);
				return;
			}
		}
		if (!NetworkStateUtil.isAvailable()) {
			finish(task, ErrorCode.NO_NET, null);
			return;
		}
		// Checked after plain availability, so having no network at all reports NO_NET rather than
		// ONLYWIFI.
		if (NetworkStateUtil.isOnlyWifiConnect()) {
			finish(task, ErrorCode.ONLYWIFI, null);
			return;
		}
		final String convertUrl = task.strategy.makeUrl(task, null);
		// The convert request runs on its own thread so the download thread stays free; its result
		// is posted back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final DownloadTask.AntiResult result = parseAntiResult(HttpClient2.httpGet(convertUrl));
				handler().post(new Runnable() {
					@Override
					public void run() {
						// Drops the answer if the task was removed, preempted or is already
						// downloading; a preempted task asks again when it next starts.
						if (task.removed || current != task || task.client != null) {
							return;
						}
						if (result == null) {
							finish(task, ErrorCode.ANTISTEALING_FAILED, null);
							return;
						}
						task.antiResult = result;
						task.url = result.url;
						task.bitrate = result.bitrate;
						// MV always gets mp4, whatever format the answer names.
						task.format = task.type == DownType.MV ? "mp4" : result.format;
						// Made after url, bitrate and format are set, so the strategy sees them.
						task.tempPath = task.strategy.createTempPath(task);
						download(task);
					}
				});
			}
		}, "DownloadMgr-convert").start();
	}

	/**
	 * Reads the convert answer: lines of key=value with url, sig, format and bitrate. Without a
	 * url there is no result.
	 */
	static DownloadTask.AntiResult parseAntiResult(String body) {
		if (TextUtils.isEmpty(body)) {
			return null;
		}
		DownloadTask.AntiResult result = new DownloadTask.AntiResult();
		for (String line : body.split("\\r?\\n")) {
			int eq = line.indexOf('=');
			// Skips lines with no '=' and lines whose key would be empty.
			if (eq <= 0) {
				continue;
			}
			String key = line.substring(0, eq).trim();
			String value = line.substring(eq + 1).trim();
			if ("url".equals(key)) {
				result.url = value;
			} else if ("sig".equals(key)) {
				result.sig = value;
			} else if ("format".equals(key)) {
				result.format = value;
			} else if ("bitrate".equals(key)) {
				try {
					result.bitrate = Integer.parseInt(value);
				} catch (NumberFormatException e) {
				}
			}
		}
		if (TextUtils.isEmpty(result.url)) {
			return null;
		}
		// A missing sig becomes "0".
		if (TextUtils.isEmpty(result.sig)) {
			result.sig = "0";
		}
		// Falls back to the url's extension: the lines url=…/a.mp3 and bitrate=128 give bitrate
		// 128, sig "0" and format "mp3".
		if (TextUtils.isEmpty(result.format)) {
			result.format = DownCacheMgr.getSongFormat(result.url);
		}
		return result;
	}

	private void download(final DownloadTask task) {
		File temp = new File(task.tempPath);
		// Resumes from the temp file's length: a 300000-byte temp file requests from byte 300000
		// and reports LOCAL_PART at start.
		task.startPos = temp.exists() ? (int) temp.length() : 0;
		task.client = new HttpClient2();
		task.client.setNotifyHandler(handler());
		boolean started = task.client.asyncDownload(task.url, task.startPos, task.tempPath, new HttpListener() {
			@Override
			public void IHttpNotifyStart(HttpClient2 client, int contentLength, HttpResponse2 response) {
				// Each callback checks removed, so late events of a stopped task are dropped.
				if (task.removed) {
					return;
				}
				task.notifier.start(task.id, task.url, task.tempPath, contentLength, task.startPos, task.bitrate,
						task.startPos > 0 ? DataSrc.LOCAL_PART : DataSrc.NET);
			}

			@Override
			public void IHttpNotifyProgress(HttpClient2 client, int total, int current, byte[] data, int length) {
				if (task.removed) {
					return;
				}
				// At least 1 ms avoids division by zero, and only bytes fetched in this run count:
				// startPos 100000 and current 300000 after 2000 ms give 100 bytes per ms.
				long ms = Math.max(1, System.currentTimeMillis() - task.startTime);
				float speed = (current - task.startPos) / (float) ms;
				task.notifier.progress(task.id, total, current, speed);
			}

			@Override
			public void IHttpNotifyFinish(HttpClient2 client, HttpResponse2 response) {
				if (task.removed) {
					return;
				}
				if (TextUtils.isEmpty(task.savePath)) {
					// Tasks added with a save path keep it; the rest get one from their strategy.
					task.savePath = task.strategy.createSavePath(task);
				}
				boolean ok = task.strategy.onSuccess(task);
				// A false onSuccess reports IO_ERROR but still passes the save path.
				finish(task, ok ? ErrorCode.SUCCESS : ErrorCode.IO_ERROR, task.savePath);
			}

			@Override
			public void IHttpNotifyFailed(HttpClient2 client, HttpResponse2 response) {
				if (task.removed) {
					return;
				}
				// A failure while the network is down reports NO_NET instead of NET_ERROR.
				finish(task, NetworkStateUtil.isAvailable() ? ErrorCode.NET_ERROR : ErrorCode.NO_NET, null);
			}
		});
		if (!started) {
			// A request that could not be started finishes at once, which also moves on to the
			// next task.
			finish(task, ErrorCode.NET_ERROR, null);
		}
	}

	private void finish(DownloadTask task, ErrorCode err, String path) {
		synchronized (DownloadMgr.class) {
			// Clears current only if it is still this task, so finishing a task that was replaced
			// does not idle the group.
			if (current == task) {
				current = null;
			}
		}
		task.notifier.finish(task.id, err, path);
		// Each finish starts the next waiting task, so the queue drains one task after another.
		startNext();
	}

	private static void stopTask(DownloadTask task) {
		// Marked before cancelling, so any callback already on its way is dropped.
		task.removed = true;
		if (task.client != null) {
			task.client.cancel();
			task.client = null;
		}
	}

	/** Removes the task with this id from whichever group holds it; its delegate hears no more. */
	public static void removeTask(int taskId) {
		// Groups whose running task was removed; they are restarted by a post to the handler
		// thread, not on the caller's thread.
		final List<DownloadMgr> restart = new ArrayList<DownloadMgr>();
		synchronized (DownloadMgr.class) {
			for (DownloadMgr mgr : groups.values()) {
				if (mgr.current != null && mgr.current.id == taskId) {
					stopTask(mgr.current);
					mgr.current = null;
					restart.add(mgr);
				}
				for (DownloadTask t : new ArrayList<DownloadTask>(mgr.waiting)) {
					if (t.id == taskId) {
						// A removed task gets no finish callback.
						t.removed = true;
						mgr.waiting.remove(t);
					}
				}
			}
		}
		if (!restart.isEmpty()) {
			handler().post(new Runnable() {
				@Override
				public void run() {
					for (DownloadMgr mgr : restart) {
						mgr.startNext();
					}
				}
			});
		}
	}

	/** Stops every task of every group at once. */
	public static void stopNow() {
		stopAll(true);
	}

	/** Stops every task except those fetching what is being played. */
	public static void stopAllExceptPlay() {
		stopAll(false);
	}

	/**
	 * Nothing here calls startNext, so a group stays idle until another task is queued.
	 */
	private static void stopAll(boolean includePlay) {
		synchronized (DownloadMgr.class) {
			for (DownloadMgr mgr : groups.values()) {
				if (mgr.current != null && (includePlay || !isPlayTask(mgr.current))) {
					stopTask(mgr.current);
					mgr.current = null;
				}
				for (DownloadTask t : new ArrayList<DownloadTask>(mgr.waiting)) {
					if (includePlay || !isPlayTask(t)) {
						t.removed = true;
						mgr.waiting.remove(t);
					}
				}
			}
		}
	}

	private static boolean isPlayTask(DownloadTask task) {
		return task.type == DownType.PLAY || task.type == DownType.KSING;
	}
}

/*
 * Tracks game APK downloads in two in-memory lists, one for downloads in progress and one for
 * finished downloads, mirrored in a DownloadDBMgr. At most one task at a time is handed to the
 * download proxy, and `curTask`/`downCount` record that transfer. Proxy callbacks are re-sent as
 * observer messages; they update the current task, the status bar notification and
 * `UrlDownloadObserver` listeners. On success a task moves to the finished list, is checked
 * against a snapshot of installed non-system packages and may be installed automatically. `init`
 * must run before any other method, because it creates the lists, the database manager and the
 * snapshot.
 */
package cn.zenrevik.mod.gamehall;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.core.listener.music.AppObserver2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.gamehall.helper.EntrySourceConfig;
import cn.zenrevik.mod.notification.manager.KwNotificationManager;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.observer2.UrlDownloadObserver;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadDelegate.DataSrc;
import cn.zenrevik.service.DownloadDelegate.ErrorCode;
import cn.zenrevik.service.DownloadProxy.DownGroup;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.gamehall.utils.PackageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GameDownloadMgrImpl implements IGameDownloadMgr {
	// 最大同时下载的数量
	private static final int MAX_DOWNLOAD_COUNT = 1;

	/**
	 * Base of the statistics URL built by `buildGameStatUrl`; each operation code becomes a path
	 * segment ending in ".jpg".
	 */
	private static final String URL_GAME_STAT = "http://webstat.gamehall.example/android/gamehall/stat/";
	/**
	 * Maps package name to `PackageInfo` for installed non-system apps. It is filled by
	 * `getAllApps` in `init` and kept current by `setInstallCompleted` and
	 * `setUninstallCompleted`; it is null until `init` runs.
	 */
	private HashMap instaledApkInfos;
	
	/**
	 * Persistence for both lists and their state, assigned in `init`; every state change goes
	 * through it.
	 */
	DownloadDBMgr mDatabaseMgr;

	private KwNotificationManager notifier;

	/** The status bar notifications of game downloads. */
	private synchronized KwNotificationManager gameNotifier() {
		// Created lazily on first use; the method is synchronized, so callers on different threads
		// get the same instance.
		if (notifier == null) {
			notifier = new KwNotificationManager();
		}
		return notifier;
	}

	/**
	 * Appends every parameter as-is to the query string. For example, `("ROOT", 0, "")` gives the
	 * base plus "ROOT.jpg?gid=0&...&entrySrc=&..." followed by environment, network and user
	 * values.
	 */
	private static StringBuilder buildGameStatUrl(String optCode,int gameId,String entrySrc) {
		StringBuilder url = new StringBuilder();
		url.append(URL_GAME_STAT).append(optCode).append(".jpg");

		url.append("?gid=").append(gameId);
		url.append("&musicVer=").append(AppEnvironment.appVersion);
		url.append("&installSrc=").append(AppEnvironment.apkFileName);
		url.append("&entrySrc=").append(entrySrc);
		url.append("&deviceId=").append(ScreenUtils.channelId);
		url.append("&netType=").append(NetworkStateUtil.getNetworkTypeName());
		url.append("&appuid=").append(AppEnvironment.getUid());
		url.append("&userid=").append(UserManager.getUserInfoMgr().getCurrentUserId());

		return url;
	}
	/**
	 * 正在下载的任务
	 */
	List downingList;

	/**
	 * 已经下载完成的
	 */
	List downedList;

	/**
	 * Counts transfers handed to the proxy and not yet finished or removed.
	 * `startDowningToService` increments it; `stopDowningToService` and `onDownloadFinish`
	 * decrement it.
	 */
	int downCount = 0;

	/**
	 * Set when a transfer is stopped, so that late progress callbacks do not re-post a
	 * notification that was just cleared; reset when a new transfer starts.
	 */
	boolean needClearNotification = false;

	/**
	 * The last task handed to the proxy. Callbacks compare their id with `curTask.priority`, which
	 * holds the proxy's task id, to ignore events from other transfers.
	 */
	UrlDownloadTask curTask;

	/**
	 * On app exit it stops the active transfer and marks it Paused, so `startNextTask` will not
	 * pick it up again. It then persists every task still downloading and clears the notification;
	 * exceptions are swallowed so the exit continues.
	 */
	private AppObserver2 appObserver = new AppObserver2() {
		@Override
		public void IAppObserver_PrepareExitApp() {
			// `curTask` stays set after a download ends, so the count check keeps an
			// already-finished task from being stopped again.
			if (curTask != null && downCount > 0) {
				stopDowningToService(curTask);
				changeDownState(curTask, DownloadState.Paused);
			}
			updateDownloadingProgress();

			try {
				gameNotifier().clearGameDownload();
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Each callback defers its work into a message sent through `ObserverManager`, so the task,
	 * lists and counters change when that message is handled rather than inside the proxy
	 * callback.
	 */
	private DownloadDelegate downloadDelegate = new DownloadDelegate() {
		public void DownloadDelegate_Start(final int id, final String url, final String path, final int index, final int contentLen, final int totalLen, final DataSrc dataSrc) {
			ObserverManager.getInstance().sendMessage(new VersionedMessage() {
				public void call() {
					if (curTask != null && curTask.priority == id) {
						// The `index` argument is kept in `type`; on success `onDownloadFinish`
						// copies it back into `index`.
						curTask.type = index;
						changeDownState(curTask, DownloadState.Downloading);
						gameNotifier().startGameDownload(curTask);
					}
				}
			});
		}

		public void DownloadDelegate_Progress(final int id, final int contentLen, final int totalLen, final float percent) {
			ObserverManager.getInstance().sendMessage(new VersionedMessage() {
				public void call() {
					if (curTask != null && curTask.priority == id) {
						// Progress is stored as given, and `speed` becomes `totalLen /
						// contentLen`; for example, 50 and 200 give 0.25.
						curTask.index = totalLen;
						curTask.progress = percent;
						// Without this guard, a `contentLen` of 0 would make the float division
						// yield Infinity or NaN.
						if (contentLen > 0) {
							curTask.speed = (float) totalLen / contentLen;
						}

						if (!needClearNotification) {
							gameNotifier().updateGameDownloadProgress(curTask);
						}

						ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEDOWNLOAD, new Message2(){
							@Override
							public void call() {
								((UrlDownloadObserver) ob).onDownloadProgress(curTask);
							}
						});
					}
				}
			});
		}

		public void DownloadDelegate_Finish(final int id, final ErrorCode errorCode, final String savePath) {
			ObserverManager.getInstance().sendMessage(new VersionedMessage() {
				public void call() {
					onDownloadFinish(id, errorCode, savePath);
				}
			});
		}

		// `downCount` drops on every finish callback, before the id check. Success moves the task
		// to the front of the finished list, persists it, offers installation and starts the next
		// task. Failure marks it Failed and decides by error code whether the queue continues.
		final void onDownloadFinish(int id, ErrorCode errorCode, String savePath) {
			downCount--;
			gameNotifier().clearGameDownload();
			if (curTask != null && curTask.priority == id) {
				if (errorCode == ErrorCode.SUCCESS) {
					// Copies back the value stored in `type` at start and forces `speed` to 1.0,
					// so the finished task reads as complete.
					curTask.index = curTask.type;
					curTask.speed = 1.0f;
					((GameInfo) curTask.extra).mIsInstalling = true;
					changeDownState(curTask, DownloadState.Finished);

					// Newest downloads are kept first.
					downedList.add(0, curTask);
					mDatabaseMgr.updateFinishTime(((GameInfo) curTask.extra).mId, System.currentTimeMillis());

					// Refreshes `mIsInstall` from the snapshot. Only a game not already installed
					// gets the install notification and an automatic install, posted 300 ms later.
					checkInstallInfo(curTask);
					// Captured because `startNextTask` below can replace `curTask` before the
					// delayed and queued messages run.
					final UrlDownloadTask finishedTask = curTask;
					if(!((GameInfo) curTask.extra).mIsInstall){
						gameNotifier().installGameDownload(curTask);
						ObserverManager.getInstance().postDelayed(300, new VersionedMessage(){
							@Override
							public void call() {
								autoInstallGame(App.getInstance(), finishedTask);
							}
						});
					}
					// Removed by id, so the same game is never in both lists.
					searchAndRemove(downingList, curTask);
					((GameInfo) curTask.extra).mIsCompleted = true;
					mDatabaseMgr.updateDownTask(curTask);
					startNextTask();
					ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEDOWNLOAD, new Message2(){
						@Override
						public void call() {
							((UrlDownloadObserver) ob).onDownloaded(finishedTask);
							((UrlDownloadObserver) ob).onDownloadedListChanged();
						}
					});
					
					// The entry source is read and then removed, so each download reports its
					// finish statistic at most once; any failure here is ignored.
					try {
						String entrySource = EntrySourceConfig.getDownloadEntrySource(((GameInfo) finishedTask.extra).mId);
						EntrySourceConfig.removeDownloadEntrySource(((GameInfo) finishedTask.extra).mId);
						UserManager.getStatController().sendGameDownFinishStat(((GameInfo) finishedTask.extra).mId, entrySource);
					} catch (Throwable e) {}
				} else {
					((GameInfo) curTask.extra).mIsCompleted = false;
					// Failed tasks are skipped by `startNextTask`. `NO_NET` and `NET_ERROR` move
					// on to the next waiting task; `IO_ERROR` does so only when the network is
					// available. `NOSPACE` and `NO_SDCARD` only show a toast and leave the queue
					// stopped.
					changeDownState(curTask, DownloadState.Failed);
					switch (errorCode) {
					case NO_NET:
						if (MainActivity.getInstance() != null) {
							AppLogger.logDebugToFile("Download", "-------DownloadDelegate_Finish-------没有联网，暂时无法使用哦" + "-----");
						}
						startNextTask();
						break;
					case NET_ERROR:
						startNextTask();
						break;
					case IO_ERROR:
						if (MainActivity.getInstance() != null && curTask != null) {
							AppLogger.logDebugToFile("Download", "-------DownloadDelegate_Finish-------文件保存出错了！" + "----");
							Toast.makeText(MainActivity.getInstance(), ((GameInfo) curTask.extra).mName + "文件保存出错了！", Toast.LENGTH_SHORT).show();
						}
						if (NetworkStateUtil.isAvailable())
							startNextTask();
						break;
					case NOSPACE:
						if (MainActivity.getInstance() != null) {
							AppLogger.logDebugToFile("Download", "-------DownloadDelegate_Finish-------剩余空间不足，请清理后再试" + "-----");
							Toast.makeText(MainActivity.getInstance(), MainActivity.getInstance().getString(R.string.game_downerror_nospace), Toast.LENGTH_SHORT).show();
						}
						break;
					case NO_SDCARD:
						if (MainActivity.getInstance() != null) {
							AppLogger.logDebugToFile("Download", "-------DownloadDelegate_Finish-------剩余空间不足，请清理后再试" + "-----");
							Toast.makeText(MainActivity.getInstance(), MainActivity.getInstance().getString(R.string.alert_no_sdcard), Toast.LENGTH_SHORT).show();
						}
						break;
					default:
						break;
					}
				}
			}
		}
	};

	/**
	 * Returns early when the state is unchanged, so database writes and observer messages happen
	 * only on real transitions.
	 */
	final void changeDownState(final UrlDownloadTask task, final DownloadState state) {
		KwDebug.classicAssert(task != null);

		if (task.state == state)
			return;

		task.state = state;

		mDatabaseMgr.updateDownState(((GameInfo) task.extra).mId, state.ordinal());
		ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEDOWNLOAD, new Message2(){
			@Override
			public void call() {
				((UrlDownloadObserver) ob).onDownloadStateChanged(task);
			}
		});
	}

	/**
	 * Package missing from the snapshot gives `mIsInstall` false. Present with an empty game
	 * version leaves the flag unchanged. Present with a case-insensitive version match sets it
	 * true; for example, installed "1.2.0" against game "1.2.0". Any other version leaves the flag
	 * as it was.
	 */
	final void checkInstallInfo(UrlDownloadTask urlTask) {
		if (urlTask == null)
			return;
		GameInfo gameInfo = (GameInfo) urlTask.extra;
		String pkgName = gameInfo.mPackageName;
		String gameVer = gameInfo.mVersion;
		PackageInfo pInfo = (PackageInfo) instaledApkInfos.get(pkgName);
		if (pInfo != null) { // 安装列表中存在此包名
			if (TextUtils.isEmpty(gameVer)) {
				return;
			}

			if(gameVer.equalsIgnoreCase(pInfo.versionName)){
				AppLogger.logDebugToFile("Version", pkgName+"<---check--install info---gameInfo------->"+gameVer);
				gameInfo.mIsInstall = true;
			}
		}
		else{
			gameInfo.mIsInstall = false;
		}
	}

	/**
	 * Removes the first entry with the same game id, trying the downloading list first (list type
	 * 1), then the finished list (type 2, which also clears its notification). Files and the
	 * database are left to the caller.
	 */
	private void delDownloadTask(UrlDownloadTask task) {
		KwDebug.classicAssert(task != null);
		for (Iterator it = downingList.listIterator(); it.hasNext();) {
			if (((GameInfo) ((UrlDownloadTask) it.next()).extra).mId == ((GameInfo) task.extra).mId) {
				it.remove();
				asyncNotifyListChanged(1);
				return;
			}
		}
		for (Iterator it = downedList.listIterator(); it.hasNext();) {
			if (((GameInfo) ((UrlDownloadTask) it.next()).extra).mId == ((GameInfo) task.extra).mId) {
				gameNotifier().clearNotifcation(((GameInfo) task.extra).mId);
				it.remove();
				asyncNotifyListChanged(2);
				return;
			}
		}
	}

	private void deleteAllFile() {
		// Deletes the whole directory that `getSaveFilePath` writes APKs into.
		FileUtils.deleteFile(PathUtils.getDir(18));
	}

	/**
	 * A finished APK is deleted directly; an unfinished one goes through the proxy's
	 * `deleteCacheFile`, which receives the same path.
	 */
	private void deleteGameFile(UrlDownloadTask task) {
		KwDebug.classicAssert(task != null);
		if (task.state == DownloadState.Finished) {
			FileUtils.deleteFile(task.localPath);
		} else {
			ServiceMgr.getDownloadProxy().deleteCacheFile(task.localPath);
		}
	}

	/**
	 * `FLAG_SYSTEM` is a single bit, so the masked value is either 0 or that bit; `<= 0` keeps
	 * only packages without it.
	 */
	public static HashMap getAllApps() {
		HashMap map = new HashMap();
		List<PackageInfo> installedPackages = App.getInstance().getPackageManager().getInstalledPackages(0);
		for (int m = 0; m < installedPackages.size(); m++) {
			PackageInfo mPackageInfo = installedPackages.get(m);
			// Filter out system apps
			if ((mPackageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				map.put(mPackageInfo.packageName, mPackageInfo);
				AppLogger.logDebugToFile("Version", mPackageInfo.packageName+"<-----loading-------->"+mPackageInfo.versionName);
			}
		}
		return map;
	}

	private UrlDownloadTask getDownloadTask(GameInfo gameInfo) {
		// Ids below 1 count as unset. The downloading list is searched before the finished list,
		// and the first task with the same id wins.
		if (gameInfo == null || gameInfo.mId < 1)
			return null;

		for (Iterator it = downingList.iterator(); it.hasNext();) {
			UrlDownloadTask task = (UrlDownloadTask) it.next();
			if (((GameInfo) task.extra).mId == gameInfo.mId)
				return task;
		}

		for (Iterator it = downedList.iterator(); it.hasNext();) {
			UrlDownloadTask task = (UrlDownloadTask) it.next();
			if (((GameInfo) task.extra).mId == gameInfo.mId)
				return task;
		}
		return null;
	}
	/**
	 * 根据包名获得已下载列表中的任务。
	 */
	private UrlDownloadTask getDownloadTaskByPackage(String packageName) {
		// Searches only the finished list, comparing package names without regard to case.
		if(TextUtils.isEmpty(packageName)){
			return null;
		}
		for (Iterator it = downedList.iterator(); it.hasNext();) {
			UrlDownloadTask task = (UrlDownloadTask) it.next();
			if (packageName.equalsIgnoreCase(((GameInfo) task.extra).mPackageName))
				return task;
		}
		return null;
	}
	
	private String getSaveFilePath(String name) {
		// Only the last path component of the name is used; "a/b/Game" becomes the download
		// directory plus "Game.apk". A null name concatenates as "null.apk".
		String fileName = name == null ? null : new File(name).getName();
		return PathUtils.getDir(18) + fileName + ".apk";
	}

	/**
	 * New tasks start as Waiting, and the computed path is also written into the `GameInfo`.
	 */
	private UrlDownloadTask initUrlDownloadTask(GameInfo gameInfo) {
		KwDebug.classicAssert(gameInfo != null);

		UrlDownloadTask urlTask = new UrlDownloadTask();
		urlTask.extra = gameInfo;
		urlTask.state = DownloadState.Waiting;
		urlTask.url = gameInfo.getUrl();
		urlTask.localPath = getSaveFilePath(gameInfo.getName());

		((GameInfo) urlTask.extra).mPath = urlTask.localPath;
		return urlTask;
	}

	/**
	 * A missing APK opens a dialog. "Redownload" deletes the task, resets the four flags, persists
	 * and queues the game again; "Cancel" only deletes it. Observers are told at once that both
	 * lists may have changed. An existing file is installed on a new thread.
	 */
	private void installGame(final Context context, final UrlDownloadTask task, final GameInfo gameInfo, final TextView fixedBtm, final TextView  btnDown) {
		if (task == null || context == null) {
			return;
		}
		File apkFile = new File(task.localPath);
		if (!apkFile.exists()) {
			KwDialog dialog = new KwDialog(context, -1);
			dialog.setTitle(R.string.alert_title);
			dialog.setMessage(R.string.game_down_redowndialog);

			dialog.setOkBtn(R.string.alert_redown, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteDownloadGame((GameInfo) task.extra);
					((GameInfo) task.extra).mIsCompleted = false;
					((GameInfo) task.extra).mIsDownloading = false;
					((GameInfo) task.extra).mIsHasOldVersion = false;
					((GameInfo) task.extra).mIsInstall = false;
					mDatabaseMgr.updateDownTask(task);
					addDownloadGame((GameInfo) task.extra);
				}
			});

			dialog.setCancelBtn(R.string.alert_cancel, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteDownloadGame((GameInfo) task.extra);
				}
			});
			dialog.setCloseBtnVisible(false);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

			ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEDOWNLOAD, new Message2(){
				@Override
				public void call() {
					((UrlDownloadObserver) ob).onDownloadStateChanged(task);
					((UrlDownloadObserver) ob).onDownloadedListChanged();
					((UrlDownloadObserver) ob).onDownloadingListChanged();
				}
			});
		} else {
			// Install statistics use operation code "ROOT" with game id 0 and an empty entry
			// source.
			final StringBuilder builder = buildGameStatUrl("ROOT", 0, "");
			new Thread(){
				public void run(){
					PackageUtils.install(builder, context, task, 0);
					gameInfo.mIsInstalling = false;
					if (fixedBtm != null) {
						fixedBtm.setTag(Integer.valueOf(3));
					}
					// After installing, both buttons are tagged with 3; `fixedBtm` may be null,
					// `btnDown` is used as given.
					btnDown.setTag(Integer.valueOf(3));
				}
			}.start();
		}
	}

	/**
	 * `updateInstallInfo` needs both lists filled and the snapshot set, which is why `init`
	 * assigns `instaledApkInfos` before calling this.
	 */
	private void loadDBDownloadList() {
		mDatabaseMgr.getDowningList(downingList);
		mDatabaseMgr.getDownedsList(downedList);
		updateInstallInfo();
	}

	private void openAppByPackageName(Context context, String packageName) {
		if(TextUtils.isEmpty(packageName) || context == null){
			return;
		}
		Intent launchIntent  = null;
		try {
			// If no launch intent exists, `addCategory` throws on null and the catch leaves
			// `launchIntent` null. The app is then treated as uninstalled below.
			launchIntent  = context.getPackageManager().getLaunchIntentForPackage(packageName);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		} catch (Exception e) {
		}
		if (launchIntent != null) {
			context.startActivity(launchIntent);
		}
		else{
			setUninstallCompleted(packageName);
		}
	}

	/**
	 * Matches by game id, not object identity, and removes only the first match.
	 */
	final boolean searchAndRemove(List list, UrlDownloadTask gameTask) {
		if (list == null || gameTask == null)
			return false;

		for (Iterator it = list.listIterator(); it.hasNext();) {
			UrlDownloadTask task = (UrlDownloadTask) it.next();
			if (((GameInfo) gameTask.extra).mId == ((GameInfo) task.extra).mId) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	/**
	 * Does nothing except reset `needClearNotification` while a transfer is already counted.
	 * Otherwise the task goes to Preparing and is added to the proxy's GAME group as a FILE
	 * download. The returned id is stored in `priority` for the callbacks to match.
	 */
	private void startDowningToService(final UrlDownloadTask task) {
		int sum = MAX_DOWNLOAD_COUNT;
		needClearNotification = false;

		KwDebug.classicAssert(task != null);
		KwDebug.classicAssert(!TextUtils.isEmpty(task.url));

		if (downCount < sum) {
			changeDownState(task, DownloadState.Preparing);
			AppLogger.logDebugToFile("Download", "start down task.url:" + task.url + "==========" + task.localPath);
			task.priority = ServiceMgr.getDownloadProxy().addTask(DownGroup.GAME, task.url, task.localPath, DownType.FILE, downloadDelegate);
			curTask = task;
			downCount++;
		}
	}

	/**
	 * Starts the first task, in list order, whose state is Waiting, Preparing or Downloading;
	 * Paused, Failed and Finished are skipped. For example, [Paused A, Waiting B] starts B.
	 */
	final void startNextTask() {
		if (downCount < MAX_DOWNLOAD_COUNT) {
			UrlDownloadTask task;
			for (int i=0; i<downingList.size(); i++) {
				task = (UrlDownloadTask) downingList.get(i);
				if(task.state == DownloadState.Waiting || task.state == DownloadState.Preparing || task.state == DownloadState.Downloading) {
					startDowningToService(task);
					return;
				}
			}
		}
	}

	/**
	 * Acts only on a task with a proxy id (`priority` not -1) that is Preparing or Downloading;
	 * otherwise `downCount` is untouched. Callers set the new state afterwards.
	 */
	final void stopDowningToService(UrlDownloadTask task) {
		KwDebug.classicAssert(task != null);
		if (task.priority != -1 && (task.state == DownloadState.Downloading || task.state == DownloadState.Preparing)) {
			gameNotifier().clearGameDownload();
			needClearNotification = true;
			ServiceMgr.getDownloadProxy().removeTask(task.priority);
			downCount--;
		}
	}

	/**
	 * Writes every downloading task's current fields, such as progress, to the database.
	 */
	final void updateDownloadingProgress() {
		for (Iterator it = downingList.iterator(); it.hasNext();) {
			UrlDownloadTask task = (UrlDownloadTask) it.next();
			mDatabaseMgr.updateDownTask(task);
		}
		return;
	}

	/**
	 * Skipped while the snapshot is still null.
	 */
	private void updateInstallInfo(){
		if(instaledApkInfos == null){
			return;
		}
		for (Iterator it = downedList.iterator(); it.hasNext();) {
			UrlDownloadTask downedTask = (UrlDownloadTask) it.next();
			checkInstallInfo(downedTask);
		}
	}

	/**
	 * 1 means the downloading list and 2 the finished list; any other value sends a message that
	 * calls nothing.
	 */
	private void asyncNotifyListChanged(final int listType) {
		ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEDOWNLOAD, new Message2(){
			@Override
			public void call() {
				if (listType == 2) {
					((UrlDownloadObserver) ob).onDownloadedListChanged();
				} else if (listType == 1) {
					((UrlDownloadObserver) ob).onDownloadingListChanged();
				}
			}
		});
	}

	@Override
	public boolean addDownloadGame(final GameInfo gameInfo) {
		if (gameInfo == null) {
			return false;
		}
		UrlDownloadTask task = getDownloadTask(gameInfo);
		if (task != null) {
			changeDownState(task, DownloadState.Waiting);
			startNextTask();
			final UrlDownloadTask downloadTask = task;
			ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEDOWNLOAD, new Message2(){
				@Override
				public void call() {
					((UrlDownloadObserver) ob).onDownloadStateChanged(downloadTask);
				}
			});
			return false;
		}

		task = initUrlDownloadTask(gameInfo);
		downingList.add(task);
		mDatabaseMgr.addDownTask(task);

		startNextTask();
		final UrlDownloadTask download = task;
		ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEDOWNLOAD, new Message2(){
			@Override
			public void call() {
				((UrlDownloadObserver) ob).onDownloadStateChanged(download);
			}
		});
		return true;
	}

	/**
	 * Compares dot-separated parts numerically, padding the shorter version with "0"; non-numeric
	 * parts fall back to case-insensitive text comparison. "1.10" vs "1.9" is positive (10 > 9),
	 * "1.2" vs "1.2.0" is 0, and "1.2b" vs "1.2a" is positive. Only the sign of the result
	 * matters.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int r;
			try {
				r = Long.valueOf(Long.parseLong(sa)).compareTo(Long.valueOf(Long.parseLong(sb)));
			} catch (NumberFormatException e) {
				r = sa.compareToIgnoreCase(sb);
			}
			if (r != 0) {
				return r;
			}
		}
		return 0;
	}

	@Override
	public void checkVersionInfo(GameInfo gameInfo) {
		if(gameInfo == null){
			return;
		}
		UrlDownloadTask downedTask;
		String pkgName = gameInfo.mPackageName;
		String gameVer = gameInfo.mVersion;
		gameInfo.mIsHasOldVersion = false;
		// an installed game in downedList with an older version than this one
		for (Iterator it = downedList.iterator(); it.hasNext();) {
			downedTask = (UrlDownloadTask) it.next();
			if(((GameInfo) downedTask.extra).mIsInstall && pkgName != null && pkgName.equals(((GameInfo) downedTask.extra).mPackageName)){
				if(gameVer != null && compareVersion(gameVer, ((GameInfo) downedTask.extra).mVersion) > 0){
					AppLogger.logDebugToFile("Version", pkgName+"<--check--downedlist----gameInfo------->"+gameVer);
					gameInfo.mIsHasOldVersion = true;
					((GameInfo) downedTask.extra).mIsHasOldVersion = true;
					return;
				}
			}
		}
		// The game is in neither download list
		if(getDownloadTask(gameInfo) == null){
			// A null package name is a legal `HashMap` key and simply finds nothing.
			PackageInfo pInfo = (PackageInfo) instaledApkInfos.get(pkgName);
			if(pInfo != null){
				if (TextUtils.isEmpty(gameVer)) {
					return;
				}
				int compareResult = compareVersion(gameVer, pInfo.versionName);
				if(compareResult > 0) { 
					// 已安装的版本较旧，需要更新
					AppLogger.logDebugToFile("Version", pkgName+"<--check--undown--list----gameInfo------->"+gameVer);
					gameInfo.mIsHasOldVersion = true;
				} else if (compareResult == 0) { 
					// 当前安装的版本为最新
					AppLogger.logDebugToFile("Version", pkgName+"<--check--has sample version----gameInfo----open--->"+gameVer);
					gameInfo.mIsInstall = true;
				}
			}
			else{
				gameInfo.mIsInstall = false;
				gameInfo.mIsHasOldVersion = false;
			}
		}
	}

	@Override
	public void delAllTask() {
		if (curTask != null) {
			stopDowningToService(curTask);
			curTask = null;
		}
		deleteAllFile();
		downingList.clear();
		downedList.clear();
		mDatabaseMgr.clearAll();
		asyncNotifyListChanged(1);
		asyncNotifyListChanged(2);
	}

	@Override
	public void deleteDownloadGame(GameInfo gameInfo) {
		if (gameInfo == null) {
			return;
		}
		UrlDownloadTask task = getDownloadTask(gameInfo);
		if (task != null) {
			stopDowningToService(task);
			deleteGameFile(task);
			delDownloadTask(task);
			mDatabaseMgr.delDownTask(gameInfo.mId);
			if(task.extra != null){
				EntrySourceConfig.removeDownloadEntrySource(((GameInfo) task.extra).mId);
			}
			startNextTask();
		}
	}

	@Override
	public void deleteDownloadTask(UrlDownloadTask task) {
		if (task == null) {
			return;
		}
		if(task.extra != null){
			EntrySourceConfig.removeDownloadEntrySource(((GameInfo) task.extra).mId);
		}
		int index = downingList.indexOf(task);
		if (index > -1) {
			stopDowningToService((UrlDownloadTask) downingList.get(index));
			deleteGameFile((UrlDownloadTask) downingList.get(index));
			delDownloadTask((UrlDownloadTask) downingList.get(index));
			mDatabaseMgr.delDownTask(((GameInfo) task.extra).mId);
			startNextTask();
		} else {
			index = downedList.indexOf(task);
			if (index > -1) {
				stopDowningToService((UrlDownloadTask) downedList.get(index));
				deleteGameFile((UrlDownloadTask) downedList.get(index));
				delDownloadTask((UrlDownloadTask) downedList.get(index));
				mDatabaseMgr.delDownTask(((GameInfo) task.extra).mId);
			}
		}
	}

	@Override
	public UrlDownloadTask getDowningTask(GameInfo gameInfo) {
		if (gameInfo == null || gameInfo.mId < 1) 
			return null;

		for (Iterator it = downingList.iterator(); it.hasNext();) 
		{
			UrlDownloadTask task = (UrlDownloadTask) it.next();
			if (((GameInfo) task.extra).mId == gameInfo.mId)
				return task;
		}

		return null;
	}

	@Override
	public List getDownloadedList() {
		// Returns the field itself, so callers see later changes, and any change they make alters
		// this manager's list.
		return downedList;
	}

	@Override
	public List getDownloadingList() {
		return downingList;
	}

	@Override
	public boolean hasInDownloadList(GameInfo gameInfo) {
		if (gameInfo != null) {
			if (getDownloadTask(gameInfo) != null)
				return true;
		}
		return false;
	}

	@Override
	public void init() {
		ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_APP, appObserver);

		mDatabaseMgr = DownloadDBMgr.getInstance();

		downingList = new ArrayList();
		downedList = new ArrayList();
		instaledApkInfos = getAllApps();
		loadDBDownloadList();
	}

	@Override
	public void installApk(Context context, GameInfo gameInfo, TextView fixedBtm, TextView  btnDown) {
		if (context == null || gameInfo == null) {
			return;
		}
		UrlDownloadTask task = getDownloadTask(gameInfo);
		if (task != null) {
			installGame(context, task, gameInfo, fixedBtm, btnDown);
		} else {
			gameInfo.mIsInstall = false;
			gameInfo.mIsCompleted = false;
			gameInfo.mIsInstalling = false;
			gameInfo.mIsDownloading = false;
		}
	}

	/**
	 * Returns silently when the path is empty or the file is missing. Installation runs on a new
	 * thread, which clears `mIsInstalling` when `PackageUtils.install` returns.
	 */
	final void autoInstallGame(final Context context, final UrlDownloadTask task) {
		if (context == null) {
			return;
		}
		if(TextUtils.isEmpty(task.localPath)){
			return;
		}
		File apkFile = new File(task.localPath);
		if(!apkFile.exists()){
			return ;
		}
		final StringBuilder builder = buildGameStatUrl("ROOT", 0, "");
		new Thread(){
			public void run(){
				PackageUtils.install(builder, context, task, 0);
				((GameInfo) task.extra).mIsInstalling = false;
			}
		}.start();
	}
	/**
	 * 检测一个应用程序是否安装
	 * @param packagename 应用程序的包名
	 * @return true 已安装， false：未安装。
	 */
	@Override
	public boolean  isAppInstalled(String packagename) {
		// Asks `PackageManager` directly instead of the snapshot; an unknown package gives
		// `NameNotFoundException`, which leaves the result null and returns false.
		PackageInfo packageinfo = null;
		try {
			packageinfo = App.getInstance().getPackageManager().getPackageInfo(packagename,0);
		} catch (PackageManager.NameNotFoundException e) {}

		if(packageinfo ==null){
			return false;
		}else{
			return true;
		}
	}

	@Override
	public boolean isExistApkFile(String apkName) {
		// Uses the same name-to-path rule as new tasks, so `apkName` is reduced to its last path
		// component.
		return FileUtils.isExist(getSaveFilePath(apkName));
	}

	@Override
	public void openApkByPackage(Context context, GameInfo gameInfo) {
		if (gameInfo == null || context == null) {
			return;
		}
		openAppByPackageName(context, gameInfo.mPackageName);
	}

	@Override
	public void pauseAllTask() {
		if (curTask != null) {
			stopDowningToService(curTask);
			curTask.state = DownloadState.Waiting;
			mDatabaseMgr.updateDownTask(curTask);
			curTask = null;
		}
		for (Iterator it = downingList.iterator(); it.hasNext();) {
			((UrlDownloadTask) it.next()).state = DownloadState.Paused;
		}
		asyncNotifyListChanged(1);
	}

	@Override
	public void pauseDownloadGame(GameInfo gameInfo) {
		if (gameInfo != null) {
			UrlDownloadTask task = getDownloadTask(gameInfo);
			if (task != null) {
				stopDowningToService(task);
				changeDownState(task, DownloadState.Paused);
				gameNotifier().clearGameDownload();
				startNextTask();
			}
		}
	}

	@Override
	public void pauseDownloadTask(UrlDownloadTask task) {
		// Only tasks in the downloading list, found by `equals`, are paused.
		if (task != null && downingList.contains(task)) {
			stopDowningToService(task);
			changeDownState(task, DownloadState.Paused);
			gameNotifier().clearGameDownload();
			startNextTask();
		}
	}

	@Override
	public void release() {
		// Only unregisters the app-exit observer; lists, database and notifications are left as
		// they are.
		ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_APP, appObserver);
	}

	@Override
	public void setInstallCompleted(String packagename) {
		// Adds a newly installed package to the snapshot. Then the finished task with that
		// package, if any, is marked installed in memory and in the database, and its notification
		// is cleared.
		if(!instaledApkInfos.containsKey(packagename)){
			try {
				PackageInfo packageinfo = App.getInstance().getPackageManager().getPackageInfo(packagename,0);
				instaledApkInfos.put(packagename, packageinfo);
			} catch (PackageManager.NameNotFoundException e) {}
		}
		final UrlDownloadTask downloadTask = getDownloadTaskByPackage(packagename);
		if(downloadTask !=null ){
			gameNotifier().clearNotifcation(((GameInfo) downloadTask.extra).mId);
			((GameInfo) downloadTask.extra).mIsInstall = true;
			mDatabaseMgr.updateInstallState(((GameInfo) downloadTask.extra).mId, 1);
			
			ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEDOWNLOAD, new Message2(){
				@Override
				public void call() {
					((UrlDownloadObserver) ob).onDownloadStateChanged(downloadTask);
				}
			});
		}
	}

	@Override
	public void setUninstallCompleted(String packagename) {
		// Removes the package from the snapshot and marks the matching finished task uninstalled
		// in memory and in the database (0).
		if(!TextUtils.isEmpty(packagename)){
			if(instaledApkInfos != null){
				instaledApkInfos.remove(packagename);
			}
			final UrlDownloadTask downloadTask = getDownloadTaskByPackage(packagename);
			if(downloadTask != null){
				((GameInfo) downloadTask.extra).mIsInstall = false;
				mDatabaseMgr.updateInstallState(((GameInfo) downloadTask.extra).mId, 0);
				ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEDOWNLOAD, new Message2(){
					@Override
					public void call() {
						((UrlDownloadObserver) ob).onDownloadStateChanged(downloadTask);
					}
				});
			}
		}
	}

	@Override
	public void startAllTask() {
		// Every downloading task, including Paused and Failed ones, is set to Waiting directly,
		// without database writes; `startNextTask` then starts the first of them.
		for (Iterator it = downingList.iterator(); it.hasNext();) {
			((UrlDownloadTask) it.next()).state = DownloadState.Waiting;
		}
		asyncNotifyListChanged(1);
		startNextTask();
	}

	@Override
	public void startDownloadTask(UrlDownloadTask task) {
		// Ignored unless the task is in the downloading list; otherwise it is queued again and may
		// start at once.
		if (task != null && downingList.contains(task)) {
			changeDownState(task, DownloadState.Waiting);
			startNextTask();
		}
	}

	@Override
	public DownloadState updateDownloadStateGame(GameInfo gameInfo) {
		DownloadState state = DownloadState.Waiting;
		if (gameInfo == null)
			return state;
		int gameId = gameInfo.mId;
		String pkgName = gameInfo.getPackageName();
		if(TextUtils.isEmpty(pkgName)){
			return state;
		}

		for (Iterator it = downingList.iterator(); it.hasNext();) 
		{
			UrlDownloadTask task = (UrlDownloadTask) it.next();
			if (((GameInfo) task.extra).mId == gameId && pkgName.equals(((GameInfo) task.extra).mPackageName))
			{
				switch (task.state)
				{
				case Waiting:
				case Downloading:
				case Preparing:
					gameInfo.mIsDownloading = true;
					break;
				case Finished:
				case Failed:
				case Paused:
					gameInfo.mIsDownloading = false;
					break;
				}
				gameInfo.mIsCompleted = false;
				gameInfo.mIsInstall = false;
				checkVersionInfo(gameInfo);
				return task.state;
			}
		}

		for (Iterator it = downedList.iterator(); it.hasNext();) 
		{
			UrlDownloadTask downedTask = (UrlDownloadTask) it.next();
			if (((GameInfo) downedTask.extra).mId == gameId && pkgName.equals(((GameInfo) downedTask.extra).mPackageName))
			{
				gameInfo.mIsDownloading = false;
				gameInfo.mIsCompleted = true;
				gameInfo.mIsInstall = ((GameInfo) downedTask.extra).mIsInstall;
				checkVersionInfo(gameInfo);
				return downedTask.state;
			}
		}

		gameInfo.mIsDownloading = false;
		gameInfo.mIsCompleted = false;
		gameInfo.mIsInstall = false;
		checkVersionInfo(gameInfo);
		return state;
	}

}

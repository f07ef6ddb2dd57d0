/*
 * Builds, on a worker thread, the combined game list handed to an IGameListCallBack. When asked to
 * update, run first refreshes the game-list file from listPath and records updateTime in
 * gameListSP. It then gathers apps from DownloadMgr, from DataBaseUtils and from installed
 * packages whose label appears in that file, and drops packages already taken from an earlier
 * source. The merged list is posted to the listener on the main thread through MessageMgr: own
 * apps first, then database apps, then matched installed apps.
 */
package com.melretix.icon.base.download.single;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.melretix.icon.base.download.DownloadMgr;
import com.melretix.icon.base.message.MessageMgr;
import com.melretix.icon.bean.LocalAppInfo;
import com.melretix.icon.bean.Task;
import com.melretix.icon.callback.IGameListCallBack;
import com.melretix.icon.util.DataBaseUtils;
import com.melretix.icon.util.FileUtil;
import com.melretix.icon.util.HttpUtil;
import com.melretix.icon.util.LogUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GamelistThreadRunnable implements Runnable {
	private final String TAG = "GamelistThreadRunnable";
	private Context context;
	private IGameListCallBack listener;
	private boolean isUpdate;
	private String listPath;
	private SharedPreferences gameListSP;
	private long updateTime;

	/**
	 * All inputs are fixed at construction, and run only reads them.
	 */
	public GamelistThreadRunnable(Context context, IGameListCallBack listener,
			boolean isUpdate, String listPath, SharedPreferences gameListSP,
			long updateTime) {
		super();
		this.context = context;
		this.listener = listener;
		this.isUpdate = isUpdate;
		this.listPath = listPath;
		this.gameListSP = gameListSP;
		this.updateTime = updateTime;
	}

	@Override
	public void run() {
		// The list file has a fixed path under the game_list directory, and the download, the
		// existence check and the read below all use this same path.
		String filePath = FileUtil.getFilePath(
				FileUtil.getDirPath("game_list"), "gamelist", "dat");
		try {
			SharedPreferences.Editor edit = gameListSP.edit();
			if (!TextUtils.isEmpty(listPath) & isUpdate) {
				URL url = new URL(listPath);
				// The new file is downloaded beside the old one and replaces it only when the
				// download completes, so a failed download keeps the previous list.
				String tmpPath = filePath + ".tmp";
				try {
					HttpUtil.downloadFile(url, tmpPath);
					FileUtil.deleteFile(filePath);
					FileUtil.rename(tmpPath, filePath);
					edit.putLong("update_gamelist_time", updateTime);
					LogUtil.d(TAG,
							"删除并更新配置文件，保存此次更新时间updateTime");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Whenever no list file is on disk after the update step, the stored update time is
			// reset to 0, even if a time was put above; commit writes the last value put.
			if (!FileUtil.isExist(filePath)) {
				edit.putLong("update_gamelist_time", 0);
			}
			edit.commit();
			List<Task> ourapps = null;
			try {
				// If this call throws, ourapps stays null and the own-app part of the result is
				// empty.
				ourapps = DownloadMgr.getInstance().getInstalledList(50);
			} catch (Exception e) {
				e.printStackTrace();
			}
			final List<LocalAppInfo> ourAppsList = new ArrayList<LocalAppInfo>();
			Map<String, Integer> ourAppsMap = new HashMap<String, Integer>();
			if (ourapps != null) {
				for (Task task : ourapps) {
					String packName = task.mItem.mPack;
					LocalAppInfo ourapp = new LocalAppInfo();
					ourapp.setName(task.mItem.mName);
					ourapp.setPackName(packName);
					ourapp.setIconPath(task.mItem.mIcon);
					ourAppsList.add(ourapp);
					// The map serves only as a set of package names; the value 1 is never read,
					// only compared with null.
					ourAppsMap.put(packName, 1);
				}
			}

			// 获取游戏买赚游戏列表,并去重
			List<LocalAppInfo> musicAppsList = DataBaseUtils
					.getDownedsList(context);
			Map<String, Integer> musicAppsMap = new HashMap<String, Integer>();
			if (musicAppsList != null && musicAppsList.size() > 0) {
				Iterator<LocalAppInfo> music = musicAppsList.iterator();
				while (music.hasNext()) {
					String packName = music.next().getPackName();
					// A database entry whose package is already an own app is removed; the rest
					// are recorded for the later check on installed apps.
					if (ourAppsMap.get(packName) != null) {
						music.remove();
					} else {
						musicAppsMap.put(packName, 1);
					}
				}
			}

			// 获取从服务器下载的游戏信息
			HashMap<String, Integer> Localgames = ((HashMap<String, Integer>) FileUtil
					.readFileMap(filePath));

			// 判断信息获取是否为空，如果手机中存在此游戏，则加入到可加速列表中
			List<LocalAppInfo> localAppslist = new ArrayList<LocalAppInfo>();
			try {
				PackageManager pm = context.getPackageManager();
				List<PackageInfo> packInfos = pm.getInstalledPackages(0);
				if (packInfos != null) {
					for (PackageInfo packInfo : packInfos) {
						String name = packInfo.applicationInfo.loadLabel(pm)
								.toString();
						// The file's map is keyed by app label, not package name, so an installed
						// app matches only when its shown label equals a key exactly; two apps
						// with the same label both match.
						if (name != null && Localgames.get(name) != null) {
							LocalAppInfo localAppInfo = new LocalAppInfo();
							localAppInfo.setName(name);
							String packName = packInfo.packageName;
							localAppInfo.setPackName(packName);
							// Apps with FLAG_SYSTEM set are skipped even when their label matches,
							// and the icon is loaded only for apps that are kept.
							if ((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
								Drawable icon = packInfo.applicationInfo.loadIcon(pm);
								localAppInfo.setIcon(icon);
								localAppslist.add(localAppInfo);
							}
						}
					}
				}
			} catch (Exception e) {
				// A failure part way through the loop keeps the apps matched so far.
				e.printStackTrace();
			}
			// 将买赚游戏和已经下载成功游戏去重
			if (localAppslist != null) {
				// Local entries that also appear in the own-app or music list are removed.
				Iterator<LocalAppInfo> local = localAppslist.iterator();
				while (local.hasNext()) {
					String localPackName = local.next().getPackName();
					if (ourAppsMap.get(localPackName) != null
							|| musicAppsMap.get(localPackName) != null) {
						local.remove();
					}
				}
			}
			// 将所有的可加速列表合并到一个
			if (musicAppsList != null) {
				ourAppsList.addAll(musicAppsList);
			}
			if (localAppslist != null) {
				ourAppsList.addAll(localAppslist);
			}

			// The listener is called on the main thread, and the null check on it happens there,
			// after all the work is done.
			MessageMgr.getInstance().asyncRunMainHandler(new MessageMgr.Caller() {

				@Override
				public void call() {
					if (listener != null) {
						listener.onGameListcomplet(ourAppsList);
					}
				}
			});
		} catch (MalformedURLException e) {
			// A malformed URL still delivers an empty list.
			final List<LocalAppInfo> ourAppsListNull = new ArrayList<LocalAppInfo>();
			MessageMgr.getInstance().asyncRunMainHandler(new MessageMgr.Caller() {

				@Override
				public void call() {
					if (listener != null) {
						listener.onGameListcomplet(ourAppsListNull);
					}
				}
			});
			e.printStackTrace();
		} catch (IOException e) {
			// Any other IOException reaching here ends run without calling the listener.
			e.printStackTrace();
		}
	}
}

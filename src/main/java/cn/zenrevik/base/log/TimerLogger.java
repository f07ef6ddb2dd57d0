/*
 * Sends one-off feature-usage statistics some time after startPreSendLog is called: the name of a
 * non-default skin in use, whether the desktop lyric is on, and whether either desktop widget
 * exists. startPreSendLog schedules the three checks through ObserverManager with staggered
 * delays. Each check reads configuration or the skin manager and calls StatLogger.log only when
 * its feature applies.
 */
package cn.zenrevik.base.log;

import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger;

import android.text.TextUtils;

import cn.zenrevik.base.bean.SkinInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.mod.skinmgr.SkinPack;
import cn.zenrevik.mod.skinmgr.SkinStream;
import cn.zenrevik.player.App;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class TimerLogger {

	/**
	 * Resolves a display name for the given skin, or returns null for no skin or the default skin.
	 * A built-in skin takes the first entry listed under its assets folder skin/<id>/name, and any
	 * other skin takes the first directory under the matching folder on disk. If that finds
	 * nothing, the locally cached skin list is searched.
	 */
	private static String getSkinNameForSendLog(SkinPack skin, int defId) {
		String name = null;
		if (null != skin) {
			LogMgr.d(
					"xsp",
					"skin id:" + skin.skinID + " " + skin.bSystemSkin
							+ "  defid:" + defId);
			if (skin.skinID == defId) {
				return name;
			}
			if (skin.bSystemSkin) {
				String[] path = null;
				try {
					path = App.getInstance().getApplicationContext()
							.getAssets()
							.list("skin" + File.separator + skin.skinID
									+ File.separator + "name");
				} catch (IOException e) {
					LogMgr.printStackTrace(e);
				}
				if (null != path && path.length >= 1)
					name = path[0];
			} else {
				ArrayList<File> filelist = FileUtils
						.getDirs(PathUtils.getDir(14)
								+ skin.skinID + File.separator + "name"
								+ File.separator);
				if (null != filelist && filelist.size() >= 1) {
					if (filelist.get(0) != null) {
						name = filelist.get(0).getName();
					}
				}
			}
		}

		if (name == null && skin != null) {
			ArrayList<SkinInfo> skinList = SkinStream.readFromLocalCache();
			int minId = 1000000;
			if (skinList != null) {
				for (int i = 0; i < skinList.size(); i++) {
					SkinInfo skinInfo = skinList.get(i);
					if (null != skinInfo) {
						// Cached ids are offset by 10000 to compare with skinID, so a cached skin
						// with id 5 matches skinID 10005.
						int skinId = skinInfo.getSkinId() + 10000;
						if (skinId == skin.skinID) {
							name = skinInfo.getSkinName();
							break;
						} else if (minId > skinId) {
							minId = skinId;
						}
					}
				}
			}
			// 未查找到名字，并且是用户自定义皮肤
			if (name == null && skin.skinID < 10030 && skin.skinID > 1000 && minId != 1000000) {
				name = "user_custom";
			}
		}
		return name;
	}

	private static void sendLogForDeskLyricMsg() {
		// A stored desk_lrc_enable value wins; the DESK_IRC feature flag only supplies the default
		// when nothing is stored.
		boolean isDeskLyricOpen = ConfigManager.getBoolValue("", "desk_lrc_enable",
				BitmapSizeUtils.isEnabled(ConfigKey.DESK_IRC));
		LogMgr.d("xsp", "isDeskLyricOpen=" + isDeskLyricOpen);
		if (isDeskLyricOpen) {
			StatLogger.log(LogAction.DESKLYRIC.toString(),
					null);
		}
	}

	private static void sendLogForSkinMsg() {
		// A negative position means there is no current skin, so nothing is sent.
		int pos = UserManager.getSkinManager().getCurrentSkinPos();
		if (pos < 0) {
			return;
		}
		// The skin and the default id are read before the thread starts and captured as finals;
		// the name lookup, which does asset and file I/O, then runs off the calling thread.
		final SkinPack skin = UserManager.getSkinManager().getSkin(pos);
		final int defId = UserManager.getSkinManager().getDefaultSkinId();

		TaskExecutor.runThread(ThreadType.NORMAL, new Runnable() {
			@Override
			public void run() {
				// Exceptions and Errors are both caught, so a failed lookup only prints a trace; a
				// blank name sends nothing.
				try {
					String skname = getSkinNameForSendLog(skin, defId);
					if (skname != null && !TextUtils.isEmpty(skname.trim())) {
						LogMgr.d("xsp", "skin name:" + skname);
						StatLogger.log(
								LogAction.UNDEFAULTSKIN.toString(),
								"SKINNAME:" + skname);
					}
				} catch (Exception e) {
					LogMgr.printStackTrace(e);
				} catch (Error e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static void sendLogForWidgetMsg() {
		boolean isBigOpen = ConfigManager.getBoolValue("", "kw_widget_big_is_exist",
				false);
		boolean isSmallOpen = ConfigManager.getBoolValue("",
				"kw_widget_small_is_exist", false);
		LogMgr.d("xsp", "isBigOpen=" + isBigOpen + " isSmallOpen="
				+ isSmallOpen);
		// One DESKPLUGIN record covers either widget or both.
		if (isBigOpen || isSmallOpen) {
			StatLogger
					.log(LogAction.DESKPLUGIN.toString(), null);
		}
	}

	// 延迟依次发送皮肤、桌面歌词、桌面插件的功能日志
	public static void startPreSendLog() {
		// The delays are 120000, 124000 and 128000, so the three checks run in this order, 4000
		// apart rather than together.
		ObserverManager.getInstance().asyncRun(120000,
				new ObserverManager.Runner() {
					@Override
					public void call() {
						sendLogForSkinMsg();
					}
				});
		ObserverManager.getInstance().asyncRun(124000,
				new ObserverManager.Runner() {
					@Override
					public void call() {
						sendLogForDeskLyricMsg();
					}
				});
		ObserverManager.getInstance().asyncRun(128000,
				new ObserverManager.Runner() {
					@Override
					public void call() {
						sendLogForWidgetMsg();
					}
				});

	}

}

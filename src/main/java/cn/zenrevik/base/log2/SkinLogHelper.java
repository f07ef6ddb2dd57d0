/*
 * Collects one-off usage facts about the current skin, the desktop lyric and home-screen widgets.
 * registerTasks schedules SkinCheckTask, DeskLyricTask and WidgetTask at staggered delays; each
 * calls back into logCurrentSkin, logDeskLyric or logWidget. The skin path resolves the current
 * SkinPack and hands the name lookup to SkinNameRunnable on a background thread. That runnable
 * logs UNDEFAULTSKIN only for a non-default skin whose name is found.
 */
package cn.zenrevik.base.log2;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.base.bean.SkinInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.mod.skinmgr.SkinPack;
import cn.zenrevik.mod.skinmgr.SkinStream;
import cn.zenrevik.player.App;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SkinLogHelper {

	public static void registerTasks() {
		// The delays 120000, 124000 and 128000 are 4000 apart, so the three checks do not start
		// together.
		ObserverManager.getInstance()
		        .runDelayed(120000,  new SkinCheckTask());
		ObserverManager.getInstance()
		        .runDelayed(124000,
		                new DeskLyricTask());
		ObserverManager.getInstance()
		        .runDelayed(128000, new WidgetTask());
	}

	static String getSkinName(SkinPack pack, int defId) {
		String skinName = null;
		if (pack == null) {
			return null;
		}
		AppLogger.logDebugToFile("xsp", "skin id:" + pack.skinID + " "
		        + pack.bSystemSkin + "  defid:" + defId);

		// The default skin yields null, so nothing is logged for it.
		if (pack.skinID == defId) {
			return null;
		}

		// A system skin's name is the first entry of the asset folder skin/<id>/name. For other
		// skins it is the first directory under the local skin path for that id.
		if (pack.bSystemSkin) {
			String[] names = null;
			try {
				names = App.getInstance().getApplicationContext()
				        .getAssets().list(
				                "skin" + File.separator + pack.skinID + File.separator
				                        + "name");
			}
			catch (IOException e) {
				AppLogger.logException(e);
			}
			if (names == null || names.length < 1) {

			} else {
				skinName = names[0];
			}
		} else {

			ArrayList<File> fils = FileUtils
			        .getDirs(
			                PathUtils.getDir(14) + pack.skinID
			                        + File.separator + "name"
			                        + File.separator);

			if (fils == null || fils.size() < 1) {

			} else {
				if (fils.get(0) != null) {
					skinName = fils.get(0).getName();
				}
			}

		}
		// Fallback: cached SkinInfo ids are offset by 10000 before matching, so cache id 5 matches
		// pack id 10005. old tracks the smallest offset id seen without a match.
		if (skinName == null && pack != null) {
			ArrayList<SkinInfo> infos = SkinStream
			        .readFromLocalCache();
			int old = 1000000;
			if (infos != null) {
				for (int i = 0; i < infos.size(); i++) {
					SkinInfo info = infos.get(i);
					if (info == null) {
						continue;
					}
					int skinID = info.getSkinId() + 10000;
					if (skinID == pack.skinID) {
						skinName = info.getSkinName();
						break;
					} else {
						if (old > skinID) {
							old = skinID;
						}

					}
				}
			}
			if (skinName == null) {
				// Example: pack 10005 with cache ids 3 and 7 finds no match, old becomes 10003,
				// and the name is "user_custom". An empty cache leaves old at 1000000 and the
				// result null.
				if (pack.skinID < 10030 && pack.skinID > 1000) {
					if (old != 1000000) {
						skinName = "user_custom";
					}
				}
			}
		}
		return skinName;
	}

	static void logCurrentSkin() {
		int pos = UserManager.getSkinMgr()
		        .getCurrentSkinPos();
		SkinPack pack = null;
		// A negative position means there is no current skin, and nothing is logged.
		if (pos >= 0) {
			pack = UserManager
			        .getSkinMgr().getSkin(pos);
			final int defid = UserManager.getSkinMgr()
			        .getDefaultSkinId();
			TaskExecutor.runThread(ThreadType.NORMAL, new SkinNameRunnable(pack, defid));
		}
	}

	static void logDeskLyric() {
		// When desk_lrc_enable has no stored value, the DESK_IRC feature flag gives the default.
		boolean isDeskLyricOpen = ConfigManager.getBoolValue("",
		        "desk_lrc_enable", BitmapSizeUtils.isEnabled(ConfigKey.DESK_IRC));
		AppLogger.logDebugToFile("xsp", "isDeskLyricOpen="
		        + isDeskLyricOpen);
		if(isDeskLyricOpen){
			StatLogger.log(LogAction.DESKLYRIC.toString(), null);
		}
	}

	static void logWidget() {
		boolean isBigOpen = ConfigManager.getBoolValue("", "kw_widget_big_is_exist", false);
		boolean isSmallOpen = ConfigManager.getBoolValue("", "kw_widget_small_is_exist", false);

		AppLogger.logDebugToFile("xsp", "isBigOpen=" + isBigOpen + " isSmallOpen="
		        + isSmallOpen);

		// A single DESKPLUGIN record covers either widget size.
		if(isBigOpen || isSmallOpen){
			StatLogger.log(LogAction.DESKPLUGIN.toString(), null);
		}
	}
}

/*
 * Declares the game download manager. Callers track downloading and downloaded lists, add, pause
 * and delete games or their UrlDownloadTask objects, install and open apps, and check install
 * state and apk files. The manager is also told when a package is installed or uninstalled.
 */
package cn.zenrevik.mod.gamehall;

import android.content.Context;
import android.widget.TextView;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.gamehall.bean.GameInfo;

import java.util.List;

public interface IGameDownloadMgr extends Lifecycle{

	/**
	 * Intent extra key used for download data.
	 */
	public static final String DOWNLOAD_INTENT_EXTRA_KEY = "download";

	/**
	 * Codes for the two list kinds, downloading and downloaded.
	 */
	public static final int TYPE_DONWING = 1;
	public static final int TYPE_DONWED = 2;

	// 获取当前下载列表
	public List getDownloadingList();

	// 获取已下载列表
	public List getDownloadedList();

	// 安装游戏
	public void installApk(Context context, GameInfo gameInfo, TextView vProgressbar,
			TextView tvStateText);

	 //向下载列表中添加游戏
	public boolean addDownloadGame(GameInfo gameInfo);
	
	 //从下载列表中删除游戏
	public void deleteDownloadGame(GameInfo gameInfo);

	//暂停下载游戏
	public void pauseDownloadGame(GameInfo gameInfo);

	//获取游戏的下载状态
	public DownloadState updateDownloadStateGame(GameInfo gameinfo);

	/**设置apk安装完成*/
	public void setInstallCompleted(String packageName);

	/**设置apk卸载完成*/
	public void setUninstallCompleted(String packageName);

	//检查游戏信息是否正常
	public void checkVersionInfo(GameInfo info);


	//打开游戏
	public void openApkByPackage(Context context, GameInfo info);
	
	//游戏是否已经安装
	public boolean isAppInstalled(String mPackageName);
	
	//判断apk是否存在
	public boolean isExistApkFile(String mDownloadPath);

		/**
		 * These task-level methods act on UrlDownloadTask objects rather than GameInfo;
		 * getDowningTask maps a game to its task.
		 */
		public UrlDownloadTask getDowningTask(GameInfo info);
		public void startDownloadTask(UrlDownloadTask task);
		public void pauseDownloadTask(UrlDownloadTask task);
		public void deleteDownloadTask(UrlDownloadTask task);
		public void startAllTask();
		public void pauseAllTask();
		public void delAllTask();
		public boolean hasInDownloadList(GameInfo info);
}

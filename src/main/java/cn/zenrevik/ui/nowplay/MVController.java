/*
 * Decides how a music video is downloaded or played. A download request passes a network check, an
 * optional wifi-only check and a storage check. The quality is then chosen from a config value,
 * and the task goes to the MV download manager; a static flag blocks new requests while one is
 * being handled. A play request picks a downloaded file, a cached file or an online quality marker
 * based on the network type. showMvFragment then hands the video to a configured external player
 * app or opens an in-app MVFragment. Static fields carry the current title and music between
 * dialog callbacks, the URL lookup and the launch intent. The external player's own APK is fetched
 * through the system DownloadManager, and its download id is kept in config.
 */
package cn.zenrevik.ui.nowplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.ProcessUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.flow.FlowManager;
import cn.zenrevik.mod.flow.FlowUtils;
import cn.zenrevik.mod.flow.FlowUtils.SimOperator;
import cn.zenrevik.mod.flow.unicom.UnicomFlowJavaScriptInterface;
import cn.zenrevik.mod.playcontrol.MVAntistealing;
import cn.zenrevik.mod.playcontrol.MVAntistealing.MVAntistealingListener;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import java.io.File;
import java.util.List;

public class MVController {

	private static final String Tag = "MVController";
	private static final String NONETNOLOCAL = "没有联网，暂时不能用哦";

	static String title = "";
	private static Music baofenMusic = null;

	/**
	 * Receives the resolved stream URL from MVAntistealing and launches the external player with
	 * the title last stored in the static field. A null URL or a missing main activity only logs
	 * and shows a toast, and any exception from the toast is ignored.
	 */
	static MVAntistealingListener antiListenner = new MVAntistealingListener() {
		@Override
		public void onMVAntistealingFinished(String url) {
			if (url != null && MainActivity.getInstance() != null) {
				playWithStorm(MainActivity.getInstance(), url, title);
			} else {
				AppLogger.logDebugToFile(
						Tag,
						"get mv antistealing failed,not to play with baofeng");
				try {
					Toast.makeText(MainActivity.getInstance(), "加载数据异常！请重试",
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * These hold the most recent player APK download. getDownPackName reloads both from config
	 * before comparing, so the in-memory values are overwritten on every lookup.
	 */
	private static String packName = null;
	private static long curDownId = 0;

	/**
	 * 检查并创建相关下载路径
	 */
	private static void checkMvDownloadPath() {
		// Runs on every download attempt after the storage check passes, so both directories exist
		// before a task is queued.
		FileUtils.mkdirs(PathUtils.getDir(7));
		FileUtils.mkdirs(PathUtils.getDir(26));
	}

	/**
	 * mv下载,httpsettings_key
	 */
	public static void downloadMv(final Music music, final String httpKey) {
		// isDownloadDlgShowing works as a reentrancy guard: while it is true, this call does
		// nothing. Every branch that does not reach the three-argument overload clears the flag
		// itself.
		KwDebug.classicAssert(music != null);
		if (!isDownloadDlgShowing) {
			isDownloadDlgShowing = true;
			// 有网络
			if (NetworkStateUtil.isAvailable()) {
				// With the wifi-only setting on, the download continues only from the limit
				// dialog's connect callback. The guard is cleared right away rather than when the
				// dialog closes.
				if (ConfigManager.getBoolean("", "audition_use_only_wifi_enable", false)) {
					WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
						@Override
						public void onClickConnnet() {
							downloadMv(music, httpKey, true);
						}
					});
					isDownloadDlgShowing = false;
				} else {
					// Passing true lets the "always ask" quality setting still open the quality
					// dialog.
					downloadMv(music, httpKey, true);
				}
			} else {
				isDownloadDlgShowing = false;
				// 没有网络，提示
				ToastUtils2.showToast(NONETNOLOCAL);
			}
		}

	}

	/**
	 * @param music
	 * @param alloww
	 *            是否需要弹出流量警告,false:不需要弹出
	 */
	public static void downloadMv(final Music music, final String httpKey,
			boolean alloww) {
		// A failed storage check clears the guard so later requests are not blocked.
		if (MineUtility.checkSDCard()) {// 只有检查通过才下载
			checkMvDownloadPath();
			downloadMvInner(music, httpKey, alloww);
		} else {
			isDownloadDlgShowing = false;
		}
	}

	private static void downloadMvInner(final Music music,
			final String httpKey, boolean allowww) {
		String key = httpKey;
		// Setting values: 0 asks every time, 1 prefers low quality, 2 prefers high, and any other
		// value abandons the download. For example, with an empty key and setting 1, a music with
		// only high quality gets "MP4". A music with neither quality keeps an empty key and falls
		// through to clearing the guard.
		int type = (int) ConfigManager.getLong("",
				"new_mv_quality_when_download", 0L);
		if (TextUtils.isEmpty(key)) {
			if (type == 0) {// 总是询问
				downloadMvWithUserFlowWorning(music);
				return;
			} else if (type == 1) {// 优先低清
				if (music.hasLowQuality()) {
					key = "MP4L";
				} else if (music.hasHighQuality()) {
					key = "MP4";
				}
			} else if (type == 2) {// 优先高清
				if (music.hasHighQuality()) {
					key = "MP4";
				} else if (music.hasLowQuality()) {
					key = "MP4L";
				}
			} else {
				isDownloadDlgShowing = false;
				return;
			}
		} else {
			// An explicit key is used as given unless the caller allows the prompt and the setting
			// is 0. For example, key "MP4" with alloww true and setting 0 opens the quality
			// dialog, and the key is not used.
			if (allowww && type == 0) {// 总是询问
				downloadMvWithUserFlowWorning(music);
				return;
			}
		}

		// 添加下载任务，并提示是否已经正在下或下载过
		if (!TextUtils.isEmpty(key)) {
			// The quality is set on the music before addTask so the task records which file it is
			// for. A key other than these two leaves quality unchanged.
			if ("MP4".equals(key)) {
				music.quality = DownloadProxy.Quality.Q_MV_HIGH;
			} else if ("MP4L".equals(key)) {
				music.quality = DownloadProxy.Quality.Q_MV_LOW;
			}
			int ret = UserManager.getMVDownloadMgr().addTask(music, key, 1, "");
			// Return codes: 0 means a new task was added, -2 means the MV is already downloaded,
			// and any other value is reported as an existing task.
			if (ret == 0) {
				ToastUtils2.showToast("开始下载");
			} else if (-2 == ret) {
				ToastUtils2.showToast("MV已下载");
			} else {
				ToastUtils2.showToast("下载任务已存在");
			}
			isDownloadDlgShowing = false;
		} else {
			isDownloadDlgShowing = false;
		}
	}

	/**
	 * Shared guard set by downloadMv(music, httpKey) and cleared on each finished or abandoned
	 * path in this class.
	 */
	public static boolean isDownloadDlgShowing = false;

	// 弹出资源质量选择框,并弹出流量警告
	private static void downloadMvWithUserFlowWorning(final Music music) {
		// The traffic warning appears only on mobile data with the MOBILE or TELECOM operator, and
		// the quality dialog follows once the user accepts. Other operators and non-mobile
		// networks go straight to the quality dialog.
		SimOperator operator = FlowUtils.getSimOperator();
		if (FlowUtils.isMobileNetwork()
				&& (operator == SimOperator.MOBILE || operator == SimOperator.TELECOM)) {
			// 弹出流量警告
			UIUtils.showUserFlowWorning(MainActivity.getInstance(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 选择对应质量下载
					UIUtils.showMvDownloadQualityDialog(music);
				}
			}, null);
		} else {
			// 选择对应质量下载
			UIUtils.showMvDownloadQualityDialog(music);
		}
	}

	@SuppressLint("NewApi")
	static void downloading(Context context, String urlStr, String packName) {
		// The download is limited to wifi. The SDK check matches API level 9, where
		// DownloadManager was added. Any existing file named after the package under
		// PathUtils.getDir(17) is deleted, and that directory is created if needed before
		// enqueueing.
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			// 获取系统的DownloadManager服务
			DownloadManager downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(urlStr);
			DownloadManager.Request request = new DownloadManager.Request(uri);

			// 设置允许使用的网络类型，这里只允许wifi
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);

			File file = new File(
					PathUtils.getDir(17) + packName
							+ ".apk");
			if (file.exists()) {
				file.delete();
			}

			try {
				// 获取存放空间，存放到系统Download公用空间
				File tempPath = new File(
						PathUtils.getDir(17));
				if (!tempPath.exists()) {
					tempPath.mkdirs();
				}
				request.setDestinationInExternalPublicDir("/Download/",
						packName + ".apk");
				request.setVisibleInDownloadsUi(true);

				// 把该对象加入DownloadManager的下载列队，下载开始，该方法返回值为该任务的ID
				curDownId = downloadManager.enqueue(request);
				MVController.packName = packName;
				ConfigManager.setInt("mv", "MV_baofeng_downid",
						(int) curDownId, false);
				ConfigManager.setString("mv", "MV_baofeng_packname",
						MVController.packName, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the stored package name only when id equals the persisted download id, and null
	 * otherwise. For example, with 42 stored, id 42 gives the package and id 43 gives null. The id
	 * is stored as an int.
	 */
	public static String getDownPackName(long id) {
		curDownId = ConfigManager.getInt("mv", "MV_baofeng_downid", 0);
		packName = ConfigManager.getString("mv", "MV_baofeng_packname", "");
		if (curDownId == id) {
			return packName;
		}

		return null;
	}

	/**
	 * 判断baofeng播放器是否已经被安装
	 * 
	 * @param context
	 * @param packageName
	 *            被安装Apk的包名
	 * @return true安装了应用程序；false没有该应用程序
	 */
	private static boolean isAvilible(Context context, String packageName) {
		// Scans every installed package. The result is true only when the name matches and
		// versionCode is at least the configured minimum; the default minimum of 0 accepts any
		// version.
		boolean avilible = false;
		// 播放器要求的最低版本号
		int canDebugApk = ConfigManager.getInt("mvplayconfig",
				"config_mvplayer_min_version", 0);

		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				// 版本号
				int versionCode = pinfo.get(i).versionCode;
				if (pn != null) {
					if (pn.equals(packageName) && versionCode >= canDebugApk) {
						avilible = true;
						break;
					}
				}
			}
		}
		return avilible;
	}

	/**
	 * 判断是否配置了可用的外部视频播放器
	 */
	static boolean isPlayByOtherVideoPlay() {
		String downloadUrl = ConfigManager.getString(
				"mvplayconfig",
				"config_mvplayer_download_url", "");
		int downloadVersion = ConfigManager.getInt(
				"mvplayconfig",
				"config_mvplayer_min_version",
				0);
		String playerName = ConfigManager.getString(
				"mvplayconfig",
				"config_mvplayer_name",
				"");

		String packageName = ConfigManager.getString(
				"mvplayconfig",
				"config_mvplayer_package_name",
				"");
		boolean ret = downloadVersion > 0
				&& !TextUtils.isEmpty(playerName)
				&& !TextUtils.isEmpty(packageName)
				&& !TextUtils.isEmpty(downloadUrl)
				&& (downloadUrl.toLowerCase().startsWith("http://") || downloadUrl
						.toLowerCase().startsWith("https://"));
		return ret;
	}

	/**
	 * Chooses a quality, then asks MVAntistealing to resolve the URL asynchronously; the result
	 * arrives at antiListenner. On wifi with the high-quality feature enabled it prefers HIGH and
	 * falls back to LOW. Otherwise it prefers LOW and falls back to HIGH. For example, on mobile
	 * data a music with only high quality gets HIGH.
	 */
	private static void playByBaofeng(Music music) {
		if (music == null) {
			return;
		}
		title = music.name;
		baofenMusic = music;

		final boolean ishigh = BitmapSizeUtils
				.isEnabled(ConfigKey.MV_WIFI_HIGH_QUALITY);
		MVAntistealing.Quality quality = MVAntistealing.Quality.LOW;
		if (NetworkStateUtil.isWifi() && ishigh) {
			if (music.hasHighQuality()) {
				quality = MVAntistealing.Quality.HIGH;
			} else {
				quality = MVAntistealing.Quality.LOW;
			}

		} else {
			if (music.hasLowQuality()) {
				quality = MVAntistealing.Quality.LOW;
			} else {
				quality = MVAntistealing.Quality.HIGH;
			}

		}

		// Stored so the launch intent reports the download state for the matching quality.
		baofenMusic.mvQuality = quality == MVAntistealing.Quality.HIGH ? "MP4" : "MP4L";
		EventStatistics.onEvent(App.getContext(), "PlayMv_With_Baofeng_Event",
				"点击播放调起暴风");
		ToastUtils2.showToast("正在加载，请稍后...");
		MVAntistealing.getInstance().getMVUrl(antiListenner, quality, music.id);
	}

	/**
	 * Opens the in-app player. "_MP4L" is tested before "_MP4" because any key containing "_MP4L"
	 * also contains "_MP4". Keys containing neither, such as plain file paths, leave the
	 * fragment's default quality.
	 */
	static void playMv(Music music, String httpKey, MusicList list) {
		MVFragment fragment = new MVFragment();
		fragment.setMvMusic(music, list);
		if (!TextUtils.isEmpty(httpKey)) {
			if (httpKey.contains("_MP4L")) { // 播放低清，直接播放低清
				fragment.mvQuality = "MP4L";
			} else if (httpKey.contains("_MP4")) {// 播放高清，直接播放高清
				fragment.mvQuality = "MP4";
			}
		}
		EventStatistics.onEvent(App.getContext(), "Click_Mv_Event", "点击播放MV");
		FragmentControl.getInstance().showMainFrag(fragment, "MVFragment");
	}

	/**
	 * Launches the configured package with the URL as data. It returns quietly when there is no
	 * activity, no package name or no launch intent. The stored music must already be set, by
	 * showMvFragment or the URL-lookup path, because its id, download info and download state are
	 * read for the extras. setFlags replaces any flags already on the launch intent. Request code
	 * 1 is used, and launch exceptions are printed.
	 */
	static void playWithStorm(Activity activity, String imgAcessUrl,
			String musicInfo) {
		if (activity == null) {
			return;
		}
		String packName = ConfigManager.getString(
				"mvplayconfig",
				"config_mvplayer_package_name",
				"");
		if (TextUtils.isEmpty(packName)) {
			return;
		}
		AppLogger.logDebugToFile(Tag, "play with baofeng");
		final PackageManager packMgmr = activity.getPackageManager();
		if (packMgmr != null) {

			Intent mIntent = packMgmr.getLaunchIntentForPackage(packName);
			if (mIntent != null) {
				mIntent.setData(Uri.parse(imgAcessUrl));
				mIntent.setAction(Intent.ACTION_VIEW);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				Bundle bundle = new Bundle();
				bundle.putString("title",  musicInfo);
				bundle.putString("downInfo", Music.getDownInfo(baofenMusic));
				bundle.putLong("mvId", baofenMusic.id);
				bundle.putString("cooperateName", "kuwo");
				// 设置下载状态
				int state = UserManager.getMVDownloadMgr()
						.getMVDownloadStateByMusicId(baofenMusic.id,
								baofenMusic.mvQuality);

				bundle.putInt("downState", state);
				mIntent.putExtras(bundle);
				AppLogger.logDebugToFile(Tag, "start baofeng:" + musicInfo
						+ "-->" + bundle.getInt("downState") + "-->"
						+ imgAcessUrl);
				try {
					activity.startActivityForResult(mIntent, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Private and never reassigned in this class, so the external route is gated only by the other
	 * checks in showMvFragment.
	 */
	private static boolean bJumpBaofeng = true;

	/**
	 * @return true 已交给外部播放器播放或已弹出安装提示；false 需要自己播放
	 */
	private static boolean showBaofengTip(final Music music,
			final String httpKey, final MusicList list) {
		// Returns true when the external player takes over or the install prompt is shown; false
		// tells the caller to play in-app.
		boolean isReady = false;
		String packName = ConfigManager.getString(
				"mvplayconfig",
				"config_mvplayer_package_name",
				"");
		if (!TextUtils.isEmpty(packName)) {
			if (isAvilible(App.getContext(), packName)) {

				// 安装了 直接播放
				AppLogger.logDebugToFile(Tag,
						"baofeng has already installed,play mv with baofeng");
				// Once the player is found installed, the remaining prompt count becomes 0. If the
				// player is later removed, no more install prompts appear.
				ConfigManager.setInt("mv", "MV_baofeng_install", 0, false);
				// A key of exactly "_MP4L" or "_MP4" is handled like an empty key, so the URL is
				// fetched through playByBaofeng. Any other key is passed as the playback URI.
				if (!TextUtils.isEmpty(httpKey) && !"_MP4L".equals(httpKey)
						&& !"_MP4".equals(httpKey)) {
					if (httpKey.contains("_MP4L")) { // 播放低清，直接播放低清
						baofenMusic.mvQuality = "MP4L";
					} else if (httpKey.contains("_MP4")) {// 播放高清，直接播放高清
						baofenMusic.mvQuality = "MP4";
					}
					// With no main activity this returns false, so the caller plays in-app.
					if (MainActivity.getInstance() == null) {
						return isReady;
					}
					playWithStorm(MainActivity.getInstance(), httpKey, title);
				} else {
					// An empty key or a bare quality marker still needs a stream URL, which is
					// resolved asynchronously.
					playByBaofeng(music);
				}
				// Set to true even though playback starts later, so the caller does not also open
				// the in-app player.
				isReady = true;

			} else {
				// 获取一共提示安装指导的次数
				int tipTime = ConfigManager.getInt("mv", "MV_baofeng_install",
						3);
				if (tipTime > 0) {// 提示次数
					// 获取每日提示的时间点
					String lastTipTime = ConfigManager.getString("mv",
							"MV_baofeng_tipdate", "");
					if (TextUtils.isEmpty(lastTipTime)
							|| new DateTime(lastTipTime).add(3600, 24)
									.before(new DateTime())) {
						// 提示安装
						String date = new DateTime().toDateTimeString();
						ConfigManager.setString("mv", "MV_baofeng_tipdate",
								date, false);
						tipTime -= 1;
						ConfigManager.setInt("mv", "MV_baofeng_install",
								tipTime, false);
						KwDialog kwdialog = new KwDialog(
								MainActivity.getInstance(), -1);
						kwdialog.setOnlyTitle(R.string.alert_video_plug);
						kwdialog.setOkBtn(R.string.alert_confirm,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// 下载
										AppLogger
												.logDebugToFile(Tag,
														"down baofeng apk");
										EventStatistics
												.recordBaofengDownload(MainActivity
														.getInstance());
										// Config is read again at click time, and the package name
										// is used as the APK file name.
										String playerName = ConfigManager
												.getString(
														"mvplayconfig",
														"config_mvplayer_package_name",
														"");

										String downloadUrl = ConfigManager
												.getString(
														"mvplayconfig",
														"config_mvplayer_download_url",
														"");
										if (!TextUtils.isEmpty(playerName)
												&& !TextUtils
														.isEmpty(downloadUrl)) {
											downloading(App.getContext(),
													downloadUrl, playerName);
										}

									}
								});
						kwdialog.setCancelBtn(R.string.alert_cancel,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// 本地播放
										playMv(music, httpKey, list);
									}
								});
						kwdialog.setCanceledOnTouchOutside(false);
						kwdialog.show();
						isReady = true;

					}
				}
			}
		}
		return isReady;
	}

	/**
	 * Stores the title and music for the external path and pauses audio playback. Because of
	 * short-circuit order, showBaofengTip is evaluated only when the earlier checks pass, and only
	 * then can it show a dialog or decrement the count.
	 */
	static void showMvFragment(Music music, String httpKey, MusicList list) {
		AppLogger.logDebugToFile(Tag, "showMvFragment");
		if (music != null) {
			title = music.name;
			baofenMusic = music;
		}
		UserManager.getPlayer().pause();
		if (!bJumpBaofeng || !isPlayByOtherVideoPlay()
				|| FlowManager.getInstance().isFlowUser()
				|| !showBaofengTip(music, httpKey, list)) {
			playMv(music, httpKey, list);
		}
	}

	public static void startPlayLocalMv(Context context, Music music,
			MusicList list) {

		// A high-quality download is preferred, and its file path is passed as the key.
		if (UserManager.getMVDownloadMgr().hasHighQualityDownedFile(music)) {
			showMvFragment(music, UserManager.getMVDownloadMgr()
					.getHighQualityDownedFilePath(music), list);
		} else if (UserManager.getMVDownloadMgr().hasLowQualityDownedFile(
				music)) {
			showMvFragment(music, UserManager.getMVDownloadMgr()
					.getLowQualityDownedFilePath(music), list);

		} else {
			Toast.makeText(context, "没有mv本地资源可播放", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 播放MV，无论是否已经是下载完毕的都会播放
	 * 
	 * @param context
	 * @param music
	 * @param list
	 * @param showHD
	 *            当前未使用
	 */
	public static void startPlayMv(final Context context, final Music music,
			final MusicList list, final boolean showHD) {
		// The high-quality download comes first. On wifi, a downloaded low-quality file is not
		// checked; a cached file of the preferred quality is used if present, otherwise the key is
		// null.
		if (UserManager.getMVDownloadMgr().hasHighQualityDownedFile(music)) {
			// 已下载高清文件，直接播放本地文件
			showMvFragment(music, UserManager.getMVDownloadMgr()
					.getHighQualityDownedFilePath(music), list);
		} else if (NetworkStateUtil.isWifi()) {//wifi
			// wifi状态下播放
			if (music.hasHighQuality()) {
				String cachedHQFileName = UserManager.getMvCacheManager().getCachedMvFile(music, "MP4");
				if (cachedHQFileName != null) {
					showMvFragment(music, cachedHQFileName, list);//有高清缓存则播放缓存文件
				} else {
					// A null key leaves the quality choice to the fragment and streams online.
					showMvFragment(music, null, list);//在线播放高清
				}
			} else if (music.hasLowQuality()) {
				String cachedLQFileName = UserManager.getMvCacheManager().getCachedMvFile(music, "MP4L");
				if (cachedLQFileName != null) {
					showMvFragment(music, cachedLQFileName, list);//有低清缓存则播放缓存文件
				} else {
					showMvFragment(music, null, list);//在线播放低清
				}
			} else {
				Toast.makeText(context, "没有mv资源可播放", Toast.LENGTH_SHORT).show();
			}
		} else {//非wifi
			if (UserManager.getMVDownloadMgr().hasLowQualityDownedFile(music)) {//已下载低清文件，播放本地
				showMvFragment(music, UserManager.getMVDownloadMgr().getLowQualityDownedFilePath(music), list);
			} else {
				// On mobile data, the high cache is tried, then the low cache, then the online
				// markers "_MP4L" or "_MP4". playMv maps these markers to a quality, and
				// showBaofengTip sends them to the URL lookup.
				if (FlowUtils.isMobileNetwork()) {
					// 3g/2g网络下播放
					final String highFileName = UserManager.getMvCacheManager().getCachedMvFile(music, "MP4");
					final String lowFileName = UserManager.getMvCacheManager().getCachedMvFile(music, "MP4L");
					if (highFileName != null) {//有高清缓存就播放
						showMvFragment(music, highFileName, list);
					} else if (lowFileName != null) {//有低清缓存就播放
						showMvFragment(music, lowFileName, list);
					} else {
						// Flow users skip the traffic dialog and play low quality online when it
						// is available.
						if (FlowManager.getInstance().isFlowUser()) {
							if (music.hasLowQuality()) { //优先在线播放低清
								showMvFragment(music, "_MP4L", list);
							} else if (music.hasHighQuality()) {//否则播放高清
								showMvFragment(music, "_MP4", list);
							} else {
								ToastUtils2.showToast(NONETNOLOCAL);
							}
						} else {//非流量用户
							if (context != null) {
								// 3g网络下开启弹窗提示，只在没有正在显示的弹窗时显示
								if (KwDialog.isShowingDialog == -1) {
									KwDialog flowDialog = new KwDialog(context, -1);
									flowDialog.setTitle("流量提醒");
									flowDialog.setMessage("当前处于非wifi网络，继续在线播放可能会被运营商收取流量费用。");
									// The free-traffic button is offered only to UNICOM users, and
									// only when the web view cache check passes.
									if (FlowUtils.getSimOperator() == SimOperator.UNICOM
											&& ProcessUtils.isWebViewCacheAvailable(context, false)) {
										flowDialog.setCancelBtn("免流量播放", new View.OnClickListener() {
											public void onClick(View v) {
												JumperUtils.JumpToFlow(MainActivity.getInstance(),UnicomFlowJavaScriptInterface.FLOW_FROM_MV_DIALOG,true);
												if(FlowUtils.getSimOperator()==SimOperator.UNICOM){
													//联通打点，FLOW_CLICK_UNICOM，FLOW_TYPE，PLAY_MV
													StatLogger.logEventWithLevel(LogEvent.FLOW_CLICK_UNICOM.name(), "FLOW_TYPE:PLAY_MV",0);
												}
											}
										});
									}

									flowDialog.setMidBtn("继续播放",new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Continuing prefers low quality, then high; with
											// neither, only a toast is shown.
											if (music.hasLowQuality()) {
												showMvFragment(music, "_MP4L",list);
											} else if (music.hasHighQuality()) {
												showMvFragment(music, "_MP4",list);
											} else {
												// 没有网络，提示
												ToastUtils2.showToast(NONETNOLOCAL);
											}
										}
									});

									flowDialog.setOkBtn("取消", new View.OnClickListener() {
										public void onClick(View v) {
											// 取消，不做处理
										}
									});
									flowDialog.setButtonVertical();

									flowDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

										@Override
										public void onDismiss(DialogInterface dialog) {
											if (KwDialog.isShowingDialog == 1) {
												KwDialog.isShowingDialog = -1;
											}
										}
									});
									KwDialog.isShowingDialog = 1;
									flowDialog.show();//流量用户弹窗提示

									// 打点
									if (FlowUtils.getSimOperator() == SimOperator.UNICOM) {
										StatLogger.logEventWithLevel(LogEvent.FLOW_SHOW_UNICOM.name(), "FLOW_TYPE:PLAY_MV",0);
									}
								}

							} else if (music.hasLowQuality()) {//没有上下文 那么就走普通逻辑
								// Without a context no dialog can be built, so playback starts
								// online without a prompt.
								showMvFragment(music, "_MP4L", list);
							} else if (music.hasHighQuality()) {
								showMvFragment(music, "_MP4", list);
							} else {
								// 没有网络，提示
								ToastUtils2.showToast(NONETNOLOCAL);
							}
						}
					}
				} else {
					// 非wifi，非2g/3g/4g，有缓存播缓存，没缓存不播
					final String highFileName = UserManager.getMvCacheManager().getCachedMvFile(music, "MP4");
					// Other non-wifi networks play only cached files: high quality first, then
					// low, otherwise a toast.
					final String lowFileName = UserManager.getMvCacheManager().getCachedMvFile(music, "MP4L");

					if (highFileName != null) {
						showMvFragment(music, highFileName, list);
					} else if (lowFileName != null) {
						showMvFragment(music, lowFileName, list);
					} else {
						// 没有网络，提示
						ToastUtils2.showToast(NONETNOLOCAL);
					}
				}
			}
		}
	}
}

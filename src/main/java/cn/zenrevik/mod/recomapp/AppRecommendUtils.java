/*
 * Static helpers for the recommended-app screens. appFilter prunes a parsed list, getAppPath names
 * the APK file that isApkExist and instalApp use, and the dialogs turn the state held by
 * UserManager.getAppRecomMgr() into a button label and an action. Installing and launching go
 * through MainActivity.getInstance(). The static view fields are reassigned on every
 * showAppDownDialog call, so they refer to the dialog shown most recently.
 */
package cn.zenrevik.mod.recomapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.recomapp.AppRecomMgrImpl.AppDownType;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.utils.UIUtils.WifiLimitDialogListener;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class AppRecommendUtils {
	
	private static LinearLayout mLinearLayout;
	private static ImageView mIconDialog;
	private static TextView mTitleDialog ;
	private static TextView mSizeDialog;
	private static TextView mDescDialog;
	private static ImageView mCancelDialog;

	/**
	 * Removes, in place, apps that are installed or hidden for this channel, and seeds download
	 * state for kept apps whose APK file exists. Indexes go to the front of removeList so they are
	 * removed highest first; e.g. hits at 1 and 3 give [3, 1], and removing 3 before 1 keeps index
	 * 1 pointing at the right item. The (int) cast selects List.remove(int) instead of
	 * remove(Object).
	 */
	public static List appFilter(List list) {
		//过滤已安装和不显示的应用，返回同一个list
		List removeList = new LinkedList();
		for(int i=0;i<list.size();i++){
			if(isAppInstalled(((AppRecommendInfo) list.get(i)).getPackageName())||notShow((AppRecommendInfo) list.get(i))){
				removeList.add(0,i);
			}else{
				if(isApkExist((AppRecommendInfo)list.get(i))){//安装包已存在的应用初始化下载数据
					UserManager.getAppRecomMgr().initAddData((AppRecommendInfo)list.get(i));
				}
			}
		}
		for(int i=0;i<removeList.size();i++){
			list.remove((int)removeList.get(i));
		}
		return list;
	}

	public static String getAppPath(AppRecommendInfo app) {
		// A null name turns into the text "null" in the concatenation, so every such app maps to
		// "null.apk".
		return PathUtils.getDir(17) + toFileName(app.getName()) + ".apk";
	}

	private static String toFileName(String name) {
		if (name == null) {
			return null;
		}
		// Slashes and backslashes are replaced so the app name stays a single file name inside the
		// download directory.
		return name.replace('/', '_').replace('\\', '_');
	}

	public static void instalApp(String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(filePath)),
				"application/vnd.android.package-archive");
		MainActivity.getInstance().startActivity(intent);
	}

	public static boolean isApkExist(AppRecommendInfo app) {
		String strName = getAppPath(app);
		return new File(strName).exists();
	}

	/**
	 * Spaces are stripped from the package name, which is then compared case-insensitively with
	 * every installed package; the loop stops at the first match.
	 */
	public static boolean isAppInstalled(String packageName) {
		boolean targetExist = false;
		String app = packageName.replace(" ", "");

		List<PackageInfo> packages = App
				.getInstance().getApplicationContext().getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);

			if (packageInfo.packageName.equalsIgnoreCase(app)) {
				targetExist = true;
				break;
			}
		}
		return targetExist;
	}
	private static boolean notShow(AppRecommendInfo app) {
		boolean isnotShow = false;
		// An app is hidden when any comma-separated entry equals AppEnvironment.channelSrc
		// exactly.
		String[] shows  = app.getNotShow().split(",");
		for(String s:shows){
			if(s.equals(AppEnvironment.channelSrc)){
				isnotShow = true;
				break;//包含该渠道就不显示
			}
		}
		return isnotShow;
	}
	
	/**
	 * Does nothing when MainActivity has no instance.
	 */
	public static void showAppDownDialog(final AppRecommendInfo info){
		if(MainActivity.getInstance()!=null){
		mLinearLayout = (LinearLayout) MainActivity.getInstance().getLayoutInflater().inflate(R.layout.dialog_appdown, null);
		mIconDialog = (ImageView) mLinearLayout.findViewById(R.id.iv_dialog_appcom_icon);
		mTitleDialog = (TextView) mLinearLayout.findViewById(R.id.tv_dialog_appcom_title);
		mSizeDialog = (TextView) mLinearLayout.findViewById(R.id.tv_dialog_appcom_size);
		mDescDialog = (TextView) mLinearLayout.findViewById(R.id.tv_dialog_appcom_desc);
		mCancelDialog = (ImageView) mLinearLayout.findViewById(R.id.iv_dialog_appcom_cancel);
		
		mTitleDialog.setText(info.getName());
		mSizeDialog.setText(info.getAppSize());
		mDescDialog.setText(info.getDescription());
		ImageLoader imageLoader = ImageLoader
				.getLoader(MainActivity.getInstance());
		imageLoader.setImageLoadingResId(R.drawable.quku_default_60);
		imageLoader.displayImage(info.getImageUrl(), mIconDialog);
		// The label follows the state at display time: an installed app gets launch, DOWNLOADED
		// gets install, DOWNLOADING or WAITING gets pause, PAUSE gets resume, and any other state
		// keeps the free-download label.
		String okBtnTitle = "免费下载";
		if(isAppInstalled(info.getPackageName())){
			okBtnTitle = "启动";
		}else{
			 AppDownType appstate = UserManager.getAppRecomMgr().getState(info.getPackageName());
			if(appstate.equals(AppDownType.DOWNLOADED)){
				okBtnTitle = "安装";
			}else if(appstate.equals(AppDownType.DOWNLOADING)||appstate.equals(AppDownType.WAITING)){
				okBtnTitle = "暂停下载";
			}else if(appstate.equals(AppDownType.PAUSE)){
				okBtnTitle = "继续下载";
			}
		}
		final KwDialog dialog = new KwDialog(MainActivity.getInstance());
		dialog.setTitleBarVisibility(View.GONE);
		dialog.setContentView(mLinearLayout);
		dialog.setOkBtn(okBtnTitle, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The state is read again on click, so the action follows the current state even
				 // if it has changed since the label was chosen.
				 AppDownType appstate = UserManager.getAppRecomMgr().getState(info.getPackageName());
				if(isAppInstalled(info.getPackageName())){
					startApp(info.getPackageName());
				}else if(appstate.equals(AppDownType.DOWNLOADING)||appstate.equals(AppDownType.WAITING)){
					UserManager.getAppRecomMgr().pauseDownload(info);
				}else if(appstate.equals(AppDownType.INIT)||appstate.equals(AppDownType.PAUSE)||appstate.equals(AppDownType.FAILED)){
					// A download starts only with a network; when
					// NetworkStateUtil.isOnlyWifiConnect() is true, showWifiOnly asks the user
					// first.
					if (!NetworkStateUtil.isAvailable()) {
						ToastUtils2.show("没有联网，暂时不能用哦");
					} else if (NetworkStateUtil.isOnlyWifiConnect()) {
						showWifiOnly(info);
					} else {
						UserManager.getAppRecomMgr().addDownload(info);
					}
				}else if(appstate.equals(AppDownType.DOWNLOADED)){
					instalApp(getAppPath(info));
				}
			}
		});
		dialog.setCancelable(true);
		dialog.setCloseBtnVisible(false);
		dialog.show();
		mCancelDialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		}
	}
	/**
	 * Offers to download the package again; confirming marks the app FAILED and then queues it,
	 * either directly or through showWifiOnly.
	 */
	public static void showDownDialog(final AppRecommendInfo app) {
		final KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
		dialog.setTitle(R.string.alert_title);
		dialog.setMessage(R.string.alert_reload_package);
		dialog.setOkBtn(R.string.alert_redown, new OnClickListener() {

			public void onClick(View v) {
				app.setAppState(AppDownType.FAILED);
				if (NetworkStateUtil.isOnlyWifiConnect()) {
					showWifiOnly(app);
				} else {
					UserManager.getAppRecomMgr().addDownload(app);
				}
			}
		});
		dialog.setCancelBtn(R.string.alert_cancel, null);
		dialog.setCloseBtnVisible(false);
		dialog.show();
	}

	public static void showWifiOnly(final AppRecommendInfo app) {
		UIUtils.showWifiLimitDialogNoNeutral(MainActivity.getInstance(),
				new WifiLimitDialogListener() {
					
					@Override
					public void WifiLimitDialogListener_OnClick(int which) {
						// Choice 0 turns off the audition_use_only_wifi_enable setting and starts
						// the download; any other choice does nothing.
						switch (which) {
						case 0:
							ConfigManager.putBoolean("",
									"audition_use_only_wifi_enable",
									false, true);
							UserManager.getAppRecomMgr().addDownload(app);
							
							break;
						default:
							break;
						}
						
					}
				});
	}

	public static enum AppRecomError{
		WIFI_ONLY_ERROR,HTTP_RESULT_ERROR,OTHER_ERROR
	}
	/**
	 * Shows a failure toast when the package name or MainActivity is missing, or when the package
	 * has no launch intent.
	 */
	public static void startApp(String packageName){
		if(packageName!=null&&MainActivity.getInstance()!=null){
		Context mContext = App.getInstance().getApplicationContext();
		Intent LaunchIntent = mContext.getPackageManager()
		.getLaunchIntentForPackage(packageName);
		if(LaunchIntent!=null){
			MainActivity.getInstance().startActivity(LaunchIntent);
		}else{
			ToastUtils2.show("启动失败");
		}
		}else{
			ToastUtils2.show("启动失败");
		}
	}

}

/*
 * Holds one recommended app read from an app element, adding package name, size, banner,
 * per-channel hide list, progress and download state to the fields of BaseQukuItem.
 */
package cn.zenrevik.mod.recomapp;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.mod.recomapp.AppRecomMgrImpl.AppDownType;

public class AppRecommendInfo extends BaseQukuItem{
	public AppRecommendInfo() {
		super();
	}
	private String appSize = null;
	private String bannerUrl = null;
	/**
	 * packageName starts as an empty string rather than null, and appState starts at INIT until
	 * the download manager or a dialog changes it.
	 */
	private String packageName = "";
	/**
	 * A comma-separated channel list; AppRecommendUtils hides the app when
	 * AppEnvironment.channelSrc equals one of its entries.
	 */
	private String notShow = null;
	private String progress = null;
	private AppDownType appState = AppDownType.INIT;
	
	public String getAppSize() {
		return appSize;
	}
	
	public AppDownType getAppState() {
		return appState;
	}
	
	public String getBannerUrl() {
		return bannerUrl;
	}
	
	public String getNotShow() {
		return notShow;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public String getProgress() {
		return progress;
	}
	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}
	public void setAppState(AppDownType appState) {
		this.appState = appState;
	}
	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
	public void setNotShow(String notShow) {
		this.notShow = notShow;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
}

/*
 * Describes an app entry with its name, package, download address, version, provider and in-app
 * value. It is typed TYPE_APP unless a type is passed to the second constructor.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

public class AppInfo extends BaseQukuItem {
	public static String ACTION_DOWNLOAD = "download";
	public static String ACTION_OPEN = "open";
	public static String ACTION_INNER = "inner";
	
	/**
	 * The app name starts as an empty string rather than null, unlike the package and the download
	 * address.
	 */
	private String appName = "";
	private String appPackage = null;
	private String downloadUrl = null;
	private boolean enabled = true;
	private String version;
	private String provider;
	private String inApp;

	public AppInfo() {
		super(TYPE_APP);
	}
	
	public AppInfo(String type) {
		super(type);
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	public String getAppPackage() {
		return appPackage;
	}
	
	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}
	
	public String getDownloadUrl() {
		return downloadUrl;
	}
	
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * Null or empty input leaves the flag true; otherwise Boolean.parseBoolean decides, so "TRUE"
	 * gives true and "yes" or "1" gives false.
	 */
	public void setEnabled(String enabled) {
		/* 默认enable */
		this.enabled = true;
		if (!TextUtils.isEmpty(enabled)) {
			try {
				this.enabled = Boolean.parseBoolean(enabled);
			} catch (Exception e) {
			}
		}
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setInApp(String inApp) {
		this.inApp = inApp;
	}
}

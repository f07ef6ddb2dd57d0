package cn.zenrevik.base.bean.quku;

/** An ad item of the online library shown in the ad_ar style. */
public class AdHsyInfo extends BaseQukuItem {
	private String version;
	private String provider;
	private String inApp;

	public AdHsyInfo() {
		super(TYPE_AD_HSY);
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

	/** Opened in the app's own browser when the server says inapp="1". */
	public boolean isOpenInApp() {
		return "1".equals(inApp);
	}
}

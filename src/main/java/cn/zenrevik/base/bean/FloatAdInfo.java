package cn.zenrevik.base.bean;

/** The floating ad: whether it shows, its icon, the page it opens and in which web view. */
public class FloatAdInfo {
	private boolean visible;
	private boolean useInnerWebView;
	private String adUrl;
	private String iconUrl;

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setUseInnerWebView(boolean useInnerWebView) {
		this.useInnerWebView = useInnerWebView;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/** The page the ad opens. */
	public String getAdUrl() {
		return adUrl;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isUseInnerWebView() {
		return useInnerWebView;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}

/*
 * Stores the side menu shop entry as plain strings given to its setters. Some getters read fields
 * under other names: getShowType returns the value setPop stored.
 */
package cn.zenrevik.base.bean;

/** The shop entry of the side menu: title, picture, link and how it opens. */
public class KwSideBarShop {
	private String pop;
	private String title;
	private String linkMode;
	private String linkUrl;
	private String imgUrl;
	private String topText;

	public String getShowType() {
		return pop;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the link mode, the value setLinkMode stored.
	 */
	public String getType() {
		return linkMode;
	}

	public String getUrl() {
		return linkUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setLinkMode(String linkMode) {
		this.linkMode = linkMode;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setPop(String pop) {
		this.pop = pop;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTopText(String topText) {
		this.topText = topText;
	}
}

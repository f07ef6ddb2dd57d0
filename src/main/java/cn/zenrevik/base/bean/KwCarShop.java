/*
 * Holds one shop pop-up as strings that are set one by one from the ad config and read back
 * through getters whose names differ from the fields. No value is parsed, checked or given a
 * default here, so an unset field reads as null.
 */
package cn.zenrevik.base.bean;

/** One shop pop-up of the ad config (bluetooth, car or earphone shop): its texts, picture, link and when it shows. */
public class KwCarShop {
	private String buttonName;
	private String endTime;
	private String imgUrl;
	public String jumpType;
	private String linkUrl;
	private String popNum;
	private String allowNet;
	private String popTime;
	private String title;
	private String type;
	private String imgUrlNew;
	private String pop;
	private String text;
	private String topText;

	public String getButtonText() {
		return buttonName;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getImageUrl() {
		return imgUrl;
	}

	public String getJumpType() {
		return jumpType;
	}

	public String getJumpUrl() {
		return linkUrl;
	}

	/**
	 * Reads popNum as stored by setPopNum; the count stays text, so a caller has to parse it and
	 * handle text that is no number.
	 */
	public String getMaxCount() {
		return popNum;
	}

	/**
	 * Reads allowNet, the value setAllowNet stored.
	 */
	public String getNetType() {
		return allowNet;
	}

	/**
	 * Reads popTime as set by setPopTime, still as text.
	 */
	public String getShowTime() {
		return popTime;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	/**
	 * Returns the same title field as getTitle; there is no separate web title.
	 */
	public String getWebTitle() {
		return title;
	}

	public void setAllowNet(String allowNet) {
		this.allowNet = allowNet;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setImgUrlNew(String imgUrlNew) {
		this.imgUrlNew = imgUrlNew;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setPop(String pop) {
		this.pop = pop;
	}

	/**
	 * Writes jumpType, so the pop mode is what getJumpType later returns; jumpType is public, so
	 * it can also be set directly.
	 */
	public void setPopMode(String popMode) {
		this.jumpType = popMode;
	}

	public void setPopNum(String popNum) {
		this.popNum = popNum;
	}

	public void setPopTime(String popTime) {
		this.popTime = popTime;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTopText(String topText) {
		this.topText = topText;
	}

	public void setType(String type) {
		this.type = type;
	}
}

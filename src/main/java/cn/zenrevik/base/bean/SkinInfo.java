/*
 * Skin description filled from strings: numeric setters accept a value only when
 * StringUtils2.isNumeric does, otherwise the field keeps what it had. Numeric fields start at -1
 * and strings at null, so until set they read -1 or null.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.StringUtils2;

public class SkinInfo {
	
	private int skinId = -1;
	private String skinName = null;
	private String skinAuthor = null;
	private String skinVersion = null;
	private String skinIcon = null;
	private String skinPreview = null;
	private String skinColor = null;
	private String skinFont = null;
	private String skinUrl = null;
	private String skinSize = null;
	private String skinDesc = null;
	private long skinTime = -1L;
	private int skinOrder = -1;
	private boolean skinEnabled;
	private int skinLevel = -1;
	
	/**
	 * Public flags read and written directly; both start false.
	 */
	public boolean builtIn = false;
	public boolean locked = false;

	public int getSkinId() {
		return skinId;
	}
	
	/**
	 * Example: "12" stores 12, while "abc" leaves the id as it was, -1 on a fresh instance.
	 */
	public void setSkinId(String sValue) {
		if (StringUtils2.isNumeric(sValue)) {
			this.skinId = StringUtils2.toInt(sValue, -1);
		}
	}
	
	public String getSkinName() {
		return skinName;
	}
	
	public void setSkinName(String sName) {
	    this.skinName = sName;
	}
	
	public String getSkinAuthor() {
		return skinAuthor;
	}
	
	public void setSkinAuthor(String sAuthor) {
		this.skinAuthor = sAuthor;
	}
	
	public String getSkinVersion() {
		return skinVersion;
	}
	
	public void setSkinVersion(String sVersion) {
		this.skinVersion = sVersion;
	}
	
	public String getSkinIcon() {
		return skinIcon;
	}
	
	public void setSkinIcon(String sIcon) {
		this.skinIcon = sIcon;
	}
	
	public String getSkinPreview() {
		return skinPreview;
	}
	
	public void setSkinPreview(String sPreview) {
		this.skinPreview = sPreview;
	}
	
	public String getSkinColor() {
		return skinColor;
	}
	
	public void setSkinColor(String sColor) {
		this.skinColor = sColor;
	}
	
	public String getSkinFont() {
		return skinFont;
	}
	
	public void setSkinFont(String sFont) {
		this.skinFont = sFont;
	}
	
	public String getSkinUrl() {
		return skinUrl;
	}
	
	public void setSkinUrl(String sUrl) {
		this.skinUrl = sUrl;
	}

	public String getSkinSize() {
		return skinSize;
	}
	
	public void setSkinSize(String sSize) {
		this.skinSize = sSize;
	}
	
	public String getSkinDesc() {
		return skinDesc;
	}
	
	/**
	 * Parses through DateTime; only a successful parse stores its getTime value, so an unparsable
	 * string keeps the previous time, -1 at first.
	 */
	public void setSkinTime(String sTime) {
		DateTime dt = new DateTime();
		if (dt.parse(sTime)) {
			this.skinTime = dt.getTime();
		}
	}
	
	public long getSkinTime() {
		return skinTime;
	}
	
	public void setSkinOrder(String sOrder) {
		if (StringUtils2.isNumeric(sOrder)) {
			this.skinOrder = StringUtils2.toInt(sOrder, -1);
		}
	}
	
	public int getSkinOrder() {
		return skinOrder;
	}

	/**
	 * Any numeric value other than zero turns the skin on, zero turns it off, and a non-numeric
	 * string leaves the flag unchanged, false at first.
	 */
	public void setSkinEnabled(String sEnabled) {
		if (StringUtils2.isNumeric(sEnabled)) {
			int iValue = StringUtils2.toInt(sEnabled, 0);
			if (iValue == 0) {
				this.skinEnabled = false;
			} else {
				this.skinEnabled = true;
			}
		}
	}

	/**
	 * Same rule as setSkinOrder: non-numeric input keeps the current level.
	 */
	public void setSkinLevel(String sLevel) {
		if (StringUtils2.isNumeric(sLevel)) {
			this.skinLevel = StringUtils2.toInt(sLevel, -1);
		}
	}
	
	public boolean isSkinEnabled() {
		return this.skinEnabled;
	}

	public int getSkinLevel() {
		return this.skinLevel;
	}
}

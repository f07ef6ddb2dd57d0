package cn.zenrevik.base.bean;

/**
 * Single-field holder; adText stays null until setAdText is called.
 */
public class TableScreenAdInfo {
	private String adText;
	private String selected;
	public void setAdText(String adText){
		this.adText = adText;
	}

	/** "1" when the ad is the one picked to show. */
	public void setSelected(String selected){
		this.selected = selected;
	}
}

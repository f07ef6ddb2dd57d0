package cn.zenrevik.base.bean;

/**
 * Single-field holder; adText stays null until setAdText is called.
 */
public class TableScreenAdInfo {
	private String adText;
	public void setAdText(String adText){
		this.adText = adText;
	}
}

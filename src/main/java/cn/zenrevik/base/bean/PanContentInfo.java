package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;

public class PanContentInfo extends BaseQukuItemList {
	
	private String info;
	
	public PanContentInfo()
	{
		// Fixed tag passed to BaseQukuItemList for this content.
		super("pancontent");
	}
	
	public void setInfo(String iInfo)
	{
	    info = iInfo;
	}
	
	/**
	 * Returns whatever setInfo stored; null until then.
	 */
	@Override
	public String getInfo()
	{
	    return info;
	}

	/** The text shown under the item in a list: its info. */
	public String getContentDesc() {
		return info;
	}
}

/*
 * Wraps one SkinInfo in a library item whose type the constructor fixes to TYPE_FOCUSSKIN; the
 * skin stays null until setSkinInfo.
 */
package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.bean.SkinInfo;

/** A recommended skin in the online library. */
public class SkinRecommendInfo extends BaseQukuItem {
	private SkinInfo skinInfo;

	public SkinRecommendInfo() {
		super(TYPE_FOCUSSKIN);
	}

	public SkinInfo getSkinInfo() {
		return skinInfo;
	}

	public void setSkinInfo(SkinInfo skinInfo) {
		this.skinInfo = skinInfo;
	}
}

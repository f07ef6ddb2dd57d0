/*
 * Section used when there is no location data; its view type is MAIN_NO_LOCATION's ordinal, which
 * shifts on reorder.
 */
package cn.zenrevik.sing.bean.section;

import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.ui.adapter.home.SectionViewType;

/**
 * 无位置信息的区块
 * 
 */
public class KSingMainNoLocSection extends KSingSection {

	@Override
	public int getViewType() {
		return SectionViewType.MAIN_NO_LOCATION.ordinal();
	}

}

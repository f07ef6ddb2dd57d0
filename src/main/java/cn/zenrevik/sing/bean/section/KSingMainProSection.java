/*
 * Producer section with no extra fields; its view type is MAIN_PRODUCTOR's ordinal in
 * SectionViewType.
 */
package cn.zenrevik.sing.bean.section;

import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.ui.adapter.home.SectionViewType;

/**
 * 制作人区块
 * 
 */
public class KSingMainProSection extends KSingSection {

	@Override
	public int getViewType() {
		return SectionViewType.MAIN_PRODUCTOR.ordinal();
	}

}

/*
 * Accompaniment section whose view type is KSING_MAIN_ACCOMPANY's ordinal, so reordering that enum
 * changes the value.
 */
package cn.zenrevik.sing.bean.section;

import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.ui.adapter.home.SectionViewType;

/**
 * 主页伴奏区块
 * 
 */
public class KSingMainAccompanySection extends KSingSection {

	@Override
	public int getViewType() {
		return SectionViewType.KSING_MAIN_ACCOMPANY.ordinal();
	}

}

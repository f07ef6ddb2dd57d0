/*
 * Match section whose view type is KSING_MAIN_MATCH's ordinal, which shifts if the enum is
 * reordered.
 */
package cn.zenrevik.sing.bean.section;

import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.ui.adapter.home.SectionViewType;

/**
 * 主页赛事区块
 * 
 */
public class KSingMainMatchSection extends KSingSection {

	@Override
	public int getViewType() {
		return SectionViewType.KSING_MAIN_MATCH.ordinal();
	}

}

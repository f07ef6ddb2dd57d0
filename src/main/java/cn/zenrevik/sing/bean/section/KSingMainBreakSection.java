/*
 * Break section between works; its view type is MAIN_BREAK_VIEW's ordinal, which shifts if the
 * enum is reordered.
 */
package cn.zenrevik.sing.bean.section;

import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.ui.adapter.home.SectionViewType;

/**
 * 作品休息的Section
 * 
 */
public class KSingMainBreakSection extends KSingSection {

	@Override
	public int getViewType() {
		return SectionViewType.MAIN_BREAK_VIEW.ordinal();
	}

}

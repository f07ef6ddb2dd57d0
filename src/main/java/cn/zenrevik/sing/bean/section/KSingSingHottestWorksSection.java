/*
 * Hottest works section that also holds a singer count, stored as a String, and reports
 * KSING_HOTTEST_WORKS's type id.
 */
package cn.zenrevik.sing.bean.section;

import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.ui.adapter.home.SectionViewType;

/**
 * K歌最火作品Section
 * 
 */
public class KSingSingHottestWorksSection extends KSingSection {

	/**
	 * Public field; null until set.
	 */
	public String SingerCount;

	public String getSingerCount() {
		return SingerCount;
	}

	@Override
	public int getViewType() {
		return SectionViewType.KSING_HOTTEST_WORKS.getTypeId();
	}

	public void setSingerCount(String singerCount) {
		SingerCount = singerCount;
	}

}

package cn.zenrevik.sing.bean.section;

import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.ui.adapter.home.SectionViewType;

/**
 * 伴奏列表标题Section
 * 
 */
public class KSingSongTitleSection extends KSingSection {

	/**
	 * ordinal() ties this value to the position of KSING_SONG_TITLE in SectionViewType.
	 */
	@Override
	public int getViewType() {
		return SectionViewType.KSING_SONG_TITLE.ordinal();
	}

}

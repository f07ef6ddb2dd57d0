/*
 * Comments section of a work page with no extra fields; its view type is PLAY_COMMENTS's type id.
 */
package cn.zenrevik.sing.bean.section;

import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.ui.adapter.home.SectionViewType;

/**
 * 作品评论区块
 * 
 */
public class KSingPlayCommandSection extends KSingSection {

	@Override
	public int getViewType() {
		return SectionViewType.PLAY_COMMENTS.getTypeId();
	}

}

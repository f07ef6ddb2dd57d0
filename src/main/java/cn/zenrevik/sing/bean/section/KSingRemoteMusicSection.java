/*
 * A section with no fields of its own, which the home adapter shows with the ROMOTE_MUSIC view
 * type.
 */
package cn.zenrevik.sing.bean.section;

import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.ui.adapter.home.SectionViewType;

public class KSingRemoteMusicSection extends KSingSection {

	@Override
	public int getViewType() {
		return SectionViewType.ROMOTE_MUSIC.getTypeId();
	}
}

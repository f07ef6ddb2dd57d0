/*
 * A section holding a name, index and type as strings, unchecked, which reports the
 * ROMOTE_MUSIC_LIST view type to the home adapter.
 */
package cn.zenrevik.sing.bean.section;

import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.ui.adapter.home.SectionViewType;

/**
 * A section of remote song lists (XmlSectionParser).
 */
public class KSingRomoteListSection extends KSingSection {
	private String name;
	private String index;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * This id sets it apart from KSingRemoteMusicSection, which returns ROMOTE_MUSIC.
	 */
	@Override
	public int getViewType() {
		return SectionViewType.ROMOTE_MUSIC_LIST.getTypeId();
	}
}

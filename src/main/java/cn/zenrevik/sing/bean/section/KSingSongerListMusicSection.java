package cn.zenrevik.sing.bean.section;

import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.ui.adapter.home.SectionViewType;

/**
 * A page of a singer's songs (XmlSectionParser): page number, page size and total as sent.
 */
public class KSingSongerListMusicSection extends KSingSection {
	private String pn;
	private String rn;
	private String total;

	public String getPn() {
		return pn;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public String getRn() {
		return rn;
	}

	public void setRn(String rn) {
		this.rn = rn;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	@Override
	public int getViewType() {
		return SectionViewType.SONGERLIST_MUSIC.getTypeId();
	}
}

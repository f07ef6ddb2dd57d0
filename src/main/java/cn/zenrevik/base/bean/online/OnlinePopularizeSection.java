package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

/** The section of promoted apps on the online page. */
public class OnlinePopularizeSection extends BaseOnlineSection {

	@Override
	public OnlineSectionType getSectionType() {
		return OnlineSectionType.POPULARIZE;
	}
}

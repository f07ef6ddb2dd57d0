/*
 * An online section that reports the SEARCH_TAB type; its raw item list starts empty and callers
 * fill it through getItems.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.ui.online.adapter.OnlineSectionType;

import java.util.ArrayList;
import java.util.List;

public class OnlineTab extends BaseOnlineSection {

	List items = new ArrayList();

	public List getItems() {
		return items;
	}

	@Override
	public OnlineSectionType getSectionType() {
		return OnlineSectionType.SEARCH_TAB;
	}
}

/*
 * A billboard list of type TYPE_BILLBOARD, whose children are its tabs and whose count comes from
 * parsed text.
 */
package cn.zenrevik.base.bean.quku;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillboardInfo extends BaseQukuItemList {
	private int count = 0;
	
	public BillboardInfo() {
		super(TYPE_BILLBOARD);
	}
			
	public int getCount() {
		return count;
	}
	
	/**
	 * A failed parse keeps the previous count.
	 */
	public void setCount(String count) {
		try {
			this.count = Integer.parseInt(count);
		} catch (Exception e) {}
	}
	
	/**
	 * Copies children into a new list up to the first child that is not a TabInfo, where the cast
	 * fails and copying stops; with children tab, tab, song, tab it returns the first two. No
	 * children gives the immutable empty list.
	 */
	public List getTabs() {
		List tabList = getChildList();
		if (tabList == null || tabList.size() == 0) {
			tabList = Collections.EMPTY_LIST;
		}
		else {
			List items = new ArrayList();

			try {
				for (int i = 0; i < tabList.size(); ++i) {
					TabInfo info = (TabInfo) tabList.get(i);
					items.add(info);
				}				
			}
			catch (ClassCastException ex) {
			}
			tabList = items;
		}
		return tabList;
	}

	public void addTab(TabInfo tab) {
		addItem(tab);
	}

	/** The tabs of the billboard: its children. */
	public List getChildren() {
		return getChildList();
	}
}

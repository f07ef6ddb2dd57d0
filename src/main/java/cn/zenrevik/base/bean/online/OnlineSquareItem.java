/*
 * Groups three quku items into one unit, read back in constructor order through getFirst,
 * getSecond and getThird, with a selected flag that callers can set.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

public class OnlineSquareItem {

	private boolean selected;
	private BaseQukuItem first, second,third;
	
	public OnlineSquareItem(BaseQukuItem first, BaseQukuItem second,BaseQukuItem third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public BaseQukuItem getFirst() {
		return first;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public BaseQukuItem getSecond() {
		return second;
	}

	public BaseQukuItem getThird(){
		return third;
	}
}

package cn.zenrevik.sing.bean;

import java.util.List;

/**
 * One page of a follow or fans list with the list's totals.
 */
public class KSingFollowFanTotal {
	private int total;
	private int totalPage;
	private List<KSingFollowFan> list;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public List<KSingFollowFan> getList() {
		return list;
	}

	public void setList(List<KSingFollowFan> list) {
		this.list = list;
	}
}

package cn.zenrevik.sing.net;

import cn.zenrevik.sing.bean.KSingProduction;

import java.util.Comparator;

/**
 * Orders the works of a section by their "sort" value, smallest first. Entries that are not works
 * keep their place relative to each other.
 */
final class SectionComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		int l = lhs instanceof KSingProduction ? ((KSingProduction) lhs).getSort() : 0;
		int r = rhs instanceof KSingProduction ? ((KSingProduction) rhs).getSort() : 0;
		return l < r ? -1 : (l == r ? 0 : 1);
	}
}

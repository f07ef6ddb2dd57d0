/*
 * Orders Map.Entry objects by their String keys in natural order; an entry with a non-String key
 * fails with ClassCastException.
 */
package cn.zenrevik.sing.ui.sort;

import java.util.Comparator;
import java.util.Map;

/**
 * key比较器。
 */
final class EntryKeyComparator implements Comparator {
	public int compareEntries(Map.Entry e1, Map.Entry e2) {
		return ((String) e1.getKey()).compareTo((String) e2.getKey());
	}

	@Override
	public int compare(Object e1, Object e2) {
		return compareEntries((Map.Entry) e1, (Map.Entry) e2);
	}
}

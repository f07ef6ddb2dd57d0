/*
 * Pager adapter that splits an ordered title-to-fragment map into parallel title and fragment
 * lists. It also offers getFragment to fetch the instance stored for a position.
 */
package cn.zenrevik.sing.ui.fragment.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class KSingTabPagerAdapter extends FragmentPagerAdapter {
	private List titles;
	private List fragments;

	/**
	 * Map order decides page order. Keys become titles and values become fragments.
	 */
	public KSingTabPagerAdapter(FragmentManager fm, LinkedHashMap fragmentMap) {
		super(fm);
		this.titles = new ArrayList(fragmentMap.size());
		this.fragments = new ArrayList(fragmentMap.size());
		Iterator iterator = fragmentMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			this.titles.add(entry.getKey());
			this.fragments.add(entry.getValue());
		}
	}

	/**
	 * Returns the same instance stored at construction. A position outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public Fragment getFragment(int position) {
		return fragments != null ? (Fragment) fragments.get(position) : null;
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) this.fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return (CharSequence) this.titles.get(position);
	}
}

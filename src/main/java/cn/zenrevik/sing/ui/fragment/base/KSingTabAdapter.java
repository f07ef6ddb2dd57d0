/*
 * Pager adapter that copies an ordered title-to-fragment map into two parallel lists when it is
 * built. Page i uses the i-th entry's key as its tab title and the entry's value as its fragment.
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

class KSingTabAdapter extends FragmentPagerAdapter {
    private List titles;
    private List fragments;

    /**
     * The LinkedHashMap's insertion order fixes the tab order. The lists are filled only here, so
     * later changes to the map are not picked up.
     */
    public KSingTabAdapter(FragmentManager fm, LinkedHashMap fragmentMap) {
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

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to getCount()-1 throws from the list. A value that is not a
        // Fragment fails this cast.
        return (Fragment) this.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) this.titles.get(position);
    }
}

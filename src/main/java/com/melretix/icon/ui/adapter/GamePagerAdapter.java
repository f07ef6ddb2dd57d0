/*
 * Supplies the pages of a swipeable pager from a list of fragments fixed at construction, so page
 * n is simply the list's nth fragment.
 */
package com.melretix.icon.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The desk box's pages, swiped in the order given.
 */
public class GamePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public GamePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list makes List.get throw, so the pager must never ask beyond
        // getCount.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list is allowed and gives a pager with no pages.
        return fragments == null ? 0 : fragments.size();
    }
}

/*
 * Supplies the two pages of the purchase-record pager. Titles come from the record fragment's
 * static tab labels, upper-cased. Each page is a new song-list or album-list fragment built with
 * the record fragment's mPsrc, read at the moment the page is created.
 */
package cn.zenrevik.ui.vipnew;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class ArtistTabAdapter extends FragmentPagerAdapter {
    final VipBuyedRecordFragment recordFragment;
    /**
     * getCount returns this array's length, so the two labels give exactly two pages, and only
     * positions 0 and 1 get titles.
     */
    String[] tabs = VipBuyedRecordFragment.LIBRARY_TABS_TEXT;

    public ArtistTabAdapter(VipBuyedRecordFragment fragment, FragmentManager fm) {
        super(fm);
        recordFragment = fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return tabs[0].toUpperCase();
            case 1:
                return tabs[1].toUpperCase();
            default:
                break;
        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = VipBuySongFragment.newInstance(recordFragment.mPsrc);
                break;
            case 1:
                fragment = VipBuyAlbumFragment.newInstance(recordFragment.mPsrc);
                break;
            default:
                // For positions past the known tabs, getItem returns an empty placeholder fragment
                // rather than null.
                fragment = new Fragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabs.length;
    }
}

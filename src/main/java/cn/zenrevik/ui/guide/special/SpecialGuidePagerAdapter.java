/*
 * Keeps guide page fragments in the order they are added and serves them to a
 * FragmentPagerAdapter. Each add creates a SpecialGuideFragment with the same intent; only the
 * last-page flag differs. So page order is the order of the add calls.
 */
package cn.zenrevik.ui.guide.special;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpecialGuidePagerAdapter extends FragmentPagerAdapter {
    /**
     * Raw list of SpecialGuideFragment instances; getItem casts them back to Fragment.
     */
    private List list = null;
    private Intent intent;
    public SpecialGuidePagerAdapter(FragmentManager fm, Intent intent) {
        super(fm);
        this.list = new ArrayList();
        this.intent = intent;
    }

    public void addNormalItem(int i) {

        this.list.add(SpecialGuideFragment.newInstance(false, i, intent));

    }

    public void addLastItem(int i) {
        this.list.add(SpecialGuideFragment.newInstance(true, i, intent));

    }

    @Override
    public int getCount() {
        return this.list == null ? 0 : this.list.size();
    }

    @Override
    public Fragment getItem(int position) {
        // An index out of range yields null rather than an exception.
        if (this.list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return (Fragment) list.get(position);
    }

}

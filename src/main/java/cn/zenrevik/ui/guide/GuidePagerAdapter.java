/*
 * Holds an ordered list of GuideItems and turns each position into a page. Image items become
 * GuideFragment pages that carry a last-page flag and the pointer listener. Bundle items become
 * BundleFragment pages. Every page receives the same intent.
 */
package cn.zenrevik.ui.guide;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends FragmentPagerAdapter {
	private List list = null;
	private Intent intent = null;
	private View.OnClickListener listener;

    public GuidePagerAdapter(FragmentManager fm, Intent intent) {
		super(fm);
        list = new ArrayList();
		this.intent = intent;
    }

    /**
     * A null or empty list adds no page.
     */
    public void addBundleItem(List bundleApp) {
        if (bundleApp != null && !bundleApp.isEmpty()) {
			list.add(new GuideItem(GuideItem.GuideType.TYPE_BUNDLE, bundleApp));
        }
    }

	public void addGuideItem(int imageId) {
		addItem(GuideItem.GuideType.TYPE_GUIDE, imageId);
	}

	public void addItem(GuideItem.GuideType type, int imageId) {
		list.add(new GuideItem(type, imageId));
	}

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Fragment getItem(int position) {
        BaseGuideFragment fragment = null;
        // Out-of-range positions return null.
        if (list != null && position>=0 && position < list.size()) {
            GuideItem item = (GuideItem) list.get(position);
            // True only for the final position. With 3 items, only position 2 is last, so a
            // trailing bundle item leaves no image page marked last.
            boolean islast = (position + 1 == list.size());
			switch (item.type) {
                case TYPE_GUIDE:
                    fragment = GuideFragment.newInstance(islast, ((GuideItem) list.get(position)).imageId, intent);
					((GuideFragment) fragment).setPointerOnClick(listener);
					break;
                case TYPE_BUNDLE:
                    fragment = BundleFragment.newInstance(((GuideItem) list.get(position)).bundleItems, intent);
                    break;
                default:
					fragment = GuideFragment.newInstance(islast, ((GuideItem) list.get(position)).imageId, intent);
					break;
            }
		}

        return fragment;
    }

	/**
	 * 设置点击事件监听器
	 *
	 * @param listener
	 */
	public void setOnClickLst(View.OnClickListener listener) {
		this.listener = listener;
	}
}

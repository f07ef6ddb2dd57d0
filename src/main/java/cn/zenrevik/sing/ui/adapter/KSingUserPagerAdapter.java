/*
 * Pages through a fixed list of prebuilt views. Each page's view is added to the container when
 * instantiated and removed when destroyed, and the view itself serves as the page key, compared by
 * identity.
 */
package cn.zenrevik.sing.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class KSingUserPagerAdapter extends PagerAdapter {

	private List views;

	public KSingUserPagerAdapter(List views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) views.get(position));

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) views.get(position);
		container.addView(view);
		return view;
	}

}

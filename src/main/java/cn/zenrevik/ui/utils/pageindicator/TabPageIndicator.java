/*
 * Shows a horizontally scrolling row of text tabs, one per adapter page, kept in step with a
 * ViewPager both ways. setViewPager makes this view the pager's page change listener and builds
 * the tabs through notifyDataSetChanged. A tab tap sets the pager's item, and the pager's
 * onPageSelected calls back into setCurrentItem to highlight and centre the tab. All three pager
 * callbacks are forwarded to the listener from setOnPageChangeListener, since the pager itself
 * only calls this view.
 */
package cn.zenrevik.ui.utils.pageindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles. Tapping a tab
 * shows its page (tapping the shown one again goes to the OnTabReselectedListener); the tab of
 * the shown page is highlighted. Page changes are passed on to setOnPageChangeListener's listener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	/** The tab of the page already shown was tapped again. */
	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private OnTabReselectedListener reselectedListener;
	private int selectedIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		// Passing the same pager again keeps the tabs as they are; a different pager takes over
		// after the old one's listener is cleared.
		if (viewPager == pager) {
			return;
		}
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}
		viewPager = pager;
		pager.setOnPageChangeListener(this);
		selectedIndex = pager.getCurrentItem();
		notifyDataSetChanged();
	}

	public void setViewPager(ViewPager pager, int initialPosition) {
		setViewPager(pager);
		// Runs after setViewPager, so the requested page wins over the pager's current item that
		// setViewPager selected.
		setCurrentItem(initialPosition);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		reselectedListener = listener;
	}

	/** Builds the tabs again from the pager's adapter. */
	public void notifyDataSetChanged() {
		// Old tabs are dropped first so repeated calls don't duplicate them; a null title becomes
		// an empty tab.
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title);
		}
		// Keeps the selection inside the new tab count: selected 5 with 3 tabs becomes 2, and with
		// no tabs it becomes 0.
		if (selectedIndex >= count) {
			selectedIndex = Math.max(0, count - 1);
		}
		setCurrentItem(selectedIndex);
		requestLayout();
	}

	private void addTab(final int index, CharSequence text) {
		TextView tab = new TextView(getContext());
		tab.setText(text);
		tab.setGravity(Gravity.CENTER);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		tab.setPadding(pad, 0, pad, 0);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewPager == null) {
					return;
				}
				// The reselect callback fires only when the tapped tab is already the pager's
				// page; the pager is set either way.
				if (viewPager.getCurrentItem() == index && reselectedListener != null) {
					reselectedListener.onTabReselected(index);
				}
				viewPager.setCurrentItem(index);
			}
		});
		tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public void setCurrentItem(int item) {
		selectedIndex = item;
		// The pager is moved only to an index its adapter has, and only when that index differs
		// from the current one. When this call comes from onPageSelected, the pager already shows
		// the item, so it is not set again.
		if (viewPager != null && viewPager.getAdapter() != null && item < viewPager.getAdapter().getCount()
				&& viewPager.getCurrentItem() != item) {
			viewPager.setCurrentItem(item);
		}
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View tab = tabLayout.getChildAt(i);
			tab.setSelected(i == item);
			((TextView) tab).setTextColor(i == item ? Color.WHITE : Color.LTGRAY);
		}
		View selected = tabLayout.getChildAt(item);
		if (selected != null) {
			// Scrolls so the tab's centre meets the row's centre. Example: row 400 wide, tab at
			// left 500 and 100 wide gives a target of 500 - 150 = 350, showing 350 to 750 with the
			// tab's centre 550 in the middle.
			smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}

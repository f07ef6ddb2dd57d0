package cn.zenrevik.base.uilib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the vertical guide pages. The support library here pages sideways only (it has no
 * page transformers), so the pages change by horizontal swipes.
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context) {
		super(context);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

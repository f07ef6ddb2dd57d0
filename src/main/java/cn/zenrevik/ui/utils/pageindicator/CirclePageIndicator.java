/*
 * Draws one dot per page of the attached ViewPager as a centred row, filling the dot of the
 * selected page. setViewPager registers the view as the pager's page change listener and takes its
 * current item; onPageSelected then updates currentPage and redraws, while scrolling between pages
 * changes nothing. With no pager or no adapter nothing is drawn.
 */
package cn.zenrevik.ui.utils.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots, one per page of a ViewPager; the dot of the shown page is filled. */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private int currentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		fillPaint.setColor(Color.WHITE);
		emptyPaint.setColor(Color.argb(0x80, 0xff, 0xff, 0xff));
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// ViewPager keeps a single listener set this way, so this replaces any set earlier.
		pager.setOnPageChangeListener(this);
		currentPage = pager.getCurrentItem();
		invalidate();
	}

	/** The number of dots: the pages of the pager. */
	protected int getPageCount() {
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	/** The dot filled for the pager's page position. */
	protected int getDotIndex(int pagePosition) {
		return pagePosition;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// The radius is 3dp, and dots are four radii apart centre to centre; startX centres the
		// row. Example: density 2, width 300, 5 dots gives radius 6, gap 24 and startX (300 - 96)
		// / 2 = 102, so the centres run from 102 to 198 around 150.
		float radius = 3 * getResources().getDisplayMetrics().density;
		float gap = radius * 4;
		float startX = (getWidth() - gap * (count - 1)) / 2f;
		float cy = getHeight() / 2f;
		int filled = getDotIndex(currentPage);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(startX + i * gap, cy, radius, i == filled ? fillPaint : emptyPaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

package cn.zenrevik.ui.gamehall.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The banner strip of the game hall's first page: a pager the page moves on by itself
 * (scrollRight) and whose touch scrolling can be switched off.
 */
public class AutoGallery extends ViewPager {
    private boolean mDisabledTouchScroll;

    public AutoGallery(Context context) {
        super(context);
    }

    public AutoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisabledTouchScroll(boolean disabled) {
        mDisabledTouchScroll = disabled;
    }

    /** Moves to the next banner. */
    public void scrollRight() {
        if (getAdapter() != null && getAdapter().getCount() > 0) {
            setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mDisabledTouchScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mDisabledTouchScroll && super.onTouchEvent(ev);
    }
}

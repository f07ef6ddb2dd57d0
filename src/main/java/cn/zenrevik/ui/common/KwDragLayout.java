/*
 * A vertical layout with a collapsible header. It scrolls its own content between 0 and the header
 * height minus a title bar height, so the header slides up under the title bar while the indicator
 * and ViewPager take the freed space. Touch interception decides who owns each drag: moving up
 * collapses the header, and moving down opens it again only when the current page's child is at
 * its first item; otherwise the child scrolls. On release the Scroller snaps the header fully open
 * or fully closed, by drag direction. scrollTo is where the offset is clamped and the hidden state
 * is tracked and reported.
 */
package cn.zenrevik.ui.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.zenrevik.live0.player.R;

public class KwDragLayout extends LinearLayout {
    /**
     * Supplies the active page's callback and the title bar height. Without it, moves are never
     * intercepted and the title bar height stays 0.
     */
    IControlWhenFirstListener mControlWhenFirstListener;
    /**
     * Set when dispatchTouchEvent restarts a gesture. It is cleared only in onTouchEvent, during a
     * drag moving up while the header is hidden.
     */
    private boolean mIsControl;
    private boolean mIsDragging;
    private boolean mIsHeaderHidden;
    private boolean mIsSlideDown;
    private float mFirstY;
    private float mLastY;
    private IHeaderHiddenListener mHeaderHiddenListener;
    private Scroller mScroller;
    private View mHeader;
    private View mIndicator;
    private ViewPager mViewPager;
    /**
     * The largest scroll offset allowed, set in onMeasure.
     */
    private int mHeaderViewHeight;
    private int mTouchSlop;
    int mTitleBarHeight;

    public KwDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mIsControl = false;
        this.mIsHeaderHidden = false;
        // 1 is LinearLayout.VERTICAL.
        this.setOrientation(1);
        this.mScroller = new Scroller(context);
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Runs once, after the first layout. It reads the title bar height, so the
                // listener has to be set before then, and requests another layout so onMeasure
                // uses that height.
                KwDragLayout.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                KwDragLayout.this.mTitleBarHeight = KwDragLayout.this.mControlWhenFirstListener == null?0:KwDragLayout.this.mControlWhenFirstListener.getTitleBarHeight();
                KwDragLayout.this.requestLayout();
            }
        });
    }

    public void computeScroll() {
        if(this.mScroller.computeScrollOffset()) {
            this.scrollTo(0, this.mScroller.getCurrY());
            this.invalidate();
        }

    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float dy = ev.getY();
        switch(action) {
            case 0:
                this.mLastY = dy;
                break;
            case 2:
                float dty = dy - this.mLastY;
                if(this.mControlWhenFirstListener != null) {
                    IDragCallBack currentTargetView = this.mControlWhenFirstListener.getCurrentTargetView();
                    // The header is hidden and the finger moves down while the child is not at its
                    // top. The gesture is then restarted once, as a CANCEL at this point followed
                    // by a DOWN here. That DOWN resets the start point both here and in
                    // onInterceptTouchEvent.
                    if(!this.mIsControl && currentTargetView != null && !currentTargetView.isFirstItem() && this.mIsHeaderHidden && dty > 0.0F) {
                        this.mIsControl = true;
                        ev.setAction(3);
                        // The copy is taken after setAction(3), so its action must be set back to
                        // DOWN (0) before it is sent.
                        MotionEvent down = MotionEvent.obtain(ev);
                        this.dispatchTouchEvent(ev);
                        down.setAction(0);
                        boolean handled = this.dispatchTouchEvent(down);
                        down.recycle();
                        return handled;
                    }
                }
        }

        return super.dispatchTouchEvent(ev);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        View child = this.findViewById(R.id.pager);
        // The child with id pager must be a ViewPager; the header and indicator are found here as
        // well, and onMeasure reads the header's height.
        if(!(child instanceof ViewPager)) {
            throw new RuntimeException("I NEED VIEWPAGER !");
        } else {
            this.mHeader = this.findViewById(R.id.online_artist_head);
            this.mIndicator = this.findViewById(R.id.indicator);
            this.mViewPager = (ViewPager)child;
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float dy = ev.getY();
        switch(action) {
            case 0:
                this.mFirstY = this.mLastY = dy;
                break;
            case 1:
            case 3:
                this.mIsDragging = false;
                break;
            case 2:
                float dty = dy - this.mLastY;
                if(Math.abs(dty) > (float)this.mTouchSlop) {
                    this.mIsDragging = true;
                    if(this.mControlWhenFirstListener != null) {
                        IDragCallBack currentTargetView = this.mControlWhenFirstListener.getCurrentTargetView();
                        // Example: header showing and the finger moving up past the touch slop
                        // means intercept, to collapse the header. With the header hidden, or when
                        // moving down, it intercepts only on a downward move while the child is at
                        // its first item; otherwise the child keeps the gesture.
                        if(this.mIsHeaderHidden || dty >= 0.0F) {
                            if(currentTargetView != null && currentTargetView.isFirstItem() && dty > 0.0F) {
                                this.mLastY = dy;
                                return true;
                            }
                            break;
                        }

                        this.mLastY = dy;
                        return true;
                    }
                }
        }

        return super.onInterceptTouchEvent(ev);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams params = this.mViewPager.getLayoutParams();
        // Example: height 1000, visible indicator 100 and title bar 150 give a pager of 750, and a
        // 400 header gives a maximum offset of 250. The pager's new height is set after
        // super.onMeasure, so it takes effect on the next measure pass.
        int indicatorHeight = this.mIndicator != null && this.mIndicator.getVisibility() == View.VISIBLE?this.mIndicator.getMeasuredHeight():0;
        params.height = this.getMeasuredHeight() - indicatorHeight - this.mTitleBarHeight;
        this.mHeaderViewHeight = this.mHeader.getMeasuredHeight() - this.mTitleBarHeight;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float dy = event.getY();
        switch(action) {
            case 0:
                // Stops a running snap so the finger picks up the content where it stands.
                if(!this.mScroller.isFinished()) {
                    this.mScroller.abortAnimation();
                }

                this.mLastY = dy;
                // Returning true on DOWN keeps the rest of the gesture coming to this view.
                return true;
            case 1:
                this.mIsDragging = false;
                // The direction comes from the whole gesture, measured from mFirstY. Example with
                // maximum 250 and scroll 100: a finger that ended lower than it started scrolls by
                // -100 to 0, opening the header. One that ended higher scrolls by +150 to 250,
                // closing it. A downward slide that starts already at 250 leaves the header
                // closed.
                this.mIsSlideDown = event.getY() - this.mFirstY > 0.0F;
                int scroll = this.getScrollY();
                if(this.mIsSlideDown) {
                    if(scroll < this.mHeaderViewHeight) {
                        this.mScroller.startScroll(0, scroll, 0, -scroll);
                        this.invalidate();
                    }
                } else if(scroll > 0) {
                    this.mScroller.startScroll(0, scroll, 0, this.mHeaderViewHeight - scroll);
                    this.invalidate();
                }
                break;
            case 2:
                float dty = dy - this.mLastY;
                if(!this.mIsDragging && Math.abs(dty) > (float)this.mTouchSlop) {
                    this.mIsDragging = true;
                }

                if(this.mIsDragging) {
                    // The sign is flipped so that a finger moving down (dty > 0) lowers scrollY
                    // and shows the header. scrollBy ends in the clamping scrollTo.
                    this.scrollBy(0, (int)(-dty));
                    // Once the header is closed and the finger keeps moving up, the event is sent
                    // again as a DOWN so a child can take up the gesture.
                    if(this.mIsHeaderHidden && dty < 0.0F) {
                        event.setAction(0);
                        this.dispatchTouchEvent(event);
                        this.mIsControl = false;
                    }
                }

                this.mLastY = dy;
                break;
            case 3:
                this.mIsDragging = false;
                if(!this.mScroller.isFinished()) {
                    this.mScroller.abortAnimation();
                }
        }

        return super.onTouchEvent(event);
    }

    public void scrollTo(int x, int y) {
        // Example: y=300 with a maximum of 250 becomes 250 and marks the header hidden, and y=-20
        // becomes 0.
        if(y < 0) {
            y = 0;
        }

        if(y > this.mHeaderViewHeight) {
            y = this.mHeaderViewHeight;
        }

        // The superclass call is skipped when the clamped value is unchanged. The hidden flag and
        // the listener still run on every call, including each computeScroll frame.
        if(y != this.getScrollY()) {
            super.scrollTo(x, y);
        }

        this.mIsHeaderHidden = this.getScrollY() == this.mHeaderViewHeight;
        if(this.mHeaderHiddenListener != null) {
            this.mHeaderHiddenListener.onIsHidden(this.mIsHeaderHidden);
        }

    }

    public void setControlWhenFirstListener(IControlWhenFirstListener listener) {
        this.mControlWhenFirstListener = listener;
    }

    public void setHeaderHiddenListener(IHeaderHiddenListener listener) {
        this.mHeaderHiddenListener = listener;
    }

    public interface IControlWhenFirstListener {
        IDragCallBack getCurrentTargetView();

        int getTitleBarHeight();
    }

    public interface IHeaderHiddenListener {
        void onIsHidden(boolean flag);
    }
}

/*
 * Draws rows from an AbstractWheelTextAdapter, caching one view per index, with a row height
 * measured from row 0. A drag goes through the GestureDetector straight into doScroll. A fling
 * starts the Scroller and a MESSAGE_SCROLL loop on animationHandler, which passes each frame's
 * delta to doScroll and then calls justify. justify runs a short MESSAGE_JUSTIFY scroll that ends
 * in finishScrolling. The shared state is currentItem, scrollingOffset (the pixel shift of the
 * rows, zeroed at the end), and lastScrollY. Change listeners fire from setCurrentItem; scroll
 * listeners fire at start and finish.
 */
package cn.zenrevik.sing.ui.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import cn.zenrevik.sing.ui.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the rows of its adapter on a wheel, the current one in the middle under the
 * foreground drawable, shaded towards the edges. Dragging and flinging move it; when it stops it
 * settles on the nearest row. A cyclic wheel wraps from the last row to the first.
 */
public class WheelView extends View {

    /**
     * SCROLL_DURATION is the justify scroll length in ms, MIN_DELTA_FOR_SCROLLING is a 1 px
     * tolerance, and FRAME_DELAY of 16 ms gives about 60 steps per second.
     */
    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int SCROLL_DURATION = 400;
    private static final int MIN_DELTA_FOR_SCROLLING = 1;
    private static final int MESSAGE_SCROLL = 0;
    private static final int MESSAGE_JUSTIFY = 1;
    private static final int FRAME_DELAY = 16;

    /**
     * Default shading from the edge to the middle, replaced by setShadowColor.
     */
    private int[] shadowColors = new int[] {0xFF111111, 0x00AAAAAA, 0x00AAAAAA};

    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * 0 means the height is not measured yet; getItemHeight fills it in on demand.
     */
    private int itemHeight = 0;
    private boolean isCyclic = false;

    private AbstractWheelTextAdapter viewAdapter;
    /**
     * Keyed by adapter index. It is cleared on a new adapter or a size change so that rows are
     * rebuilt.
     */
    private final SparseArray<View> itemViews = new SparseArray<View>();

    private Drawable centerDrawable;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    private Scroller scroller;
    private GestureDetector gestureDetector;
    /**
     * The Scroller's previous y, used to turn its absolute positions into per-frame deltas.
     */
    private int lastScrollY;
    /**
     * Positive values move the rows down, toward earlier items.
     */
    private int scrollingOffset;
    /**
     * True from startScrolling until finishScrolling; a touch-down during this time stops the
     * animation.
     */
    private boolean isScrollingPerformed;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
    }

    public void setInterpolator(Interpolator interpolator) {
        // Stops any running animation before the replacement; the new scroller starts idle.
        scroller.forceFinished(true);
        scroller = new Scroller(getContext(), interpolator);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        viewAdapter = adapter;
        // currentItem is kept as it is, so callers set it after a new adapter, as SelectAreaDialog
        // does.
        itemViews.clear();
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index at once. A cyclic wheel wraps an index out of range; any other wheel
     * ignores it.
     */
    public void setCurrentItem(int index) {
        // For a cyclic wheel with 5 rows, index -7 becomes 3 and index 12 becomes 2.
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (isCyclic) {
                while (index < 0) {
                    index += count;
                }
                index %= count;
            } else {
                return;
            }
        }
        // An unchanged index fires no listener and keeps scrollingOffset. Listeners run
        // synchronously, before the redraw.
        if (index != currentItem) {
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        centerDrawable = getContext().getResources().getDrawable(resource);
        invalidate();
    }

    /** Colours of the shading from the edge (start) to the middle (end). */
    public void setShadowColor(int start, int middle, int end) {
        // The gradients are dropped here and rebuilt from the new colours on the next onDraw.
        shadowColors = new int[] {start, middle, end};
        topShadow = null;
        bottomShadow = null;
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private View getItemView(int index) {
        View view = itemViews.get(index);
        if (view == null) {
            // The adapter gets no reusable view and no parent. A null result is not cached, and
            // that row is skipped when drawing.
            view = viewAdapter.getItem(index, null, null);
            if (view != null) {
                itemViews.put(index, view);
            }
        }
        return view;
    }

    private int getItemHeight() {
        // Row 0 is measured at the wheel's width once laid out, or without width limits before
        // that.
        if (itemHeight == 0 && getItemsCount() > 0) {
            View view = getItemView(0);
            if (view != null) {
                int widthSpec = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = view.getMeasuredHeight();
            }
        }
        // Falls back to one slice of the view's height, or to 1, so the divisions in doScroll
        // never divide by zero.
        if (itemHeight == 0) {
            return getHeight() > 0 ? getHeight() / visibleItems : 1;
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // For example, 40 px rows, 5 visible and no padding give 200 px.
            height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width can change row heights, so the cached views and the height are measured
        // again.
        itemViews.clear();
        itemHeight = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int height = getItemHeight();
        // Top of the middle row; a 200 px view with 40 px rows gives 80.
        int centerTop = getHeight() / 2 - height / 2;
        if (count > 0) {
            // For 5 visible rows, half is 3 and k runs from -3 to 3. That is 7 rows, so rows
            // sliding in during a scroll are already drawn.
            int half = visibleItems / 2 + 1;
            for (int k = -half; k <= half; k++) {
                int index = currentItem + k;
                if (isCyclic) {
                    while (index < 0) {
                        index += count;
                    }
                    index %= count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                View view = getItemView(index);
                if (view == null) {
                    continue;
                }
                // Cached rows are not attached to a parent, so each one is sized and laid out here
                // before drawing.
                view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                view.layout(0, 0, getWidth(), height);
                canvas.save();
                // Row k goes k rows from the middle, shifted by the current scroll offset.
                canvas.translate(0, centerTop + k * height + scrollingOffset);
                view.draw(canvas);
                canvas.restore();
            }
        }
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, centerTop, getWidth(), centerTop + height);
            centerDrawable.draw(canvas);
        }
        if (topShadow == null) {
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        }
        // The shading covers 1.5 rows at each edge, e.g. 60 px for 40 px rows.
        int shadowHeight = (int) (1.5 * height);
        topShadow.setBounds(0, 0, getWidth(), shadowHeight);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed but ignored while the wheel is disabled or empty.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        // Stops scrolling parents from taking over the drag.
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // An up that the detector does not handle, such as the end of a slow drag, settles the
        // wheel. A fling returns true and is left to the animation.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch during an animation stops it where it is, and the next drag continues from
            // there.
            if (isScrollingPerformed) {
                scroller.forceFinished(true);
                clearMessages();
                return true;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is old y minus new y, so a finger moving down gives a positive delta and
            // moves the rows down.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The fling starts at 0 with negated velocity and almost unbounded limits. The handler
            // negates the deltas again, so rows follow the finger.
            lastScrollY = 0;
            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
            setNextMessage(MESSAGE_SCROLL);
            return true;
        }
    };

    /**
     * Turns the accumulated offset into whole rows and moves currentItem by that many, leaving the
     * remainder as the offset. With 40 px rows, currentItem 5 and offset 90: count 2, pos 3,
     * remainder 10, and the offset ends at 10. With offset 70: count 1 and remainder 30 is over
     * half a row, so pos becomes 3, count 2, and the offset ends at -10.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int height = getItemHeight();
        int count = scrollingOffset / height;
        int pos = currentItem - count;
        int itemCount = getItemsCount();
        int fixPos = scrollingOffset % height;
        if (Math.abs(fixPos) <= height / 2) {
            fixPos = 0;
        }
        if (isCyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else {
            // A non-cyclic wheel stops at its ends and keeps the extra offset. For example,
            // currentItem 1 with offset 100 gives pos 0, count 1 and offset 60.
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemCount) {
                count = currentItem - itemCount + 1;
                pos = itemCount - 1;
            } else if (pos > 0 && fixPos > 0) {
                pos--;
                count++;
            } else if (pos < itemCount - 1 && fixPos < 0) {
                pos++;
                count--;
            }
        }
        // Saved because setCurrentItem zeroes scrollingOffset when the item changes.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        } else {
            invalidate();
        }
        scrollingOffset = offset - count * height;
        // For example, with a 200 px view an offset of 450 becomes 250.
        if (getHeight() > 0 && scrollingOffset > getHeight()) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }

    /**
     * Runs on the main looper, so doScroll and the listeners are called on the UI thread.
     */
    private final Handler animationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            // An old-minus-new delta reverses the scroller's sign.
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // Ends the animation once the scroller is within 1 px of its target.
            if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                scroller.forceFinished(true);
            }
            // The message keeps its kind, so each loop goes on as the same kind of animation.
            if (!scroller.isFinished()) {
                // next step at the next frame
                animationHandler.sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
            } else if (msg.what == MESSAGE_SCROLL) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    private void setNextMessage(int message) {
        // Removes both kinds first so that only one animation loop runs at a time.
        clearMessages();
        animationHandler.sendEmptyMessage(message);
    }

    private void clearMessages() {
        animationHandler.removeMessages(MESSAGE_SCROLL);
        animationHandler.removeMessages(MESSAGE_JUSTIFY);
    }

    /** Settles on the nearest row: scrolls the rest of the way, or ends the scrolling. */
    private void justify() {
        // startScroll begins at 0, so the delta base has to start there too.
        lastScrollY = 0;
        int offset = scrollingOffset;
        int height = getItemHeight();
        // True when a neighbouring row exists in the direction of the offset: above for a positive
        // offset, below for a negative one.
        boolean needToIncrease = offset > 0 ? currentItem > 0 : currentItem < getItemsCount() - 1;
        // A leftover of more than half a row goes on to the neighbouring row. For example, with 40
        // px rows an offset of -30 becomes 11, and the rows move 11 px further up onto the next
        // row.
        if ((isCyclic || needToIncrease) && Math.abs((float) offset) > (float) height / 2) {
            if (offset < 0) {
                offset += height + MIN_DELTA_FOR_SCROLLING;
            } else {
                offset -= height + MIN_DELTA_FOR_SCROLLING;
            }
        }
        // Within 1 px the wheel counts as settled and the scrolling ends at once.
        if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
            scroller.startScroll(0, 0, 0, offset, SCROLL_DURATION);
            setNextMessage(MESSAGE_JUSTIFY);
        } else {
            finishScrolling();
        }
    }

    private void startScrolling() {
        // Listeners hear of the start once per scroll, not once per drag event.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        // The offset is zeroed and the wheel redrawn even when no scroll was in progress.
        scrollingOffset = 0;
        invalidate();
    }
}

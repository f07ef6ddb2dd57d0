package cn.zenrevik.base.uilib.swipeback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a page's content and lets the user drag it to the right from the left edge; a drag past
 * a third of the width closes the page (OnSwipeOutListener), a shorter one springs back.
 */
public class SwipeBackLayout extends FrameLayout {

	/** The content was dragged out: the page should close. */
	public interface OnSwipeOutListener {
		void onSwipeOut();
	}

	private static final int EDGE_DP = 20;

	private View contentView;
	private boolean enableGesture = true;
	private OnSwipeOutListener swipeOutListener;
	private float downX;
	private boolean dragging;

	public SwipeBackLayout(Context context) {
		super(context);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The view that moves with the drag. */
	public void setContentView(View view) {
		contentView = view;
	}

	public void setEnableGesture(boolean enable) {
		enableGesture = enable;
	}

	public void setOnSwipeOutListener(OnSwipeOutListener listener) {
		swipeOutListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!enableGesture || contentView == null) {
			return super.onInterceptTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			dragging = downX <= EDGE_DP * getResources().getDisplayMetrics().density;
			return false;
		}
		return dragging && ev.getAction() == MotionEvent.ACTION_MOVE && ev.getX() - downX > 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging || contentView == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			contentView.setTranslationX(Math.max(0, ev.getX() - downX));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (contentView.getTranslationX() > getWidth() / 3f && ev.getAction() == MotionEvent.ACTION_UP) {
				if (swipeOutListener != null) {
					swipeOutListener.onSwipeOut();
				}
			}
			contentView.setTranslationX(0);
			return true;
		default:
			return true;
		}
	}
}

/*
 * Wraps RelativeLayout's touch dispatch so that one optional listener hears each event just before
 * and just after the children get it. The layout's own handling and its result are left unchanged.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** A RelativeLayout that tells a listener of each touch event it dispatches. */
public class KwRelativeLayout extends RelativeLayout {
	private DispatchTouchEventListener listener;

	public KwRelativeLayout(Context context) {
		super(context);
	}

	public KwRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDispatchTouchEventListener(DispatchTouchEventListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (listener != null) {
			listener.OnBeforeDispatchTouchEvent(ev);
		}
		// The listener cannot change whether the event counts as handled, because this result is
		// returned as it is.
		boolean handled = super.dispatchTouchEvent(ev);
		if (listener != null) {
			listener.OnAfterDispatchTouchEvent(ev);
		}
		return handled;
	}
}

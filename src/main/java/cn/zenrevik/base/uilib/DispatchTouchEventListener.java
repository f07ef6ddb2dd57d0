package cn.zenrevik.base.uilib;

import android.view.MotionEvent;

/** Told of every touch event a KwRelativeLayout dispatches, before and after its children. */
public interface DispatchTouchEventListener {
	void OnBeforeDispatchTouchEvent(MotionEvent event);

	void OnAfterDispatchTouchEvent(MotionEvent event);
}

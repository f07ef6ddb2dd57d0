/*
 * Routes touches on the video area. With a player present, each event goes to the fragment's
 * gesture detector, and lifting or cancelling ends the gesture. Without one, a press and release
 * within 32 pixels on both axes toggles the floating controls. Every event is consumed.
 */
package cn.zenrevik.ui.nowplay;

import android.view.MotionEvent;
import android.view.View;

/**
 * Mv触屏监听
 */
class MVFragmentTouchListener implements View.OnTouchListener {

	final MVFragment fragment;

	MVFragmentTouchListener(MVFragment fragment) {
		this.fragment = fragment;
	}

	public boolean onTouch(View v, MotionEvent event) {

		if (fragment.getPlayer() != null) {
			fragment.mGestureDetector.onTouchEvent(event);
			int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				fragment.endGesture();
				break;
			}
		} else {
			int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				fragment.touchDownX = event.getX();
				fragment.touchDownY = event.getY();

				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Example: down at (100, 100) and up at (120, 90) gives offsets of 20 and 10, both
				// under 32, so the controls toggle.
				if (Math.abs(event.getX() - fragment.touchDownX) < 32 && Math.abs(event.getY() - fragment.touchDownY) < 32) {
					fragment.viewHolder.showFloatView(!fragment.bShowFloatView);
				}
				break;
			}
		}

		return true;
	}
}

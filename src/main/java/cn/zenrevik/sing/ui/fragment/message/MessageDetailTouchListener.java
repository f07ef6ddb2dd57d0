/*
 * Touch listener that hides the input and the soft keyboard when a finger lifts while the keyboard
 * is showing; it returns false, so the touched view still handles the event.
 */
package cn.zenrevik.sing.ui.fragment.message;

import android.view.MotionEvent;
import android.view.View;

class MessageDetailTouchListener implements View.OnTouchListener {
	final MessageDetailListFragment fragment;

	MessageDetailTouchListener(MessageDetailListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (fragment.inputController != null && fragment.inputController.isKeyboardShowing()) {
				fragment.inputController.hideEditAndsoftKeyborad();
			}
		}
		return false;
	}
}

/*
 * Resets the fragment's floatcount to 0 on every touch and returns false, so the view's own touch
 * handling still runs.
 */
package cn.zenrevik.ui.nowplay;

import android.view.MotionEvent;
import android.view.View;

class ViewHolderTouchListener implements View.OnTouchListener {
	final MVFragment$ViewHolder holder;

	ViewHolderTouchListener(MVFragment$ViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		holder.fragment.floatcount = 0;
		return false;
	}
}

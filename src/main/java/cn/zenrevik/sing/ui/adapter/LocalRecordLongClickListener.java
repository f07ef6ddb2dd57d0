/*
 * Long-press handler attached to every recording row; it does nothing and returns false, leaving
 * the long press unconsumed.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

class LocalRecordLongClickListener implements View.OnLongClickListener {
	@SuppressWarnings("synthetic-access")
	final LocalRecordAdapter adapter;

	@SuppressWarnings("synthetic-access")
	LocalRecordLongClickListener(LocalRecordAdapter adapter) {
		this.adapter = adapter;
	}

	public boolean onLongClick(View v) {
		return false;
	}
}

/*
 * Caches one accompaniment row's text views and divider; AccompanyAdapter.getView fills it once
 * per inflated view and stores it as the view tag.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;
import android.widget.TextView;

class AccompanyHolder {
	@SuppressWarnings("synthetic-access")
	final AccompanyAdapter adapter;
	TextView descView;
	TextView buttonView;
	TextView titleView;
	View dividerView;

	@SuppressWarnings("synthetic-access")
	AccompanyHolder(AccompanyAdapter adapter) {
		this.adapter = adapter;
	}
}

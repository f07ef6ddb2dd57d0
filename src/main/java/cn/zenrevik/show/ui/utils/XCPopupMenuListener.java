package cn.zenrevik.show.ui.utils;

import android.view.View;

/**
 * Told about the entries of an XCPopupMenu, by their ids: an entry pressed (gain focus), released
 * elsewhere (lost focus) or clicked.
 */
public interface XCPopupMenuListener {
	void onMenuItemClick(String id);

	void onMenuItemGainFocus(String id, View view);

	void onMenuItemLostFocus(String id, View view);
}

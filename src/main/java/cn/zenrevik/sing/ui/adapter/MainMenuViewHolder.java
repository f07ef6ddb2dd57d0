/*
 * Caches the menu row's grid so recycled rows skip the view lookup.
 */
package cn.zenrevik.sing.ui.adapter;

import android.widget.GridView;

public class MainMenuViewHolder {

	final MainMenuAdapter adapter;
	GridView gridView;

	public MainMenuViewHolder(MainMenuAdapter adapter) {
		this.adapter = adapter;
	}
}

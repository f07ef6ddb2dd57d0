/*
 * Caches a flower row's grid, user adapter and empty text for reuse.
 */
package cn.zenrevik.sing.ui.adapter;

import android.widget.GridView;
import android.widget.TextView;

final class FlowerSectionHolder {
	public GridView grid;
	public FlowerUserAdapter adapter;
	public TextView emptyView;
}

/*
 * Caches a hot productions row's grid and its inner adapter.
 */
package cn.zenrevik.sing.ui.adapter;

import android.widget.GridView;

final class HotProsSectionHolder {
	public GridView grid;
	public HotProductionAdapter adapter;
}

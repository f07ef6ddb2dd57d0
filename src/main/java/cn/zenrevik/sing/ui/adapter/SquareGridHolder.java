/*
 * Caches a square row's grid and its production adapter.
 */
package cn.zenrevik.sing.ui.adapter;

import android.widget.GridView;

final class SquareGridHolder {
	public GridView grid;
	public SquareProductionAdapter adapter;
}

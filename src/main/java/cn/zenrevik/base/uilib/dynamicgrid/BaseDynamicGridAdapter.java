/*
 * Keeps its own list, filled from the one passed in, so later changes to the caller's list don't
 * reach the grid. add and remove edit this list and then notify the grid to redraw. Subclasses
 * supply getView.
 */
package cn.zenrevik.base.uilib.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** The items of a DynamicGridView with its column count; subclasses make the cells. */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {
	private final Context context;
	private final List<Object> items = new ArrayList<Object>();
	private final int columnCount;

	protected BaseDynamicGridAdapter(Context context, List items, int columnCount) {
		this.context = context;
		this.columnCount = columnCount;
		if (items != null) {
			this.items.addAll(items);
		}
	}

	public Context getContext() {
		return context;
	}

	public int getColumnCount() {
		return columnCount;
	}

	/**
	 * The live list is returned, so changing it directly skips notifyDataSetChanged.
	 */
	public List<Object> getItems() {
		return items;
	}

	public void add(Object item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void add(int position, Object item) {
		items.add(position, item);
		notifyDataSetChanged();
	}

	public void remove(Object item) {
		items.remove(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items before it are added or removed.
		return position;
	}
}

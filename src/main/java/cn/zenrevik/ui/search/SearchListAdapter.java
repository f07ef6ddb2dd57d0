/*
 * Base adapter for search lists backed by a raw List, leaving row views to subclasses. While no
 * list is set the count is 0 and items are null, and each item's id is its position.
 */
package cn.zenrevik.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class SearchListAdapter extends BaseAdapter {
	protected LayoutInflater inflater = null;
	/**
	 * setDataList only swaps the reference; as with any BaseAdapter, the list refreshes only after
	 * notifyDataSetChanged.
	 */
	protected List dataList = null;

	public SearchListAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	public List getDataList() {
		return dataList;
	}

	@Override
	public Object getItem(int position) {
		// With a list set, a position outside it makes List.get throw.
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	public void setDataList(List dataList) {
		this.dataList = dataList;
	}

}

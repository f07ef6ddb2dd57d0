/*
 * Presents a list in which each row is drawn by its own SingleViewAdapterV3, added in row order
 * through addAdapter. Each row call looks up the child at that position and forwards the same
 * position to it, so each child answers for the row index it occupies.
 */
package cn.zenrevik.ui.online.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class PiecesAdapterV3 extends BaseAdapter {

	private List mAdapters = new ArrayList();

	protected final void addAdapter(SingleViewAdapterV3 adapter) {
		mAdapters.add(adapter);
	}

	protected final void clearAdapters() {
		mAdapters.clear();
	}

	protected PiecesAdapterV3() {
	}

	@Override
	public final int getItemViewType(int position) {
		SingleViewAdapterV3 adapter = (SingleViewAdapterV3) mAdapters
				.get(position);
		return adapter.getItemViewType(position);
	}

	@Override
	public final int getViewTypeCount() {
		// Child view types must fall within the OnlineSectionType ordinals, since the list keeps
		// one recycling pool for each constant.
		return OnlineSectionType.values().length;
	}

	@Override
	public final int getCount() {
		return mAdapters.size();
	}

	@Override
	public final Object getItem(int position) {
		SingleViewAdapterV3 adapter = (SingleViewAdapterV3) mAdapters
				.get(position);
		return adapter.getItem(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SingleViewAdapterV3 adapter = (SingleViewAdapterV3) mAdapters
				.get(position);
		return adapter.getView(position, convertView, parent);
	}

}

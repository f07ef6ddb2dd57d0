package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * One row (a single view) of a PiecesAdapter list. Its view type is the list type the parent gave
 * it.
 */
public abstract class BaseSingleViewListAdapter extends BaseAdapter {
	protected final BaseAdapter parent;
	protected final int parentListType;
	protected final Object tag;
	protected final Context mContext;

	public BaseSingleViewListAdapter(BaseAdapter parent, int parentListType, Object tag, Context context) {
		this.parent = parent;
		this.parentListType = parentListType;
		this.tag = tag;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return parentListType;
	}
}

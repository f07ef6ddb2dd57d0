package cn.zenrevik.base.uilib.dynamicgrid;

import android.content.Context;

import java.util.List;

/** A DynamicGridView adapter over a list of items. */
public abstract class DynamicGridAdapter extends BaseDynamicGridAdapter {

	protected DynamicGridAdapter(Context context, List items, int columnCount) {
		super(context, items, columnCount);
	}
}

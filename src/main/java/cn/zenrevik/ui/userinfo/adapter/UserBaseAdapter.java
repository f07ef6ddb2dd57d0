/*
 * Base for list adapters that keeps a layout resource id, the item list and an inflater made from
 * the context. It answers count, item and id from that list, so subclasses only build the views.
 */
package cn.zenrevik.ui.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter over a list of items with the inflater of its context; subclasses build the views.
 */
public abstract class UserBaseAdapter extends BaseAdapter {

    protected final int mResource;
    protected final ArrayList mItem;
    protected final Context mContext;
    protected final LayoutInflater inflater;

    public UserBaseAdapter(int resource, ArrayList item, Context context) {
        this.mResource = resource;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.mItem = item == null ? new ArrayList() : item;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mItem.size();
    }

    @Override
    public Object getItem(int position) {
        return mItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever items are inserted or removed.
        return position;
    }
}

/*
 * Shows a list of library items, one standard row each, with the row building left to
 * BaseQukuAdapter.getRowView.
 */
package cn.zenrevik.ui.quku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The artist categories of the library (by region, by kind, ...), one row each.
 */
public class ArtistCategoryListAdapter extends BaseQukuAdapter {
    private static final String TAG = "ArtistCategoryListAdapter";
    /**
     * A null list passed in becomes an empty one, so getCount is 0 rather than failing.
     */
    private final List items;

    public ArtistCategoryListAdapter(Context context, List items) {
        this.context = context;
        this.items = items != null ? items : new ArrayList();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BaseQukuItem getItem(int position) {
        // The list is raw, so each element is cast here; a non-BaseQukuItem element throws
        // ClassCastException.
        return (BaseQukuItem) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        BaseQukuItem item = getItem(position);
        // A null entry gets id 0.
        return item == null ? 0 : item.getId();
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unless mLoader is set, rows show no picture, because getRowView hides the icon without a
        // loader.
        return getRowView(position, getItem(position), convertView, parent);
    }
}

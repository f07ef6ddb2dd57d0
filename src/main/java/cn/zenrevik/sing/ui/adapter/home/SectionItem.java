/*
 * Wraps one data object and its view type as a single-row adapter, and reaches the owning
 * BaseSectionAdapter for the context, state and image loader it needs to build its view.
 * Subclasses supply only getView; count, item, id and type are fixed here.
 */
package cn.zenrevik.sing.ui.adapter.home;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import cn.zenrevik.base.image.ImageLoader;

public abstract class SectionItem extends BaseAdapter
{
    protected int viewType;
    protected Object data;

    protected SectionItem(Object data, int viewType, BaseSectionAdapter adapter)
    {
        this.data = data;
        this.viewType = viewType;
        this.adapter = adapter;
    }

    public final Context getContext()
    {
        return adapter.getContext();
    }

    public final Object getAdapterState()
    {
        return adapter.getState();
    }

    public final ImageLoader getImageLoader()
    {
        return adapter.getImageLoader();
    }

    protected BaseSectionAdapter adapter;

    @Override
    public final int getCount()
    {
        // Always one row; the position passed to its methods is the position in the owning list,
        // not within this item.
        return 1;
    }

    @Override
    public final Object getItem(int position)
    {
        return data;
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final int getItemViewType(int position1)
    {
        return viewType;
    }

    @Override
    public abstract View getView(int position, View convertView,
                                 android.view.ViewGroup parent);

    @Override
    public final int getViewTypeCount()
    {
        // Keeps the BaseAdapter default of one type; the owning list uses its own count instead.
        return super.getViewTypeCount();
    }

}

/*
 * Backs an Android list with a flat list of SectionItem rows, each supplying the row at its
 * position. A subclass turns a data object into rows in setData, which the constructor calls once
 * and refresh calls again after clearing the list, using whatever info updateInfo last stored. Row
 * count, view type, enabled state and the row view are all delegated to the item at that position,
 * while the view type count comes from the subclass through countViewTypes.
 */
package cn.zenrevik.sing.ui.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.KwDebug;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSectionAdapter extends BaseAdapter {
    private Context context;
    private Object state;
    private ImageLoader imageLoader;
    /**
     * Raw list that holds only SectionItem instances; every accessor casts its entries to that
     * type.
     */
    private List items;
    private Object info;

    protected abstract int countViewTypes();

    public final SectionItem getSectionItem(int position) {
        return (SectionItem) items.get(position);
    }

    protected final void addItem(SectionItem SectionItem) {
        items.add(SectionItem);
    }

    protected abstract void setData(Object data);

    /*******************************************************************************
     * @method updateInfo (for update infomation) 更新数据，传入 null 时保留原数据
     ******************************************************************************/
    public final void updateInfo(Object info) {
        // Storing the info does not rebuild the rows; refresh must follow for the new info to
        // show.
        if (info != null) {
            this.info = info;
        }
    }

    public final void clearItems() {
        items.clear();
    }

    protected BaseSectionAdapter(Context context, Object state,
                                 ImageLoader imageLoader, Object data) {
        if (context == null || state == null || imageLoader == null
                || data == null) {
            // Any null argument is reported through KwDebug.classicAssert. Construction goes on only
            // if that call returns.
            KwDebug
                    .classicAssert(false,
                            "KSingPiecesAdapter [KSingPiecesAdapter] parameter is null");
        }
        this.state = state;
        this.context = context;
        this.info = data;
        this.imageLoader = imageLoader;
        // The list is created before setData so that subclass code calling addItem from inside the
        // constructor has a list to add to.
        this.items = new ArrayList();

        setData(data);
    }

    protected final Context getContext() {
        return context;
    }

    protected final Object getState() {
        return state;
    }

    protected final ImageLoader getImageLoader() {
        return imageLoader;
    }

    public final void refresh() {
        // Clearing first keeps setData from appending a second copy of every row.
        clearItems();
        setData(this.info);
        notifyDataSetChanged();
    }

    public final int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getSectionItem(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        // Each item's type must lie between zero and getViewTypeCount() minus one, as the list
        // widget requires.
        return ((SectionItem) items.get(position)).getItemViewType(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return (View) ((SectionItem) items.get(position)).getView(position,
                convertView, parent);
    }

    @Override
    public final int getViewTypeCount() {
        return countViewTypes();
    }

    @Override
    public boolean isEnabled(int position) {
        return ((SectionItem) items.get(position)).isEnabled(position);
    }
}

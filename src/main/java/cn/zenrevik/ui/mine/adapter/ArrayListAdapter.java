/*
 * Backs a ListView with a plain List held in mList: count, items and ids all come from that list,
 * and subclasses supply only getView. setList swaps in the new list, calls the onSetList hook with
 * its size, then logs and notifies observers so the view redraws. The array overload copies the
 * array into a new ArrayList first.
 */
package cn.zenrevik.ui.mine.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.zenrevik.base.log2.AppLogger;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayListAdapter extends BaseAdapter {
    private static final String TAG = "ArrayListAdapter";
    protected List                  mList;
    protected Activity              mContext;
    protected ListView              mListView;

    public ArrayListAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public final int getCount() {
        // Before any setList call the list is null, and the adapter reports itself as empty
        // instead of failing.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the row position, so ids shift whenever the list contents change.
        return position;
    }

    public final List getList() {
        return mList;
    }

    public final ListView getListView() {
        return mListView;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * Hook that setList calls with the new size; it does nothing by default.
     */
    public void onSetList(int size) {
    }

    public void notifyDataChanged() {
        AppLogger.logDebugToFile(TAG, "Music adapter notifyDataChanged.");
        notifyDataSetChanged();
    }

    public void setList(List list) {
        mList = list;
        // The hook runs before notification, so a subclass can update its own state ahead of the
        // redraw.
        onSetList(mList.size());
        notifyDataChanged();
    }

    public final void setList(Object[] array) {
        // A null array is ignored and the current list stays in place.
        if (array == null)
            return;
        ArrayList list = new ArrayList(array.length);
        for (Object o : array) list.add(o);
        setList(list);
    }

    public final void setListView(ListView listView) {
        mListView = listView;
    }
}

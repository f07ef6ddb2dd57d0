/*
 * Backs a plain list of quku items and hands each row to the base adapter's getRowView along with
 * the shared value holder and image loader. The owner reports scroll state through setScrolling
 * and the on-screen range through setVisibleIndex. getView uses them to hold back picture loading
 * for rows drawn outside that range during a scroll. setList swaps the data and triggers a redraw.
 */
package cn.zenrevik.ui.quku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.ValueHolder;
import cn.zenrevik.base.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SubListAdapter extends BaseQukuAdapter {
    private static final String TAG = "SubListAdapter";
    private List items;
    private boolean isScrolling = false;
    /**
     * -1 for both bounds means no range has been reported; while scrolling, every position then
     * lies outside the range, because any position is above -1.
     */
    private int visibleStart = -1;
    private int visibleEnd = -1;

    /**
     * A null list is replaced by an empty one so that getCount never dereferences null.
     */
    public SubListAdapter(Context context, List items2, ValueHolder valueHolder, ImageLoader mLoader) {
        this.context = context;
        if (items2 == null) {
            items2 = new ArrayList();
        }
        this.items = items2;
        this.valueHolder = valueHolder;
        this.mLoader = mLoader;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public BaseQukuItem getItem(int position) {
        return (BaseQukuItem) this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A null entry gets id 0 instead of throwing.
        if (this.items.get(position) == null) {
            return 0;
        }
        return ((BaseQukuItem) this.items.get(position)).getId();
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // While the list scrolls, rows outside the visible range are drawn without loading
        // their pictures; the redraw when scrolling stops loads them.
        ImageLoader loader = mLoader;
        if (isScrolling && (position < visibleStart || position > visibleEnd)) {
            mLoader = null;
        }
        View row = getRowView(position, getItem(position), convertView, parent);
        // Restores the loader so that later rows, and the redraw after scrolling stops, load
        // pictures again.
        mLoader = loader;
        return row;
    }

    public void setScrolling(boolean isScrolling) {
        this.isScrolling = isScrolling;
    }

    /**
     * Both bounds are inclusive, since getView compares with < and >.
     */
    public void setVisibleIndex(int firstPosition, int lastPosition) {
        this.visibleStart = firstPosition;
        this.visibleEnd = lastPosition;
    }

    /**
     * The list is stored as given, and null is replaced by an empty list as in the constructor.
     */
    public void setList(List items2) {
        if (items2 == null) {
            items2 = new ArrayList();
        }
        this.items = items2;
        notifyDataSetChanged();
    }
}

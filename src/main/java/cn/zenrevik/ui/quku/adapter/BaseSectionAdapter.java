package cn.zenrevik.ui.quku.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * A list of sections, each a header row followed by its rows, flattened for a ListView. Section
 * s starts at the flat position sum over earlier sections of (1 + their row count).
 */
public abstract class BaseSectionAdapter extends BaseQukuAdapter {

    private static final int TYPE_SECTION = 0;
    private static final int TYPE_ROW = 1;

    /** The flat positions now on screen, or -1 while unknown. */
    protected int visibleStart = -1;
    protected int visibleEnd = -1;

    public abstract int getSectionCount();

    public abstract int getRowCount(int section);

    public abstract Object getRowItem(int row, int section);

    public abstract Object getSectionItem(int section);

    public abstract View getRowView(int row, int section, int flatPosition, View convertView, ViewGroup parent);

    /**
     * position is the section's index.
     */
    public abstract View getSectionView(int position, int section, View convertView, ViewGroup parent);

    /**
     * Where a flat position falls: a section header, or a row of a section.
     */
    public static final class IndexItem {
        public final int section;
        /** -1 for the section header. */
        public final int row;

        IndexItem(int section, int row) {
            this.section = section;
            this.row = row;
        }

        public boolean isSection() {
            return row < 0;
        }
    }

    public IndexItem getIndexItem(int position) {
        int start = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            int size = 1 + getRowCount(s);
            if (position < start + size) {
                return new IndexItem(s, position - start - 1);
            }
            start += size;
        }
        return new IndexItem(Math.max(0, sections - 1), -1);
    }

    public void setVisibleRange(int start, int end) {
        visibleStart = start;
        visibleEnd = end;
    }

    @Override
    public int getCount() {
        int count = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            count += 1 + getRowCount(s);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        IndexItem item = getIndexItem(position);
        return item.isSection() ? getSectionItem(item.section) : getRowItem(item.row, item.section);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getIndexItem(position).isSection() ? TYPE_SECTION : TYPE_ROW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IndexItem item = getIndexItem(position);
        if (item.isSection()) {
            return getSectionView(item.section, item.section, convertView, parent);
        }
        return getRowView(item.row, item.section, position, convertView, parent);
    }
}

/*
 * Adapts a list of library entries to grid cells, with the cell count set by the grid mode: six
 * fixed cells, all items, or items padded up to a multiple of four. Cells past the item list are
 * not filled, and getItem returns null there. The row adapter's click listeners skip those
 * positions. Each filled cell gets a text size from the name's length, a color from the mode, and
 * a badge from the item's extend and new flags.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;

import java.util.List;

final class LibraryGridAdapter extends BaseAdapter {
    private List mItems;
    private String mLabel;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private LibraryAdapterV3ItemViewHolder mHolder;
    private int mHeight;
    private int mRecentHeight;
    private int mGridViewType;

    public LibraryGridAdapter(Context context, List items, String label,
                              LayoutInflater inflater, ImageLoader imageLoader, int gridViewType) {
        mItems = items;
        mLabel = label;
        mInflater = inflater;
        mImageLoader = imageLoader;
        Resources resources = context.getResources();
        mHeight = resources.getDimensionPixelSize(R.dimen.search_bar_height);
        mRecentHeight = resources.getDimensionPixelSize(R.dimen.chose_music_quality_contentheight);

        this.mGridViewType = gridViewType;
    }

    private View inflaterItemView(ViewGroup parent, LibraryAdapterV3ItemViewHolder holder, int position) {
        View view = mInflater.inflate(R.layout.online_library_item, parent, false);
        holder.root = (RelativeLayout) view.findViewById(R.id.online_library_item_layout);
        holder.textView = (TextView) view.findViewById(R.id.online_library_item_text);
        holder.imageView = (ImageView) view.findViewById(R.id.online_library_item_image);
        holder.gridType = mGridViewType;
        view.setTag(holder);
        return view;
    }

    @Override
    public int getCount() {
        // RIGHT reports six cells whatever the list size. BOTTOM rounds up to a multiple of four:
        // 5 items give 4 + 4 = 8 cells, 8 give 8 and 0 give 0.
        if (LibraryAdapterV3.GRID_VIEW_TYPE_RIGHT == mGridViewType) {
            return 6;
        } else if (LibraryAdapterV3.GRID_VIEW_TYPE_BOTTOM_ADD == mGridViewType) {
            return mItems.size();
        } else {
            // 补足为4的整数倍
            return (mItems.size() / 4) * 4 + (mItems.size() % 4 == 0 ? 0 : 4);
        }
    }

    @Override
    public BaseQukuItem getItem(int position) {
        // Padding positions past the list map to null.
        if (position >= mItems.size())
            return null;
        return (BaseQukuItem) mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position; the row adapter's listeners pass it to getItemAtPosition.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell may have been bound by an adapter in another mode, so gridType is reset
        // to this adapter's mode, which the bottom click check reads.
        if (null == convertView) {
            mHolder = new LibraryAdapterV3ItemViewHolder();
            convertView = inflaterItemView(parent, mHolder, position);
        } else {
            mHolder = (LibraryAdapterV3ItemViewHolder) convertView.getTag();
            mHolder.gridType = mGridViewType;
        }

        // Every cell gets the same fixed height from the search bar height dimension.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, mHeight);
        mHolder.root.setLayoutParams(layoutParams);

        // Only positions inside the item list are bound; padding cells are not.
        if (position < mItems.size()) {
            BaseQukuItem item = getItem(position);
            // Names of five or more characters use 13sp, and shorter ones use 14sp.
            if (item.getName().length() >= 5) {
                mHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else {
                mHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }

            // BOTTOM_ADD text uses a fixed accent color, and the other modes use white.
            if (mGridViewType == LibraryAdapterV3.GRID_VIEW_TYPE_BOTTOM_ADD) {
                mHolder.textView.setTextColor(Color.parseColor("#ffcd2d"));
            } else {
                mHolder.textView.setTextColor(Color.WHITE);
            }
            mHolder.textView.setText(item.getName());

            String extend = item.getExtend();
            // "HOT" in extend takes priority. Otherwise isNew "1" or "NEW" in extend shows the new
            // badge, and any other item clears the image so a recycled cell drops its old badge.
            if (extend.contains("HOT")) {
                mImageLoader.setImageResource(R.drawable.rec_hot, mHolder.imageView);
            } else if (item.getIsNew().equals("1") || extend.contains("NEW")) {
                mImageLoader.setImageResource(R.drawable.rec_new, mHolder.imageView);
            } else {
                mHolder.imageView.setImageDrawable(null);
            }
        }
        return convertView;
    }

}

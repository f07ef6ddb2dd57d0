/*
 * Renders one library category row. Each row has a title, an optional icon, a right grid of up to
 * six entries and a bottom grid for the rest. The icon is chosen from the class id, name, type and
 * subtitle. Each bind builds new LibraryGridAdapter instances over slices of the category's items.
 * It also sets click listeners that capture the row position and item count; clicks on padding
 * cells are dropped, and real clicks go to the multi-type click listener with a "row,cell"
 * position string.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.OnlineLibraryMain;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;

import java.util.List;

public class LibraryAdapterV3 extends SingleViewAdapterV3 {

    /**
     * Holder of the row most recently bound; reassigned on each getView call.
     */
    private LibraryAdapterV3ViewHolder mViewHolder;
    private int mRecentTextSize;
    private int mTextSize;

    /**
     * Item count of the row most recently bound; listeners read a final copy because later binds
     * overwrite this field.
     */
    int mItemsSize;

    /**
     * Grid modes for LibraryGridAdapter: RIGHT always draws six cells, BOTTOM pads its items to a
     * multiple of four, and BOTTOM_ADD shows every item without padding.
     */
    public static final int GRID_VIEW_TYPE_RIGHT = 1;
    public static final int GRID_VIEW_TYPE_BOTTOM = 2;
    public static final int GRID_VIEW_TYPE_BOTTOM_ADD = 3;

    public LibraryAdapterV3(Context context, ImageLoader imageLoader2,
            OnlineLibraryMain onlineLibraryMain, OnlineExtra onlineExra,
            MultiTypeClickListenerV3 listener, MultiTypeAdapterV3 parentAdapter) {
        // The library's name doubles as the psrc passed to the base adapter.
        super(context, imageLoader2, onlineLibraryMain, onlineLibraryMain
                .getName(), onlineExra, listener, parentAdapter);
        Resources resources = context.getResources();
        this.mTextSize = resources.getDimensionPixelSize(R.dimen.quku_text_size);
        this.mRecentTextSize = resources.getDimensionPixelSize(R.dimen.kuwo_alert_dialog_content_panel_paddingTop);
    }

    /**
     * Inflates the row layout and caches its views in the holder, which is stored as the view's
     * tag for reuse.
     */
    private View inflaterNewView(ViewGroup parent, LibraryAdapterV3ViewHolder holder, int position) {
        View view = getLayoutInflater().inflate(R.layout.online_library_v3, parent, false);
        holder.textView = (TextView) view.findViewById(R.id.online_library_text);
        holder.imageView = (ImageView) view.findViewById(R.id.online_library_image);
        holder.gridViewBottom = (GridView) view.findViewById(R.id.online_library_gridview_bottom);
        holder.gridViewRight = (GridView) view.findViewById(R.id.online_library_gridview_right);
        holder.layout = (RelativeLayout) view.findViewById(R.id.online_library_left);
        view.setTag(holder);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mViewHolder = new LibraryAdapterV3ViewHolder();
            convertView = inflaterNewView(parent, mViewHolder, position);
        } else {
            mViewHolder = (LibraryAdapterV3ViewHolder) convertView.getTag();
        }

        OnlineLibraryMain onlineLibraryMain = (OnlineLibraryMain) getItem(position);
        final String libraryName = onlineLibraryMain.getName();
        final ImageLoader imageLoader2 = getImageLoader();
        final LayoutInflater layoutInflater = getLayoutInflater();
        List<BaseQukuItem> items = onlineLibraryMain.getItems();
        mItemsSize = items.size();
        final int itemsSize = mItemsSize;
        final int rowPosition = position;
        // The right grid gets at most the first six items; with 4 items it gets subList(0, 4) but
        // still draws six cells.
        int currentSize = Math.min(6, items.size());
        if (!TextUtils.isEmpty(onlineLibraryMain.getName())) {
            LibraryGridAdapter adapter = new LibraryGridAdapter(getContext(), items.subList(0, currentSize), libraryName, layoutInflater,
                    imageLoader2, GRID_VIEW_TYPE_RIGHT);
            mViewHolder.gridViewRight.setNumColumns(3);
            mViewHolder.gridViewRight.setAdapter(adapter);
            mViewHolder.gridViewRight.setVisibility(View.VISIBLE);
        }
        // Three layouts result. A named library with up to six items shows only the right grid. A
        // named one with more shows items 0 to 5 on the right and the rest below. An unnamed one
        // hides the right grid and shows every item below in BOTTOM_ADD mode.
        if (mItemsSize <= 6 && !TextUtils.isEmpty(onlineLibraryMain.getName())) {
            mViewHolder.gridViewBottom.setVisibility(View.GONE);
        } else {
            mViewHolder.gridViewBottom.setVisibility(View.VISIBLE);
            LibraryGridAdapter adapter = null;
            if (TextUtils.isEmpty(onlineLibraryMain.getName())) {
                mViewHolder.gridViewRight.setVisibility(View.GONE);
                adapter = new LibraryGridAdapter(getContext(), items, libraryName, layoutInflater, imageLoader2,
                        GRID_VIEW_TYPE_BOTTOM_ADD);
            } else {
                mViewHolder.gridViewRight.setVisibility(View.VISIBLE);
                // For 9 items this slice is items 6 to 8, which LibraryGridAdapter pads to 4
                // cells.
                adapter = new LibraryGridAdapter(getContext(), items.subList(6, mItemsSize), libraryName, layoutInflater,
                        imageLoader2, GRID_VIEW_TYPE_BOTTOM);
            }

            // The column count is the total item count capped at 4, not the slice size; 9 items
            // give 4 columns, and 3 items in an unnamed library give 3.
            if (mItemsSize > 4)
                currentSize = 4;
            else
                currentSize = mItemsSize;

            mViewHolder.gridViewBottom.setNumColumns(currentSize);
            mViewHolder.gridViewBottom.setAdapter(adapter);
        }
        //标题栏位置
        mViewHolder.textView.setText(libraryName);

        String libraryUrl = onlineLibraryMain.getSubtitle();

        // The fixed class ids are tested first and each selects its own icon, then the name "最近在听"
        // selects its icon. Otherwise the icon area is hidden when both type and subtitle are
        // empty, and shows the default icon when either is set.
        if ("88077".equals(onlineLibraryMain.getClassId())) {
            mViewHolder.layout.setVisibility(View.VISIBLE);
            mViewHolder.imageView.setImageResource(R.drawable.classification_hot);
        } else if ("13".equals(onlineLibraryMain.getClassId())) {
            mViewHolder.layout.setVisibility(View.VISIBLE);
            mViewHolder.imageView.setImageResource(R.drawable.classification_feeling);
        } else if ("88102".equals(onlineLibraryMain.getClassId())) {  //主题
            mViewHolder.layout.setVisibility(View.VISIBLE);
            mViewHolder.imageView.setImageResource(R.drawable.classification_theme);
        } else if ("10".equals(onlineLibraryMain.getClassId())) {   // 语种
            mViewHolder.layout.setVisibility(View.VISIBLE);
            mViewHolder.imageView.setImageResource(R.drawable.classification_language);
        } else if ("88092".equals(onlineLibraryMain.getClassId())) {   // 特色
            mViewHolder.layout.setVisibility(View.VISIBLE);
            mViewHolder.imageView.setImageResource(R.drawable.classification_characteristic);
        } else if ("88121".equals(onlineLibraryMain.getClassId())) {     // 场景
            mViewHolder.layout.setVisibility(View.VISIBLE);
            mViewHolder.imageView.setImageResource(R.drawable.classification_scene);
        } else if ("15".equals(onlineLibraryMain.getClassId())) {   //风格
            mViewHolder.layout.setVisibility(View.VISIBLE);
            mViewHolder.imageView.setImageResource(R.drawable.classification_style);
        } else if ("最近在听".equals(onlineLibraryMain.getName())) {
            mViewHolder.layout.setVisibility(View.VISIBLE);
            mViewHolder.imageView.setImageResource(R.drawable.classification_lately);
        } else if (TextUtils.isEmpty(onlineLibraryMain.getType()) && TextUtils.isEmpty(libraryUrl)) {
            mViewHolder.layout.setVisibility(View.GONE);
        } else {
            mViewHolder.layout.setVisibility(View.VISIBLE);
            mViewHolder.imageView.setImageResource(R.drawable.classification_default);
        }

        // Clicks on padding cells are skipped. In a BOTTOM grid the real cells are the positions
        // below itemsSize − 6, so 9 items give real positions 0 to 2 and position 3 is ignored.
        // BOTTOM_ADD grids have no padding and skip this check.
        mViewHolder.gridViewBottom.setOnItemClickListener(new GridView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LibraryAdapterV3ItemViewHolder tag = (LibraryAdapterV3ItemViewHolder) view.getTag();

                if (position >= itemsSize - 6 && tag.gridType != GRID_VIEW_TYPE_BOTTOM_ADD) {
                    return;
                }
                // The position string is "row,cell", e.g. "2,1" for the second cell of row 2. The
                // item is looked up by id, which LibraryGridAdapter sets equal to the position.
                String normalPos = rowPosition + "," + position;
                BaseQukuItem item = (BaseQukuItem) parent.getItemAtPosition((int) id);
                getMultiTypeClickListener().onMultiTypeClick(getContext(), view,
                        mPsrc, getOnlineExra(), normalPos, item);
            }
        });

        // The right grid always draws six cells, so positions at or past the item count are empty
        // and ignored, e.g. positions 4 and 5 with 4 items.
        mViewHolder.gridViewRight.setOnItemClickListener(new GridView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= itemsSize) {
                    return;
                }
                String normalPos = rowPosition + "," + position;
                BaseQukuItem item = (BaseQukuItem) parent.getItemAtPosition((int) id);
                getMultiTypeClickListener().onMultiTypeClick(getContext(), view,
                        mPsrc, getOnlineExra(), normalPos, item);
            }
        });

        return convertView;
    }

    /**
     * The image, shade and text hooks do nothing for this row type.
     */
    @Override
    public void onImageChange() {

    }

    @Override
    public void onShadeChange() {
    }

    @Override
    public void onTextChange() {

    }
}

/*
 * Caches one grid cell's views plus the mode of the grid adapter that last bound it.
 */
package cn.zenrevik.ui.online.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class LibraryAdapterV3ItemViewHolder {
    public RelativeLayout root;
    public TextView textView;
    public ImageView imageView;
    public int gridType;

}

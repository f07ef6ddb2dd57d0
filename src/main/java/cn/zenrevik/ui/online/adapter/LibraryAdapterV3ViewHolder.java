package cn.zenrevik.ui.online.adapter;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches one library category row's views for convertView reuse.
 */
class LibraryAdapterV3ViewHolder {
    TextView textView;
    ImageView imageView;
    GridView gridViewBottom;
    GridView gridViewRight;
    RelativeLayout layout;
}

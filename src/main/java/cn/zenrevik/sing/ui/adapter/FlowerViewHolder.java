/*
 * Caches the five views of one flower-ranking row, kept as the row's tag.
 */
package cn.zenrevik.sing.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class FlowerViewHolder {
    public ImageView rankImage;
    public ImageView picImage;
    public TextView rankText;
    public TextView titleText;
    public TextView descText;
}

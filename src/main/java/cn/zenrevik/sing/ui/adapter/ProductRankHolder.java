/*
 * Holds the four views of one rank row, stored as the row's tag.
 */
package cn.zenrevik.sing.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ProductRankHolder {
	public TextView sortView;
	public ImageView picView;
	public TextView titleView;
	public TextView descView;
}

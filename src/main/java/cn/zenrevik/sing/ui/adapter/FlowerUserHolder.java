/*
 * Caches a flower grid cell's head picture view and count text.
 */
package cn.zenrevik.sing.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class FlowerUserHolder {
	public ImageView cover;
	public TextView countView;
}

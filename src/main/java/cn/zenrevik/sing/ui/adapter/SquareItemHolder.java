/*
 * Caches a square grid cell's cover image and title text.
 */
package cn.zenrevik.sing.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SquareItemHolder {
	public ImageView cover;
	public TextView desc;
}

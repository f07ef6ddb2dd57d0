/*
 * Caches a hot production cell's cover image and title text.
 */
package cn.zenrevik.sing.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class HotProductionHolder {
	public ImageView cover;
	public TextView desc;
}

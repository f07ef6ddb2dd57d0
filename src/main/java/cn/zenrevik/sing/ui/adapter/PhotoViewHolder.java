/*
 * Caches a photo tile's image and delete button. Add tiles leave both null, so only photo rows may
 * use them.
 */
package cn.zenrevik.sing.ui.adapter;

import android.widget.ImageView;

class PhotoViewHolder {
	final PhotoGridAdapter adapter;
	ImageView image;
	ImageView deleteButton;
	PhotoViewHolder(PhotoGridAdapter photogridadapter){
		this.adapter = photogridadapter;
	}
}

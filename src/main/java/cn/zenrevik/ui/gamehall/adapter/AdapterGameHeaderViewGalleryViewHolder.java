/*
 * Holds one banner page's icon and title views together with the adapter that created them.
 */
package cn.zenrevik.ui.gamehall.adapter;

import android.widget.TextView;

import cn.zenrevik.base.image.RecyclingImageView;

class AdapterGameHeaderViewGalleryViewHolder{
	RecyclingImageView imgLogo;
	TextView tvName;
	final AdapterGameHeaderViewGallery owner;
	
	AdapterGameHeaderViewGalleryViewHolder( AdapterGameHeaderViewGallery gallery) {
		super();
		owner = gallery;
	}
	
}

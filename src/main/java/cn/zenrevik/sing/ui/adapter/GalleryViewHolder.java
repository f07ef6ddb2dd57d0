/*
 * Caches the single image view of one gallery row, kept as the row's tag.
 */
package cn.zenrevik.sing.ui.adapter;

import android.widget.ImageView;

final class GalleryViewHolder {
    final GalleryAdapter2 adapter;
    public ImageView imageView;
    
    GalleryViewHolder(GalleryAdapter2 galleryAdapter2) {
        adapter = galleryAdapter2;
    }
}

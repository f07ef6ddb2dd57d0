/*
 * Keeps a gallery row's image view in the row tag for reuse.
 */
package cn.zenrevik.ui.quku.adapter;

import android.widget.ImageView;

class GalleryViewHolder {
    private final GalleryAdapter adapter;
    public ImageView imageView;

    GalleryViewHolder(GalleryAdapter adapter2) {
        this.adapter = adapter2;
    }
}

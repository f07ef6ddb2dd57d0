/*
 * Caches one category row's name text and both icons in the row tag, so that recycled rows skip
 * the findViewById lookups.
 */
package cn.zenrevik.ui.quku.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class RadioCategoryViewHolder {
    private final RadioCategoryAdapter adapter;
    View mCateHeader;
    TextView mCateText;
    ImageView mImageView;
    ImageView mSelectedImageView;

    RadioCategoryViewHolder(RadioCategoryAdapter adapter2) {
        this.adapter = adapter2;
    }
}

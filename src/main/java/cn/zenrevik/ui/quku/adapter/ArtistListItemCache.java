/*
 * Holds the views of one artist row, stored as the row's tag so that a recycled row skips the view
 * lookups.
 */
package cn.zenrevik.ui.quku.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ArtistListItemCache {
    private final IndexArtistAdapter adapter;
    TextView albumCnt;
    ImageView icon;
    TextView mVCnt;
    TextView musicCnt;
    TextView title = null;

    ArtistListItemCache(IndexArtistAdapter adapter2) {
        this.adapter = adapter2;
    }
}

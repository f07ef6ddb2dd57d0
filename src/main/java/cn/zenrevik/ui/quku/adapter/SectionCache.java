/*
 * Keeps a section header's label view in its tag for recycled headers.
 */
package cn.zenrevik.ui.quku.adapter;

import android.widget.TextView;

class SectionCache {
    private final IndexArtistAdapter adapter;
    TextView indexer;

    SectionCache(IndexArtistAdapter adapter2) {
        this.adapter = adapter2;
    }
}

/*
 * Holds the views of one artist row; ArtistListAdapter.inflaterNewView fills it and it is
 * recovered from the row's tag. onTextChange toggles mEmptyView and mLine so that only one of them
 * shows per row.
 */
package cn.zenrevik.ui.online.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 列表的holder，用于复用Item
 *
 */
class ArtistListViewHolder {

    final ArtistListAdapter adapter;

    public RelativeLayout   mRootView;
    public View             mEmptyView;
    public View             mLine;
    public TextView         mArtistName;

    ArtistListViewHolder(ArtistListAdapter adapter) {
        this.adapter = adapter;
    }
}

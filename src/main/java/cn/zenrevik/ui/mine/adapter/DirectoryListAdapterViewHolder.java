/*
 * Caches the three views of one directory row, so getView can rebind a recycled row without
 * looking them up again.
 */
package cn.zenrevik.ui.mine.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

class DirectoryListAdapterViewHolder {
    final DirectoryListAdapter adapter;
    TextView                   tvMusicDes;
    TextView                   tvMusicName;
    CheckBox                   cbAddMusic;

    DirectoryListAdapterViewHolder(DirectoryListAdapter adapter) {
        this.adapter = adapter;
    }
}

/*
 * Caches the name TextView of one area row, stored as that row's view tag.
 */
package cn.zenrevik.sing.ui.adapter;

import android.widget.TextView;

class AreaViewHolder {
    final AreaListAdapter owner;
    TextView nameView;
    
    AreaViewHolder(AreaListAdapter adapter) {
        this.owner=adapter;
    }
}

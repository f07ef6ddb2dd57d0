/*
 * Keeps an area row's name TextView and its owning adapter so the row can be reused across getView
 * calls.
 */
package cn.zenrevik.ui.online.adapter;

import android.widget.TextView;

class AreaViewHolder {

    final AreaAdapter adapter;

    TextView          mText;

    AreaViewHolder(AreaAdapter adapter) {
        this.adapter = adapter;
    }
}

/*
 * Caches a name row's text, separator line and spacer so getView can toggle them on recycled rows.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;
import android.widget.TextView;

class RemoteMusicViewHolder {

    final RemoteMusicAdapter adapter;
    TextView nameText;
    View line;
    View emptyView;

    RemoteMusicViewHolder(RemoteMusicAdapter adapter) {
        this.adapter = adapter;
    }
}

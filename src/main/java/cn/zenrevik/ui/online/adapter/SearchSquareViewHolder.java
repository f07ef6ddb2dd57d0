/*
 * Holds one square tile's image and name views plus a fixed reference back to its adapter.
 */
package cn.zenrevik.ui.online.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SearchSquareViewHolder {

    ImageView img;
    TextView name;
    final SearchSquareAdapter adapter;

    SearchSquareViewHolder(SearchSquareAdapter adapter) {
        this.adapter = adapter;
    }
}

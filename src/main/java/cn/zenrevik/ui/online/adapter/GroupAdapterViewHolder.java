/*
 * Caches one group row's views and the grid adapter created for it, so a recycled row reuses that
 * adapter.
 */
package cn.zenrevik.ui.online.adapter;

import android.widget.GridView;
import android.widget.TextView;

class GroupAdapterViewHolder {

    TextView title;

    GridView content;

    TextView desc;

    TextView more;

    SearchSquareAdapter adapter;

    final GroupAdapter groupAdapter;

    GroupAdapterViewHolder(GroupAdapter adapter) {
        groupAdapter = adapter;
    }

}

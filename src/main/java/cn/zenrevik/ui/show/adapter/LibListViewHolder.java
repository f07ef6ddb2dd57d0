/*
 * Row tag that keeps a list row's grid and the grid's adapter so a reused row can be rebound.
 */
package cn.zenrevik.ui.show.adapter;

import cn.zenrevik.ui.common.KwInfinityGridView;

class LibListViewHolder {

    KwInfinityGridView gridView;
    LibGridAdapter adapter;

}

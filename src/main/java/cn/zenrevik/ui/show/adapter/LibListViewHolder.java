package cn.zenrevik.ui.show.adapter;

import cn.zenrevik.ui.quku.NoScrollGridView;

/**
 * Stored in the row tag so a recycled row reuses its grid and grid adapter.
 */
class LibListViewHolder {

    NoScrollGridView gridView;
    LibGridAdapter adapter;

}

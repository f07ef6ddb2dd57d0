/*
 * Offset pager for the history rank list that builds each page URL from the fragment's item id and
 * the two paging values supplied by OffsetPaging2.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.sing.ui.loader.OffsetPaging2;
import cn.zenrevik.sing.ui.sort.KSingUrls;

class HistoryHotDataSource extends OffsetPaging2 {
    final KSingHistoryHotFragment fragment;

    HistoryHotDataSource(KSingHistoryHotFragment fragment, int pageSize, int size) {
        super(pageSize, size);
        this.fragment = fragment;
    }

    @Override
    public String buildUrl(int position, int size) {
        return KSingUrls.buildHistoryRankUrl(this.fragment.itemId, position, size);
    }
}

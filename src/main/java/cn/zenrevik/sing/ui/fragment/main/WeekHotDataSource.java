/*
 * Offset pager for the weekly rank list that builds each page URL from the fragment's item id and
 * the two paging values OffsetPaging2 supplies.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.sing.ui.loader.OffsetPaging2;
import cn.zenrevik.sing.ui.sort.KSingUrls;

class WeekHotDataSource extends OffsetPaging2 {
    final KSingWeekHotFragment fragment;

    WeekHotDataSource(KSingWeekHotFragment fragment, int maxPageSize, int size) {
        super(maxPageSize, size);
        this.fragment = fragment;
    }

    @Override
    public String buildUrl(int maxPageSize, int size) {
        return KSingUrls.buildWeekRankUrl(this.fragment.itemId, maxPageSize, size);
    }
}

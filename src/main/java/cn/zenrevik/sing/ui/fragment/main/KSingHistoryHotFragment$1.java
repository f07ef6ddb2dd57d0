package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.sing.ui.loader.OffsetPaging2;
import cn.zenrevik.sing.ui.sort.KSingUrls;

/**
 * 近期热门分页信息
 *
 */
class KSingHistoryHotFragment$1 extends OffsetPaging2
{
    final KSingHistoryHotFragment fragment;

    KSingHistoryHotFragment$1(KSingHistoryHotFragment ksinghistoryhotfragment, int i, int j)
    {
        // Both values go to OffsetPaging2 unchanged. Each later page URL is built from the
        // fragment's item id plus that page's offset and count.
        super(i, j);
        fragment = ksinghistoryhotfragment;
    }

    @Override
    public String buildUrl(int i, int j)
    {
        return KSingUrls.buildHistoryRankUrl(KSingHistoryHotFragment.getItemId(fragment), i, j);
    }
}

package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.sing.ui.extra.paging.OffsetPaging;
import cn.zenrevik.sing.ui.urlmanager.KSingUrlManagerUtils;

/**
 * 近期热门分页信息
 *
 */
class KSingHistoryHotFragment$1 extends OffsetPaging
{
    final KSingHistoryHotFragment fragment;

    KSingHistoryHotFragment$1(KSingHistoryHotFragment ksinghistoryhotfragment, int i, int j)
    {
        // Both values go to OffsetPaging unchanged. Each later page URL is built from the
        // fragment's item id plus that page's offset and count.
        super(i, j);
        fragment = ksinghistoryhotfragment;
    }

    @Override
    public String giveMeRequestUrl(int i, int j)
    {
        return KSingUrlManagerUtils.getHistoryHotUrl(KSingHistoryHotFragment.getItemId(fragment), i, j);
    }
}

package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.sing.bean.KSingAccompanyDetail;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.adapter.KSingHotRankAdapter;
import cn.zenrevik.sing.ui.extra.paging.OnLoadMoreListener;
import cn.zenrevik.sing.ui.loader.Paging2;

/**
 * 加载更多回调
 *
 */
class KSingHistoryHotFragment$2
    implements OnLoadMoreListener<KSingAccompanyDetail>
{
	/**
	 * 热门Fragment、热门适配器
	 */
    final KSingHistoryHotFragment fragment;
    final KSingHotRankAdapter adapter;

    /**
     * Extra pages are appended to this adapter, so it must be the one already set on the list, or
     * loaded items never show.
     */
    KSingHistoryHotFragment$2(KSingHistoryHotFragment ksinghistoryhotfragment, KSingHotRankAdapter ksinghotrankadapter)
    {
        fragment = ksinghistoryhotfragment;
        adapter = ksinghotrankadapter;
    }
    /**
     * 后台解析处理
     * @param s
     * @return
     * @throws Exception
     */
    @Override
    public KSingAccompanyDetail onBackgroundParser(String s)
        throws Exception
    {
        // Later pages are parsed with parseHotRank, not the first page's parser. mProductions must
        // be non-null, because onRequestSuccess adds it and reads its size.
        return SingJsonParser.parseAccompanyDetail(s);
    }
    /**
     * 请求成功，显示更多数据之后继续分页
     * @param detail
     * @param paging
     */
    @Override
    public void onRequestSuccess(KSingAccompanyDetail detail, Paging2 paging)
    {
    	//将所有解析的热门作品添加到适配器中
        adapter.addAll(detail.mProductions);
        //通知适配器更新UI
        adapter.notifyDataSetChanged();
        //按本次加载的数量更新分页状态
        paging.advance(detail.mProductions.size());
    }
}

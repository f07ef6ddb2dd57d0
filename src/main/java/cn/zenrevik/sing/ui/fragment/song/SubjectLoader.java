package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.sing.bean.KSingThemeSongList;
import cn.zenrevik.sing.parser.KSingParserUtils;
import cn.zenrevik.sing.ui.extra.paging.OnLoadMoreListener;
import cn.zenrevik.sing.ui.extra.paging.Paging;

import java.util.List;

/**
 * Parses each further subject page and appends it to the fragment's adapter.
 */
class SubjectLoader
    implements OnLoadMoreListener<List<KSingThemeSongList>>
{

    SubjectLoader(KSingSubjectFragment ksingsubjectfragment)
    {
        super();
        fragment = ksingsubjectfragment;
    }

    @Override
    public List<KSingThemeSongList> onBackgroundParser(String s)
        throws Exception
    {
        return KSingParserUtils.parseSubjectList(s);
    }

    @Override
    public void onRequestSuccess(List<KSingThemeSongList> list, Paging paging)
    {
        // The size of the new page decides further loading. The page is appended to the adapter
        // after that.
        paging.setLoadMore(list.size());
        fragment.adapter.addDataList(list);
    }

    final KSingSubjectFragment fragment;
}

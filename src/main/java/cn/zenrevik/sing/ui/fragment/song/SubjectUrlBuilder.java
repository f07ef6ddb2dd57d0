package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.sing.ui.extra.paging.OffsetPaging;
import cn.zenrevik.sing.ui.urlmanager.KSingUrlManagerUtils;

/**
 * Builds offset-based URLs for further subject pages. The fixed 2 keeps them in step with
 * KSingSubjectFragment.loadContent.
 */
class SubjectUrlBuilder extends OffsetPaging
{

    SubjectUrlBuilder(KSingSubjectFragment ksingsubjectfragment, int i, int j)
    {
        super(i, j);
        fragment = ksingsubjectfragment;
    }

    @Override
    public String giveMeRequestUrl(int i, int j)
    {
        return KSingUrlManagerUtils.getThemeSongList(i, j, 2);
    }

    final KSingSubjectFragment fragment;
}

package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.sing.ui.extra.paging.PagePaging;
import cn.zenrevik.sing.ui.urlmanager.KSingUrlManagerUtils;

/**
 * Builds page-based URLs for further pages. singerId is read on each request, so it has to be set
 * by the time the footer loads more.
 */
class SongerListUrlBuilder extends PagePaging
{

    SongerListUrlBuilder(KSingSongerListMusicFragment ksingsongerlistmusicfragment, int i, int j, int k, int l)
    {
        super(i, j, k, l);
        fragment = ksingsongerlistmusicfragment;
    }

    @Override
    public String giveMeRequestUrl(int i, int j)
    {
        return KSingUrlManagerUtils.getSingerMusicDetailsUrl(fragment.singerId, i, j);
    }

    final KSingSongerListMusicFragment fragment;
}

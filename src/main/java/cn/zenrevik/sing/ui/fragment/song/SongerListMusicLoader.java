package cn.zenrevik.sing.ui.fragment.song;

import android.text.TextUtils;

import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.bean.section.KSingSongerListMusicSection;
import cn.zenrevik.sing.parser.KSingXmlPares;
import cn.zenrevik.sing.ui.adapter.base.KSingMultiTypeAdapter;
import cn.zenrevik.sing.ui.extra.paging.OnLoadMoreListener;
import cn.zenrevik.sing.ui.extra.paging.Paging;

import java.util.Iterator;
import java.util.List;

/**
 * Fetches each further page and appends its items to the section the adapter is already showing.
 */
class SongerListMusicLoader
    implements OnLoadMoreListener<KSingSongerListMusicSection>
{

    SongerListMusicLoader(KSingSongerListMusicFragment ksingsongerlistmusicfragment, KSingSection ksingsection, KSingMultiTypeAdapter ksingmultitypeadapter)
    {
        fragment = ksingsongerlistmusicfragment;
        lastSection = ksingsection;
        adapter = ksingmultitypeadapter;
    }

    /**
     * Returns the last KSingSongerListMusicSection found in the response. Returns null when the
     * response holds none.
     */
    @Override
    public KSingSongerListMusicSection onBackgroundParser(String s)
        throws Exception
    {
        Iterator iterator = (new KSingXmlPares()).parse(fragment.getActivity(), s).getKSingSections().iterator();
        KSingSongerListMusicSection ksingsongerlistmusicsection = null;
        do
        {
            if (!iterator.hasNext())
            {
                return ksingsongerlistmusicsection;
            }
            KSingSection ksingsection = (KSingSection)iterator.next();
            if (ksingsection instanceof KSingSongerListMusicSection)
            {
                ksingsongerlistmusicsection = (KSingSongerListMusicSection)ksingsection;
            }
        } while (true);
    }

    @Override
    public void onRequestSuccess(KSingSongerListMusicSection ksingsongerlistmusicsection, Paging paging)
    {
        List list = ksingsongerlistmusicsection.getKSingInfos();
        // New items go into the shared section first; resetAdapters then rebuilds the rows so they
        // appear.
        lastSection.addKSingInfos(list);
        adapter.resetAdapters();
        // pn defaults to 0 when absent, and a non-numeric value throws. This number is what
        // setLoadMore receives.
        int i = 0;
        if (!TextUtils.isEmpty(ksingsongerlistmusicsection.getPn()))
        {
            i = Integer.parseInt(ksingsongerlistmusicsection.getPn());
        }
        paging.setLoadMore(i);
    }

    final KSingMultiTypeAdapter adapter;
    final KSingSongerListMusicFragment fragment;
    final KSingSection lastSection;
}

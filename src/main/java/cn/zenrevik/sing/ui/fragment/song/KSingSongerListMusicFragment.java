/*
 * Fragment that lists one artist's songs. onCreate reads the title, id and parent page source from
 * the arguments, builds the request key, and sets a hot-works URL next to the song-list URL from
 * loadContent. The background parser takes two response strings: the first is parsed as XML into
 * sections, and the second yields a singer count that is broadcast to UI observers.
 * createContentView binds the sections to a list. When the last section holds a full first page of
 * 20, it also attaches a load-more footer whose URL builder and page loader fetch further pages
 * and append them.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.base.KSingRootInfo;
import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.bean.section.KSingSongerListMusicSection;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.net.XmlSectionParser;
import cn.zenrevik.sing.ui.adapter.home.HomeSectionAdapter;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.ui.loader.LoadMoreFooter;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class KSingSongerListMusicFragment extends KSingOnlineFragment
    implements IDragCallBack
{

    public KSingSongerListMusicFragment()
    {
    }

    /**
     * id is the value that onCreate reads into singerId.
     */
    public static KSingSongerListMusicFragment newInstance(String title, String parentPsrc, String id)
    {
        KSingSongerListMusicFragment ksingsongerlistmusicfragment = new KSingSongerListMusicFragment();
        // These keys must match the ones onCreate reads back; a null argument is stored as null.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("parentPsrc", parentPsrc);
        bundle.putString("id", id);
        ksingsongerlistmusicfragment.setArguments(bundle);
        return ksingsongerlistmusicfragment;
    }

    /**
     * Wraps the value in an ArtistSongCallback and notifies every observer of
     * OBSERVER_KSING_UPDATE_UI. ArtistSongCallback keeps the value in its songName field.
     */
    private void registerUiUpdate(String count)
    {
        ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_KSING_UPDATE_UI, new ArtistSongCallback(this, count));
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, KSingRootInfo rootInfo)
    {
        View view = inflater.inflate(R.layout.online_content_fragment_v3, container, false);
        listView = (ListView)view.findViewById(R.id.online_content_listview_v3);
        HomeSectionAdapter adapter = new HomeSectionAdapter(getActivity(), requestKey, getImageLoader(), rootInfo);
        // Only the last section controls paging; earlier sections are shown but never extended.
        KSingSection ksingsection = rootInfo.getLastKSingSection();
        if (ksingsection instanceof KSingSongerListMusicSection)
        {
            // Exactly 20 items means the first request, made with count 20 in loadContent, came
            // back full. A shorter first page gets no footer.
            if (ksingsection.getKSingInfoSize() == 20)
            {
                String s = ((KSingSongerListMusicSection)ksingsection).getTotal();
                int i;
                // An empty total counts as 0; a non-numeric total makes parseInt throw
                // NumberFormatException.
                if (!TextUtils.isEmpty(s))
                {
                    i = Integer.parseInt(s);
                } else
                {
                    i = 0;
                }
                // Passes 1, 20, the parsed total and the page size to CountPaging; buildUrl later
                // reads singerId from this fragment for each page.
                SongerListUrlBuilder urlbuilder = new SongerListUrlBuilder(this, 1, 20, i, getPageSize());
                LoadMoreFooter footer = new LoadMoreFooter(listView, urlbuilder);
                footer.setPageLoader(new SongerListMusicLoader(this, ksingsection, adapter));
                footer.disableLoadMore();
            }
        }
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Object obj)
    {
        // onBackgroundParser here only returns parseRootInfo's KSingRootInfo, so the cast holds.
        return createContentView(inflater, container, (KSingRootInfo)obj);
    }

    @Override
    protected Object onBackgroundParser(String as[])
        throws IOException, JSONException, XmlPullParserException
    {
        return parseRootInfo(as);
    }

    /**
     * as[0] is parsed as XML sections and as[1] as a hot-works JSON body; either may be empty and
     * is then skipped.
     */
    protected KSingRootInfo parseRootInfo(String as[])
        throws IOException, JSONException, XmlPullParserException
    {
        KSingRootInfo rootInfo = new KSingRootInfo();
        // With an empty first string, the freshly built KSingRootInfo is the one checked below.
        if (!TextUtils.isEmpty(as[0]))
        {
            String s = new String(as[0]);
            rootInfo = (new XmlSectionParser()).parse(getActivity(), s);
        }
        // The broadcast happens before the size check, so observers are notified even when this
        // method then throws.
        if (!TextUtils.isEmpty(as[1]))
        {
            registerUiUpdate(SingJsonParser.parseHottestWorksSection(new String(as[1])).getSingerCount());
        }
        // Zero sections is treated as an error: a RuntimeException escapes instead of an empty
        // root being returned.
        if (rootInfo.getKSingSectionSize() == 0)
        {
            throw new RuntimeException("KSingRootInfo size is 0");
        } else
        {
            return rootInfo;
        }
    }

    @Override
    protected String getPageSourceCode()
    {
        // Example: parent "Home" and subtitle "Songs" give "Home->Songs"; an unset parent gives
        // "null->Songs", because StringBuilder appends null as "null".
        return (new StringBuilder()).append(parentPsrc5).append("->").append(getSubtitle()).toString();
    }

    @Override
    public boolean isFirstItem()
    {
        return KwFirstItemUtils.isFirstItem(listView);
    }

    @Override
    protected String loadContent()
    {
        // First page: offset 0, count 20. The 20 must match the full-page check in
        // createContentView.
        return KSingUrls.buildArtistMusicUrl(singerId, 0, 20);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        Bundle args = getArguments();
        title6 = args.getString("title");
        singerId = args.getString("id");
        parentPsrc5 = args.getString("parentPsrc");
        bSpecialLayer = false;
        // Runs after parentPsrc5 is read, because getPageSourceCode puts it in the request key's
        // source string.
        requestKey = new KSingRequestTask(1001, getPageSourceCode());
        // Hot-works URL for the same artist, with the same offset 0 and count 20 as loadContent.
        setExtraUrl(KSingUrls.buildArtistHotWorkUrl(singerId, 0, 20));
        disableCache();
    }

    public static final String TAG = KSingStarRemoteMusic.class.getName();
    /**
     * Set from the "id" argument; package-private because SongerListUrlBuilder.buildUrl reads it
     * for every later page.
     */
    String singerId;
    private String title6;
    private String parentPsrc5;
    /**
     * Built in onCreate and handed to HomeSectionAdapter, so onCreate must run before
     * createContentView.
     */
    private KSingRequestTask requestKey;
    /**
     * Assigned in createContentView; isFirstItem queries it, and it is null before the view
     * exists.
     */
    private ListView listView;

}

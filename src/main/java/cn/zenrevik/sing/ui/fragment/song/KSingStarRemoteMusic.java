/*
 * Fragment that shows a catalog page. onCreate reads the title and parent page source, and
 * loadContent supplies the catalog URL. parseRootInfo turns the first response string into
 * sections with XmlSectionParser, and createContentView binds them through a HomeSectionAdapter.
 * The title bar shows the title, or a fixed fallback when it is empty, and its back button goes to
 * StarRemoteMusicBackListener.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.base.KSingRootInfo;
import cn.zenrevik.sing.net.XmlSectionParser;
import cn.zenrevik.sing.ui.adapter.home.HomeSectionAdapter;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.ui.common.KwTitleBar;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class KSingStarRemoteMusic extends KSingOnlineFragment
{

    public KSingStarRemoteMusic()
    {
    }

    /**
     * The order here is parent page source, then title. It is the reverse of
     * KSingSongerListMusicFragment.newInstance.
     */
    public static KSingStarRemoteMusic newInstance(String parentPsrc, String title)
    {
        KSingStarRemoteMusic ksingstarremotemusic = new KSingStarRemoteMusic();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("parentPsrc", parentPsrc);
        ksingstarremotemusic.setArguments(bundle);
        return ksingstarremotemusic;
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, KSingRootInfo rootInfo)
    {
        View view = inflater.inflate(R.layout.online_content_fragment_v3, container, false);
        ListView listview = (ListView)view.findViewById(R.id.online_content_listview_v3);
        // requestKey is created in onCreate, which the fragment lifecycle runs before views are
        // created.
        HomeSectionAdapter adapter = new HomeSectionAdapter(getActivity(), requestKey, getImageLoader(), rootInfo);
        listview.setAdapter(adapter);
        return view;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Object obj)
    {
        // The object comes from onBackgroundParser, which here only returns a KSingRootInfo.
        return createContentView(inflater, container, (KSingRootInfo)obj);
    }

    @Override
    protected Object onBackgroundParser(String as[])
        throws IOException, XmlPullParserException
    {
        return parseRootInfo(as);
    }

    @Override
    protected View createTitleView(LayoutInflater inflater, ViewGroup container)
    {
        View view = inflater.inflate(R.layout.kw_normal_titlebar, container, false);
        KwTitleBar kwtitlebar = (KwTitleBar)view;
        String s = getSubtitle();
        // Covers both null and empty titles, since TextUtils.isEmpty accepts null.
        if (TextUtils.isEmpty(s))
        {
            s = "\u672A\u77E5";
        }
        kwtitlebar.setMainTitle(s).setBackListener(new StarRemoteMusicBackListener(this));
        return view;
    }

    protected KSingRootInfo parseRootInfo(String as[])
        throws IOException, XmlPullParserException
    {
        // Only the first response string is read; a null there makes the String constructor throw
        // NullPointerException.
        String s = new String(as[0]);
        return (new XmlSectionParser()).parse(getActivity(), s);
    }

    @Override
    protected String getPageSourceCode()
    {
        // Example: parent "Home" and title "Stars" give "Home->Stars".
        return (new StringBuilder()).append(parentPsrc6).append("->").append(getSubtitle()).toString();
    }

    @Override
    protected String getSubtitle()
    {
        // Replaces the inherited subtitle with the "title" argument that onCreate stores.
        return title7;
    }

    @Override
    protected String loadContent()
    {
        return KSingUrls.buildCatalogUrl();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        Bundle args = getArguments();
        title7 = args.getString("title");
        parentPsrc6 = args.getString("parentPsrc");
        // Runs after both fields are set, because getPageSourceCode reads parentPsrc6 and title7.
        requestKey = new KSingRequestTask(1001, getPageSourceCode());
        disableCache();
    }

    public static final String TAG = KSingStarRemoteMusic.class.getName();
    private String parentPsrc6;
    private KSingRequestTask requestKey;
    private String title7;
}

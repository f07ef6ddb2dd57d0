/*
 * Fragment that lists themed song lists in pages of 10. loadContent asks the topic index for the
 * first 10, parseList turns the JSON into a list, and createListView shows it with a
 * ThemeSongListAdapter. A full first page adds a load-more footer: its SubjectUrlBuilder builds
 * the later URLs, and its SubjectLoader appends parsed pages to the shared adapter field. Row
 * clicks go through a network check, and scroll-state changes are forwarded to the image loader.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.adapter.ThemeSongListAdapter;
import cn.zenrevik.sing.ui.fragment.base.EmptyDataException;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.sing.ui.loader.LoadMoreFooter;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.ui.common.KwTitleBar;

import java.util.List;

import org.json.JSONException;

public class KSingSubjectFragment extends KSingOnlineFragment
{

    public KSingSubjectFragment()
    {
    }

    /**
     * Stores parentPsrc and title under the same keys as the other fragments here.
     */
    public static KSingSubjectFragment newInstance(String parentPsrc, String title)
    {
        KSingSubjectFragment ksingsubjectfragment = new KSingSubjectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("parentPsrc", parentPsrc);
        bundle.putString("title", title);
        ksingsubjectfragment.setArguments(bundle);
        return ksingsubjectfragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Object obj)
    {
        // The cast relies on onBackgroundParser returning parseList's value.
        return createListView(inflater, container, (List)obj);
    }

    public View createListView(LayoutInflater inflater, ViewGroup container, List list)
    {
        View view = inflater.inflate(R.layout.ksing_listview_with_divider, container, false);
        listView = (ListView)view.findViewById(R.id.list_view);
        adapter = new ThemeSongListAdapter(getActivity(), getImageLoader(), list);
        // 10 matches the count in loadContent. A full first page means more items may exist; a
        // shorter one gets no footer.
        if (list.size() == 10)
        {
            // 10 is the page size, and getPageSize() is the maximum count handed to OffsetPaging2.
            SubjectUrlBuilder urlbuilder = new SubjectUrlBuilder(this, 10, getPageSize());
            (new LoadMoreFooter(listView, urlbuilder, new SubjectScrollListener(this))).setPageLoader(new SubjectLoader(this));
        }
        listView.setAdapter(adapter);
        // Clicks go to SubjectItemClickListener, which runs a network check before acting on the
        // row.
        listView.setOnItemClickListener(new SubjectItemClickListener(this));
        return view;
    }

    // Lets the scroll listener reach the image loader inherited from the base fragment
    void handleImageTaskOnScrollStateChanged(int i)
    {
        getImageLoader().handleImageTaskOnScrollStateChanged(i);
    }

    @Override
    protected Object onBackgroundParser(String as[])
        throws EmptyDataException, JSONException
    {
        return parseList(as);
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
        kwtitlebar.setMainTitle(s).setBackListener(new SubjectBackListener(this));
        return view;
    }

    @Override
    protected String getPageSourceCode()
    {
        // Example: parent "Home" and title "Themes" give "Home->Themes".
        return (new StringBuilder()).append(parentPsrc).append("->").append(getSubtitle()).toString();
    }

    protected List parseList(String as[])
        throws EmptyDataException, JSONException
    {
        // A null parser result is returned as is; an empty list throws EmptyDataException instead
        // of being returned.
        List list = SingJsonParser.parseItemList(as[0]);
        if (list == null)
        {
            list = null;
        } else
        if (list.size() == 0)
        {
            throw new EmptyDataException();
        }
        return list;
    }

    @Override
    protected String getSubtitle()
    {
        return title;
    }

    @Override
    protected String loadContent()
    {
        // Offset 0 and count 10; the trailing 2 is the same value SubjectUrlBuilder passes for
        // later pages.
        return KSingUrls.buildTopicIndexUrl(0, 10, 2);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    /**
     * Package-private so SubjectLoader can append later pages; replaced each time createListView
     * runs.
     */
    ThemeSongListAdapter adapter;
    private ListView listView;
}

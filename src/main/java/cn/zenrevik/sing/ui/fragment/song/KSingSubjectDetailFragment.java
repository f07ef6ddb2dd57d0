/*
 * Fragment for one subject's detail page. A header holding the subject image and description sits
 * above a list built from the topic-music URL for itemId. The single JSON response string is
 * parsed into one accompany-page section, wrapped in a new KSingRootInfo and rendered by
 * HomeSectionAdapter. The id, title, parent source, image URL and description come from inherited
 * fields rather than fields declared here. onCreate builds the request key from the title and
 * parent source.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.base.KSingRootInfo;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.adapter.home.HomeSectionAdapter;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.ui.common.KwTitleBar;

import org.json.JSONException;

public class KSingSubjectDetailFragment extends KSingOnlineFragment
{

    public KSingSubjectDetailFragment()
    {
    }

    /**
     * Returns null while the fragment is not added; otherwise it inflates the header and fills it
     * from imageUrl and description.
     */
    private View createHeaderView()
    {
        View view = null;
        if (isAdded())
        {
            // Inflating with a null parent gives the root no layout params, so explicit ones are
            // set next.
            view = getLayoutInflater().inflate(R.layout.ksing_songset_subject_detail_header, null);
            // A ListView header needs AbsListView.LayoutParams.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            ImageView imageview = (ImageView)view.findViewById(R.id.subject_image);
            TextView textview = (TextView)view.findViewById(R.id.subject_desc);
            DisplayOptions displayoptions = DisplayOptions.create(R.drawable.ksing_match_default);
            ImageLoader.getInstance(getActivity()).displayImage(imageUrl, imageview, displayoptions);
            textview.setText(description);
        }
        return view;
    }

    /**
     * Stores the arguments under the keys that KSingBaseFragment.onCreate reads back.
     */
    public static KSingSubjectDetailFragment newInstance(String parentPsrc, long id, String title, String imageUrl, String desc)
    {
        KSingSubjectDetailFragment ksingsubjectdetailfragment = new KSingSubjectDetailFragment();
        Bundle bundle = new Bundle();
        // The id is stored as a long, unlike the string id that KSingSongerListMusicFragment uses.
        bundle.putLong("id", id);
        bundle.putString("desc", desc);
        bundle.putString("title", title);
        bundle.putString("parentPsrc", parentPsrc);
        bundle.putString("imageUrl", imageUrl);
        ksingsubjectdetailfragment.setArguments(bundle);
        return ksingsubjectdetailfragment;
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, KSingRootInfo rootInfo)
    {
        View view = inflater.inflate(R.layout.online_content_fragment_v3, container, false);
        listView = (ListView)view.findViewById(R.id.online_content_listview_v3);
        View headerview = createHeaderView();
        // The list has no header when the fragment was not added at the time of the call.
        if (headerview != null)
        {
            // Added before setAdapter, since older Android releases reject header views added
            // after the adapter.
            listView.addHeaderView(headerview);
        }
        HomeSectionAdapter adapter = new HomeSectionAdapter(getActivity(), requestKey, getImageLoader(), rootInfo);
        listView.setAdapter(adapter);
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
        throws JSONException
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
        kwtitlebar.setMainTitle(s).setBackListener(new SubjectDetailBackListener(this));
        return view;
    }

    protected KSingRootInfo parseRootInfo(String as[])
        throws JSONException
    {
        KSingRootInfo rootInfo = new KSingRootInfo();
        // The one parsed section becomes the only section of the new root, so the shared
        // HomeSectionAdapter can render it.
        rootInfo.addKSingSection(SingJsonParser.parseAccompanyPage(as[0]));
        return rootInfo;
    }

    @Override
    protected String getPageSourceCode()
    {
        // Example: parent "Home" and title "Summer" give "Home->Summer"; an unset part appears as
        // "null".
        return (new StringBuilder()).append(parentPsrc).append("->").append(getSubtitle()).toString();
    }

    @Override
    protected String getSubtitle()
    {
        return title;
    }

    @Override
    protected String loadContent()
    {
        // Uses the inherited itemId unchanged as the topic for the music URL.
        return KSingUrls.buildTopicMusicUrl(itemId);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Request type 1002 differs from the 1001 used by the artist and catalog fragments.
        // getPageSourceCode needs parentPsrc and title to hold values by the time super.onCreate
        // returns.
        requestKey = new KSingRequestTask(1002, getPageSourceCode());
    }

    private ListView listView;
    private KSingRequestTask requestKey;
}

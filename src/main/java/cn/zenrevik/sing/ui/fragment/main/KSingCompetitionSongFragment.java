/*
 * Shows the accompaniment songs of one competition, identified by the inherited itemId.
 * loadContent builds the URL from buildMatchMusicUrl(itemId), and parseSongs wraps the parsed feed
 * in a KSingRootInfo with a single section, tagging each accompaniment with itemId. createListView
 * displays that root through HomeSectionAdapter, which also receives the KSingRequestTask made in
 * onCreate, so onCreate must run before the content view is built.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.bean.base.KSingRootInfo;
import cn.zenrevik.sing.bean.section.KSingAccompanySection;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.adapter.home.HomeSectionAdapter;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

import org.json.JSONException;

public class KSingCompetitionSongFragment extends KSingOnlineFragment {
    /**
     * Despite its name this is a KSingRequestTask, passed to HomeSectionAdapter, not a list adapter.
     */
    private KSingRequestTask adapter;
    private ListView listView;

    public KSingCompetitionSongFragment() {

    }

    public static KSingCompetitionSongFragment newInstance(String parentPsrc, String title, long id) {
        KSingCompetitionSongFragment fragment = new KSingCompetitionSongFragment();
        Bundle bundle = new Bundle();
        bundle.putString("parentPsrc", parentPsrc);
        bundle.putString("title", title);
        bundle.putLong("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    public View createListView(LayoutInflater inflater, ViewGroup container,
            KSingRootInfo songData) {
        View mainView = inflater.inflate(R.layout.online_content_fragment_v3,
                container, false);

        listView = (ListView) mainView
                .findViewById(R.id.online_content_listview_v3);
        // adapter here is the request task from onCreate; it is null if this runs before onCreate.
        HomeSectionAdapter adapterH = new HomeSectionAdapter(getActivity(),
                adapter, getImageLoader(), songData);
        listView.setAdapter(adapterH);

        return mainView;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Object bgData) {
        // bgData is expected to be the KSingRootInfo that parseSongs built.
        return createListView(inflater, container, (KSingRootInfo) bgData);
    }

    
    @Override
    protected Object onBackgroundParser(String[] result) throws JSONException {
        return parseSongs(result);
    }

    @Override
    protected View createTitleView(LayoutInflater inflater,
            ViewGroup container) {
        View titleView = inflater.inflate(R.layout.kw_normal_titlebar,
                container, false);
        String subtitle = getSubtitle();
        ((KwTitleBar) titleView).setMainTitle(
                TextUtils.isEmpty(subtitle) ? "未知" : subtitle)
                .setBackListener(
                        new KwTitleBar.OnBackClickListener() {
                            @Override
                            public void onBackStack() {
                                FragmentControl.getInstance().closeFragment();
                            }
                        }
                        );

        return titleView;
    }

    protected KSingRootInfo parseSongs(String[] json) throws JSONException {
        KSingRootInfo rootInfo = new KSingRootInfo();
        // Only json[0] is parsed; any further response strings are ignored.
        KSingAccompanySection section = SingJsonParser.parseAccompanyFeed(json[0]);
        // Items that are not KSingAccompany are kept unchanged; each accompaniment gets bid set to
        // itemId, so with itemId 42 every song carries bid 42.
        for (Object info : section.getKSingInfos()) {
            if (info instanceof KSingAccompany) {
                KSingAccompany acc = (KSingAccompany) info;
                acc.setBid(itemId);
            }
        }

        // The root holds only this one section.
        rootInfo.addKSingSection(section);

        return rootInfo;
    }

    @Override
    protected String getPageSourceCode() {

        // With parentPsrc "home" this gives "home->我来参赛".
        return parentPsrc + "->" + getSubtitle();
    }

    @Override
    protected String getSubtitle() {
        // Fixed text, independent of the title argument, so the 未知 fallback in createTitleView
        // never shows for this class.
        return "我来参赛";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from getPageSourceCode, so the task keeps the page code as parentPsrc holds it at
        // this point.
        adapter = new KSingRequestTask(1004,
                getPageSourceCode());
    }

    @Override
    protected String loadContent() {
        // The URL depends only on itemId, so every load of this page asks for the same
        // competition's songs.
        return KSingUrls.buildMatchMusicUrl(itemId);
    }

}

/*
 * Shows an online K-sing song list for one singer type, built as a sectioned ListView with an
 * alphabetical SideBar. loadContent supplies a URL built from singerTypeId. onBackgroundParser
 * parses the first string it receives as XML into a KSingRootInfo, which it keeps in rootInfo and
 * returns. createContentView then builds a HomeSectionAdapter and links it to the side bar through
 * SideBarHelper. onCreate reads all four arguments before building the request task, and it turns
 * off caching.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.base.KSingRootInfo;
import cn.zenrevik.sing.net.XmlSectionParser;
import cn.zenrevik.sing.ui.adapter.home.HomeSectionAdapter;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.util.SideBarHelper;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.widget.SideBar;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class KSingRomoteMsuicList extends KSingOnlineFragment {
    private static final String TAG = KSingRomoteMsuicList.class.getName();
    /**
     * Created in onCreate with code 1001 and the page source, and handed to the section adapter.
     */
    private KSingRequestTask onlineAdapter;
    /**
     * Set by fetchRootInfo; the adapter and SideBarHelper read this field rather than the rootInfo
     * parameter.
     */
    private KSingRootInfo rootInfo;
    private HomeSectionAdapter sectionAdapter;
    private String singerTypeId;
    private String singerTypeName;
    private ListView listView;
    private SideBar sideBar;
    private TextView dialogText;
    private String parentPsrc;
    private String title;

    public KSingRomoteMsuicList() {
    }

    /**
     * No reference to the SideBarHelper is kept; it links the side bar, the popup text and the
     * list.
     */
    public View createListContent(LayoutInflater inflater, ViewGroup parent, KSingRootInfo rootInfo) {
        View view = inflater.inflate(R.layout.ksing_online_context_fragment_songerlist, parent, false);
        listView = (ListView) view.findViewById(R.id.online_content_listview_v3);
        sideBar = (SideBar) view.findViewById(R.id.listview_sidebar);
        dialogText = (TextView) view.findViewById(R.id.listview_dialog_text);
        sideBar.setVisibility(View.VISIBLE);
        sectionAdapter = new HomeSectionAdapter(getActivity(), onlineAdapter, getImageLoader(), this.rootInfo);
        new SideBarHelper(sideBar, dialogText, listView, this.rootInfo, sectionAdapter);
        listView.setAdapter(sectionAdapter);
        return view;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Object data) {
        return createListContent(inflater, parent, (KSingRootInfo) data);
    }

    @Override
    protected Object onBackgroundParser(String[] str) throws IOException, XmlPullParserException {
        return fetchRootInfo(str);
    }

    @Override
    protected View createTitleView(LayoutInflater inflater, ViewGroup parent) {
        // The back action closes the current fragment through FragmentControl.
        View shadowTitlebar = inflater.inflate(R.layout.kw_normal_titlebar, parent, false);
        String subtitle = this.getSubtitle();
        ((KwTitleBar) shadowTitlebar).setMainTitle(TextUtils.isEmpty(subtitle) ? "未知" : subtitle).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        });
        return shadowTitlebar;
    }

    protected KSingRootInfo fetchRootInfo(String[] str) throws IOException, XmlPullParserException {
        // Only the first array element is used, so an empty array throws here.
        String xml = new String(str[0]);
        rootInfo = new XmlSectionParser().parse(getActivity(), xml);
        return rootInfo;
    }

    @Override
    protected String getPageSourceCode() {
        return this.parentPsrc + "->" + this.getSubtitle();
    }

    @Override
    protected String getSubtitle() {
        return this.title;
    }

    @Override
    protected String loadContent() {
        // The request URL depends only on singerTypeId read in onCreate.
        return KSingUrls.buildSongUrl(singerTypeId);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Assumes arguments were set; a fragment created without them throws here.
        Bundle arguments = this.getArguments();
        this.title = arguments.getString("title");
        this.parentPsrc = arguments.getString("parentPsrc");
        this.singerTypeId = arguments.getString("singerTypeID");
        this.singerTypeName = arguments.getString("singerTypeName");
        // Must follow the argument reads, because getPageSourceCode uses parentPsrc and title.
        this.onlineAdapter = new KSingRequestTask(1001, getPageSourceCode());
        this.disableCache();
    }
}

/*
 * Shows one artist's hottest works as a list that can load more pages. onCreate reads the artist
 * id, title and parent source from the arguments set by newInstance, and builds the request task.
 * loadContent then asks for the first page at offset 0 with size 20. parseInfo wraps the parsed
 * works in a root with one section, and createView binds that root to a HomeSectionAdapter. When
 * the first page is exactly 20 items long, a load-more footer fetches later pages from the same
 * URL builder and appends them into that same section.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.base.KSingRootInfo;
import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.bean.section.KSingSingHottestWorksSection;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.ui.adapter.home.HomeSectionAdapter;
import cn.zenrevik.sing.ui.loader.OffsetPaging2;
import cn.zenrevik.sing.ui.extra.paging.OnLoadMoreListener;
import cn.zenrevik.sing.ui.loader.Paging2;
import cn.zenrevik.sing.ui.fragment.base.EmptyDataException;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.sing.ui.loader.LoadMoreFooter;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.online.extra.OnlineUtils;

import org.json.JSONException;

import java.util.List;

/**
 * 歌手的最热作品列表
 */

public class KSingSingHottestWorksFragment extends KSingOnlineFragment implements IDragCallBack {

    private ListView listView;
    /**
     * Request task handed to HomeSectionAdapter. It is built in onCreate with code 1001 and this
     * page's source code, so createView needs onCreate to have run first.
     */
    private KSingRequestTask adapter;
    private String parentPsrc;
    private String title;
    /**
     * Artist id read from the "id" argument. The first-page URL and every load-more URL use it, so
     * all pages query the same artist.
     */
    String worksId;

    @Override
    protected Object onBackgroundParser(String[] contents) throws EmptyDataException, JSONException {
        return parseInfo(contents);
    }

    /**
     * Only result[0] is read. An empty parse throws EmptyDataException instead of returning a root
     * with no works; otherwise the root holds exactly the one works section.
     */
    protected KSingRootInfo parseInfo(String[] result) throws EmptyDataException, JSONException {
        KSingRootInfo root = new KSingRootInfo();
        KSingSingHottestWorksSection worksSection = SingJsonParser.parseHottestWorksSection(new String(result[0]));
        if (worksSection.getKSingInfoSize() <= 0) {
            throw new EmptyDataException();
        }

        root.addKSingSection(worksSection);

        if (root.getKSingSectionSize() == 0) {
            throw new RuntimeException("KSingRootInfo size is 0");
        }
        return root;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Object object) {

        KSingRootInfo context = (KSingRootInfo) object;
        return createView(inflater, container, context);
    }

    /**
     * The parameter named context is the parsed KSingRootInfo from parseInfo, not an Android
     * Context.
     */
    public View createView(LayoutInflater inflater, ViewGroup container, final KSingRootInfo context) {
        View v = inflater.inflate(R.layout.online_content_fragment_v3, container, false);
        listView = (ListView) v.findViewById(R.id.online_content_listview_v3);

        final HomeSectionAdapter sectionAdapter = new HomeSectionAdapter(getActivity(), adapter, getImageLoader(),
                context);

        // parseInfo adds only the works section, so it is also the last section here.
        KSingSection section = context.getLastKSingSection();
        if (section instanceof KSingSingHottestWorksSection) {
            // a full first page means more works may follow
            if (section.getKSingInfoSize() == 20) {
                // Kept final so the anonymous listener appends into the very section object the
                // adapter was built with.
                final KSingSection rootSection = section;
                // The first argument, 20, equals the number of items the first request in
                // loadContent already fetched.
                new LoadMoreFooter(listView, new OffsetPaging2(20, getPageSize()) {
                    @Override
                    public String buildUrl(int page, int size) {
                        // page and size come from the paging object. worksId is read when each
                        // request is built, not copied when the footer is created.
                        return KSingUrls.buildArtistHotWorkUrl(worksId, page, size);
                    }
                }).setPageLoader(new OnLoadMoreListener<KSingSingHottestWorksSection>() {
                    @Override
                    public KSingSingHottestWorksSection onBackgroundParser(String contentBody) throws Exception {
                        return SingJsonParser.parseHottestWorksSection(contentBody);
                    }

                    @Override
                    public void onRequestSuccess(KSingSingHottestWorksSection result, Paging2 paging) {

                        // New items are appended to the section object the adapter is already
                        // rendering. refresh must run after the append or the list will not
                        // show them.
                        List tempData = result.getKSingInfos();
                        rootSection.addKSingInfos(tempData);

                        sectionAdapter.refresh();
                        // The count passed to advance is the number of items just appended. For
                        // example, 20 shown plus 15 received leaves 35 in the section.
                        paging.advance(tempData.size());
                    }
                });
            }
        }
        listView.setAdapter(sectionAdapter);
        return v;
    }

    @Override
    public View onCreateEmptyView(LayoutInflater inflater, ViewGroup container) {
        View emptyView = OnlineUtils.createTipView(inflater, container);
        KwTipView tipView = (KwTipView) emptyView.findViewById(R.id.kw_tip_view);
        // The tip view draws the empty-list icon and text itself, so the separate image view is
        // hidden.
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.image_tip);
        TextView textView = (TextView) emptyView.findViewById(R.id.top_text_tip);
        tipView.showTip(R.drawable.list_empty, R.string.ksing_hot_songer_empty_tips, -1, -1, -1);
        imageView.setVisibility(View.GONE);

        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A bottom margin of a third of the screen height lifts the text upward. For example, a
        // screen height of 1920 gives a margin of 640.
        textParam.setMargins(0, 0, 0, ScreenUtils.screenHeight / 3);
        textView.setLayoutParams(textParam);
        return emptyView;
    }

    @Override
    protected String loadContent() {
        // First page: offset 0, size 20. That 20 is the full-page size createView checks before it
        // adds the footer.
        return KSingUrls.buildArtistHotWorkUrl(worksId, 0, 20);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must come from newInstance. If none were set, bundle is null and the
        // getString calls throw.
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        parentPsrc = bundle.getString("parentPsrc");
        worksId = bundle.getString("id");
        bSpecialLayer = false;
        // This runs after parentPsrc is read, because getPageSourceCode uses parentPsrc. Built any
        // earlier, the task would carry "null->" as its prefix.
        adapter = new KSingRequestTask(1001, getPageSourceCode());
    }

    @Override
    protected String getPageSourceCode() {
        // Joins the parent source and the subtitle with "->". For example, "Home" and "Hot" give
        // "Home->Hot".
        return parentPsrc + "->" + getSubtitle();
    }

    @Override
    public boolean isFirstItem() {
        // Reads listView, which exists only after createView has run.
        return KwFirstItemUtils.isFirstItem(listView);
    }

    /**
     * number is stored under "id", the key onCreate reads into worksId.
     */
    public static KSingSingHottestWorksFragment newInstance(String parentPsrc, String title, String number) {
        KSingSingHottestWorksFragment fragment = new KSingSingHottestWorksFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("parentPsrc", parentPsrc);
        bundle.putString("id", number);
        fragment.setArguments(bundle);
        return fragment;
    }

}

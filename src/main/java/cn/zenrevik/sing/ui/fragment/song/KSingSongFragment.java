/*
 * Builds the song-request page from a banner section and a recommended accompaniment section.
 * loadContent supplies the focus URL, and onCreate registers the recommended-music URL at offset
 * 0, size 20, as an extra URL. parseInfo takes banner JSON from the first content string and
 * accompaniment JSON from the second, and keeps only sections that have items. createView binds
 * the resulting root to a HomeSectionAdapter. When the accompaniment section is last and holds a
 * full 20 items, createView adds a load-more footer that appends later pages into it.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.base.KSingRootInfo;
import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.bean.section.KSingAccompanySection;
import cn.zenrevik.sing.bean.section.KSingBannerSection;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.ui.adapter.home.HomeSectionAdapter;
import cn.zenrevik.sing.ui.loader.OffsetPaging2;
import cn.zenrevik.sing.ui.extra.paging.OnLoadMoreListener;
import cn.zenrevik.sing.ui.loader.Paging2;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.sing.ui.loader.LoadMoreFooter;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.ui.sort.KSingUrls;

import org.json.JSONException;

import java.util.List;

/**
 * 点歌播放项目栏目
 */
public class KSingSongFragment extends KSingOnlineFragment {

    /**
     * Request task for the section adapter, created in onCreate with code 1001 and the page source
     * code.
     */
    private KSingRequestTask adapter;
    private ListView listView;

    @Override
    protected Object onBackgroundParser(String[] contents) throws JSONException {
        return parseInfo(contents);
    }

    /**
     * Either section may be missing: a section is added only when its string is non-empty and its
     * parse yields at least one item. The banner is added first, so the accompaniment section,
     * when present, is always the last one. Only when both are missing does the method throw.
     */
    protected KSingRootInfo parseInfo(String[] checkedData) throws JSONException {

        KSingRootInfo root = new KSingRootInfo();

        if (!TextUtils.isEmpty(checkedData[0])) {
            KSingBannerSection bannerSection = SingJsonParser.parseBannerSection(checkedData[0]);
            if (bannerSection.getKSingInfoSize() > 0) {
                root.addKSingSection(bannerSection);
            }
        }

        if (!TextUtils.isEmpty(checkedData[1])) {
            KSingAccompanySection accompanySection = SingJsonParser.parseAccompanySection(checkedData[1]);
            if (accompanySection.getKSingInfoSize() > 0) {
                root.addKSingSection(accompanySection);
            }
        }

        if (root.getKSingSectionSize() == 0) {
            throw new RuntimeException("KSingRootInfo size is 0");
        }
        return root;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Object object) {

        KSingRootInfo rootInfo = (KSingRootInfo) object;
        return createView(inflater, container, rootInfo);
    }

    public View createView(LayoutInflater inflater, ViewGroup container, final KSingRootInfo rootInfo) {

        View v = inflater.inflate(R.layout.online_content_fragment_v3, container, false);
        listView = (ListView) v.findViewById(R.id.online_content_listview_v3);

        final HomeSectionAdapter sectionAdapter = new HomeSectionAdapter(getActivity(), adapter, getImageLoader(),
                rootInfo);

        // If only the banner was kept, this is a KSingBannerSection and no footer is added.
        KSingSection accSection = rootInfo.getLastKSingSection();
        if (accSection instanceof KSingAccompanySection) {
            // a full first page means more accompaniments may follow
            if (accSection.getKSingInfoSize() == 20) {
                // Captured final so appended pages go into the section object the adapter already
                // renders.
                final KSingSection rootSection = accSection;
                // Paging2 continues at offset 20, directly after the first page. The library URL
                // takes only offset and size and needs no id.
                new LoadMoreFooter(listView, new OffsetPaging2(20, getPageSize()) {
                    @Override
                    public String buildUrl(int page, int size) {
                        // Same URL builder that onCreate uses for the first page (0, 20), so each
                        // later page continues the same recommended list.
                        return KSingUrls.buildRecMusicUrl(page, size);
                    }
                }).setPageLoader(new OnLoadMoreListener<KSingAccompanySection>() {
                    @Override
                    public KSingAccompanySection onBackgroundParser(String contentBody) throws Exception {
                        return SingJsonParser.parseAccompanySection(contentBody);
                    }

                    @Override
                    public void onRequestSuccess(KSingAccompanySection result, Paging2 paging) {

                        List tempData = result.getKSingInfos();
                        // Appending into the shown section and then calling refresh makes
                        // the new accompaniments visible. The order of these two calls matters.
                        rootSection.addKSingInfos(tempData);

                        sectionAdapter.refresh();
                        // advance receives the number of items appended, so it gets 0 when a page
                        // comes back empty.
                        paging.advance(tempData.size());
                    }

                });

            }
        }

        listView.setAdapter(sectionAdapter);
        return v;
    }

    @Override
    protected String loadContent() {
        // The argument 4 is passed through to the focus URL builder unchanged.
        return KSingUrls.buildFocusUrl(4);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any view exists, so createView can hand the same task to the adapter.
        adapter = new KSingRequestTask(1001, getPageSourceCode());
        bSpecialLayer = false;
        // Size 20 here matches the full-page check in createView that decides whether a footer is
        // added.
        setExtraUrl(KSingUrls.buildRecMusicUrl(0, 20));
    }

    /**
     * Stores title and parentPsrc under the keys "title" and "parentPsrc".
     */
    public static KSingSongFragment newInstance(String parentPsrc, String title) {
        KSingSongFragment fragment = new KSingSongFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("parentPsrc", parentPsrc);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Logs each view teardown at fatal level under the tag "KSingFragment", with this
        // fragment's simple name.
        AppLogger.logFatal("KSingFragment", mSimpleName + "[onDestroyView]");
    }

    @Override
    protected String getSubtitle() {
        // title also feeds getPageSourceCode, giving a source of the form parentPsrc->title.
        return title;
    }

    @Override
    protected String getPageSourceCode() {
        return parentPsrc + "->" + getSubtitle();
    }

}

package cn.zenrevik.ui.quku;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.bean.QukuResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.PushInfo;
import cn.zenrevik.base.bean.quku.RecadInfo;
import cn.zenrevik.base.bean.quku.RootInfo;
import cn.zenrevik.base.bean.quku.SectionInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.ValueHolder;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.ServiceLevelTracker;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.pic.SmallPicCache;
import cn.zenrevik.base.pic.SmallPicCallbackAdapter;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.KwProgressDialog2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.ImageCache2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.list.ListMgrImpl;
import cn.zenrevik.mod.quku.QukuRequestProcess;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.adapter.SimpleMusicAdapter;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.quku.adapter.ArtistCategoryListAdapter;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.quku.adapter.IndexArtistAdapter;
import cn.zenrevik.ui.quku.adapter.SubListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One fragment per level of the music library. Three lists share a set of prebuilt headers, and
 * only one list and one header show at a time. Data arrives through the quku observer callbacks,
 * and each loaded page adds one entry to ViewHistory.
 */
public class LibraryContentFragment extends BaseQukuFragment {
    private static final String TAG = "LibraryContentFragment";
    private QukuRequestProcess qukuProcess;
    /**
     * 子模块显示样式一二三四
     */
    private static int HEADER_TYPE_NONE = 0;
    private static int HEADER_TYPE_INFO = 1;
    private static int HEADER_TYPE_ARTIST = 2;
    private static int HEADER_TYPE_ALBUM = 3;
    private static int HEADER_TYPE_CATEGORY = 4;

    /**
     * 子模块列表一二三
     */
    private static int LIST_TYPE_NONE = 0;
    private static int LIST_TYPE_SUBLIST = 1;
    private static int LIST_TYPE_MUSICLIST = 2;
    private static int LIST_TYPE_INDEXLIST = 3;

    /**
     * 共享的ListView
     */
    PullableListView subListView;
    PullableListView musicListView;
    IndexListView indexListView;
    /**
     * ListView 的帮助类
     */
    SubListAdapter subListAdapter;
    ArtistCategoryListAdapter artistCateListAdapter;
    SimpleMusicAdapter musicListAdapter;
    IndexArtistAdapter indexArtistAdapter;

    /**
     * 列表头一
     */
    private ViewGroup infoHeader;
    private ImageView infoHeaderIcon;
    private TextView infoHeaderText;
    /**
     * 列表头二
     */
    private ViewGroup artistHeader;
    private ImageView artistHeaderIcon;
    private TextView artistHeaderMusicCount;
    private TextView artistHeaderAlbumCount;
    private TextView artistHeaderMvCount;
    private TextView artistHeaderTitle;
    private TextView artistHeaderTabMusic;
    private TextView artistHeaderTabAlbum;
    private TextView artistHeaderTabMv;
    /**
     * 列表头三
     */
    private ViewGroup albumHeader;
    private ImageView albumHeaderIcon;
    private TextView albumHeaderTitle;
    private TextView albumHeaderText;
    /**
     * 列表头四
     */
    private ViewGroup categoryHeader;
    private View categoryHeaderTabMusic;
    private View categoryHeaderTabSonglist;
    private TextView categoryHeaderTabMusicText;
    private TextView categoryHeaderTabSonglistText;

    /**
     * 列表头五
     */
    View musicListHeader;
    ViewGroup recadHeader;
    private LinearLayout noneHeader;


    /*
        推荐接力列表头
     */
    ImageView recadIcon = null;
    TextView recadTitle = null;
    RelativeLayout recadContainer = null;
    /**
     * Created in onCreate, released in onDestroy, and passed to every SubListAdapter.
     */
    private ImageLoader mLoader;

    // 铃声精选列表的root信息，从铃声页返回时使用
    private RootInfo rinplRootInfo;

    private ViewGroup libraryCont;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mLoader = new ImageLoader(getActivity());
    }

    // 当前的页面层级
    int currentPageDepth = 1;
    /**
     * Only loadData and the Songlist branch of showView write this, and they only set it to true.
     */
    private boolean isRing = false; // 是否铃声类音乐
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every header is built once and kept for the fragment's life. showHeader and showList
        // later toggle which header, and which of the three lists, is visible.
        View view = inflater.inflate(R.layout.library_list, container, false);
        super.initCommonView(view);

        // 主视图
        libraryCont = (ViewGroup) view.findViewById(R.id.library_cont);

        subListView = (PullableListView) view
                .findViewById(R.id.library_list_cont);
        musicListView = (PullableListView) view
                .findViewById(R.id.library_music_list_cont);

        musicListHeader = View.inflate(getActivity(),
                R.layout.library_list_music_header, null);
        // 列表头一
        infoHeader = (ViewGroup) View.inflate(getActivity(),
                R.layout.library_list_info_header, null);
        infoHeaderIcon = (ImageView) infoHeader
                .findViewById(R.id.library_list_header_info_icon);
        infoHeaderText = (TextView) infoHeader
                .findViewById(R.id.library_list_header_info_desc);
        // 列表头二
        artistHeader = (ViewGroup) View.inflate(getActivity(),
                R.layout.library_list_artist_header, null);
        artistHeaderIcon = (ImageView) artistHeader
                .findViewById(R.id.library_list_header_artist_icon);
        artistHeaderTitle = (TextView) artistHeader
                .findViewById(R.id.library_list_header_artist_title);
        artistHeaderMusicCount = (TextView) artistHeader
                .findViewById(R.id.library_list_header_artist_music_count);
        artistHeaderAlbumCount = (TextView) artistHeader
                .findViewById(R.id.library_list_header_artist_album_count);
        artistHeaderMvCount = (TextView) artistHeader
                .findViewById(R.id.library_list_header_artist_mv_count);
        artistHeaderTabMusic = (TextView) artistHeader
                .findViewById(R.id.library_list_header_artist_music);
        artistHeaderTabAlbum = (TextView) artistHeader
                .findViewById(R.id.library_list_header_artist_album);
        artistHeaderTabMv = (TextView) artistHeader
                .findViewById(R.id.library_list_header_artist_mv);
        // 列表头三
        albumHeader = (ViewGroup) View.inflate(getActivity(),
                R.layout.library_list_album_header, null);
        albumHeaderIcon = (ImageView) albumHeader
                .findViewById(R.id.library_list_header_album_icon);
        albumHeaderTitle = (TextView) albumHeader
                .findViewById(R.id.library_list_header_album_title);
        albumHeaderText = (TextView) albumHeader
                .findViewById(R.id.library_list_header_album_text);
        // 列表头四
        categoryHeader = (ViewGroup) View.inflate(getActivity(),
                R.layout.library_list_category_header, null);
        categoryHeaderTabMusic = categoryHeader
                .findViewById(R.id.library_list_header_category_music);
        categoryHeaderTabSonglist = categoryHeader
                .findViewById(R.id.library_list_header_category_songlist);
        categoryHeaderTabMusicText = (TextView) categoryHeader
                .findViewById(R.id.library_list_header_category_music_text);
        categoryHeaderTabSonglistText = (TextView) categoryHeader
                .findViewById(R.id.library_list_header_category_songlist_text);

        recadHeader = (ViewGroup)View.inflate(getActivity(),
                R.layout.recad_item, null);
        recadIcon = (ImageView) recadHeader.findViewById(R.id.recad_item_img_icon);
        recadTitle = (TextView) recadHeader.findViewById(R.id.recad_item_txt_title);
        recadContainer = (RelativeLayout) recadHeader.findViewById(R.id.recad_item_background);

        //点击推荐加载下一页
        recadContainer.setOnClickListener(new RecadClickListener());

        // Each header is wrapped in its own LinearLayout before going into a list. Setting the
        // inner header to GONE then collapses the row, while the wrapper stays registered.
        ViewGroup listView1 = new LinearLayout(getActivity());
        listView1.addView(artistHeader);
        ViewGroup listView2 = new LinearLayout(getActivity());
        listView2.addView(infoHeader);
        ViewGroup listView3 = new LinearLayout(getActivity());
        listView3.addView(albumHeader);
        ViewGroup listView4 = new LinearLayout(getActivity());
        listView4.addView(categoryHeader);

        ViewGroup listView5 = new LinearLayout(getActivity());
        listView5.addView(musicListHeader);

        noneHeader = new LinearLayout(getActivity());
        AbsListView.LayoutParams lp = new
                AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(15.0F));
        noneHeader.setLayoutParams(lp);
        ViewGroup listView6 = new LinearLayout(getActivity());
        listView6.addView(noneHeader);
        noneHeader.setVisibility(View.GONE);

        // Order here is the on-screen order above the songs: info, album, category, artist,
        // operation bar, then the recad row.
        musicListView.addHeaderView(listView2);
        musicListView.addHeaderView(listView3);
        musicListView.addHeaderView(listView4);
        musicListView.addHeaderView(listView1);
        musicListView.addHeaderView(listView5);
        musicListView.addHeaderView(recadHeader);


        // The sub list reuses the wrappers of the info, category and artist headers.
        subListView.addHeaderView(listView2);
        subListView.addHeaderView(listView4);
        subListView.addHeaderView(listView1);

        // All content headers start hidden; showView reveals the one that matches the page type.
        artistHeader.setVisibility(View.GONE);
        infoHeader.setVisibility(View.GONE);
        albumHeader.setVisibility(View.GONE);
        categoryHeader.setVisibility(View.GONE);

        recadContainer.setVisibility(View.GONE);

        // 索引视图
        indexListView = (IndexListView) view
                .findViewById(R.id.library_index_list);
        indexListView.setFastScrollEnabled(true);

        // The sticky copy of the operation bar sits outside the lists. ListScrollListener shows it
        // once the in-list bar has scrolled away.
        musicListHeaderFix = (ViewGroup) view
                .findViewById(R.id.music_header_fix);
        musicListHeaderFix.setVisibility(View.INVISIBLE);

        sectionFix = (ViewGroup) view
                .findViewById(R.id.list_section_lable_fix_c);
        sectionFixText = (TextView) view.findViewById(R.id.list_section_lable_fix_c_text);
        sectionFix.setVisibility(View.INVISIBLE);

        ListScrollListener musicListScrollListener = new ListScrollListener(1);
        musicListView.setOnScrollListener(musicListScrollListener);
        ListScrollListener subListScrollListener = new ListScrollListener(2);
        subListView.setOnScrollListener(subListScrollListener);
        ListScrollListener indexListScrollListener = new ListScrollListener(3);
        indexListView.setOnScrollListener(indexListScrollListener);

        // One pull listener serves all three lists, since only one is visible at a time.
        PullableListViewListener pullableListViewListener =  new PullableListViewListener() {

            public void onRefresh(PullableListView listView) {
                doRefresh();
            }

            public void onLoadMore(PullableListView listView) {
                doLoadMore();
            }
        };
        subListView.setPullableListViewListener(pullableListViewListener);
        musicListView.setPullableListViewListener(pullableListViewListener);
        indexListView.setPullableListViewListener(pullableListViewListener);

        // 不可刷新音乐列表
        musicListView.setPullRefreshEnable(false);
        indexListView.setPullRefreshEnable(false);

        // Needs musicListHeaderFix, so it has to run after the sticky bar is looked up above.
        initMusicListHeader();

        return view;
    }


    ViewGroup musicListHeaderFix;
    // 吸顶
    ViewGroup sectionFix;
    TextView sectionFixText;
    /**
     * 音乐列表组件事件响应类
     *
     */
    private class MusicListBatchClickListener implements View.OnClickListener {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.library_music_list_batch_op_btn:
                    popupEditDialog(musicListAdapter.getList());
                    break;
                case R.id.library_music_list_collect_play_btn:
                    doCollectAllSongs();
                    break;
            }
        }

    }

    /**
     * 列表滚动监听，歌曲列表头滚出屏幕后显示吸顶的操作栏
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {

        /**
         * 1 is the music list, 2 the sub list and 3 the index list. Only the music list drives the
         * sticky bar.
         */
        private final int listType;

        ListScrollListener(int listType) {
            this.listType = listType;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // There is nothing to track while a state view has set the bar to GONE.
            if (listType != 1 || musicListHeader.getVisibility() == View.GONE)
                return;
            // The header sits inside its own wrapper. When the ListView recycles that wrapper, the
            // wrapper has no parent; a negative top means it is partly above the viewport. In
            // either case the sticky copy is shown in its place.
            View headerParent = (View) musicListHeader.getParent();
            boolean scrolledOut = headerParent.getParent() == null || headerParent.getTop() < 0;
            musicListHeaderFix.setVisibility(scrolledOut ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Opens the batch page (play, add, download, delete several) for the songs of this page.
     */
    final void popupEditDialog(List list) {
        if (list == null || list.isEmpty() || currentRootInfo == null) {
            return;
        }
        String title = currentRootInfo.getExtras().getString(ValueHolder.TITLE);
        MusicListMem listMem = new MusicListMem(ListType.LIST_TEMP);
        listMem.setName(title);
        listMem.setShowName(title);
        listMem.addAll(list);
        JumperUtils.JumpToBatch(listMem, true, false, false, false, null);
    }

    /**
     * Collects at once when every page is already loaded. Otherwise loadAll fetches the rest, and
     * the collect happens when that response arrives.
     */
    final void doCollectAllSongs() {
        if (!hasMoreData()) {
            collectSongs();
        } else {
            loadAll();
        }
    }

    /**
     * Saves the last section's music list as a collected list named after the page title, with the
     * page image. A missing or empty list is skipped. Exceptions from the save are swallowed, and
     * the collect label is refreshed either way.
     */
    private void collectSongs() {
        if (currentRootInfo == null || currentRootInfo.getSections().size() == 0)
            return;
        List l = currentRootInfo.getLastSection().getMusicList();
        if (l == null || l.size() == 0)
            return;
        try {
            String listName = currentRootInfo.getExtras().getString(ValueHolder.TITLE);
            String imgUrl = currentRootInfo.getExtras().getString(ValueHolder.IMAGE_URL);
            MineUtility.collectSongList(listName, l, getActivity(), false, imgUrl);
        } catch (Exception e) {}
        setCollectTextView();
        // The auto-download offer appears only while the config flag is unset. The flag is written
        // before the dialog opens, so the offer shows at most once.
        if ( !ConfigManager.getBoolValue("", "has_show_collect_dialog", false)) {
            ConfigManager.setBoolValue("", "has_show_collect_dialog", true, false);
            showCollectAutoDownloadDialog();
        }
    }

    /**
     * Binds one listener to the operation bar in the list header and to its sticky copy, so both
     * behave alike. The collect button shows only on Songlist and album pages. With no current
     * root or extras, it is hidden.
     */
    private void initMusicListHeader() {
        if (musicListHeader == null || musicListHeaderFix==null)
            return;

        View batchOpBtn = musicListHeader
                .findViewById(R.id.library_music_list_batch_op_btn);
        View batchPlayBtn = musicListHeader
                .findViewById(R.id.library_music_list_batch_play_btn);
        View collectPlayBtn = musicListHeader
                .findViewById(R.id.library_music_list_collect_play_btn);

        View batchOpBtnFix = musicListHeaderFix
                .findViewById(R.id.library_music_list_batch_op_btn);
        View collectPlayBtnFix = musicListHeaderFix
                .findViewById(R.id.library_music_list_collect_play_btn);
        View batchPlayBtnFix = musicListHeaderFix
                .findViewById(R.id.library_music_list_batch_play_btn);

        collectTv = (TextView) musicListHeader.findViewById(R.id.library_music_list_collect_play_text);
        collectTvFix = (TextView) musicListHeaderFix.findViewById(R.id.library_music_list_collect_play_text);

        MusicListBatchClickListener musicListBatchClickListener = new MusicListBatchClickListener();
        batchOpBtn.setOnClickListener(musicListBatchClickListener);
        batchPlayBtn.setOnClickListener(musicListBatchClickListener);
        collectPlayBtn.setOnClickListener(musicListBatchClickListener);

        collectPlayBtnFix.setOnClickListener(musicListBatchClickListener);
        batchOpBtnFix.setOnClickListener(musicListBatchClickListener);
        batchPlayBtnFix.setOnClickListener(musicListBatchClickListener);
        if (currentRootInfo == null || currentRootInfo.getExtras() == null) {
            collectPlayBtn.setVisibility(View.GONE);
            collectPlayBtnFix.setVisibility(View.GONE);
        } else {
            ValueHolder valueHolder = currentRootInfo.getExtras();
            if (valueHolder.get(ValueHolder.QUKU_TYPE).equals("Songlist")
                    || valueHolder
                    .get(ValueHolder.QUKU_TYPE)
                    .equals("album")) {
                collectPlayBtn.setVisibility(View.VISIBLE);
                collectPlayBtnFix.setVisibility(View.VISIBLE);
                setCollectTextView();
            } else {
                collectPlayBtn.setVisibility(View.GONE);
                collectPlayBtnFix.setVisibility(View.GONE);
            }
        }
    }

    boolean isCollectLoadingAll = false;
    TextView collectTv = null;
    TextView collectTvFix = null;
    /**
     * Fetches the whole list in one request so it can be collected. It asks from offset 0 with the
     * section limit as page size; the album and Songlist headers show that same limit as the song
     * count. The response comes back as a first page, and collectSongs runs from onDataLoad once
     * isCollectLoadingAll is seen. Nothing happens without sections or extras, or when the last
     * section reports no further page.
     */
    private void loadAll() {
        if (currentRootInfo == null || currentRootInfo.getSections().size() <= 0
                || currentRootInfo.getExtras() == null)
            return;

        SectionInfo sectionInfo = currentRootInfo.getLastSection();
        ValueHolder valueHolder = currentRootInfo.getExtras();
        if (!sectionInfo.isPageValid())
            return;

        showProcess();

        long id = valueHolder.getLong(ValueHolder.ID);
        String digest = valueHolder.getString(ValueHolder.DIGEST);
        int level = valueHolder.getInt(ValueHolder.QUKU_LEVEL);
        // Level-2 and deeper music-kind pages page through the music tab's own id and digest, as
        // doLoadMore does.
        if (level >= 2&&valueHolder.getString(ValueHolder.CATEGORY_TYPE).equals(
                BaseQukuItemList.MUSIC_KIND)) {
            id = valueHolder.getLong(ValueHolder.MUSIC_TAB_ID);
            digest = valueHolder.getString(ValueHolder.MUSIC_TAB_DIGEST);
        }

        // Set just before loadData. Cancelling the progress dialog, a failure and the no-cache
        // callbacks all clear it again.
        isCollectLoadingAll = true;
        loadData(id, digest, 0, sectionInfo.getLimit(), valueHolder, false,
                true);

        // Load-more is disabled on both lists while the full list loads, so a pull cannot start a
        // competing page request. A failed collect-all turns it back on.
        subListView.stopLoadMore();
        subListView.setPullLoadEnable(false);
        musicListView.stopLoadMore();
        musicListView.setPullLoadEnable(false);
    }

    /**
     * Both the in-list bar and the sticky bar show "收  藏" or "已收藏", depending on whether a list
     * under the page title exists. The title first goes through replaceIllegalChar, the same form
     * the auto-download dialog uses. An empty title leaves the labels as they are.
     */
    private void setCollectTextView() {
        if (collectTv == null || collectTvFix == null || currentRootInfo == null || currentRootInfo.getExtras() == null)
            return;

        String listName = currentRootInfo.getExtras().getString(ValueHolder.TITLE);
        if (TextUtils.isEmpty(listName))
            return;

        listName = ListMgrImpl.replaceIllegalChar(listName);
        if (UserManager.getListMgr().getList(listName) == null) {
            collectTv.setText("收  藏");
            collectTvFix.setText("收  藏");
        } else {
            collectTv.setText("已收藏");
            collectTvFix.setText("已收藏");
        }
    }

    private void showCollectAutoDownloadDialog() {
        String listName = currentRootInfo.getExtras().getString(ValueHolder.TITLE);
        if (TextUtils.isEmpty(listName))
            return;
        // The sanitized name is final so the OK handler can capture it. Confirming turns on
        // auto-download for that list name.
        final String legalName = ListMgrImpl.replaceIllegalChar(listName);
        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        dialog.setOnlyTitle(R.string.alert_wifi_auto_download);
        dialog.setOkBtn(R.string.alert_open_im, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserManager.getQukuMgr().getLibRequest().setAutoDownLoad(legalName, true, 0);
            }
        });
        dialog.setCancelBtn(R.string.alert_iknow, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void resetMusicListHeader() {
        if (musicListHeader == null || musicListHeaderFix == null)
            return;
        musicListHeaderFix.setVisibility(View.INVISIBLE);
        musicListHeader.setVisibility(View.VISIBLE);
    }

    /**
     * Shows exactly one of the info, artist, album and category headers, or none. Each call first
     * restores the in-list bar and hides its sticky copy. An unknown type only does that reset.
     */
    private void showHeader(int headerType) {
        resetMusicListHeader();
        if (headerType == HEADER_TYPE_NONE) {
            artistHeader.setVisibility(View.GONE);
            infoHeader.setVisibility(View.GONE);
            albumHeader.setVisibility(View.GONE);
            categoryHeader.setVisibility(View.GONE);
            noneHeader.setVisibility(View.GONE);
        } else if (headerType == HEADER_TYPE_INFO) {
            artistHeader.setVisibility(View.GONE);
            infoHeader.setVisibility(View.VISIBLE);
            albumHeader.setVisibility(View.GONE);
            categoryHeader.setVisibility(View.GONE);
            noneHeader.setVisibility(View.GONE);
        } else if (headerType == HEADER_TYPE_ARTIST) {
            artistHeader.setVisibility(View.VISIBLE);
            infoHeader.setVisibility(View.GONE);
            albumHeader.setVisibility(View.GONE);
            categoryHeader.setVisibility(View.GONE);
            noneHeader.setVisibility(View.GONE);
        } else if (headerType == HEADER_TYPE_ALBUM) {
            artistHeader.setVisibility(View.GONE);
            infoHeader.setVisibility(View.GONE);
            albumHeader.setVisibility(View.VISIBLE);
            categoryHeader.setVisibility(View.GONE);
            noneHeader.setVisibility(View.GONE);
        } else if (headerType == HEADER_TYPE_CATEGORY) {
            artistHeader.setVisibility(View.GONE);
            infoHeader.setVisibility(View.GONE);
            albumHeader.setVisibility(View.GONE);
            categoryHeader.setVisibility(View.VISIBLE);
            noneHeader.setVisibility(View.GONE);
        }

    }

    /**
     * Shows one of the three lists and sets the others to GONE, so only the visible one takes
     * pulls. An unknown type only resets the bar.
     */
    private void showList(int listType) {
        resetMusicListHeader();
        if (listType == LIST_TYPE_NONE) {
            musicListView.setVisibility(View.GONE);
            subListView.setVisibility(View.GONE);
            indexListView.setVisibility(View.GONE);
        } else if (listType == LIST_TYPE_SUBLIST) {
            musicListView.setVisibility(View.GONE);
            subListView.setVisibility(View.VISIBLE);
            indexListView.setVisibility(View.GONE);
        } else if (listType == LIST_TYPE_MUSICLIST) {
            musicListView.setVisibility(View.VISIBLE);
            subListView.setVisibility(View.GONE);
            indexListView.setVisibility(View.GONE);
        } else if (listType == LIST_TYPE_INDEXLIST) {
            musicListView.setVisibility(View.GONE);
            subListView.setVisibility(View.GONE);
            indexListView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only the artist tabs get highlight colors. Other ids, the category tabs included, fall
     * through unchanged.
     */
    final void clickColorChange(int clicked) {
        switch (clicked) {
            // artist模块tab切换
            case R.id.library_list_header_artist_music:
                artistHeaderTabMusic.setTextColor(Color.parseColor("#5ee0fc"));
                artistHeaderTabAlbum.setTextColor(Color.parseColor("#ffffff"));
                artistHeaderTabMv.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.library_list_header_artist_album:
                artistHeaderTabMusic.setTextColor(Color.parseColor("#ffffff"));
                artistHeaderTabAlbum.setTextColor(Color.parseColor("#5ee0fc"));
                artistHeaderTabMv.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.library_list_header_artist_mv:
                artistHeaderTabMusic.setTextColor(Color.parseColor("#ffffff"));
                artistHeaderTabAlbum.setTextColor(Color.parseColor("#ffffff"));
                artistHeaderTabMv.setTextColor(Color.parseColor("#5ee0fc"));
                break;
            default:
                break;
        }
    }

    /**
     * The selected tab gets its pressed background, and the two end tabs keep their rounded
     * shapes. An unknown type changes nothing.
     */
    private void selectArtistTab(String artistType) {
        AppLogger.logDebugToFile(TAG, "ys:|sel tab " + ArtistInfo.ARTIST_KIND);
        if (artistType.equals(ArtistInfo.ARTIST_KIND)) {
            artistHeaderTabMusic.setBackgroundResource(R.drawable.bg_quku_button_round_left_pressed);
            artistHeaderTabAlbum.setBackgroundResource(R.drawable.bg_quku_btn);
            artistHeaderTabMv.setBackgroundResource(R.drawable.bg_quku_btn_round_right);
        } else if (artistType.equals(ArtistInfo.ALBUM_KIND)) {
            artistHeaderTabMusic.setBackgroundResource(R.drawable.bg_quku_btn_round_left);
            artistHeaderTabAlbum.setBackgroundResource(R.drawable.bg_quku_button_pressed);
            artistHeaderTabMv.setBackgroundResource(R.drawable.bg_quku_btn_round_right);
        } else if (artistType.equals(ArtistInfo.MV_KIND)) {
            artistHeaderTabMusic.setBackgroundResource(R.drawable.bg_quku_btn_round_left);
            artistHeaderTabAlbum.setBackgroundResource(R.drawable.bg_quku_btn);
            artistHeaderTabMv.setBackgroundResource(R.drawable.bg_quku_button_round_right_pressed);
        }
    }

    /**
     * Same pressed-background swap for the two category tabs. An unknown kind changes nothing.
     */
    final void selectCategoryTab(String categoryType) {
        if (categoryType.equals(BaseQukuItemList.MUSIC_KIND)) {
	        categoryHeaderTabMusic
			        .setBackgroundResource(R.drawable.bg_quku_button_round_left_pressed);
	        categoryHeaderTabSonglist
			        .setBackgroundResource(R.drawable.bg_quku_btn_round_right);
        } else if (categoryType.equals(BaseQukuItemList.SONGLIST_KIND)) {
	        categoryHeaderTabMusic.setBackgroundResource(R.drawable.bg_quku_btn_round_left);
	        categoryHeaderTabSonglist.setBackgroundResource(
			        R.drawable.bg_quku_button_round_right_pressed);
        }
    }

    /**
     * Closes the page when there is no root or no extras. A root without sections is loaded for
     * the first time, with the loading view. A root that already has data is redrawn from memory,
     * without a request, only when its digest is "98".
     */
    @Override
    public void Resume() {
        AppLogger.logDebugToFile(TAG, "ys:frag_" + currentPageDepth + "ui|librarycontent resume");
        if (currentRootInfo == null || currentRootInfo.getExtras() == null) {
            FragmentControl.getInstance().closeFragment();
        } else {
            if (currentRootInfo.getSections() == null
                    || currentRootInfo.getSections().size() == 0) {
                AppLogger.logDebugToFile(TAG, "ys:frag_" + currentPageDepth + "ui|currentRootInfo not exsit");
                // 首次打开加载数据
                ValueHolder valueHolder = currentRootInfo.getExtras();
                String title = valueHolder.getString(ValueHolder.TITLE);
                setHeaderText(title);
                // Builds this page's source path. An empty PAGE_PSRC becomes "其他", a trailing "->"
                // is ensured, then the title is appended. Example: "首页" with title "新歌" gives
                // "首页->新歌".
                String psrc = currentRootInfo.getExtras().getString(ValueHolder.PAGE_PSRC);
                if(psrc.equals("")) {
                    psrc = "其他";
                }
                if(!psrc.endsWith("->")) {
                    psrc += "->";
                }
                currentPsrc = psrc + title;
                AppLogger.logDebugToFile(TAG, "psrc:" + currentPsrc);
                // First pages ask for 30 items, the same page size doLoadMore and the tab loads
                // use.
                isCollectLoadingAll = false;
                loadData(valueHolder.getLong(ValueHolder.ID),
                        valueHolder.getString(ValueHolder.DIGEST), 0, 30,
                        valueHolder, true, true);
            } else {
                if (currentRootInfo.getExtras().getString(ValueHolder.DIGEST).equals("98")) {
                    // 是铃声精选的话，更新一下数据
                    setHeaderText(currentRootInfo.getExtras().getString(ValueHolder.TITLE));
                    showView(currentRootInfo, true);
                }
            }
        }
        super.Resume();
    }


    /**
     * A ringpl page that is not loading has a pageStatus other than 0 or 1. For it, the root saved
     * as rinplRootInfo comes back with its type reset to "list", so showView draws the sublist
     * again. With pageStatus 0 the pending request is stopped first, and the same restore follows.
     * super.doBack runs in every case.
     */
    @Override
    public void doBack() {
        AppLogger.logDebugToFile(TAG, "ys:ui|doback");
        if (currentRootInfo != null && currentRootInfo.getExtras() != null
                && currentRootInfo.getExtras().getString(ValueHolder.QUKU_TYPE).equals("ringpl")
                && pageStatus != 1 && pageStatus != 0) {
            if(rinplRootInfo != null) {
                currentRootInfo = rinplRootInfo;
                currentRootInfo.getExtras().put(ValueHolder.QUKU_TYPE, "list");
                showList(LIST_TYPE_SUBLIST);
                showView(currentRootInfo, true);
            }
        } else if (pageStatus == 0) {
            // 正在加载，停止
            if (qukuProcess != null && !qukuProcess.isFinished()) {
                AppLogger.logDebugToFile(TAG, "ys:cailing qukuprocess is not finish, stop");
                qukuProcess.stop();
            }
            if(rinplRootInfo != null) {
                currentRootInfo = rinplRootInfo;
                currentRootInfo.getExtras().put(ValueHolder.QUKU_TYPE, "list");
                showList(LIST_TYPE_SUBLIST);
                showView(currentRootInfo, true);
            }
        }
        super.doBack();
    }

    @Override
    public void doLoadMore() {
        if (currentRootInfo == null || currentRootInfo.getSections().size() <= 0
                || currentRootInfo.getExtras() == null) {
            subListView.stopLoadMore();
            subListView.setPullLoadEnable(false);
            musicListView.stopLoadMore();
            musicListView.setPullLoadEnable(false);
        } else {
            SectionInfo sectionInfo = currentRootInfo.getLastSection();
            ValueHolder valueHolder = currentRootInfo.getExtras();
            if (sectionInfo.isPageValid() == false) {
                subListView.stopLoadMore();
                subListView.setPullLoadEnable(false);
                musicListView.stopLoadMore();
                musicListView.setPullLoadEnable(false);
            } else {
                long id = valueHolder.getLong(ValueHolder.ID);
                String digest = valueHolder.getString(ValueHolder.DIGEST);
                int level = valueHolder.getInt(ValueHolder.QUKU_LEVEL);
                // Same music-tab id and digest substitution as in loadAll.
                if (level >= 2&&valueHolder.getString(ValueHolder.CATEGORY_TYPE).equals(
                        BaseQukuItemList.MUSIC_KIND)) {
                    id = valueHolder.getLong(ValueHolder.MUSIC_TAB_ID);
                    digest = valueHolder.getString(ValueHolder.MUSIC_TAB_DIGEST);
                }
                isCollectLoadingAll = false;
                loadData(id, digest, sectionInfo.getCount(), 30, valueHolder,
                        false, true);
            }
        }
    }

    /**
     * True only when a last section exists, extras are present and that section reports a further
     * page. doCollectAllSongs uses this to choose between collecting now and calling loadAll
     * first.
     */
    public boolean hasMoreData() {
        if (currentRootInfo == null || currentRootInfo.getSections().size() <= 0
                || currentRootInfo.getExtras() == null) {
            return false;
        } else {
            SectionInfo sectionInfo = currentRootInfo.getLastSection();
            if ( !sectionInfo.isPageValid())
                return false;
        }
        return true;
    }

    /**
     * Reloads the first 30 items. With pageStatus -1, the status becomes 1 and the reload shows
     * the loading view. Any pageStatus other than 0 or 1 marks the holder IS_REFRESH and also
     * shows the loading view. onDataLoad then pops the old history entry and skips redrawing
     * unchanged content. With no root or extras, the page closes.
     */
    @Override
    public void doRefresh() {
        if (currentRootInfo == null || currentRootInfo.getExtras() == null) {
            FragmentControl.getInstance().closeFragment();
        } else {
            ValueHolder valueHolder = currentRootInfo.getExtras();
            boolean refreshWithLoading = false;
            if (pageStatus == -1) {
                pageStatus = 1;
                refreshWithLoading = true;
            }
            if (pageStatus != 1 && pageStatus != 0) {
                valueHolder.put(ValueHolder.IS_REFRESH, true);
                refreshWithLoading = true;
            }
            isCollectLoadingAll = false;
            loadData(valueHolder.getLong(ValueHolder.ID),
                    valueHolder.getString(ValueHolder.DIGEST), 0, 30,
                    valueHolder, refreshWithLoading, true);
        }
    }

    /**
     * 构造一个新的页面
     * @param valueHolder
     */
    public void openNewFragment(ValueHolder valueHolder) {
        // The child page gets depth+1 and a tag suffixed with that depth; from depth 2 the tag is
        // the class name plus "3". Each level stays a separate fragment, and its callbacks filter
        // by its own depth.
        valueHolder.put(ValueHolder.IS_RING, isRing);
        valueHolder.put(ValueHolder.PAGE_DEPTH, currentPageDepth+1);
        openContentFragment(valueHolder, LibraryContentFragment.class
                .getName() + (currentPageDepth+1));
    }

    /**
     * 加载歌单等数据，根据情况判断是否显示loading视图
     *
     * @param id            id
     * @param digest        digest
     * @param start         开始，0为首次加载
     * @param limit         加载数量
     * @param valueHolder   额外信息，如标题、页面层级等
     * @param showLoadingView    是否显示loading
     * @param needCache    是否使用cache数据
     */
    @Override
    public void loadData(long id, String digest, int start, int limit,
                         ValueHolder valueHolder, boolean showLoadingView, boolean needCache) {
        if (valueHolder != null) {
            if (showLoadingView) {
                showLoading();
                if (valueHolder.getString(ValueHolder.QUKU_TYPE).equals("ringpl")) {
                    setHeaderText(valueHolder.getString(ValueHolder.TITLE));
                }
            }
            // isRing only ever turns on. Once a holder sets it, it survives later holders without
            // the flag and is passed to every page opened from here.
            if (isRing == false) {
                isRing = valueHolder.getBoolean(ValueHolder.IS_RING);
            }
            // Depth 0 or 1 keeps the fragment's current depth. Larger values are adopted, so the
            // callbacks match responses against this level.
            int pageDepth = valueHolder.getInt(ValueHolder.PAGE_DEPTH);
            if (pageDepth > 1) {
                currentPageDepth = pageDepth;
            }

            // The callbacks read IS_LOADING_MORE to tell the two failures apart. A failed next
            // page keeps the rows already shown; a failed first page shows a state view.
            if (start != 0) {
                valueHolder.put(ValueHolder.IS_LOADING_MORE, true);
            } else {
                valueHolder.put(ValueHolder.IS_LOADING_MORE, false);
            }

            AppLogger.logDebugToFile(TAG, "ys:frag_" + currentPageDepth + "|pageDepth=" + currentPageDepth);

            // An unfinished earlier request is stopped so its response cannot overwrite the newer
            // one. All pull spinners are reset because that request may have started them.
            if (qukuProcess != null && !qukuProcess.isFinished()) {
                AppLogger.logDebugToFile(TAG, "ys:qukuprocess is not finish, stop");
                qukuProcess.stop();
                subListView.stopLoadMore();
                musicListView.stopLoadMore();
                indexListView.stopLoadMore();
                subListView.stopRefresh();
                musicListView.stopRefresh();
                indexListView.stopRefresh();
            }
            // ARTIST routes to artist data selected by ARTIST_TYPE, and ALBUM routes to album
            // data. Every other page goes through getLibraryData, the only path that uses the
            // digest.
            if (valueHolder.getBoolean(ValueHolder.ARTIST)) {
                // 歌手全部
                String artistType = valueHolder.getString(ValueHolder.ARTIST_TYPE);
                qukuProcess = UserManager
                        .getQukuMgr()
                        .getArtistData(
                                QukuResult.QukuType.sublist,
                                artistType,
                                id,
                                start,
                                limit,
                                null,
                                AppEnvironment.getUid(), valueHolder, needCache);
            } else if (valueHolder.getBoolean(ValueHolder.ALBUM)) {
                qukuProcess = UserManager
                        .getQukuMgr()
                        .getAlbumData(
                                QukuResult.QukuType.sublist,
                                id,
                                start,
                                limit,
                                null,
                                AppEnvironment.getUid(), valueHolder, needCache);
            } else {
                qukuProcess = UserManager.getQukuMgr().getLibraryData(
                        QukuResult.QukuType.sublist, id, start, limit, null,
                        digest, AppEnvironment.getUid(), valueHolder, needCache);
            }
            // Load timing starts under LISTPAGE for artist song lists, album, Songlist and ringpl,
            // and under LIST for Billboard. It is keyed by the process id that onDataLoad uses to
            // close or cancel it; other types are not timed.
            if (qukuProcess != null) {
                String type = valueHolder.getString(ValueHolder.QUKU_TYPE);
                if ((valueHolder.getBoolean(ValueHolder.ARTIST) && valueHolder.getString(ValueHolder.ARTIST_TYPE).equals(ArtistInfo.ARTIST_KIND)) ||
                        type.equals("album") ||
                        type.equals("Songlist") ||
                        type.equals("ringpl")) {
                    ServiceLevelTracker.getInstance().startEvent(LogEvent.LISTPAGE.name(), null, ServiceLevelTracker.timeoutA, qukuProcess.getId());
                } else if(type.equals("Billboard")) {
                    ServiceLevelTracker.getInstance().startEvent(LogEvent.LIST.name(), null, ServiceLevelTracker.timeoutA, qukuProcess.getId());
                }
            }
        }
    }

    /**
     * Called when data is allowed only over Wi-Fi and no cache exists. Responses for other depths
     * are ignored, as in onDataLoad.
     */
    @Override
    public void IQukuMgrObserver_onOnlyWifiNoCache(String msg, QukuResult.QukuType qukuType,
                                                   ValueHolder valueHolder) {
        hideProcess();
        isCollectLoadingAll = false;
        if (QukuResult.QukuType.sublist == qukuType) {
            if (valueHolder != null) {
                int pageDepth = valueHolder.getInt(ValueHolder.PAGE_DEPTH);
                if (pageDepth != 0 && pageDepth != currentPageDepth) {
                    return;
                }
                if (valueHolder.getString(ValueHolder.QUKU_TYPE).equals("ringpl")) {
                    setHeaderText(valueHolder.getString(ValueHolder.TITLE));
                }
            }
            showWifiOnly();
            // The settings dialog appears only after the user asked to refresh from the Wi-Fi-only
            // view, and then once per such request.
            if (clickOnlyWifiRefresh) {
                showWifiOnlyDialog(getActivity(), new WifiOnlyCallBack() {

                    public void onShowAllClick() {
                        doRefresh();
                    }

                    public void onOpenNetClick() {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        // Below API 11 the general settings screen opens; from API 11 on, the
                        // wireless settings activity opens.
                        if (Build.VERSION.SDK_INT < 11) {
                            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"));
                        } else {
                            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$WirelessSettingsActivity"));
                        }
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(intent);
                    }

                });
                clickOnlyWifiRefresh = false;
            }
        }
    }

    /**
     * Without network and cache, a failed next page keeps the rows and offers a retry footer. A
     * failed first page stores the holder as extras and shows the net-unavailable view. The dialog
     * and flag reset run before the depth check, so any such response ends a pending collect-all.
     */
    @Override
    public void IQukuMgrObserver_onNetUnavailableNoCache(String msg, QukuResult.QukuType qukuType,
                                                         ValueHolder valueHolder) {
        hideProcess();
        isCollectLoadingAll = false;
        if (QukuResult.QukuType.sublist == qukuType && valueHolder != null) {
            int pageDepth = valueHolder.getInt(ValueHolder.PAGE_DEPTH);
            if (pageDepth != 0 && pageDepth != currentPageDepth) {
                return ;
            }
            if (valueHolder != null
                    && valueHolder.getBoolean(ValueHolder.IS_LOADING_MORE)) {
                subListView.stopLoadMore();
                subListView.setPullLoadEnable(true);
                musicListView.stopLoadMore();
                musicListView.setPullLoadEnable(true);
                musicListView
                        .setFooterText(getActivity().getString(R.string.network_fail_quku));
                subListView
                        .setFooterText(getActivity().getString(R.string.network_fail_quku));
            } else {
                currentRootInfo.setExtras(valueHolder);
                if (valueHolder.getString(ValueHolder.QUKU_TYPE).equals("ringpl")) {
                    setHeaderText(valueHolder.getString(ValueHolder.TITLE));
                }
                showNetUnavailable();
            }
        }
    }

    /**
     * Handles every sublist response. A response stamped with a non-zero page depth other than
     * this fragment's is for another level opened through openNewFragment and is ignored; depth 0
     * is accepted. A successful section that starts past zero is appended to the current last
     * section. Anything else replaces currentRootInfo and goes into ViewHistory.
     */
    @Override
    public void IQukuMgrObserver_onDataLoad(boolean succ, String msg,
                                            QukuResult.QukuType qukuType, RootInfo rootInfo, ValueHolder valueHolder) {
        if (QukuResult.QukuType.sublist == qukuType) {
            if (valueHolder != null) {
                int pageDepth = valueHolder.getInt(ValueHolder.PAGE_DEPTH);
                if (pageDepth != 0 && pageDepth != currentPageDepth) {
                    return;
                }
            } else {
                // A null holder is replaced by an empty one so the flag reads below have an object
                // to query.
                valueHolder = new ValueHolder();
            }
            // A forced cache load means cached data is shown in place of a network answer. The
            // user is told, and further down the timing is cancelled instead of marked as
            // succeeded.
            if (valueHolder != null
                    && valueHolder.getBoolean(ValueHolder.IS_FORCED_LOAD_CACHE)) {
                ToastUtils2.show(getActivity().getString(R.string.network_no_available));
            }

            // Spinners on both lists stop whatever the outcome, so a pull never stays in its
            // loading state.
            if (subListView != null) {
                subListView.stopLoadMore();
                subListView.stopRefresh();
            }
            if (musicListView != null) {
                musicListView.stopLoadMore();
                musicListView.stopRefresh();
            }

            // Failure covers an unsuccessful call, a null root and a root without sections.
            if (succ == false || rootInfo == null
                    || rootInfo.getSections().size() <= 0) {
                // 没取到数据
                AppLogger.logDebugToFile(TAG, "ys:frag_" + currentPageDepth + "ui|get quku data fail msg=" + msg);
                // Both timing events are cancelled because loadData may have begun either one, or
                // neither, under this process id.
                if (qukuProcess != null) {
                    ServiceLevelTracker.getInstance().removeEvent(LogEvent.LISTPAGE.name(), qukuProcess.getId());
                    ServiceLevelTracker.getInstance().removeEvent(LogEvent.LIST.name(), qukuProcess.getId());
                }
                // A failed collect-all restores the load-more footers that loadAll disabled and
                // reports the failure. The rows on screen stay as they were.
                if (isCollectLoadingAll) {
                    hideProcess();
                    isCollectLoadingAll = false;
                    subListView.stopLoadMore();
                    subListView.setPullLoadEnable(true);
                    musicListView.stopLoadMore();
                    musicListView.setPullLoadEnable(true);
                    ToastUtils2.show("收藏失败，请稍后再试！");
                } else {
                    // 第一次加载失败
                    if (!valueHolder.getBoolean(ValueHolder.IS_LOAD_FAILED)) {
                        currentRootInfo = new RootInfo();
                        valueHolder.put(ValueHolder.IS_LOAD_FAILED, true);
                        currentRootInfo.setExtras(valueHolder);
                        ViewHistory.push(currentRootInfo);
                    }
                    //继续加载失败
                    if (valueHolder != null
                            && valueHolder.getBoolean(ValueHolder.IS_LOADING_MORE)) {
                        subListView.stopLoadMore();
                        subListView.setPullLoadEnable(true);
                        musicListView.stopLoadMore();
                        musicListView.setPullLoadEnable(true);
                        musicListView
                                .setFooterText(getActivity().getString(R.string.network_fail_quku));
                        subListView
                                .setFooterText(getActivity().getString(R.string.network_fail_quku));
                    } else {
                        // A failed first page shows the error view. Ringpl pages set their title
                        // here too, because loadData sets it only when it shows the loading view.
                        currentRootInfo.setExtras(valueHolder);
                        if (valueHolder.getString(ValueHolder.QUKU_TYPE).equals("ringpl")) {
                            setHeaderText(valueHolder.getString(ValueHolder.TITLE));
                        }
                        showError();
                    }
                }


            } else {
                // 拿到数据
                if (qukuProcess != null) {
                    // Timing closes under the same event name loadData opened it with: LISTPAGE
                    // for artist songs, album, Songlist and ringpl, and LIST for Billboard.
                    if(!valueHolder.getBoolean(ValueHolder.IS_FORCED_LOAD_CACHE)){
                        String type = valueHolder.getString(ValueHolder.QUKU_TYPE);
                        if ((valueHolder.getBoolean(ValueHolder.ARTIST) && valueHolder.getString(ValueHolder.ARTIST_TYPE).equals(ArtistInfo.ARTIST_KIND)) ||
                                type.equals("album") ||
                                type.equals("Songlist") ||
                                type.equals("ringpl")) {
                            ServiceLevelTracker.getInstance().endEvent(LogEvent.LISTPAGE.name(), qukuProcess.getId());
                        } else if(type.equals("Billboard")) {
                            ServiceLevelTracker.getInstance().endEvent(LogEvent.LIST.name(), qukuProcess.getId());
                        }
                    }else {
                        ServiceLevelTracker.getInstance().removeEvent(LogEvent.LISTPAGE.name(),qukuProcess.getId());
                        ServiceLevelTracker.getInstance().removeEvent(LogEvent.LIST.name(),qukuProcess.getId());
                    }
                }

                // The holder becomes the extras of the loaded root, so its flags travel with that
                // root into ViewHistory and into later loads.
                valueHolder.put(ValueHolder.IS_LOAD_FAILED, false);
                rootInfo.setExtras(valueHolder);

                if (rootInfo.getSections().size() > 0) {
                    SectionInfo loadedSection = rootInfo.getLastSection();
                    // A section starting past zero answers doLoadMore and is appended. Start 0
                    // means a first page, a tab switch, a refresh or a collect-all load.
                    if (loadedSection.getStart() > 0) {
                        // 继续加载成功
                        if (currentRootInfo == null
                                || currentRootInfo.getSections().size() <= 0) {
                            // 出错的情况
                            showView(null, true);
                            if (isCollectLoadingAll) {
                                hideProcess();
                                isCollectLoadingAll = false;
                                collectSongs();
                            }
                            return;
                        } else {
                            // The items are appended and the count grows by the loaded count.
                            // Example: with 30 rows shown and a page of 30 arriving, the count
                            // becomes 60, and the next doLoadMore asks from offset 60.
                            currentRootInfo.getLastSection().addItems(
                                    loadedSection.getChildList());
                            SectionInfo totalSection = currentRootInfo
                                    .getLastSection();
                            int oldCount = currentRootInfo.getLastSection()
                                    .getCount();
                            totalSection.setCount(oldCount
                                    + loadedSection.getCount());
                            // needAddTop false only puts the enlarged list into the existing
                            // adapters; headers and listeners stay.
                            showView(currentRootInfo, false);
                            // A collect-all that ends on an append collects here, because the
                            // return below skips the common tail.
                            if (isCollectLoadingAll) {
                                hideProcess();
                                isCollectLoadingAll = false;
                                collectSongs();
                            }
                            return;
                        }

                    } else {
                        // 第一次加载
                        if ( !valueHolder.getBoolean(ValueHolder.IS_TAB)) {// 普通页面处理
                            if (valueHolder.getBoolean(ValueHolder.IS_LOAD_FAILED)
                                    || valueHolder.getBoolean(ValueHolder.IS_REFRESH)) {
                                ViewHistory.pop();
                            }
                            ViewHistory.push(rootInfo);
                        } else {// 多tab页面处理
                            // Tab pages push only while the holder asks for it. The flag is
                            // cleared after the push, so further loads with this holder leave
                            // history alone.
                            if (valueHolder.getBoolean(ValueHolder.IS_TAB_NEED_SAVE_HISTORY)) {
                                if (valueHolder.getBoolean(ValueHolder.IS_LOAD_FAILED)
                                        || valueHolder.getBoolean(ValueHolder.IS_REFRESH)) {
                                    ViewHistory.pop();
                                }
                                ViewHistory.push(rootInfo);
                                valueHolder.put(ValueHolder.IS_TAB_NEED_SAVE_HISTORY, false);
                            }
                        }
                        //刷新加载比较
                        String oldSig = "";
                        if(currentRootInfo == null) {
                            oldSig = "";
                        } else {
                            oldSig = currentRootInfo.getMenuTitle();
                        }
                        currentRootInfo = rootInfo;
                        AppLogger.logDebugToFile(TAG, "ys:|oldSig=" + oldSig + " rootInfo.getSig()=" + rootInfo.getMenuTitle() + "refresh=" + valueHolder.getBoolean(ValueHolder.IS_REFRESH));
                        // A refresh whose signature matches keeps the existing rows and only
                        // updates the last-update time. The new root still becomes current.
                        if(valueHolder.getBoolean(ValueHolder.IS_REFRESH)
                                && !TextUtils.isEmpty(oldSig)
                                && oldSig.equals(rootInfo.getMenuTitle())) {
                            AppLogger.logDebugToFile(TAG, "ys:|data not changed do not refresh");
                            // 不需要刷新
                            if (subListView != null) {
                                subListView.setLastUpdateTime(currentRootInfo.getUpdateTime2());
                                subListView.stopRefresh();
                            }
                            showContent();
                            if (isCollectLoadingAll) {
                                hideProcess();
                                isCollectLoadingAll = false;
                                collectSongs();
                            }
                            return;
                        } else {
                            showView(rootInfo, true);
                        }
                    }
                } else {
                    // 出错的情况
                    showView(rootInfo, true);
                }
            }

            // Common tail for first-page loads: a pending collect-all runs now that the full list
            // is current.
            if (isCollectLoadingAll) {
                hideProcess();
                isCollectLoadingAll = false;
                collectSongs();
            }
        }
    }

    protected final void hideProcess() {
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * The dialog is created once and reused. Cancelling it also clears isCollectLoadingAll, so a
     * late response updates the list without collecting.
     */
    protected final void showProcess() {
        if (progressDialog == null) {
            progressDialog = new KwProgressDialog2(getActivity());
            progressDialog.setProgressStyle(1);
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {
                    hideProcess();
                    isCollectLoadingAll = false;
                }
            };
            progressDialog.setOnCancelListener(cancelListener);
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The tip view is looked up after show(), once the dialog's layout exists. A dialog
        // without that view keeps its default text.
        TextView tv = (TextView) progressDialog.findViewById(R.id.tv_progress_tips);
        if (tv != null) {
            tv.setText("请稍后...");
        }
    }

    private KwProgressDialog2 progressDialog = null;


    /**
     * 推荐接力点击监听
     */
    private class RecadClickListener implements View.OnClickListener {

        /**
         * Reads the RecadInfo that showRecad stored as the header's tag; before any recad is
         * shown, nothing happens. A list target loads in this same fragment, not a new one, and an
         * id of 0 from the URL is ignored. A web target opens in the system browser.
         */
        public void onClick(View v) {
            RecadInfo recadInfo = (RecadInfo) recadHeader.getTag();
            if (recadInfo == null)
                return;
            if (RecadInfo.DESTTYPE_LIST.equalsIgnoreCase(recadInfo
                    .getDestType())) {
                String stringId = recadInfo.getUrl();
                long id = RecadInfo.getQukuId(stringId);
                if (id != 0) {
                    ValueHolder valueHolder = getValueHolder(
                            SENCE.SENCE_LIST_LEVEL2, null, null,
                            null);
                    loadData(id, "", 0, 30, valueHolder, true, true);
                }
            } else if (RecadInfo.DESTTYPE_WEB.equalsIgnoreCase(recadInfo
                    .getDestType())) {
                openUrlWithSysBrowser(recadInfo.getUrl());
            }
        }
    }

    /**
     * 歌曲、歌单tab点击
     */
    private class CategoryTabClickListener implements View.OnClickListener {

        /**
         * The current extras are copied, so the tab holder can change without touching the root on
         * screen. The music tab loads the music-tab id and digest, the songlist tab the
         * songlist-tab ones. Both are tab loads without the loading view, so the current rows stay
         * until the answer comes. clickColorChange changes nothing for these ids.
         */
        public void onClick(View v) {
            clickColorChange(v.getId());
            int viewId = v.getId();
            if (viewId== R.id.library_list_header_category_music) {

                ValueHolder tempValue = new ValueHolder();
                tempValue.putAll(currentRootInfo.getExtras());
                String from = getCurrentPsrc();
                ValueHolder subValue = getValueHolder(SENCE.SENCE_LIST_LEVEL2_TAB_MUSIC, null, tempValue, from);
                subValue.put(ValueHolder.LIST_LEVEL, 2);
                subValue.put(ValueHolder.IS_TAB, true);
                selectCategoryTab(BaseQukuItemList.MUSIC_KIND);
                isCollectLoadingAll = false;
                loadData(tempValue.getLong(ValueHolder.MUSIC_TAB_ID),
                        tempValue.getString(ValueHolder.MUSIC_TAB_DIGEST), 0, 30,
                        subValue, false, true);

            } else if (viewId == R.id.library_list_header_category_songlist) {
                ValueHolder tempValue = new ValueHolder();
                tempValue.putAll(currentRootInfo.getExtras());

                String from = getCurrentPsrc();
                ValueHolder subValue = getValueHolder(SENCE.SENCE_LIST_LEVEL2_TAB_SONGLIST, null, tempValue, from);
                subValue.put(ValueHolder.LIST_LEVEL, 2);
                subValue.put(ValueHolder.IS_TAB, true);
                selectCategoryTab(BaseQukuItemList.SONGLIST_KIND);
                isCollectLoadingAll = false;
                loadData(tempValue.getLong(ValueHolder.SONGLIST_TAB_ID),
                        tempValue.getString(ValueHolder.SONGLIST_TAB_DIGEST), 0, 30,
                        subValue, false, true);
            }
        }
    }

    /**
     * ListView 点击监听，打开点击项对应的下一级页面
     */
    private class ListClickListener {

        /**
         * Opens the tapped item one level deeper, with QUKU_LEVEL one above the current page.
         */
        void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object child = parent.getItemAtPosition(position);
            // Header and footer rows are not BaseQukuItem and are ignored.
            if (!(child instanceof BaseQukuItem)) {
                return;
            }
            BaseQukuItem item = (BaseQukuItem) child;
            ValueHolder valueHolder = new ValueHolder();
            ValueHolder prevValueHolder = currentRootInfo.getExtras();
            valueHolder.put(ValueHolder.TITLE, item.getName());
            valueHolder.put(ValueHolder.ID, item.getId());
            valueHolder.put(ValueHolder.DIGEST, item.getDigest());
            valueHolder.put(ValueHolder.QUKU_LEVEL,
                    prevValueHolder.getInt(ValueHolder.QUKU_LEVEL) + 1);
            // The source path grows by the parent title and the item name. Example: an empty
            // PAGE_PSRC, title "排行榜" and item "新歌榜" give "排行榜->新歌榜". With PAGE_PSRC "首页", they
            // give "首页->排行榜->新歌榜".
            String from;
            if(TextUtils.isEmpty(prevValueHolder.getString(ValueHolder.PAGE_PSRC))) {
                from = prevValueHolder.getString(ValueHolder.TITLE) + "->" + item.getName();
            } else {
                from = prevValueHolder.getString(ValueHolder
                                .PAGE_PSRC)  + "->" + prevValueHolder.getString(ValueHolder.TITLE)
                        + "->" + item.getName();
            }
            valueHolder.put(ValueHolder.PAGE_PSRC, from);
            // Statistics use this page's header text, so they are sent before the child page
            // opens.
            sendUmengEvent(valueHolder);
            openNewFragment(valueHolder);
        }
    }

    /**
     * musicListView点击事件监听
     */
    class MusicListClickListener extends ListClickListener implements
            AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            onListItemClick(parent, view, position, id);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            return false;
        }
    }

    /**
     * subListView 点击事件监听
     */
    class SubListClickListener extends ListClickListener implements AdapterView.OnItemClickListener {

        public SubListClickListener() {
            isArtistCate = false;
        }

        boolean isArtistCate;

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            AppLogger.logDebugToFile(TAG, "ys:frag_" + currentPageDepth
                + "|clickPos=" + position
                + "|currentRootInfo=" + currentRootInfo.getExtras().getLong(ValueHolder.ID));
            onListItemClick(parent, view, position, id);
        }
    }

    /**
     * IndexListView 点击事件监听
     */

    class IndexListClickListener extends ListClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            onListItemClick(parent, view, position, id);
        }
    }

    /**
     * 歌手二级模块 歌曲，专辑，MV点击
     */
    class ArtistTabClickListener implements View.OnClickListener {

        /**
         * Reloads the artist with the tapped tab's type, keeping the artist's own id and digest.
         * ARTIST true sends loadData through getArtistData. An unknown id leaves the type empty
         * and the scene null.
         */
        @Override
        public void onClick(View v) {

            clickColorChange(v.getId());
            ValueHolder tempValueHolder = new ValueHolder();
            tempValueHolder.putAll(currentRootInfo.getExtras());
            SENCE source = null;
            String artistType = "";
            if (v.getId() == R.id.library_list_header_artist_music) {
                source = SENCE.SENCE_LIST_LEVEL2_ARTIST_MUSIC;
                artistType = ArtistInfo.ARTIST_KIND;
            } else if (v.getId() == R.id.library_list_header_artist_album) {
                source = SENCE.SENCE_LIST_LEVEL2_ARTIST_ALBUM;
                artistType = ArtistInfo.ALBUM_KIND;
            } else if (v.getId() == R.id.library_list_header_artist_mv) {
                source = SENCE.SENCE_LIST_LEVEL2_ARTIST_MV;
                artistType = ArtistInfo.MV_KIND;
            }
            String from = getCurrentPsrc();
            ValueHolder subValue = getValueHolder(source, null, tempValueHolder, from);
            subValue.put(ValueHolder.ARTIST_TYPE, artistType);
            subValue.put(ValueHolder.ARTIST, true);
            selectArtistTab(artistType);
            isCollectLoadingAll = false;
            loadData(tempValueHolder.getLong(ValueHolder.ID),
                    tempValueHolder.getString(ValueHolder.DIGEST), 0, 30,
                    subValue, false, true);
        }
    }

    /**
     * Draws a root according to its QUKU_TYPE. needAddTop true rebuilds headers, adapters and
     * click listeners. needAddTop false only gives the existing adapter its new list, as after an
     * append. A null root or null extras shows the error view, and a root without sections shows
     * the empty view. Branches that return early skip showContent.
     */
    @Override
    public void showView(RootInfo rootInfo, boolean needAddTop) {
        if (rootInfo == null) {
            showError();
        } else {
            List<SectionInfo> sectionInfos = rootInfo.getSections();
            ValueHolder valueHolder = rootInfo.getExtras();
            if (valueHolder == null) {
                showError();
            } else if (sectionInfos.size() == 0) {
                showEmpty();
            } else {
                SectionInfo curSection = sectionInfos.get(0);
                // The recad row is built from the first section's fields. url2 is the name,
                // moreUrl the destination type, extra the target, imageUrl3 the size and imageUrl
                // the picture. RecadClickListener and showRecad read them back under those roles.
                if (!TextUtils.isEmpty(curSection.getUrl2())) {
                    // 显示接力
                    RecadInfo info = new RecadInfo();
                    info.setDestType(curSection.getMoreUrl());
                    info.setUrl(curSection.getExtra());
                    info.setSubtitle(curSection.getImageUrl3());
                    info.setName(curSection.getUrl2());
                    info.setImageUrl(curSection.getImageUrl());
                    showRecad(info);
                }
                if (subListView != null && musicListView != null) {
                    subListView.setLastUpdateTime(rootInfo.getUpdateTime2());
                    musicListView.setLastUpdateTime(rootInfo.getUpdateTime2());
                }
                SectionInfo lastData = rootInfo.getLastSection();
                if (valueHolder.get(ValueHolder.QUKU_TYPE).equals("Billboard")) {
                    if (lastData.getChildList().size() == 0) {
                        showEmpty();
                        return;
                    } else {
                        musicListView.setPullLoadEnable(lastData.isPageValid());
                        showList(LIST_TYPE_MUSICLIST);
                        subListView.setPullRefreshEnable(false);
                        List<Music> musics = lastData.getMusicList();

                        // Every render stamps the songs with this page's source path, appends
                        // included.
                        for (Music music : musics) {
                            music.psrc = getCurrentPsrc();
                        }
                        if(!needAddTop) {
                            musicListAdapter.setList(musics);
                        } else {
                            showHeader(HEADER_TYPE_INFO);
                            String imagePath = valueHolder
                                    .getString(ValueHolder.IMAGE_PATH);
                            Bitmap bmp = null;
                            // The default picture goes in first, so a previous page's image never
                            // stays. A local IMAGE_PATH wins over IMAGE_URL, and with neither the
                            // default remains.
                            infoHeaderIcon.setImageResource(R.drawable.quku_default_60);
                            if (TextUtils.isEmpty(imagePath)) {
                                String imageUrl = valueHolder.getString(ValueHolder.IMAGE_URL);
                                if(!TextUtils.isEmpty(imageUrl)) {
                                    loadHeaderPicFromNet(imageUrl, infoHeaderIcon, valueHolder);
                                }
                            } else {
                                bmp = ImageCache2.getInstance().loadBitmap(imagePath,
                                        false);
                                if (bmp != null) {
                                    infoHeaderIcon.setImageBitmap(bmp);
                                }
                            }
                            String text = valueHolder.getString(ValueHolder.DESCRIPTION);
                            // An empty description falls back to the title.
                            if (TextUtils.isEmpty(text)) {
                                text = valueHolder.getString(ValueHolder.TITLE);
                            }
                            infoHeaderText.setText(text);
                            musicListAdapter = new SimpleMusicAdapter(getActivity());
                            musicListAdapter.isQuKu = true;
                            musicListAdapter.showOrder = true;
                            musicListAdapter.showTrend = true;
                            musicListAdapter.setList(musics);
                            musicListView.setAdapter(musicListAdapter);
                            musicListAdapter.setListView(musicListView);

                            musicListView
                                    .setOnItemClickListener(new MusicListClickListener());
                            musicListView
                                    .setOnItemLongClickListener(new MusicListClickListener());

                            setHeaderText(valueHolder.getString(ValueHolder.TITLE));
                        }
                    }
                } else if (valueHolder.get(ValueHolder.QUKU_TYPE).equals("list")) {
                    // 空数据显示
                    List<BaseQukuItem> layerTwoItems = lastData
                            .getChildList();
                    if (layerTwoItems.size() == 0) {
                        showEmpty();
                        return;
                    }
                    // The root is kept for doBack, which restores it when leaving ringpl pages.
                    if(valueHolder.getString(ValueHolder.DIGEST).equals("98")) {// 铃声精选
                        rinplRootInfo = rootInfo;
                    }
                    boolean isSongListTab = false;
                    boolean hasSubSong = false;
                    SongListInfo songListInfo = null;

                    // From level 2 on, except on the page with id 17250, the category header is
                    // used in two cases. One is a songlist-kind page. The other is a list whose
                    // first SongListInfo comes before any AlbumInfo.
                    if (valueHolder
                            .getInt(ValueHolder.QUKU_LEVEL) >= 2
                            && valueHolder.getLong(ValueHolder.ID) != 17250) {
                        if (valueHolder.getString(ValueHolder.CATEGORY_TYPE).equals(
                                BaseQukuItemList.SONGLIST_KIND)) {
                            // SongList
                            isSongListTab = true;
                        } else {
                            // 遇到专辑则不再查找歌单
                            for (BaseQukuItem iItem : layerTwoItems) {
                                if (iItem instanceof SongListInfo) {
                                    hasSubSong = true;
                                    songListInfo = (SongListInfo) iItem;
                                    break;
                                } else if (iItem instanceof AlbumInfo) {
                                    break;
                                }
                            }
                        }
                    }
                    // 2级tab切换
                    showList(LIST_TYPE_SUBLIST);
                    // Pull refresh stays on only for plain lists.
                    if (isSongListTab || hasSubSong) {
                        showHeader(HEADER_TYPE_CATEGORY);
                        subListView.setPullRefreshEnable(false);
                    } else if (valueHolder.getBoolean(ValueHolder.ARTIST_CATE)) {
                        showHeader(HEADER_TYPE_NONE);
                        subListView.setPullRefreshEnable(false);
                    } else {
                        showHeader(HEADER_TYPE_NONE);
                        subListView.setPullRefreshEnable(true);
                    }

                    // A list with a sub songlist is not drawn itself. Its first songlist's songs
                    // load as the music tab, with the list's limit as the songlist count for the
                    // tab label, and the page is drawn when that answer arrives.
                    if (hasSubSong) {
                        ValueHolder subValue = getValueHolder(
                                SENCE.SENCE_LIST_LEVEL2_TAB_MUSIC, songListInfo,
                                valueHolder, getCurrentPsrc());
                        subValue.put(ValueHolder.CATEGORY_SONGLIST_COUNT,
                                lastData.getLimit());
                        selectCategoryTab(BaseQukuItemList.MUSIC_KIND);
                        isCollectLoadingAll = false;
                        loadData(songListInfo.getId(),
                                songListInfo.getDigest(), 0, 30,
                                subValue, false, true);
                        return;
                    } else {
                        // 加载更多
                        subListView.setPullLoadEnable(lastData.isPageValid());
                        if (!needAddTop) {
                            // Artist-category lists use artistCateListAdapter, so an update
                            // without top leaves them untouched.
                            if (!valueHolder.getBoolean(ValueHolder.ARTIST_CATE))
                                subListAdapter.setList(lastData.getChildList());
                        } else {
                            SubListClickListener listener = new SubListClickListener();
                            if (valueHolder.getBoolean(ValueHolder.ARTIST_CATE)) {
                                // 歌手分类
                                artistCateListAdapter = new ArtistCategoryListAdapter(
                                        getActivity(), layerTwoItems);
                                subListView.setAdapter(artistCateListAdapter);
                                listener.isArtistCate = true;
                            } else {
                                // 普通分类
                                subListAdapter = new SubListAdapter(getActivity(),
                                        layerTwoItems, valueHolder, mLoader);
                                subListView.setAdapter(subListAdapter);
                                listener.isArtistCate = false;
                            }
                            subListView.setOnItemClickListener(listener);

                            String preTitle = valueHolder.getString(ValueHolder.TITLE);
                            setHeaderText(preTitle);
                        }
                    }
                } else if (valueHolder.get(ValueHolder.QUKU_TYPE).equals("artistCate")) {
                    // 歌手分类，包含A。。Z索引
                    showList(LIST_TYPE_INDEXLIST);
                    showHeader(HEADER_TYPE_NONE);
                    subListView.setPullRefreshEnable(false);
                    indexListView.setPullRefreshEnable(false);
                    indexListView.setPullLoadEnable(lastData.isPageValid());
                    // The index adapter takes the whole root rather than one section.
                    if (!needAddTop) {
                        indexArtistAdapter.setList(rootInfo);
                    } else {
                        IndexListClickListener clickListener = new IndexListClickListener();
                        indexArtistAdapter = new IndexArtistAdapter(
                                getActivity(), rootInfo);
                        sectionFix.setVisibility(View.INVISIBLE);
                        indexListView.setAdapter(indexArtistAdapter);
                        indexListView.setOnItemClickListener(clickListener);
                        String preTitle = valueHolder
                                .getString(ValueHolder.TITLE);
                        setHeaderText(preTitle);
                    }
                } else if (valueHolder.get(ValueHolder.QUKU_TYPE).equals("artist")) {
                    // 歌手
                    List<BaseQukuItem> layerTwoItems = lastData
                            .getChildList();
                    if (layerTwoItems.size() == 0) {
                        showEmpty();
                        return;
                    }
                    if (subListView != null) {
                        subListView.setPullRefreshEnable(false);
                    }
                    // 预载取歌手头部封面和信息
                    if (needAddTop) {
                        artistHeaderIcon.setImageResource(R.drawable.quku_default_60);

                        if (valueHolder != null) {
                            String imagePath = valueHolder.getString(ValueHolder.IMAGE_PATH);
                            Bitmap bmp = null;
                            if (TextUtils.isEmpty(imagePath)) {
                                String imageUrl = valueHolder.getString(ValueHolder.IMAGE_URL);
                                if(!TextUtils.isEmpty(imageUrl)) {
                                    loadHeaderPicFromNet(imageUrl, artistHeaderIcon, valueHolder);
                                }
                            } else {
                                bmp = ImageCache2.getInstance().loadBitmap(
                                        imagePath, false);
                                if (bmp != null) {
                                    artistHeaderIcon.setImageBitmap(bmp);
                                }
                            }
                            // The counts come from the holder passed in, not from the loaded data.
                            // They label both the summary line and the tabs.
                            int musicCount = valueHolder
                                    .getInt(ValueHolder.ARTIST_MUSIC_COUNT);
                            int albumCount = valueHolder
                                    .getInt(ValueHolder.ARTIST_ALBUM_COUNT);
                            int mvCount = valueHolder
                                    .getInt(ValueHolder.ARTIST_MV_COUNT);

                            artistHeaderMusicCount.setText(musicCount + "首歌曲");
                            artistHeaderAlbumCount.setText(albumCount + "张专辑");
                            artistHeaderMvCount.setText(mvCount + "个MV");
                            artistHeaderTabMusic.setText("单曲(" + musicCount + ")");
                            artistHeaderTabAlbum.setText("专辑(" + albumCount + ")");
                            artistHeaderTabMv.setText("MV(" + mvCount + ")");
                            artistHeaderTitle.setText(valueHolder.getString(ValueHolder.TITLE));

                            // Tab listeners are bound again on every top render.
                            ArtistTabClickListener languageClickListener2 = new ArtistTabClickListener();
                            artistHeaderTabMusic
                                    .setOnClickListener(languageClickListener2);
                            artistHeaderTabAlbum
                                    .setOnClickListener(languageClickListener2);
                            artistHeaderTabMv
                                    .setOnClickListener(languageClickListener2);

                            setHeaderText(valueHolder.getString(ValueHolder.TITLE));
                        }
                    }
                    // Songs go to the music list. Albums and MVs go to the sub list under the same
                    // artist header.
                    if (valueHolder.getString(ValueHolder.ARTIST_TYPE).equals(
                            ArtistInfo.ARTIST_KIND)) {
                        if (musicListView == null) {
                            showEmpty();
                            return;
                        }
                        // 显示歌曲
                        musicListView.setPullLoadEnable(lastData.isPageValid());
                        showList(LIST_TYPE_MUSICLIST);
                        List<Music> musics = lastData.getMusicList();

                        for (Music music : musics) {
                            music.psrc = getCurrentPsrc();
                        }
                        if (!needAddTop) {
                            musicListAdapter.setList(musics);
                        } else {
                            showHeader(HEADER_TYPE_ARTIST);
                            musicListAdapter = new SimpleMusicAdapter(
                                    getActivity());
                            musicListAdapter.isQuKu = true;
                            musicListAdapter.setList(musics);
                            musicListView.setAdapter(musicListAdapter);
                            musicListAdapter.setListView(musicListView);

                            musicListView
                                    .setOnItemClickListener(new MusicListClickListener());
                            musicListView
                                    .setOnItemLongClickListener(new MusicListClickListener());
                        }
                    } else if (valueHolder.getString(ValueHolder.ARTIST_TYPE)
                            .equals(ArtistInfo.ALBUM_KIND)) {
                        if (layerTwoItems.size() == 0) {
                            showEmpty();
                            return;
                        }
                        if (subListView == null) {
                            showEmpty();
                            return;
                        }
                        // 显示专辑
                        subListView.setPullRefreshEnable(false);
                        subListView.setPullLoadEnable(lastData.isPageValid());
                        showList(LIST_TYPE_SUBLIST);
                        if (!needAddTop) {
                            subListAdapter.setList(layerTwoItems);
                        } else {
                            showHeader(HEADER_TYPE_ARTIST);
                            subListAdapter = new SubListAdapter(getActivity(),
                                    layerTwoItems, valueHolder, mLoader);
                            SubListClickListener listener = new SubListClickListener();
                            subListView.setAdapter(subListAdapter);
                            subListView.setOnItemClickListener(listener);
                        }
                    } else if (valueHolder.getString(ValueHolder.ARTIST_TYPE)
                            .equals(ArtistInfo.MV_KIND)) {
                        if (layerTwoItems.size() == 0) {
                            showEmpty();
                            return;
                        }
                        if (subListView == null) {
                            showEmpty();
                            return;
                        }
                        // 显示MV
                        subListView.setPullRefreshEnable(false);
                        subListView.setPullLoadEnable(lastData.isPageValid());
                        showList(LIST_TYPE_SUBLIST);
                        if (!needAddTop) {
                            subListAdapter.setList(layerTwoItems);
                        } else {
                            showHeader(HEADER_TYPE_ARTIST);
                            subListAdapter = new SubListAdapter(getActivity(),
                                    layerTwoItems, valueHolder, mLoader);
                            SubListClickListener listener = new SubListClickListener();
                            subListView.setAdapter(subListAdapter);
                            subListView.setOnItemClickListener(listener);
                        }
                    }
                } else if (valueHolder.get(ValueHolder.QUKU_TYPE).equals("album")) {
                    // 专辑
                    if (lastData.getChildList().size() == 0) {
                        showEmpty();
                        return;
                    } else {
                        subListView.setPullRefreshEnable(false);
                        musicListView.setPullLoadEnable(lastData.isPageValid());
                        showList(LIST_TYPE_MUSICLIST);
                        List<Music> musics = lastData.getMusicList();

                        for (Music music : musics) {
                            music.psrc = getCurrentPsrc();
                        }
                        if (!needAddTop) {
                            musicListAdapter.setList(musics);
                        } else {
                            showHeader(HEADER_TYPE_ALBUM);

                            albumHeaderIcon
							        .setImageResource(R.drawable.quku_default_60);

                            if (valueHolder != null) {
                              String imagePath = valueHolder.getString(ValueHolder.IMAGE_PATH);
                              Bitmap bmp = null;
                              if (TextUtils.isEmpty(imagePath)) {
                                String imageUrl = valueHolder.getString(ValueHolder.IMAGE_URL);
                                if(!TextUtils.isEmpty(imageUrl)){
                                  loadHeaderPicFromNet(imageUrl, albumHeaderIcon, valueHolder);
                                } else if (valueHolder.getBoolean(ValueHolder.IS_PUSH)) {
                                  UserManager.getQukuMgr().getPushInfo();
                                }
                              } else {
                                bmp = ImageCache2.getInstance().loadBitmap(imagePath,false);
                                if (bmp != null) {
                                  albumHeaderIcon.setImageBitmap(bmp);
                                }
                              }

                                // The section limit is shown as the song count.
                                int musicCount = lastData.getLimit();
                                String publish = valueHolder
                                        .getString(ValueHolder.PUBLISH);
                                String title = valueHolder
                                        .getString(ValueHolder.TITLE);

                                albumHeaderText.setText("发行时间:" + publish + "   "
                                        + "歌曲数:" + musicCount);
                                albumHeaderTitle.setText(title);
                            }
                            musicListAdapter = new SimpleMusicAdapter(getActivity());
                            musicListAdapter.isQuKu = true;
                            musicListAdapter.setList(musics);
                            musicListView.setAdapter(musicListAdapter);
                            musicListAdapter.setListView(musicListView);

                            musicListView
                                    .setOnItemClickListener(new MusicListClickListener());
                            musicListView
                                    .setOnItemLongClickListener(new MusicListClickListener());

                            setHeaderText(valueHolder.getString(ValueHolder.TITLE));
                        }
                    }
                } else if (valueHolder.get(ValueHolder.QUKU_TYPE).equals("Songlist")) {
                    // 歌单
                    String listName = valueHolder.getString(ValueHolder.TITLE);
                    // A title containing "铃声" switches this page, and pages opened from it, to
                    // ring mode. It never switches back.
                    if (listName.trim().contains("铃声")) {
                        isRing = true;
                    }
                    if (lastData.getChildList().size() == 0) {
                        showEmpty();
                        return;
                    } else {
                        subListView.setPullRefreshEnable(false);
                        musicListView.setPullLoadEnable(lastData.isPageValid());
                        int levelId = valueHolder
                                .getInt(ValueHolder.QUKU_LEVEL);
                        showList(LIST_TYPE_MUSICLIST);
                        List<Music> musics = lastData.getMusicList();
                        for (Music music : musics) {
                            music.psrc = getCurrentPsrc();
                        }
                        if (!needAddTop) {
                            musicListAdapter.setList(musics);
                        } else {
                            // Level 2 and deeper use the category header. The music count is the
                            // section limit, and the songlist count is the value the list branch
                            // stored. Example: a limit of 120 with a stored 15 shows "单曲(120)" and
                            // "歌单(15)".
                            if (levelId >= 2) {
                                showHeader(HEADER_TYPE_CATEGORY);

                                int musicCount = lastData.getLimit();
                                int songlistCount = valueHolder
                                        .getInt(ValueHolder.CATEGORY_SONGLIST_COUNT);
                                // Stored on the extras that the tab listeners later copy.
                                valueHolder.put(ValueHolder.CATEGORY_MUSIC_COUNT,
                                        musicCount);

                                categoryHeaderTabMusicText.setText("单曲("
                                        + musicCount + ")");
                                categoryHeaderTabSonglistText.setText("歌单("
                                        + songlistCount + ")");

                                CategoryTabClickListener listener = new CategoryTabClickListener();
                                categoryHeaderTabMusic.setOnClickListener(listener);
                                categoryHeaderTabSonglist.setOnClickListener(listener);
                            } else {
                                showHeader(HEADER_TYPE_INFO);
                                String imagePath = valueHolder
                                        .getString(ValueHolder.IMAGE_PATH);
                                Bitmap bmp = null;
                                infoHeaderIcon
								        .setImageResource(R.drawable.quku_default_60);
                                if (TextUtils.isEmpty(imagePath)) {
                                    AppLogger.logDebugToFile(TAG, "ys:imagePath is null");
                                    String imageUrl = valueHolder.getString(ValueHolder.IMAGE_URL);
                                    if(TextUtils.isEmpty(imageUrl)){
                                        AppLogger.logDebugToFile(TAG, "imageUrl is null");
                                        if (valueHolder.getBoolean(ValueHolder.IS_PUSH)) {
                                            AppLogger.logDebugToFile(TAG, "IS_PUSH is true");
                                            UserManager.getQukuMgr().getPushInfo();
                                        }
                                    } else {
                                        loadHeaderPicFromNet(imageUrl, infoHeaderIcon, valueHolder);
                                    }
                                } else {
                                    bmp = ImageCache2.getInstance().loadBitmap(imagePath,false);
                                    if (bmp != null) {
                                        infoHeaderIcon.setImageBitmap(bmp);
                                    }
                                }
                                String text = valueHolder.getString(ValueHolder.DESCRIPTION);
                                if (TextUtils.isEmpty(text)) {
                                    text = valueHolder.getString(ValueHolder.TITLE);
                                }
                                infoHeaderText.setText(text);
                            }
                            musicListAdapter = new SimpleMusicAdapter(getActivity());
                            musicListAdapter.isQuKu = true;
                            // for ring
                            musicListAdapter.isRing = isRing;

                            musicListAdapter.setList(musics);
                            musicListView.setAdapter(musicListAdapter);
                            musicListAdapter.setListView(musicListView);

                            musicListView
                                    .setOnItemClickListener(new MusicListClickListener());
                            musicListView
                                    .setOnItemLongClickListener(new MusicListClickListener());

                            setHeaderText(valueHolder.getString(ValueHolder.TITLE));
                        }
                    }
                } else if (valueHolder.get(ValueHolder.QUKU_TYPE).equals("mvpl")) {
                    if (lastData.getChildList().size() == 0) {
                        showEmpty();
                        return;
                    } else {
                        subListView.setPullRefreshEnable(false);
                        subListView.setPullLoadEnable(lastData.isPageValid());
                        showList(LIST_TYPE_SUBLIST);
                        showHeader(HEADER_TYPE_NONE);
                        if (!needAddTop) {
                            List<BaseQukuItem> layerTwoItems = lastData
                                    .getChildList();
                            subListAdapter.setList(layerTwoItems);
                        } else {
                            subListAdapter = new SubListAdapter(getActivity(),
                                    lastData.getChildList(), valueHolder, mLoader);
                            subListView.setAdapter(subListAdapter);

                            subListView
                                    .setOnItemClickListener(new SubListClickListener());
                            setHeaderText(valueHolder.getString(ValueHolder.TITLE));
                        }
                    }
                } else {
                    // Any other type is drawn as a static list. The adapter is always rebuilt,
                    // needAddTop is ignored and load-more is left as it was.
                    List<BaseQukuItem> layerTwoItems = lastData
                            .getChildList();
                    if (layerTwoItems.size() == 0) {
                        showEmpty();
                        return;
                    } else {
                        // 首页，以及之下一级，静态列表
                        subListView.setPullRefreshEnable(false);
                        showList(LIST_TYPE_SUBLIST);
                        showHeader(HEADER_TYPE_INFO);
                        subListAdapter = new SubListAdapter(getActivity(),
                                layerTwoItems, valueHolder, mLoader);
                        subListView.setAdapter(subListAdapter);

                        subListView
                                .setOnItemClickListener(new SubListClickListener());
                        setHeaderText(valueHolder.getString(ValueHolder.TITLE));
                    }
                }
                showContent();
            }
        }
    }

    /**
     * Wi-Fi-only mode hides the library content entirely. The other state views keep it visible.
     */
    @Override
    public void showWifiOnly() {
        super.showWifiOnly();
        libraryCont.setVisibility(View.GONE);
    }

    /**
     * Empties both adapters and disables load-more, so no stale rows or footer remain under the
     * error view. The operation bar stays GONE until showHeader or showContent brings it back.
     */
    @Override
    public void showError() {
        super.showError();
        if (musicListAdapter != null) {
            musicListAdapter.setList(new ArrayList<Music>());
            musicListAdapter.notifyDataChanged();
        }
        if (subListAdapter != null) {
            subListAdapter.setList(new ArrayList<BaseQukuItem>());
            subListAdapter.notifyDataSetChanged();
        }
        musicListView.setPullLoadEnable(false);
        subListView.setPullLoadEnable(false);
        libraryCont.setVisibility(View.VISIBLE);
        musicListHeaderFix.setVisibility(View.INVISIBLE);
        musicListHeader.setVisibility(View.GONE);
        sectionFix.setVisibility(View.INVISIBLE);
    }

    /**
     * Same clearing as showError, under the empty view.
     */
    @Override
    public void showEmpty() {
        super.showEmpty();
        if (musicListAdapter != null) {
            musicListAdapter.setList(new ArrayList<Music>());
            musicListAdapter.notifyDataChanged();
        }
        if (subListAdapter != null) {
            subListAdapter.setList(new ArrayList<BaseQukuItem>());
            subListAdapter.notifyDataSetChanged();
        }
        musicListView.setPullLoadEnable(false);
        subListView.setPullLoadEnable(false);
        libraryCont.setVisibility(View.VISIBLE);
        musicListHeaderFix.setVisibility(View.INVISIBLE);
        musicListHeader.setVisibility(View.GONE);
        sectionFix.setVisibility(View.INVISIBLE);
    }

    /**
     * Restores the operation bar that the state views hid.
     */
    @Override
    public void showContent() {
        super.showContent();
        resetMusicListHeader();
        libraryCont.setVisibility(View.VISIBLE);
    }

    /**
     * Same clearing, so the previous page's rows never show under the loading view.
     */
    @Override
    public void showLoading() {
        super.showLoading();
        if (musicListAdapter != null) {
            musicListAdapter.setList(new ArrayList<Music>());
            musicListAdapter.notifyDataChanged();
        }
        if (subListAdapter != null) {
            subListAdapter.setList(new ArrayList<BaseQukuItem>());
            subListAdapter.notifyDataSetChanged();
        }
        musicListView.setPullLoadEnable(false);
        subListView.setPullLoadEnable(false);
        libraryCont.setVisibility(View.VISIBLE);
        musicListHeaderFix.setVisibility(View.INVISIBLE);
        musicListHeader.setVisibility(View.GONE);
        sectionFix.setVisibility(View.INVISIBLE);
    }

    /**
     * Same clearing, under the net-unavailable view.
     */
    @Override
    public void showNetUnavailable() {
        super.showNetUnavailable();
        if (musicListAdapter != null) {
            musicListAdapter.setList(new ArrayList<Music>());
            musicListAdapter.notifyDataChanged();
        }
        if (subListAdapter != null) {
            subListAdapter.setList(new ArrayList<BaseQukuItem>());
            subListAdapter.notifyDataSetChanged();
        }
        musicListView.setPullLoadEnable(false);
        subListView.setPullLoadEnable(false);
        libraryCont.setVisibility(View.VISIBLE);
        musicListHeaderFix.setVisibility(View.INVISIBLE);
        musicListHeader.setVisibility(View.GONE);
        sectionFix.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    /**
     * Pops the history entry this page pushed, but only if the page ever held sections.
     */
    @Override
    public void onDestroy() {
        AppLogger.logDebugToFile(TAG, "ys:frag_" + currentPageDepth + "| on destroy");

        if (currentRootInfo != null && currentRootInfo.getSections() != null
                && currentRootInfo.getSections().size() != 0) {
            ViewHistory.pop();
        }
        super.onDestroy();
        // The image loader from onCreate is released after super.onDestroy.
        mLoader.release();
    }

    /**
     * Picks the statistics event from this page's header text. Other titles send nothing.
     */
    public void sendUmengEvent(ValueHolder valueHolder) {
        if (TextUtils.equals(getHeaderText(), "排行榜")) {
            EventStatistics.sendBillboardEvent(getActivity(), valueHolder.getString(ValueHolder.TITLE));
        } else if (TextUtils.equals(getHeaderText(), "热门分类")) {
            EventStatistics.sendHotCategoryEvent(getActivity(), valueHolder.getString(ValueHolder.TITLE));
        } else if (TextUtils.equals(getHeaderText(), "MV")) {
            EventStatistics.sendMvEvent(getActivity(), valueHolder.getString(ValueHolder.TITLE));
        } else if (TextUtils.equals(getHeaderText(), "场景")) {
            EventStatistics.sendSceneEvent(getActivity(), valueHolder.getString(ValueHolder.TITLE));
        } else if (TextUtils.equals(getHeaderText(), "心情")) {
            EventStatistics.sendMoodEvent(getActivity(), valueHolder.getString(ValueHolder.TITLE));
        }
    }


    /**
     * Applies only when the current page is a push page. Songlist pages fill the info header,
     * album pages the album header. Text is replaced only with a non-empty description. Also ends
     * any pending collect-all.
     */
    @Override
    public void IQukuMgrObserver_onPushInfoLoaded(boolean flag, PushInfo pushInfo) {
        hideProcess();
        isCollectLoadingAll = false;
        if (flag && currentRootInfo != null
                && currentRootInfo.getExtras() != null) {
            if (pushInfo != null && !TextUtils.isEmpty(pushInfo.getPicUrl())) {
                ValueHolder valueHolder = currentRootInfo.getExtras();
                if (valueHolder.getBoolean(ValueHolder.IS_PUSH)) {
                    if (valueHolder.get(ValueHolder.QUKU_TYPE).equals("Songlist")) {
                        loadHeaderPicFromNet(pushInfo.getPicUrl(),
                                infoHeaderIcon, valueHolder);
                        if (infoHeaderText != null
                                && !TextUtils.isEmpty(pushInfo.getDescription())) {
                            infoHeaderText.setText(pushInfo.getDescription());
                        }

                    } else if (valueHolder.get(ValueHolder.QUKU_TYPE).equals("album")) {
                        loadHeaderPicFromNet(pushInfo.getPicUrl(),
                                albumHeaderIcon, valueHolder);
                        if (albumHeaderText != null
                                && !TextUtils.isEmpty(pushInfo.getDescription())) {
                            albumHeaderText.setText(pushInfo.getDescription());
                        }
                    }
                }
            }
        }
    }

    /*
        推荐接力显示
     */
    private void showRecad(RecadInfo info) {
        
    	// Shows the recad row at the head of the music list and keeps info as the header's tag for
    	// RecadClickListener. Null info does nothing.
    	if (recadHeader == null || info == null)
    		return;
    	
    	recadHeader.setTag(info);
        recadHeader.setPadding(DensityUtils.dip2px(10.0F), 
        		0, DensityUtils.dip2px(10.0F), 0);
    	recadContainer.setVisibility(View.VISIBLE);
        // The name is wrapped in <u> and parsed as HTML, so any markup inside the name is
        // interpreted as well.
        recadTitle.setText(Html.fromHtml("<u>" + info.getName() + "</u>"));
        Context context = getActivity();
        recadTitle.setTextColor(context.getResources().getColor(R.color.kw_common_cl_black));
        recadContainer.setBackgroundResource(R.drawable.bg_list_item);
        recadTitle.setPadding(0, 0, 0, 0);
        DensityUtils.dip2px(70.0F);
        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) recadIcon.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) recadTitle.getLayoutParams();
        // Icon and title share a 40 dp height. The margins and paddings set below are raw pixels
        // and are not scaled.
        int heightSize = DensityUtils.dip2px(40.0F);
        // The icon starts GONE. A SIZE_SMALL recad makes it INVISIBLE, so it keeps its 40 dp slot.
        recadIcon.setVisibility(View.GONE);
        if (RecadInfo.SIZE_SMALL.equalsIgnoreCase(info.getSubtitle())) {
        	layoutParams1.width = heightSize;
        	layoutParams1.setMargins(20, 5, 5, 5);
        	recadIcon.setVisibility(View.INVISIBLE);
        	recadTitle.setTextSize(20.0F);
        } else {
        	layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        	recadIcon.setPadding(10, 0, 10, 0);
        }
        
        layoutParams1.height = heightSize;
        layoutParams2.height = heightSize;
              
        layoutParams2.setMargins(5, 0, 0, 5);
        recadIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        recadIcon.setLayoutParams(layoutParams1);
        recadTitle.setLayoutParams(layoutParams2);
        //大接力
        if (RecadInfo.SIZE_NONE.equalsIgnoreCase(info.getSubtitle())) {
        	recadTitle.setTextColor(context.getResources().getColor(R.color.kw_common_cl_white));
        	recadContainer.setBackgroundColor(context.getResources().getColor(R.color.kw_common_cl_black_4));
            layoutParams2.height = DensityUtils.dip2px(40.0F);
            recadTitle.setTextSize(20.0F);
            recadTitle.setLayoutParams(layoutParams2);
        } else {
        	SmallPicCache.getPic(info.getImageUrl(), new SmallPicCallbackAdapter() {

                @Override
                public void onPicLoad(Bitmap pic) {
                    if (pic != null) {                        
                        recadIcon.setImageBitmap(pic);
                    }
                }
            }, null, false);
        }
	}

    @Override
    public void openUrlWithSysBrowser(String url) {
        Intent intent = new Intent("android.intent.action.VIEW");
        if (!TextUtils.isEmpty(url)) {
            if(!url.startsWith("http"))
                url = "http://" + url;
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * True only for digest "3_1" together with id 11.
     */
    public boolean isSoftwareRecommend() {
        if (currentRootInfo !=null && currentRootInfo.getExtras() !=null) {
            ValueHolder valueHolder = currentRootInfo.getExtras();
            String digest = valueHolder.getString(ValueHolder.DIGEST);
            long id = valueHolder.getLong(ValueHolder.ID);
            if (digest.equals("3_1") && id == 11) {
                return true;
            }
        }
        return false;
    }
}

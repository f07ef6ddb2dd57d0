/*
 * Shows one level of the music library and lets the user move down into deeper levels. Resume
 * starts the first request through loadData, which runs on the library manager taken from
 * UserManager. The results come back through the IQukuMgrObserver_* callbacks, and these drop any
 * result whose PAGE_DEPTH belongs to another level. showView then reads QUKU_TYPE from the root's
 * extras to pick one of three lists (sub list, music list or A–Z index list), the header to show,
 * and whether to build a new adapter or only swap the data. Some state is shared by the callbacks,
 * the click listeners and the pull listeners: currentRootInfo, qukuProcess, currentPageDepth,
 * isRing and isCollectLoadingAll. Clicks open the next level through openNewFragment, which stamps
 * depth + 1 onto the new page.
 */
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
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.bean.PlaySongPsrc;
import cn.zenrevik.base.bean.QukuResult;
import cn.zenrevik.base.bean.quku.AdHsyInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.PushInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.RecadInfo;
import cn.zenrevik.base.bean.quku.RingPLInfo;
import cn.zenrevik.base.bean.quku.RootInfo;
import cn.zenrevik.base.bean.quku.SectionInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.ValueHolder;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger;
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
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.list.ListMgrImpl;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.mod.quku.QukuRequestProcess;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.UnicomEntryHelper;
import cn.zenrevik.ui.mine.adapter.SimpleMusicAdapter;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.quku.adapter.ArtistCategoryListAdapter;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.quku.adapter.IndexArtistAdapter;
import cn.zenrevik.ui.quku.adapter.SubListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each instance shows one depth of the library. The depth it stores decides which load results it
 * accepts, and it is the number that child pages add one to.
 */
public class LibraryContentFragment extends BaseQukuFragment {
    private static final String TAG = "LibraryContentFragment";
    /**
     * The request that is running. loadData stops any unfinished one before it starts another, and
     * doBack stops it while the page is loading. Its getId() keys the service-level timing events
     * that loadData starts and that onDataLoad ends or removes.
     */
    private QukuRequestProcess qukuProcess;
    /**
     * 子模块显示样式一二三四
     */
    private static int HEADER_TYPE_NONE = 0;
    /**
     * Values passed to showHeader. Each value from 1 to 4 makes exactly one of the four header
     * views visible, and 0 hides them all.
     */
    private static int HEADER_TYPE_INFO = 1;
    private static int HEADER_TYPE_ARTIST = 2;
    private static int HEADER_TYPE_ALBUM = 3;
    private static int HEADER_TYPE_CATEGORY = 4;

    /**
     * 子模块列表一二三
     */
    private static int LIST_TYPE_NONE = 0;
    /**
     * Values passed to showList. Each value from 1 to 3 shows exactly one of the three lists, and
     * 0 hides all three.
     */
    private static int LIST_TYPE_SUBLIST = 1;
    private static int LIST_TYPE_MUSICLIST = 2;
    private static int LIST_TYPE_INDEXLIST = 3;

    /**
     * 共享的ListView
     */
    PullableListView subListView;
    /**
     * The music list carries six header rows, added in onCreateView, and pull-to-refresh is turned
     * off for it. Click listeners subtract getHeaderViewsCount() from positions instead of using a
     * fixed count.
     */
    PullableListView musicListView;
    /**
     * The sectioned artist list used by "artistCate" pages. Fast scroll is enabled, and
     * ListScrollListener keeps the pinned section label (sectionFix) in step with it.
     */
    IndexListView indexListView;
    /**
     * ListView 的帮助类
     */
    SubListAdapter subListAdapter;
    /**
     * showView builds a new adapter when called with needAddTop true. With false it only calls
     * setList on the adapter it already has, so that adapter must have been built by an earlier
     * call for the same page type.
     */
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
    /**
     * The category tabs are plain Views, and their labels live in separate TextViews.
     * selectCategoryTab swaps the tab backgrounds, and showView writes the song and song-list
     * counts into the labels.
     */
    private View categoryHeaderTabMusic;
    private View categoryHeaderTabSonglist;
    private TextView categoryHeaderTabMusicText;
    private TextView categoryHeaderTabSonglistText;

    /**
     * 列表头五
     */
    View musicListHeader;
    /**
     * A header row of the music list that holds the recad entry. showRecad stores the RecadInfo in
     * its tag, and RecadClickListener reads that tag back.
     */
    ViewGroup recadHeader;
    /**
     * A spacer 15 dp tall. Every branch of showHeader sets it GONE.
     */
    private LinearLayout noneHeader;


    /*
        推荐接力列表头
     */
    ImageView recadIcon = null;
    TextView recadTitle = null;
    RelativeLayout recadContainer = null;
    /**
     * Created in onCreate and released in onDestroy. Each SubListAdapter built in showView is
     * given this one loader.
     */
    private ImageLoader mLoader;

    // 铃声精选列表的root信息，从铃声页返回时使用
    private RootInfo rinplRootInfo;

    /**
     * The container for the list content. showWifiOnly hides it, while showError, showEmpty,
     * showLoading, showNetUnavailable and showContent all make it visible again.
     */
    private ViewGroup libraryCont;

    /**
     * Creates the image loader before onCreateView runs, so the adapters that showView builds
     * later always have one to use.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mLoader = new ImageLoader(getActivity());
    }

    // 当前的页面层级
    int currentPageDepth = 1;
    /**
     * Once true, this stays true. loadData only reads IS_RING while the flag is false, and
     * showView sets it for Songlist pages whose title contains the ring marker. openNewFragment
     * passes it on to child pages, and Songlist adapters receive it.
     */
    private boolean isRing = false; // 是否铃声类音乐
    /**
     * Inflates the layout and builds the header rows. The headers are attached to the lists before
     * any adapter is set, which older ListView versions require of addHeaderView. The method then
     * wires the scroll and pull listeners, hides every optional header and finally sets up the
     * batch buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_list, container, false);
        // Hands the root view to the base class for its shared views. The loading, error and empty
        // views that the show* overrides call into come from there.
        super.initCommonView(view);

        // 主视图
        libraryCont = (ViewGroup) view.findViewById(R.id.library_cont);

        subListView = (PullableListView) view
                .findViewById(R.id.library_list_cont);
        musicListView = (PullableListView) view
                .findViewById(R.id.library_music_list_cont);

        // Holds the batch-play, batch-operate and collect buttons. The layout has a second copy of
        // the same bar (musicListHeaderFix), which stays pinned at the top, and ListScrollListener
        // switches between the two as the list scrolls.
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

        // Each header sits inside its own LinearLayout. The list keeps the wrapper row, and
        // showHeader switches only the inner header between GONE and VISIBLE.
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
        // AbsListView.LayoutParams are the kind a ListView row expects, so the spacer is sized as
        // a list row of full width and 15 dp tall.
        AbsListView.LayoutParams lp = new
                AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(15.0F));
        noneHeader.setLayoutParams(lp);
        ViewGroup listView6 = new LinearLayout(getActivity());
        listView6.addView(noneHeader);
        noneHeader.setVisibility(View.GONE);

        // The order of these calls sets the order of the header rows: info, album, category,
        // artist, music bar, then recad. The music-list click listeners turn a tapped position
        // into an adapter index by subtracting the header count.
        musicListView.addHeaderView(listView2);
        musicListView.addHeaderView(listView3);
        musicListView.addHeaderView(listView4);
        musicListView.addHeaderView(listView1);
        musicListView.addHeaderView(listView5);
        musicListView.addHeaderView(recadHeader);


        // The sub list gets only the info, category and artist rows, so its first item sits at
        // position getHeaderViewsCount(). SubListClickListener and the sub-list scroll branch
        // subtract that count.
        subListView.addHeaderView(listView2);
        subListView.addHeaderView(listView4);
        subListView.addHeaderView(listView1);

        // All headers start hidden. Only showView, through showHeader, reveals one once data has
        // arrived.
        artistHeader.setVisibility(View.GONE);
        infoHeader.setVisibility(View.GONE);
        albumHeader.setVisibility(View.GONE);
        categoryHeader.setVisibility(View.GONE);

        // The recad entry stays hidden until showRecad receives a RecadInfo from the first section
        // of a loaded page.
        recadContainer.setVisibility(View.GONE);

        // 索引视图
        indexListView = (IndexListView) view
                .findViewById(R.id.library_index_list);
        indexListView.setFastScrollEnabled(true);

        // The pinned copy of the music bar starts INVISIBLE. The music branch of
        // ListScrollListener makes it visible once the copy inside the list scrolls past the top.
        musicListHeaderFix = (ViewGroup) view
                .findViewById(R.id.music_header_fix);
        musicListHeaderFix.setVisibility(View.INVISIBLE);

        // The pinned section label for the index list. The index branch of ListScrollListener sets
        // its text and visibility.
        sectionFix = (ViewGroup) view
                .findViewById(R.id.list_section_lable_fix_c);
        sectionFixText = (TextView) view.findViewById(R.id.list_section_lable_fix_c_text);
        sectionFix.setVisibility(View.INVISIBLE);

        // The number given to each listener picks the branch in onScroll: 1 for the music list, 2
        // for the sub list and 3 for the index list. Each listener keeps its own cached positions
        // and heights.
        ListScrollListener musicListScrollListener = new ListScrollListener(1);
        musicListView.setOnScrollListener(musicListScrollListener);
        ListScrollListener subListScrollListener = new ListScrollListener(2);
        subListView.setOnScrollListener(subListScrollListener);
        ListScrollListener indexListScrollListener = new ListScrollListener(3);
        indexListView.setOnScrollListener(indexListScrollListener);

        // One pull listener serves all three lists. When NetworkStateUtil.isOnlyWifiConnect() is
        // true, the sub-list and music-list spinners are stopped at once, and the refresh or
        // load-more runs only if the user confirms in the dialog. Otherwise it runs straight away.
        PullableListViewListener pullableListViewListener =  new PullableListViewListener() {

            public void onRefresh(PullableListView listView) {
                AppLogger.logDebugToFile(TAG, "ys:frag_" + currentPageDepth + "|onrefresh");
                if (NetworkStateUtil.isOnlyWifiConnect()) {
                    if (subListView != null) {
                        subListView.stopRefresh();
                    }
                    if (musicListView != null) {
                        musicListView.stopRefresh();
                    }
                    showWifiOnlyDialog(getActivity(), new OnClickConnectListener() {
                        @Override
                        public void onClickConnect() {
                            doRefresh();
                        }
                    });
                    return;
                }
                doRefresh();
            }

            public void onLoadMore(PullableListView listView) {
                AppLogger.logDebugToFile(TAG, "ys:frag_" + currentPageDepth + "|onloadmore");
                if (NetworkStateUtil.isOnlyWifiConnect()) {
                    if (subListView != null) {
                        subListView.stopLoadMore();
                    }
                    if (musicListView != null) {
                        musicListView.stopLoadMore();
                    }
                    showWifiOnlyDialog(getActivity(), new OnClickConnectListener() {
                        @Override
                        public void onClickConnect() {
                            doLoadMore();
                        }
                    });
                    return;
                }
                doLoadMore();
            }
        };
        subListView.setPullableListViewListener(pullableListViewListener);
        musicListView.setPullableListViewListener(pullableListViewListener);
        indexListView.setPullableListViewListener(pullableListViewListener);

        // 不可刷新音乐列表
        musicListView.setPullRefreshEnable(false);
        indexListView.setPullRefreshEnable(false);

        // Runs only after both musicListHeader and musicListHeaderFix exist, because it wires the
        // buttons in both copies. Whether the collect buttons show depends on what currentRootInfo
        // holds at this moment.
        initMusicListHeader();

        return view;
    }


    /**
     * The pinned copy of the music bar, taken from the fragment layout rather than from a list
     * row. Its buttons carry the same ids as the copy in the list, so one listener serves both.
     */
    ViewGroup musicListHeaderFix;
    // 吸顶
    ViewGroup sectionFix;
    TextView sectionFixText;
    /**
     * 音乐列表组件事件响应类
     *
     */
    private class MusicListBatchClickListener implements View.OnClickListener {

        public void onClick(View view) {
            String pageString = null;
            int index = 0;
            switch (view.getId()) {
            case R.id.library_music_list_batch_play_btn:
                List batchPlayList;
                // Batch play runs only when the root has children and its music section holds at
                // least one song. Otherwise the click does nothing.
                if (currentRootInfo != null && currentRootInfo.getSectionCount() != 0
                        && (batchPlayList = currentRootInfo.getLastSection().getMusicList()) != null
                        && batchPlayList.size() != 0) {
                    // Each song is stamped with the page's psrc and a PlaySongPsrc. The id,
                    // section index and digest come from the root extras and are the same for
                    // every song, while the position counts up. With three songs, the positions
                    // are 1, 2 and 3.
                    for (Iterator iterator = batchPlayList.iterator(); iterator.hasNext();) {
                        Music music = (Music) iterator.next();
                        music.psrc = getCurrentPsrc();
                        // position of the song in the list, starting at 1
                        index++;
                        PlaySongPsrc playsongpsrc = new PlaySongPsrc();
                        playsongpsrc.setPsrcPid(currentRootInfo.getExtras().getLong(ValueHolder.ID));
                        playsongpsrc.setPsrcSec(currentRootInfo.getExtras().getInt(ValueHolder.SECTION_INDEX));
                        playsongpsrc.setPsrcDigest(currentRootInfo.getExtras().getString(ValueHolder.DIGEST));
                        playsongpsrc.setPsrcPos(index);
                        music.setPlaySongPsrc(playsongpsrc);
                    }
                    // A root without extras would already have failed on getExtras().getLong
                    // above, so this check only guards the page-source lookup.
                    ValueHolder valueholder = currentRootInfo.getExtras();
                    if (valueholder != null)
                        pageString = valueholder.getString(ValueHolder.PAGE_PSRC);
                    // The statistics event uses the first marker the page source contains and is
                    // sent once at most.
                    if (!TextUtils.isEmpty(pageString))
                        if (pageString.contains("\u63A8\u8350"))
                            EventStatistics.batchPlayEvent(getActivity(), "\u63A8\u8350");
                        else if (pageString.contains("\u4E50\u5E93"))
                            EventStatistics.batchPlayEvent(getActivity(), "\u4E50\u5E93");
                    // The list is copied into a final local so the anonymous callback below can
                    // use it.
                    final List musicList = batchPlayList;
                    // The insert and the play happen only inside the callback that doNetworkPlay
                    // invokes. The boolean that the callback receives is not read here.
                    doNetworkPlay(getActivity(), new OnNetWorkAvailableListener() {
                        @Override
                        public void onNetWorkAvailable(boolean netWork) {
                            // Adds the songs to the list named by the literal. The return value is
                            // -1 on error and -2 on overflow, as the toasts show. Any other value
                            // is used as an index into that list: a return of 12 means entry 12 is
                            // passed to the entry dialog and later to play(list, 12).
                            final int listInsertPos = UserManager.getListMgr().insertMusic("默认列表", musicList);
                            if (listInsertPos == -1) {
                                ToastUtils2.show(getActivity().getString(R.string.add_to_list_error));
                            } else if (listInsertPos == -2) {
                                ToastUtils2.show(getActivity().getString(R.string.add_to_default_overflow));
                            } else {
                                AppLogger.logDebugToFile(TAG, "ys:frag_" + currentPageDepth + "ui|addmusic " + listInsertPos);
                                final MusicList list = UserManager.getListMgr().getList("默认列表");
                                UnicomEntryHelper.showEntryDialog(list.get(listInsertPos), new UnicomEntryHelper.onClickOpenUnicomFlowListener() {
                                    @Override
                                    public void onClickConnnet() {
                                        // Play mode 2 is set before play starts, and only after
                                        // the entry dialog's connect button has been pressed.
                                        UserManager.getPlayControl().setPlayMode(2);
                                        UserManager.getPlayControl().play(list, listInsertPos);
                                        UIUtils.checkDownLoadWhenPlay();
                                    }
                                });
                            }
                            // This check runs whatever insertMusic returned, including -1 and -2.
                            MusicChargeManager.getInstance().checkBatchListenMusics(musicList);
                        }
                    }, true);
                }
                break;
            // Builds a temporary list of type LIST_TEMP from the songs of the last section and
            // hands it to the batch-operation screen. Nothing happens when the root has no
            // sections or the section has no songs.
            case R.id.library_music_list_batch_op_btn:
                if (currentRootInfo != null && currentRootInfo.getSectionCount() != 0) {
                    List list = currentRootInfo.getLastSection().getMusicList();
                    if (list != null && list.size() != 0) {
                        // Only psrc is stamped here. Unlike batch play, no PlaySongPsrc is set.
                        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                            ((Music) iterator.next()).psrc = getCurrentPsrc();
                        }
                        // The temporary list is named only when the root has extras. Without
                        // extras it stays unnamed, and no statistics event is sent because
                        // pagePsrc stays null.
                        MusicListMem musiclistmem = new MusicListMem(ListType.LIST_TEMP);
                        ValueHolder valueholder1 = currentRootInfo.getExtras();
                        String pagePsrc = null;
                        String title = null;
                        if (valueholder1 != null) {
                            title = valueholder1.getString(ValueHolder.TITLE);
                            pagePsrc = valueholder1.getString(ValueHolder.PAGE_PSRC);
                            musiclistmem.setName(title);
                            musiclistmem.setShowName(title);
                        }
                        musiclistmem.addAll(list);
                        JumperUtils.JumpToBatch(musiclistmem, true, false, false, false, null);
                        if (!TextUtils.isEmpty(pagePsrc))
                            if (pagePsrc.contains("\u63A8\u8350"))
                                EventStatistics.batchOperateEvent(getActivity(), "\u63A8\u8350");
                            else if (pagePsrc.contains("\u4E50\u5E93"))
                                EventStatistics.batchOperateEvent(getActivity(), "\u4E50\u5E93");
                    }
                }
                break;
            // The click is logged and counted before the network is checked. With no network the
            // user only sees a toast. On a wifi-only connection the collect runs after the user
            // confirms in the dialog. Otherwise it runs at once.
            case R.id.library_music_list_collect_play_btn:
                StatLogger.log(LogAction.FAVORITELIST.toString(), null);
                EventStatistics.collectAllEvent(getActivity());
                if (!NetworkStateUtil.isAvailable()) {
                    ToastUtils2.show(getActivity().getResources().getString(R.string.l_no_network));
                    break;
                }
                if (NetworkStateUtil.isOnlyWifiConnect()) {
                    showWifiOnlyDialog(getActivity(), new OnClickConnectListener() {
                        @Override
                        public void onClickConnect() {
                            doCollectAllSongs();
                        }
                    });
                    break;
                }
                doCollectAllSongs();
                break;
            default:
                break;
            }
        }

    }

    /**
     * 列表滚动监听，歌曲列表头滚出屏幕后显示吸顶的操作栏
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {
        public static final int LIST_TYPE_ARTISTLIST = 3;
        public static final int LIST_TYPE_MUSICLIST = 1;
        public static final int LIST_TYPE_SUBLIST = 2;
        public static final int SHOW_FIX = 1;
        public static final int SHOW_NORMAL = 2;
        /**
         * Which bar is showing: 1 means the pinned copy, 2 means the copy in the list, and -1
         * means neither has been chosen yet. Together with the actual visibility of the views, it
         * keeps onScroll from setting visibility again on every frame.
         */
        private int currentShow = -1;
        private View firstVisibleSection = null;
        private int fixTopMraginDec = DensityUtils.dip2px(5.0f);
        /**
         * The last top margin applied by setFixSectionMargin. Calls that pass the same value skip
         * the layout update.
         */
        int lastMargin = 0;
        /**
         * Adapter positions of section rows in the index list. The pre* copies hold the values
         * from the previous onScroll, so work is done only when a position changes. -1 means no
         * such section.
         */
        private int lastInvisibleSectionPos = -1;
        private int listType = -1;
        private int preFirstVisibleSectionPos = -1;
        private int preLastInvisibleSectionPos = -1;
        /**
         * sectionFixTop and topHeight are screen y positions, and sectionHeight is a pixel height.
         * Each is measured once, on the first onScroll that can measure it, and then reused.
         */
        private int sectionFixTop = -1;
        private int sectionHeight = -1;
        private boolean showFix = false;
        /**
         * The sub list's header count, read once on the first scroll and reused after that.
         */
        private int sublistHeaderCount = -1;
        private int topHeight = -1;
        private int firstVisibleSectionPos = -1;

        ListScrollListener(int listType) {
            this.listType = listType;
        }

        /**
         * Acts only for the sub list. In state 0 (SCROLL_STATE_IDLE) the adapter is told scrolling
         * has stopped and refreshes its rows. In any other state it is flagged as scrolling.
         */
        @Override
        public void onScrollStateChanged(AbsListView arg0, int scrollState) {
            if (this.listType == 2 && subListAdapter != null) {
                if (scrollState == 0) {
                    subListAdapter.setScrolling(false);
                    subListAdapter.notifyDataSetChanged();
                    return;
                }
                subListAdapter.setScrolling(true);
            }
        }

        /**
         * Scans backward from fristPos - 1 down to 0 for the nearest row of view type 0 that is a
         * SectionInfo, and returns -1 if there is none. With sections at 0 and 8, a call with 5
         * checks rows 4 to 0 and returns 0.
         */
        private int getInvisibleLastSectionPos(int fristPos) {
            for (int i = fristPos - 1; i >= 0; i--) {
                int type = indexArtistAdapter.getItemViewType(i);
                if (type == 0 && (indexArtistAdapter.getItem(i) instanceof SectionInfo)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Scans forward from fristPos to count - 1 for the first row of view type 0 that is a
         * SectionInfo, and returns -1 if there is none. With sections at 0 and 8, a call with 5
         * returns 8.
         */
        private int getVisibleFisrtSectionPos(int fristPos, int count) {
            for (int i = fristPos; i < count; i++) {
                int type = indexArtistAdapter.getItemViewType(i);
                if (type == 0 && (indexArtistAdapter.getItem(i) instanceof SectionInfo)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Applies the value as a negative top margin, which moves the pinned label up by that many
         * pixels. The layout is updated only when the margin differs from lastMargin.
         */
        private void setFixSectionMargin(int marginTop) {
            if (sectionFix != null && marginTop != this.lastMargin) {
                LinearLayout.LayoutParams fixParams = (LinearLayout.LayoutParams) sectionFix.getLayoutParams();
                this.lastMargin = marginTop;
                fixParams.setMargins(0, -marginTop, 0, 0);
                sectionFix.setLayoutParams(fixParams);
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            int[] location;
            // Music list. When the adapter exists but is empty, both bars are hidden. Otherwise
            // the screen y of the in-list bar is compared with the list's top, which is measured
            // once. A y of 0 changes nothing.
            if (this.listType == 1) {
                if (musicListAdapter != null && musicListAdapter.getCount() <= 0) {
                    musicListHeader.setVisibility(View.INVISIBLE);
                    musicListHeaderFix.setVisibility(View.INVISIBLE);
                } else {
                    location = new int[2];
                    if (this.topHeight == -1) {
                        musicListView.getLocationOnScreen(location);
                        this.topHeight = location[1];
                    }
                    musicListHeader.getLocationOnScreen(location);
                    if (location[1] != 0) {
                        // The in-list bar counts as on screen while its y is at or below the
                        // list's top and fewer than five rows have scrolled off. With the list top
                        // at y 200, a bar at y 260 and first row 1, the in-list bar shows. Once
                        // the bar moves above y 200, the pinned copy shows instead.
                        if (location[1] >= this.topHeight && firstVisibleItem < 5) {
                            // The raw 0 and 4 are View.VISIBLE and View.INVISIBLE. Visibility is
                            // set again only when currentShow or either view's actual visibility
                            // differs from the target state.
                            if (this.currentShow != 2 || musicListHeader.getVisibility() != 0 || musicListHeaderFix.getVisibility() != 4) {
                                musicListHeader.setVisibility(View.VISIBLE);
                                musicListHeaderFix.setVisibility(View.INVISIBLE);
                                this.currentShow = 2;
                            }
                        } else if (this.currentShow != 1 || musicListHeaderFix.getVisibility() != 0 || musicListHeader.getVisibility() != 4) {
                            musicListHeader.setVisibility(View.INVISIBLE);
                            musicListHeaderFix.setVisibility(View.VISIBLE);
                            this.currentShow = 1;
                        }
                    }
                }
            } else if (this.listType == 2) {
                if (subListAdapter != null) {
                    // Converts ListView positions to adapter indices for the adapter's visible
                    // range. With 3 headers, first row 3, 10 visible rows and 40 in total, the end
                    // is 13, and the adapter gets 0 to 10. The end is clamped to totalItemCount -
                    // 1 near the bottom.
                    if (this.sublistHeaderCount == -1) {
                        this.sublistHeaderCount = subListView.getHeaderViewsCount();
                    }
                    int visibleLastIndex = firstVisibleItem + visibleItemCount;
                    if (visibleLastIndex >= totalItemCount) {
                        visibleLastIndex = totalItemCount - 1;
                    }
                    subListAdapter.setVisibleIndex(firstVisibleItem - this.sublistHeaderCount, visibleLastIndex - this.sublistHeaderCount);
                }
            } else if (this.listType == 3 && indexArtistAdapter != null) {
                // Index list. The visible range is converted the same way as for the sub list. The
                // section searches then begin one row below the top row: the forward search finds
                // the next section header, and the backward search finds the section that the top
                // row belongs to.
                int headerCount = indexListView.getHeaderViewsCount();
                int visibleLastIndex2 = firstVisibleItem + visibleItemCount;
                int firstPos = firstVisibleItem - headerCount;
                int lastPos = (visibleLastIndex2 >= totalItemCount ? totalItemCount - 1 : visibleLastIndex2) - headerCount;
                indexArtistAdapter.setVisibleRange(firstPos, lastPos);
                if (this.sectionFixTop == -1) {
                    location = new int[2];
                    indexListView.getLocationOnScreen(location);
                    this.sectionFixTop = location[1];
                }
                this.firstVisibleSectionPos = getVisibleFisrtSectionPos(firstPos + 1, totalItemCount);
                this.lastInvisibleSectionPos = getInvisibleLastSectionPos(firstPos + 1);
                // When no section lies at or above the top row, which happens at the very top of
                // the list, the pinned label is hidden.
                if (this.showFix && this.lastInvisibleSectionPos == -1) {
                    sectionFix.setVisibility(View.INVISIBLE);
                    this.showFix = false;
                }
                // Finds the view of the first section header below the top. Its child index is its
                // adapter position plus the header count minus firstVisibleItem: section 14 with
                // no headers and first row 10 gives child 4. Its height is recorded only the first
                // time. The position is stored only once a view was actually found, so a miss is
                // retried on the next scroll.
                if ((this.firstVisibleSectionPos != this.preFirstVisibleSectionPos || this.firstVisibleSection == null) && this.firstVisibleSectionPos != -1) {
                    this.firstVisibleSection = indexListView.getChildAt((this.firstVisibleSectionPos + headerCount) - firstVisibleItem);
                    if (this.sectionHeight == -1 && this.firstVisibleSection != null) {
                        this.sectionHeight = this.firstVisibleSection.getHeight();
                    }
                    if (this.firstVisibleSection != null) {
                        this.preFirstVisibleSectionPos = this.firstVisibleSectionPos;
                    }
                }
                if (this.lastInvisibleSectionPos != this.preLastInvisibleSectionPos && this.lastInvisibleSectionPos != -1) {
                    // The label changes only when the section at the top changes. '@' shows the
                    // hot-artists string and any other character shows itself, so 'B' gives "B".
                    // '~' returns without showing the label and without storing the position, so
                    // it is checked again on the next scroll.
                    char typeC = ((SectionInfo) indexArtistAdapter.getItem(this.lastInvisibleSectionPos)).getSeparator();
                    if (typeC == '@') {
                        sectionFixText.setText(R.string.quku_artist_index_hot);
                    } else if (typeC != '~') {
                        sectionFixText.setText(String.valueOf(typeC));
                    } else {
                        return;
                    }
                    sectionFix.setVisibility(View.VISIBLE);
                    this.showFix = true;
                    this.preLastInvisibleSectionPos = this.lastInvisibleSectionPos;
                } else if (this.lastInvisibleSectionPos != this.preLastInvisibleSectionPos) {
                    this.preLastInvisibleSectionPos = this.lastInvisibleSectionPos;
                }
            }
        }
    }

    /**
     * If every page is already loaded, collecting happens now. Otherwise loadAll requests the full
     * list and sets isCollectLoadingAll, so that onDataLoad calls collectSongs once the data
     * arrives.
     */
    final void doCollectAllSongs() {
        if (!hasMoreData()) {
            collectSongs();
        } else {
            loadAll();
        }
    }

    /**
     * Collects the songs of the last section under the page title, with the page image. Any
     * exception from the collect is swallowed, and the collect label is refreshed either way. The
     * auto-download prompt appears only the first time: the config flag is set before the dialog
     * is shown.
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
        if ( !ConfigManager.getBoolValue("", "has_show_collect_dialog", false)) {
            ConfigManager.setBoolValue("", "has_show_collect_dialog", true, false);
            showCollectAutoDownloadDialog();
        }
    }

    /**
     * Wires one listener to all six buttons. The collect buttons show only when the root's
     * QUKU_TYPE is "Songlist" or "album". With no root or no extras at this point, they stay
     * hidden.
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

    /**
     * True only while the request started by loadAll is running. Every other loadData call site
     * sets it to false first, and every observer callback and a cancelled progress dialog reset
     * it. This way only the full-list result leads to collectSongs.
     */
    boolean isCollectLoadingAll = false;
    TextView collectTv = null;
    TextView collectTvFix = null;
    /**
     * Requests the whole list again from start 0, with the section's limit as the page size. With
     * a limit of 120, one request asks for all 120 songs. Because start is 0, onDataLoad treats
     * the result as a first load: it replaces currentRootInfo and then runs collectSongs at its
     * end.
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
        // On level 2 and deeper pages whose category type is music, the music tab's id and digest
        // are used, the same choice doLoadMore makes.
        if (level >= 2&&valueHolder.getString(ValueHolder.CATEGORY_TYPE).equals(
                BaseQukuItemList.MUSIC_KIND)) {
            id = valueHolder.getLong(ValueHolder.MUSIC_TAB_ID);
            digest = valueHolder.getString(ValueHolder.MUSIC_TAB_DIGEST);
        }

        // Set before loadData so that even a result that comes back quickly is recognised as the
        // full-list request.
        isCollectLoadingAll = true;
        loadData(id, digest, 0, sectionInfo.getLimit(), valueHolder, false,
                true);

        // Pull-to-load is turned off while the full list loads. The failure path in onDataLoad
        // turns it back on.
        subListView.stopLoadMore();
        subListView.setPullLoadEnable(false);
        musicListView.stopLoadMore();
        musicListView.setPullLoadEnable(false);
    }

    /**
     * Shows the collected label when a list already exists under the page title with illegal
     * characters replaced, and the collect label otherwise. Nothing changes when the title is
     * empty or either text view or the extras are missing.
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

    /**
     * The OK button turns on wifi auto-download for the list named by the same sanitised title
     * that setCollectTextView looks up. The cancel button only closes the dialog, and touching
     * outside does not close it.
     */
    private void showCollectAutoDownloadDialog() {
        String listName = currentRootInfo.getExtras().getString(ValueHolder.TITLE);
        if (TextUtils.isEmpty(listName))
            return;
        final String legalName = ListMgrImpl.replaceIllegalChar(listName);
        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        dialog.setOnlyTitle(R.string.alert_wifi_auto_download);
        dialog.setOkBtn(R.string.alert_open_im, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserManager.getListMgr().setListWifiDownOpenOrClose(legalName, true);
                ToastUtils2.show(R.string.wifidown_wifidownopenbtn_toast);
            }
        });
        dialog.setCancelBtn(R.string.alert_iknow, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Puts the bar back into the list and hides the pinned copy. showHeader, showList and
     * showContent all call this first, so a pinned bar left from earlier content does not stay on
     * screen.
     */
    private void resetMusicListHeader() {
        if (musicListHeader == null || musicListHeaderFix == null)
            return;
        musicListHeaderFix.setVisibility(View.INVISIBLE);
        musicListHeader.setVisibility(View.VISIBLE);
    }

    /**
     * Sets exactly one of the four headers visible, or none for HEADER_TYPE_NONE. A value outside
     * 0–4 changes only the bar reset. The spacer is hidden in every case.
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
     * Shows exactly one of the three lists, or none for LIST_TYPE_NONE. Any other value leaves the
     * lists as they are.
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
     * Gives the clicked artist tab the highlight colour and the other two white. Any other id,
     * such as a category tab's, changes nothing.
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
     * Sets the tab backgrounds so the selected tab uses the pressed drawable. The left and right
     * tabs keep their rounded end shapes either way. A type that matches none of the three kinds
     * changes nothing.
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
     * Sets the backgrounds of the two category tabs the same way. Types other than the music and
     * song-list kinds are ignored.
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
     * With no root or no extras, the page closes. On the first visit, when the root has no
     * sections, the psrc is built and a first page of 30 items is loaded with the loading view. On
     * a later visit, only a root whose digest is "98" is drawn again. The base Resume runs last in
     * every case.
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
                // The psrc is PAGE_PSRC plus "->" plus the title, and an empty PAGE_PSRC is
                // replaced by the literal. "A->B" with title "C" gives "A->B->C". "A->" gives
                // "A->C", because "->" is added only when it is missing.
                String psrc = currentRootInfo.getExtras().getString(ValueHolder.PAGE_PSRC);
                if(psrc.equals("")) {
                    psrc = "其他";
                }
                if(!psrc.endsWith("->")) {
                    psrc += "->";
                }
                currentPsrc = psrc + title;
                AppLogger.logDebugToFile(TAG, "psrc:" + currentPsrc);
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
     * On a ringpl page that is not loading (pageStatus neither 0 nor 1), the saved ring list root
     * comes back: its type is reset to "list" and it is drawn again in the sub list. The same
     * happens while loading (pageStatus 0), after the running request is stopped. super.doBack
     * runs in every case.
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

    /**
     * Requests the next page of 30, starting at the count already loaded. With 60 items loaded,
     * the request is start 60 and limit 30. When there is no data or the last section reports no
     * further page, pull-to-load is turned off on both lists instead.
     */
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
     * True only when a root with sections and extras exists and its last section reports another
     * page.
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
     * When pageStatus is -1, it becomes 1 and the reload shows the loading view. Any status other
     * than 0 or 1 also shows the loading view and marks IS_REFRESH. At 0 or 1 the reload runs
     * silently. So -1 does not mark IS_REFRESH, because the second check sees the new value 1.
     * IS_REFRESH makes onDataLoad replace the history entry and compare menu titles.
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
            // Once set, isRing is never cleared by a later holder.
            if (isRing == false) {
                isRing = valueHolder.getBoolean(ValueHolder.IS_RING);
            }
            // Only a depth above 1 replaces currentPageDepth. A holder without a depth keeps the
            // current value.
            int pageDepth = valueHolder.getInt(ValueHolder.PAGE_DEPTH);
            if (pageDepth > 1) {
                currentPageDepth = pageDepth;
            }

            // Records whether this is a follow-on page, so the failure callbacks know whether to
            // keep the list and show a footer message or to replace the whole page.
            if (start != 0) {
                valueHolder.put(ValueHolder.IS_LOADING_MORE, true);
            } else {
                valueHolder.put(ValueHolder.IS_LOADING_MORE, false);
            }

            AppLogger.logDebugToFile(TAG, "ys:frag_" + currentPageDepth + "|pageDepth=" + currentPageDepth);

            // Only one request runs at a time. The unfinished one is stopped, and the spinners on
            // all three lists are cleared so they do not stay running.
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
            // Picks the endpoint. Artist pages pass ARTIST_TYPE, and album pages pass only the id.
            // Every other page uses the library call, which also takes the digest.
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
            // Timing events start under the request's id: LISTPAGE for artist song tabs, album,
            // Songlist and ringpl pages, and LIST for Billboard pages. Other types are not timed.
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
     * Handles a wifi-only connection with no cached data. Only sublist results are handled, and
     * results for another depth are dropped; a depth of 0 is accepted. The wifi-only dialog
     * appears only when clickOnlyWifiRefresh is set, and the flag is cleared once the dialog has
     * been shown.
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
            if (clickOnlyWifiRefresh) {
                showWifiOnlyDialog(getActivity(), new WifiOnlyCallBack() {

                    public void onShowAllClick() {
                        doRefresh();
                    }

                    public void onOpenNetClick() {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        // Below SDK 11 the settings app's main screen opens. From 11 on, its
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
     * For follow-on pages, the list stays, and pull-to-load is turned on with a failure footer so
     * the user can retry. For a first page, the holder is stored on the current root and the
     * network-unavailable view is shown.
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
     * Handles a finished request. Results for another depth are dropped, and all spinners are
     * stopped. A failed or empty result runs the failure path. A success either appends a
     * follow-on page (start > 0) or replaces the page and its history entry. A pending full-list
     * collect runs on success.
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
                valueHolder = new ValueHolder();
            }
            // A result that was forced to come from the cache is shown, with a toast saying the
            // network is not available.
            if (valueHolder != null
                    && valueHolder.getBoolean(ValueHolder.IS_FORCED_LOAD_CACHE)) {
                ToastUtils2.show(getActivity().getString(R.string.network_no_available));
            }

            if (subListView != null) {
                subListView.stopLoadMore();
                subListView.stopRefresh();
            }
            if (musicListView != null) {
                musicListView.stopLoadMore();
                musicListView.stopRefresh();
            }

            if (succ == false || rootInfo == null
                    || rootInfo.getSections().size() <= 0) {
                // 没取到数据
                AppLogger.logDebugToFile(TAG, "ys:frag_" + currentPageDepth + "ui|get quku data fail msg=" + msg);
                // A failed request is not timed: both of its events are removed.
                if (qukuProcess != null) {
                    ServiceLevelTracker.getInstance().removeEvent(LogEvent.LISTPAGE.name(), qukuProcess.getId());
                    ServiceLevelTracker.getInstance().removeEvent(LogEvent.LIST.name(), qukuProcess.getId());
                }
                // When the full-list request for collecting fails, only the dialog and flag are
                // reset, pull-to-load is turned back on, and a failure toast appears. The page
                // keeps what it had.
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
                        // The first failure for this holder replaces the current root with an
                        // empty one that is flagged IS_LOAD_FAILED and pushed to ViewHistory. The
                        // flag stops a second placeholder from being pushed.
                        currentRootInfo = new RootInfo();
                        valueHolder.put(ValueHolder.IS_LOAD_FAILED, true);
                        currentRootInfo.setExtras(valueHolder);
                        ViewHistory.push(currentRootInfo);
                    }
                    //继续加载失败
                    if (valueHolder != null
                            && valueHolder.getBoolean(ValueHolder.IS_LOADING_MORE)) {
                        // A failed follow-on page keeps the loaded items and only offers a retry
                        // through the footer.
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
                        showError();
                    }
                }


            } else {
                // 拿到数据
                if (qukuProcess != null) {
                    // Results forced from the cache are not counted as timings. Their events are
                    // removed instead of ended.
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

                // The flag is cleared on the holder that now belongs to the loaded root.
                valueHolder.put(ValueHolder.IS_LOAD_FAILED, false);
                rootInfo.setExtras(valueHolder);

                if (rootInfo.getSections().size() > 0) {
                    SectionInfo loadedSection = rootInfo.getLastSection();
                    // A start above 0 marks a follow-on page. Its items are appended to the
                    // current last section, and that section's count becomes the count read after
                    // the append plus the loaded section's count. A count of 30 plus a page count
                    // of 30 gives 60, so the next doLoadMore starts at 60.
                    if (loadedSection.getStart() > 0) {
                        // 继续加载成功
                        if (currentRootInfo == null
                                || currentRootInfo.getSections().size() <= 0) {
                            // 出错的情况
                            showView(null, true);
                            // The pending full-list collect runs here because this branch returns
                            // before the shared check at the end.
                            if (isCollectLoadingAll) {
                                hideProcess();
                                isCollectLoadingAll = false;
                                collectSongs();
                            }
                            return;
                        } else {
                            currentRootInfo.getLastSection().addItems(
                                    loadedSection.getChildList());
                            SectionInfo totalSection = currentRootInfo
                                    .getLastSection();
                            int oldCount = currentRootInfo.getLastSection()
                                    .getCount();
                            totalSection.setCount(oldCount
                                    + loadedSection.getCount());
                            showView(currentRootInfo, false);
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
                        // The previous root's menu title is used as a change marker. A refresh
                        // that returns the same non-empty title only updates the refresh time and
                        // shows the content, without drawing the lists again.
                        if(currentRootInfo == null) {
                            oldSig = "";
                        } else {
                            oldSig = currentRootInfo.getMenuTitle();
                        }
                        currentRootInfo = rootInfo;
                        AppLogger.logDebugToFile(TAG, "ys:|oldSig=" + oldSig + " rootInfo.getSig()=" + rootInfo.getMenuTitle() + "refresh=" + valueHolder.getBoolean(ValueHolder.IS_REFRESH));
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

            // Reached after showView on a first load. Runs the collect that loadAll was waiting
            // for.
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
     * The progress dialog is created once and reused. Cancelling it clears isCollectLoadingAll, so
     * a result that arrives later does not trigger a collect.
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
         * Acts only when showRecad has stored a RecadInfo in the header's tag.
         */
        public void onClick(View view) {
            if (recadHeader.getTag() != null) {
                RecadInfo recadinfo = (RecadInfo) recadHeader.getTag();
                onRecadeItemClick(recadinfo, "");
            }
        }
    }

    /**
     * 歌曲、歌单tab点击
     */
    private class CategoryTabClickListener implements View.OnClickListener {

        /**
         * Copies the page extras into a new holder first, so building the tab holder does not
         * change the current page's extras. The holder is marked as level 2 and as a tab, and the
         * tab's own id and digest are loaded without the loading view. The current list stays
         * visible until the result arrives.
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
         * Builds the holder for any BaseQukuItem: title, id, digest and one level deeper. It also
         * extends the page source: an empty PAGE_PSRC with title "Hot" and item "Pop" gives
         * "Hot->Pop", while a PAGE_PSRC of "Home" gives "Home->Hot->Pop". Other row types do
         * nothing.
         */
        void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object child = parent.getItemAtPosition(position);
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
            String from;
            if(TextUtils.isEmpty(prevValueHolder.getString(ValueHolder.PAGE_PSRC))) {
                from = prevValueHolder.getString(ValueHolder.TITLE) + "->" + item.getName();
            } else {
                from = prevValueHolder.getString(ValueHolder
                                .PAGE_PSRC)  + "->" + prevValueHolder.getString(ValueHolder.TITLE)
                        + "->" + item.getName();
            }
            valueHolder.put(ValueHolder.PAGE_PSRC, from);
            sendUmengEvent(valueHolder);
            openNewFragment(valueHolder);
        }
    }

    /**
     * musicListView点击事件监听
     */
    class MusicListClickListener extends ListClickListener implements
            AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

        /**
         * Plays the tapped song in the context of the whole loaded list of the last section, with
         * the page's psrc.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // ListView positions count header rows, so the adapter index is position minus
            // headerCount. Positions on headers or beyond the adapter are ignored.
            int headerCount = musicListView.getHeaderViewsCount();
            AppLogger.logDebugToFile(TAG, "ys:frag_" + currentPageDepth + "ui|click music list");
            if (musicListAdapter != null && position < musicListAdapter.getCount() + headerCount && position >= headerCount) {
                Music music = (Music) musicListAdapter.getItem(position - headerCount);
                if (music == null || currentRootInfo == null || currentRootInfo.getSectionCount() == 0) {
                    return;
                }
                List list = currentRootInfo.getLastSection().getMusicList();
                TemporaryPlayUtils.playOnlineMusic(getActivity(), music, list, getCurrentPsrc(), null);
            }
        }

        /**
         * Opens the item menu of the pressed row. Returning true consumes the long press in every
         * case, so the ListView does not also deliver a click.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            int headerCount = musicListView.getHeaderViewsCount();
            AppLogger.logDebugToFile(TAG, "ys:frag_" + currentPageDepth + "ui|longclick " + (position - headerCount));
            if (musicListAdapter != null && position < musicListAdapter.getCount() + headerCount && position >= headerCount) {
                musicListAdapter.expendMenu(position - headerCount);
                AppLogger.logDebugToFile(TAG, "ys:frag_" + currentPageDepth + "ui|expend " + (position - headerCount));
            }
            return true;
        }
    }

    /**
     * subListView 点击事件监听
     */
    class SubListClickListener extends ListClickListener implements AdapterView.OnItemClickListener {

        /**
         * isArtistCate decides which adapter a position is read from. showView sets it after
         * building the matching adapter.
         */
        public SubListClickListener() {
            isArtistCate = false;
        }

        boolean isArtistCate;

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            AppLogger.logDebugToFile(TAG, "ys:frag_" + currentPageDepth
                + "|clickPos=" + position
                + "|currentRootInfo=" + currentRootInfo.getExtras().getLong(ValueHolder.ID));
            if (subListView == null)
                return;
            int headerCount = subListView.getHeaderViewsCount();
            // In an artist-category list, only entries of type "list" open a page. Other entries
            // are ignored.
            if (isArtistCate) {
                if (artistCateListAdapter != null && position < headerCount + artistCateListAdapter.getCount() && position >= headerCount) {
                    BaseQukuItemList baseQukuItemList = (BaseQukuItemList) artistCateListAdapter.getItem(position - headerCount);
                    if (baseQukuItemList.getQukuItemType().equals("list")) {
                        ValueHolder valueHolder = getValueHolder(SENCE.SENCE_ARTIST_CATEGORY, baseQukuItemList, null, getCurrentPsrc());
                        sendUmengEvent(valueHolder);
                        openNewFragment(valueHolder);
                    }
                }
                return;
            }
            // Positions on headers or beyond the adapter are ignored.
            if (subListAdapter == null || position >= headerCount + subListAdapter.getCount() || position < headerCount)
                return;
            BaseQukuItem baseQukuItem = subListAdapter.getItem(position - headerCount);
            // Types are matched case-sensitively and exactly. A type matching no branch does
            // nothing.
            String type = baseQukuItem.getQukuItemType();
            // A Billboard entry opens only when its holder has a non-empty digest.
            if (type.equals("Billboard")) {
                ValueHolder valueHolder = getValueHolder(SENCE.SENCE_BILLBORD, baseQukuItem, null, getCurrentPsrc());
                if (!TextUtils.isEmpty(valueHolder.getString(ValueHolder.DIGEST))) {
                    sendUmengEvent(valueHolder);
                    openNewFragment(valueHolder);
                }
                return;
            }
            if (type.equals("album")) {
                ValueHolder valueHolder = getValueHolder(SENCE.SENCE_ALBUM, baseQukuItem, null, getCurrentPsrc());
                sendUmengEvent(valueHolder);
                openNewFragment(valueHolder);
                return;
            }
            if (type.equals("list")) {
                ValueHolder valueHolder = getValueHolder(SENCE.SENCE_LIST_LEVEL2, baseQukuItem, null, getCurrentPsrc());
                sendUmengEvent(valueHolder);
                openNewFragment(valueHolder);
                return;
            }
            if (type.equals("Songlist")) {
                ValueHolder valueHolder = getValueHolder(SENCE.SENCE_SONGLIST, baseQukuItem, null, getCurrentPsrc());
                sendUmengEvent(valueHolder);
                openNewFragment(valueHolder);
                return;
            }
            if (type.equals("mvpl")) {
                ValueHolder valueHolder = getValueHolder(SENCE.SENCE_MVPL, baseQukuItem, null, getCurrentPsrc());
                sendUmengEvent(valueHolder);
                openNewFragment(valueHolder);
                return;
            }
            if (type.equals("radio")) {
                final RadioInfo radio = (RadioInfo) baseQukuItem;
                doNetworkPlay(getActivity(), new OnNetWorkAvailableListener() {
                    @Override
                    public void onNetWorkAvailable(boolean flag) {
                        // The flag is ignored, and the entry dialog always comes before the radio
                        // plays, with a psrc of page psrc, "->" and radio name.
                        UnicomEntryHelper.showEntryDialog(new UnicomEntryHelper.onClickOpenUnicomFlowListener() {
                            @Override
                            public void onClickConnnet() {
                                UserManager.getRadioMgr().playRadio(radio.getStatus(), radio.getName(), getCurrentPsrc() + "->" + radio.getName());
                            }
                        });
                    }
                }, true);
                return;
            }
            // A ringpl entry loads in this same fragment instead of opening a new one. The loading
            // view is shown, and doBack can then return to the saved ring list root.
            if (type.equals("ringpl")) {
                RingPLInfo ringplinfo = (RingPLInfo) baseQukuItem;
                ValueHolder valueHolder = getValueHolder(SENCE.SENCE_RING_PL, baseQukuItem, null, getCurrentPsrc());
                isCollectLoadingAll = false;
                loadData(ringplinfo.getId(), ringplinfo.getDigest(), 0, 30, valueHolder, true, true);
                return;
            }
            // app and game entries go to the same handler as the recad header, with an empty page
            // source.
            if (type.equals("app") || type.equals("game")) {
                onRecadeItemClick(baseQukuItem, "");
                return;
            }
            if (type.equals("mv")) {
                final Music music = ((MusicInfo) baseQukuItem).getMusic();
                music.psrc = getCurrentPsrc();
                AppLogger.logDebugToFile(TAG, "psrc:music.psrc=" + music.psrc);
                // a cached MV plays without checking the network
                if (UserManager.getMvMgr().hasAnyCacheFile(music)) {
                    playMv(music, false);
                } else {
                    doNetworkPlay(getActivity(), new OnNetWorkAvailableListener() {
                        @Override
                        public void onNetWorkAvailable(boolean flag) {
                            // The flag received by the network callback is passed straight to
                            // playMv.
                            playMv(music, flag);
                        }
                    }, false);
                }
                return;
            }
            if (type.equals("ad") || type.equals("ad_ar")) {
                AdHsyInfo adhsyinfo = (AdHsyInfo) baseQukuItem;
                String url = adhsyinfo.getUrl();
                // isOpenInApp chooses between the in-app web page and the system browser.
                if (adhsyinfo.isOpenInApp()) {
                    JumperUtils.JumpToWebFragment(url, adhsyinfo.getName(), getCurrentPsrc());
                } else {
                    openUrlWithSysBrowser(url);
                }
            }
        }
    }

    /**
     * IndexListView 点击事件监听
     */

    class IndexListClickListener extends ListClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Click positions include header views. Only positions inside the adapter are handled,
            // after subtracting the header count. Only artist items open a new page.
            int headerCount = indexListView.getHeaderViewsCount();
            if (indexArtistAdapter != null && position < indexArtistAdapter.getCount() + headerCount && position >= headerCount) {
                BaseQukuItem item = (BaseQukuItem) indexArtistAdapter.getItem(position - headerCount);
                if (item.getQukuItemType().equals("artist")) {
                    ValueHolder holder = getValueHolder(SENCE.SENCE_ARTIST, item, null, getCurrentPsrc());
                    openNewFragment(holder);
                }
            }
        }
    }

    /**
     * 歌手二级模块 歌曲，专辑，MV点击
     */
    class ArtistTabClickListener implements View.OnClickListener {

        /**
         * Clicking the tab already shown does nothing. Otherwise the tab is highlighted, the
         * loading view is shown, and the new tab's holder is built. A count of 0 shows the empty
         * view and stores that holder as the page extras without any request. Any exception is
         * printed and swallowed.
         */
        @Override
        public void onClick(View v) {
            try {
                int resId = v.getId();
                ValueHolder valueHolder = currentRootInfo.getExtras();
                if (valueHolder != null && valueHolder.getBoolean(ValueHolder.ARTIST) && valueHolder.getString(ValueHolder.ARTIST_TYPE) != null) {
                    String artistType = valueHolder.getString(ValueHolder.ARTIST_TYPE);
                    switch (resId) {
                        case R.id.library_list_header_artist_album:
                            if (!artistType.equals(ArtistInfo.ALBUM_KIND)) {
                                clickColorChange(resId);
                                showLoading();
                                int count = valueHolder.getInt(ValueHolder.ARTIST_ALBUM_COUNT);
                                ValueHolder loadValueHolder = getValueHolder(SENCE.SENCE_ARTIST_TAB_ALBUM, null, valueHolder, getCurrentPsrc());
                                if (count != 0) {
                                    isCollectLoadingAll = false;
                                    loadData(valueHolder.getLong(ValueHolder.ID), valueHolder.getString(ValueHolder.DIGEST), 0, 30, loadValueHolder, false, true);
                                    return;
                                }
                                showEmpty();
                                currentRootInfo.setExtras(loadValueHolder);
                            }
                            return;
                        case R.id.library_list_header_artist_music:
                            if (!artistType.equals(ArtistInfo.ARTIST_KIND)) {
                                clickColorChange(resId);
                                showLoading();
                                int music_count = valueHolder.getInt(ValueHolder.ARTIST_MUSIC_COUNT);
                                ValueHolder loadData_holder = getValueHolder(SENCE.SENCE_ARTIST_TAB_MUSIC, null, valueHolder, getCurrentPsrc());
                                if (music_count != 0) {
                                    isCollectLoadingAll = false;
                                    loadData(valueHolder.getLong(ValueHolder.ID), valueHolder.getString(ValueHolder.DIGEST), 0, 30, loadData_holder, false, true);
                                    return;
                                }
                                showEmpty();
                                currentRootInfo.setExtras(loadData_holder);
                            }
                            return;
                        case R.id.library_list_header_artist_mv:
                            if (!artistType.equals(ArtistInfo.MV_KIND)) {
                                clickColorChange(resId);
                                showLoading();
                                int mv_count = valueHolder.getInt(ValueHolder.ARTIST_MV_COUNT);
                                ValueHolder loadData_holder2 = getValueHolder(SENCE.SENCE_ARTIST_TAB_MV, null, valueHolder, getCurrentPsrc());
                                if (mv_count != 0) {
                                    isCollectLoadingAll = false;
                                    loadData(valueHolder.getLong(ValueHolder.ID), valueHolder.getString(ValueHolder.DIGEST), 0, 30, loadData_holder2, false, true);
                                    return;
                                }
                                showEmpty();
                                currentRootInfo.setExtras(loadData_holder2);
                            }
                            return;
                        default:
                            return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the root that has been passed in. Billboard, artist song tabs, album and Songlist
     * pages use the music list; artistCate uses the index list; everything else uses the sub list.
     * needAddTop true builds new adapters, headers and click listeners, while false only swaps the
     * data. Branches that return early skip showContent.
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
                // A first section with url2 set shows a recad entry. The name comes from url2, the
                // destination type from moreUrl, the url from extra, the size from imageUrl3 and
                // the picture from imageUrl.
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
                // Billboard pages show the info header. Their adapter is the only one that turns
                // on the order and trend flags.
                if (valueHolder.get(ValueHolder.QUKU_TYPE).equals("Billboard")) {
                    if (lastData.getChildList().size() == 0) {
                        showEmpty();
                        return;
                    } else {
                        musicListView.setPullLoadEnable(lastData.isPageValid());
                        showList(LIST_TYPE_MUSICLIST);
                        subListView.setPullRefreshEnable(false);
                        List<Music> musics = lastData.getMusicList();

                        // Every song is stamped with the page's psrc before it reaches the
                        // adapter. The batch and play paths rely on that value being present.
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
                            // The default icon is set first. A cached IMAGE_PATH bitmap replaces
                            // it; if there is no path, a non-empty IMAGE_URL is loaded from the
                            // network instead.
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
                            // When there is no description, the header shows the title.
                            String text = valueHolder.getString(ValueHolder.DESCRIPTION);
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
                    // The root of the list with digest "98" is saved for doBack and for Resume's
                    // later draw.
                    if(valueHolder.getString(ValueHolder.DIGEST).equals("98")) {// 铃声精选
                        rinplRootInfo = rootInfo;
                    }
                    boolean isSongListTab = false;
                    boolean hasSubSong = false;
                    SongListInfo songListInfo = null;

                    // Only pages at level 2 or deeper, apart from id 17250, are checked for tabs.
                    // A song-list category marks the song-list tab. Otherwise the items are
                    // scanned up to the first AlbumInfo, and a SongListInfo found before it is
                    // taken as the music tab.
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
                    // Tab pages show the category header. Artist-category pages show no header.
                    // Both turn off pull-to-refresh, which stays on only for plain lists.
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

                    // The page becomes a two-tab page. The song list found in the scan is loaded
                    // as the music tab, while this page's id, digest and limit become the
                    // song-list tab's id, digest and count. The method returns without
                    // showContent, and the content appears when that Songlist result is drawn.
                    if (hasSubSong) {
                        ValueHolder subValue = getValueHolder(
                                SENCE.SENCE_LIST_LEVEL2_TAB_MUSIC, songListInfo,
                                valueHolder, getCurrentPsrc());
                        subValue.put(ValueHolder.CATEGORY_SONGLIST_COUNT,
                                lastData.getLimit());
                        // the song-list tab loads this list itself
                        subValue.put(ValueHolder.SONGLIST_TAB_ID, valueHolder.getLong(ValueHolder.ID));
                        subValue.put(ValueHolder.SONGLIST_TAB_DIGEST, valueHolder.getString(ValueHolder.DIGEST));
                        selectCategoryTab(BaseQukuItemList.MUSIC_KIND);
                        isCollectLoadingAll = false;
                        loadData(songListInfo.getId(),
                                songListInfo.getDigest(), 0, 30,
                                subValue, false, true);
                        return;
                    } else {
                        // 加载更多
                        subListView.setPullLoadEnable(lastData.isPageValid());
                        // When needAddTop is false, an artist-category list keeps its current
                        // adapter data.
                        if (!needAddTop) {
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
                    // ARTIST_TYPE picks the tab: songs go to the music list, while albums and MVs
                    // go to the sub list. All three show the artist header on a full draw.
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
                        // The album header shows the PUBLISH value and, as the song count, the
                        // last section's limit.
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
                    // A song list whose trimmed title contains the ring marker sets isRing for
                    // this page and every page opened from it.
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
                            // Level 2 and deeper song lists show the category tabs. The music
                            // count is taken from the section limit and stored as
                            // CATEGORY_MUSIC_COUNT, and the song-list count comes from the holder.
                            // Shallower lists show the info header instead.
                            if (levelId >= 2) {
                                showHeader(HEADER_TYPE_CATEGORY);

                                int musicCount = lastData.getLimit();
                                int songlistCount = valueHolder
                                        .getInt(ValueHolder.CATEGORY_SONGLIST_COUNT);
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
                    // MV lists use the sub list with no header. A redraw with needAddTop false
                    // swaps only the items.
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
                    // Any other type is drawn as a static sub list with the info header. This
                    // branch always builds a new adapter, whatever needAddTop is.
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
                // Reached only by branches that filled a list. Hands over to the content state and
                // resets the music bar.
                showContent();
            }
        }
    }

    /**
     * Hides the list container as well, so only the base class's wifi-only view is shown.
     */
    @Override
    public void showWifiOnly() {
        super.showWifiOnly();
        libraryCont.setVisibility(View.GONE);
    }

    /**
     * Empties both adapters with new lists, turns off pull-to-load, and hides the music bar, its
     * pinned copy and the pinned section label. showEmpty, showLoading and showNetUnavailable do
     * the same after their base calls.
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
     * Resets the music bar to its in-list copy and shows the container again.
     */
    @Override
    public void showContent() {
        super.showContent();
        resetMusicListHeader();
        libraryCont.setVisibility(View.VISIBLE);
    }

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
     * Pops ViewHistory only when the current root has sections. Such a root is the one pushed by a
     * successful first load. The loader is released after the base cleanup.
     */
    @Override
    public void onDestroy() {
        AppLogger.logDebugToFile(TAG, "ys:frag_" + currentPageDepth + "| on destroy");

        if (currentRootInfo != null && currentRootInfo.getSections() != null
                && currentRootInfo.getSections().size() != 0) {
            ViewHistory.pop();
        }
        super.onDestroy();
        mLoader.release();
    }

    /**
     * Sends a statistics event only when this page's header text is one of the five literals,
     * passing the title of the clicked entry. Any other page sends nothing.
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
     * Acts only on success, with extras present, a non-empty picture URL and a push page. Songlist
     * pages update the info header and album pages update the album header. The description
     * replaces the header text only when it is non-empty.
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
        
    	// Stores the info in the header's tag and lays the entry out by size. SIZE_SMALL shows a
    	// 40 dp icon beside the text. SIZE_NONE uses white text on a dark background and loads no
    	// picture. Any other size stretches the icon to full width and loads the picture from the
    	// small picture cache.
    	if (recadHeader == null || info == null)
    		return;
    	
    	recadHeader.setTag(info);
        recadHeader.setPadding(DensityUtils.dip2px(10.0F), 
        		0, DensityUtils.dip2px(10.0F), 0);
    	recadContainer.setVisibility(View.VISIBLE);
        // The name is wrapped in an underline tag and parsed as HTML, so it is shown underlined.
        recadTitle.setText(Html.fromHtml("<u>" + info.getName() + "</u>"));
        Context context = getActivity();
        recadTitle.setTextColor(context.getResources().getColor(R.color.kw_common_cl_black));
        recadContainer.setBackgroundResource(R.drawable.bg_list_item);
        recadTitle.setPadding(0, 0, 0, 0);
        DensityUtils.dip2px(70.0F);
        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) recadIcon.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) recadTitle.getLayoutParams();
        int heightSize = DensityUtils.dip2px(40.0F);
        // The icon starts GONE. A SIZE_SMALL recad makes it VISIBLE in a 40 dp slot.
        recadIcon.setVisibility(View.GONE);
        if (RecadInfo.SIZE_SMALL.equalsIgnoreCase(info.getSubtitle())) {
        	layoutParams1.width = heightSize;
        	// These margins are raw pixels, while the 40 dp width and height are converted through
        	// DensityUtils.
        	layoutParams1.setMargins(20, 5, 5, 5);
        	recadIcon.setVisibility(View.VISIBLE);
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
     * True only for the page whose digest is "3_1" and whose id is 11. Without a root or extras,
     * it returns false.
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

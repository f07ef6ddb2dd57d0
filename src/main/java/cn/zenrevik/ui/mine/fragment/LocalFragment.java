/*
 * Shows one page of a local-music screen: all songs, artists, albums or folders, chosen in
 * onCreate from the title passed to newInstance and stored in mCurIndex. onCreateView inflates the
 * layout once and keeps it in mRootview, wires the three extra list views, their footers, side
 * bars and the lyric/picture matching panel, then calls initData to fill the chosen page. initData
 * runs again whenever the page becomes visible, a scan finishes, a song is deleted or the base
 * class asks for a list update. Resume counts songs flagged as newly added and may offer the
 * matching panel, while Pause clears those flags. Observers are registered in onCreateView and
 * removed in onDestroyView, and progress from the lyrics observer drives the panel's counter and
 * bar.
 */
package cn.zenrevik.ui.mine.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.LocalMgrObserver;
import cn.zenrevik.observer2.LyricObserver;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.local.ILocalMgr;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.mine.adapter.SimpleListAdapter;
import cn.zenrevik.ui.mine.adapter.SimpleListPicAdapter;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.mine.widget.SideBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class LocalFragment extends MineBaseFragment implements View.OnClickListener, LocalMgrObserver, KwTipView.OnButtonClickListener {
    private static final String TAG = "LocalFragment";
    /**
     * Values of mCurIndex, matched by the switch in initData and by the side-bar listener;
     * onCreate sets the index from the page title.
     */
    private static final int INDEX_ALL = 0;
    private static final int INDEX_ARTIST = 1;
    private static final int INDEX_ALBUM = 2;
    private static final int INDEX_FOLDER = 3;

    private View mRootview;
    private RelativeLayout mArtistPanel, mAlbumPanel;
    ListView mArtistListView;
    SimpleListPicAdapter mArtistAdapter;
    private TextView mArtistFootView;
    /**
     * Stays at INDEX_ALL when the fragment has no arguments, because onCreate only assigns it
     * inside the args check.
     */
    int mCurIndex = 0;
    private TextView mMuiscFootView;
    private TextView mAlbumFootView;
    SimpleListPicAdapter mAlbumAdapter;
    private TextView mFolderFootView;
    SimpleListAdapter mFolderAdapter;
    private ListView mFolderListView;
    private SideBar mArtistSideBar;
    private SideBar mAlbumSideBar;
    ListView mAlbumListView;
    /**
     * Set only by newInstance; hideOtherView and showOtherView call it without a null check, so
     * instances must be built through newInstance.
     */
    private LocalMusicFragment mLocalMusicFragment;
    /**
     * Collects songs flagged as new across Resume calls; the contains check skips a song already
     * held, and nothing in this class removes entries, so songs stay here after Pause clears their
     * flag.
     */
    private List newAddMusicList = new ArrayList();
    LinearLayout mAutoDownLyricPanel, mAutoDownlyric;
    TextView mAutoDownlyricTip, mAutoDownlyricText;
    ProgressBar mAutoDownlyricProgress;
    /**
     * Fetched in onCreate and read by the artist and album pages; the folder page asks UserManager
     * for the manager itself.
     */
    private ILocalMgr mLocalMgr = null;

    /**
     * A null or empty list shows the no-music tip and calls hideOtherView, which also hides both
     * side bars and the parent's extra views; any other list restores them and hides the tip.
     */
    private void handleTipView(List list) {
        if (list == null || list.size() == 0) {
            mKwTipView.showTip();
            mKwTipView.goneAllView();
            mKwTipView.setTipImage(R.drawable.mine_list_no_music);
            mKwTipView.setTopTextTip(R.string.mine_no_local_music);
            hideOtherView();
        } else {
            showOtherView();
            mKwTipView.hideTip();
        }
    }

    /**
     * Hides the song, artist and folder views and shows the album panel, then hands the list to
     * the adapter; the footer shows the count, e.g. 12 albums gives "共12个专辑 ", and is blank when
     * there are none.
     */
    private void initAlbumViewData() {
        musicLayout.setVisibility(View.GONE);
        mArtistPanel.setVisibility(View.GONE);
        mFolderListView.setVisibility(View.GONE);
        mAlbumPanel.setVisibility(View.VISIBLE);
        List list = mLocalMgr.getAlbumView();
        handleTipView(list);
        this.mAlbumAdapter.setList(list);
        if (list != null && list.size() > 0) {
            this.mAlbumFootView.setText("共" + list.size() + "个专辑 ");
        } else {
            this.mAlbumFootView.setText("");
        }

    }

    /**
     * initMusicData from the base class loads musicList, whose size then sets the song footer,
     * e.g. 240 songs gives "共240首歌曲 "; only the artist, folder and album views are hidden here.
     */
    private void initAllViewData() {
        initMusicData();
        if (musicList.size() > 0) {
            this.mMuiscFootView.setText("共" + musicList.size() + "首歌曲 ");
        } else {
            this.mMuiscFootView.setText("");
        }
        mArtistPanel.setVisibility(View.GONE);
        mFolderListView.setVisibility(View.GONE);
        mAlbumPanel.setVisibility(View.GONE);
    }

    /**
     * Same steps as the album page but for artists; here the footer is set before the tip check,
     * so the order of those two steps does not matter.
     */
    private void initArtistViewData() {

        musicLayout.setVisibility(View.GONE);
        mArtistPanel.setVisibility(View.VISIBLE);
        mFolderListView.setVisibility(View.GONE);
        mAlbumPanel.setVisibility(View.GONE);
        List list = mLocalMgr.getArtistView();
        if (list != null && list.size() > 0) {
            this.mArtistFootView.setText("共" + list.size() + "个歌手 ");
        } else {
            this.mArtistFootView.setText("");
        }
        handleTipView(list);
        this.mArtistAdapter.setList(list);

    }

    /**
     * Only the all-songs page sets showMusicList to true, so base-class song handling applies only
     * there; an index outside 0 to 3 changes nothing.
     */
    private void initData() {
        switch (mCurIndex) {
            case INDEX_ALL: {
                showMusicList = true;
                initAllViewData();
            }
            break;
            case INDEX_ARTIST: {
                showMusicList = false;
                initArtistViewData();
            }
            break;
            case INDEX_ALBUM: {
                showMusicList = false;
                initAlbumViewData();
            }
            break;
            case INDEX_FOLDER: {
                showMusicList = false;
                initPathViewData();
            }
            break;
        }
    }

    /**
     * Shows only the folder list view, which has no side bar, and fills it from the local
     * manager's path view; the footer counts folders in the same way as the other pages.
     */
    private void initPathViewData() {
        musicLayout.setVisibility(View.GONE);
        mArtistPanel.setVisibility(View.GONE);
        mFolderListView.setVisibility(View.VISIBLE);
        mAlbumPanel.setVisibility(View.GONE);
        List list = UserManager.getLocalMgr().getPathView();
        handleTipView(list);
        mFolderAdapter.setList(list);

        if (list.size() > 0) {
            this.mFolderFootView.setText("共" + list.size() + "个文件夹 ");
        } else {
            this.mFolderFootView.setText("");
        }

    }

    /**
     * The title goes into the arguments so onCreate can map it to a page index; the parent
     * fragment is held in a field, not in the bundle.
     */
    public static LocalFragment newInstance(String title, LocalMusicFragment localMusicFragment) {
        LocalFragment fragment = new LocalFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        fragment.mLocalMusicFragment = localMusicFragment;
        return fragment;
    }

    /**
     * Any finished scan rebuilds whichever page is current; the counts and lists passed in are not
     * used.
     */
    @Override
    public void ILocalMgrObserver_OnFinished(int groupCount, int musicCount, int invalidFileCount, Collection orgAddMusicList, List newAddMusicList) {
        initData();
    }

    public void ILocalMgrObserver_OnListChanged(Collection musicList) {

    }

    @Override
    public void ILocalMgrObserver_OnProgress(int total, int cur, int groupCount, String groupName) {

    }

    @Override
    public void ILocalMgrObserver_OnStart() {

    }

    /**
     * Clearing isNewAdded on every song of the all-local list means the next Resume counts zero
     * new songs unless a later scan flags more.
     */
    @Override
    public void Pause() {
        super.Pause();
        if (musicList != null && ListType.LIST_LOCAL_ALL.equals(musicList.getType())) {
            // 首次离开页面后，列表的“新”标志消失
            Iterator<Music> iter = musicList.iterator();
            while (iter.hasNext()) {
                cn.zenrevik.base.bean.Music music = iter.next();
                if (music.isNewAdded) {
                    music.isNewAdded = false;
                }
            }
        }

    }

    /**
     * On the all-songs page the base class refreshes local state and scrolls to the playing song.
     * New songs are then counted and gathered into newAddMusicList. The matching panel is offered
     * only when at least one is new, the "auto_download_lyrics_show" config flag is still false
     * and the device is on Wi-Fi; the flag is then set to true so the panel shows only once.
     * Finally a toast reports the manager's count of matched songs, e.g. 5 gives "已完成5首歌曲词图匹配".
     */
    @Override
    public final void Resume() {
        super.Resume();
        AppLogger.logDebugToFile("LocalFragment", "onResume");
        if (mCurIndex == 0) {
            super.requestLocalState();
            positionPlaying();
        }
        if (musicList != null && ListType.LIST_LOCAL_ALL.equals(musicList.getType())) {
            int newAddMusicNum = 0;
            Iterator<Music> iter = musicList.iterator();
            while (iter.hasNext()) {
                cn.zenrevik.base.bean.Music music = iter.next();
                if (music.isNewAdded) {
                    newAddMusicNum++;
                    if (!newAddMusicList.contains(music)) {
                        newAddMusicList.add(music);
                    }

                }
            }
            if (newAddMusicNum > 0 && !ConfigManager.getBoolean("", "auto_download_lyrics_show", false)
                    && NetworkStateUtil.isWifi()) {
                mAutoDownLyricPanel.setVisibility(View.VISIBLE);
                MainActivity.getInstance().hideFlowAdBanner();
                ConfigManager.setBoolean("", "auto_download_lyrics_show", true, false);
            }
        }
        int showAutoDownloadLyricsNum = UserManager.getLocalMgr().getShowAutoDownloadLyricsNum();
        if (showAutoDownloadLyricsNum > 0) {
            ToastUtils2.show("已完成" + showAutoDownloadLyricsNum + "首歌曲词图匹配");
        }

    }


    /**
     * Without a network only a toast appears. An empty list does nothing. Otherwise the Wi-Fi
     * limit dialog decides whether to go on, and its callback starts matching for the whole list.
     */
    public void autoDownloadLyrics(final List list) {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils2.show(getResources().getString(R.string.l_no_network));
            return;
        }
        if (!list.isEmpty()) {
            WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

                @Override
                public void onClickConnnet() {
                    // A false result from startAutoDownloadLyrics means matching could not start,
                    // so only the busy toast is shown and the panel is left as it was.
                    if (!UserManager.getLocalMgr().startAutoDownloadLyrics(list, true)) {
                        ToastUtils2.show("正在进行词图匹配，请稍后再试...");
                    } else {
                        if (NetworkStateUtil.isMobile()) {
                            ToastUtils2.show("您现在使用的是运营商网络，匹配歌手图片会消耗较多流量，如要停止匹配，请点击关闭");
                        }
                        if (!mAutoDownLyricPanel.isShown()) {
                            mAutoDownLyricPanel.setVisibility(View.VISIBLE);
                        }
                        // Swaps the panel from its tip text to the progress row and resets it,
                        // e.g. a list of 7 songs shows "0/7" with an empty bar until the lyrics
                        // observer reports.
                        mAutoDownlyricTip.setVisibility(View.GONE);
                        mAutoDownlyric.setVisibility(View.VISIBLE);

                        mAutoDownlyricText.setText("0/" + list.size());
                        mAutoDownlyricProgress.setProgress(0);

                    }
                }
            });
        }
    }

    public String getTitle() {
        return getArguments().getString("title");
    }


    /**
     * Runs when the current page is empty: this fragment handles the tip's buttons, whose top
     * button leads to the library tab and bottom button to scanning. Both side bars are hidden and
     * the parent hides its own extra views.
     */
    @Override
    public void hideOtherView() {
        mKwTipView.setOnButtonClickListener(this);
        mKwTipView.setTopButtonText(R.string.goto_quku);
        mKwTipView.setBottomButtonText(R.string.btn_mine_menu_scan);
        mAlbumSideBar.setVisibility(View.GONE);
        mArtistSideBar.setVisibility(View.GONE);
        mLocalMusicFragment.hideOtherView();
    }


    @Override
    public void onBottomButtonClick(View btn) {
        MineUtility.naviToScan();
    }


    /**
     * A click on the panel starts matching for the gathered new songs and records the choice in
     * config. The close control hides the panel on every sibling page, marks it as closed by the
     * user and cancels all matching tasks.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.llytAutoDownLyricContainer:
                //点击获取歌手头像按钮
                autoDownloadLyrics(newAddMusicList);
                ConfigManager.setBoolean("", "auto_download_lyrics", true, false);
                break;
            case R.id.imgAutoDownlyricClose:
                setAutoDownLyricPanelGone();
                UserManager.getLocalMgr().setIsClickCloseDownloadLyrics(true);
                UserManager.getLocalMgr().cancleAllAutoDownloadLyricTask();
                break;
            default:
                break;
        }
    }



    /**
     * The page index comes from the localized title, and any other title, including null, selects
     * all songs. The adapters are made here, before onCreateView attaches them to their lists.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String title = args.getString("title");
            if ("歌手".equals(title)) {
                mCurIndex = INDEX_ARTIST;
            } else if ("专辑".equals(title)) {
                mCurIndex = INDEX_ALBUM;
            } else if ("文件夹".equals(title)) {
                mCurIndex = INDEX_FOLDER;
            } else {
                mCurIndex = INDEX_ALL;
            }
        }
        mLocalMgr = UserManager.getLocalMgr();
        mArtistAdapter = new SimpleListPicAdapter(getActivity());
        mArtistAdapter.isAritistList = true;
        mFolderAdapter = new SimpleListAdapter(getActivity());
        mAlbumAdapter = new SimpleListPicAdapter(getActivity());
    }

    /**
     * Inflation and wiring happen only on the first call; later calls reuse mRootview, so the
     * views, adapters and listeners keep their state across view recreation.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mRootview == null) {
            bSpecialLayer = false;
            mRootview = inflater.inflate(R.layout.fragment_mine_local, container, false);
            mScrollFlag = true;
            // A stored sort type of 3 makes the base class build the song view with false instead
            // of true.
            if(ConfigManager.getInt("local", "local_sort_type", 1) == 3){
                initMusicView(mRootview, false);
            }else{
                initMusicView(mRootview, true);
            }

            // Footers are inflated with no parent so each can be added to a list; every footer is
            // added before its list's setAdapter call, an order older Android versions require for
            // footers to appear.
            mMuiscFootView = (TextView) inflater.inflate(R.layout.downloaded_foot_tip, null);
            musicListView.addFooterView(mMuiscFootView);
            mArtistFootView = (TextView) inflater.inflate(R.layout.downloaded_foot_tip, null);
            mAlbumFootView = (TextView) inflater.inflate(R.layout.downloaded_foot_tip, null);
            mFolderFootView = (TextView) inflater.inflate(R.layout.downloaded_foot_tip, null);

            mArtistListView = (ListView) mRootview.findViewById(R.id.local_artist_listview);
            mArtistListView.addFooterView(mArtistFootView);
            mFolderListView = (ListView) mRootview.findViewById(R.id.local_folder_listview);
            mFolderListView.addFooterView(mFolderFootView);
            mFolderListView.setOnItemClickListener(new MusiclistItemClickListener());
            mArtistSideBar = (SideBar) mRootview.findViewById(R.id.local_artist_listview_sidebar);
            TextView artistDialog = (TextView) mRootview.findViewById(R.id.local_artist_listview_dialog_text);
            mArtistPanel = (RelativeLayout) mRootview.findViewById(R.id.local_artist_rlyt);
            mAlbumListView = (ListView) mRootview.findViewById(R.id.local_album_listview);
            mAlbumListView.addFooterView(mAlbumFootView);
            mAlbumSideBar = (SideBar) mRootview.findViewById(R.id.local_album_listview_sidebar);
            TextView albumDialog = (TextView) mRootview.findViewById(R.id.local_album_listview_dialog_text);
            mAlbumPanel = (RelativeLayout) mRootview.findViewById(R.id.local_album_rlyt);
            mArtistListView.setAdapter(mArtistAdapter);
            mFolderListView.setAdapter(mFolderAdapter);
            mAlbumListView.setAdapter(mAlbumAdapter);
            mArtistSideBar.setTextView(artistDialog);
            mArtistSideBar.setOnTouchingLetterChangedListener(onTouchRightLetterListener);
            mArtistListView.setOnScrollListener(new ListScrollListener());
            mAlbumSideBar.setTextView(albumDialog);
            mAlbumSideBar.setOnTouchingLetterChangedListener(onTouchRightLetterListener);
            mAlbumListView.setOnScrollListener(new ListScrollListener());

            mArtistListView.setOnItemClickListener(new MusiclistItemClickListener());
            mAlbumListView.setOnItemClickListener(new MusiclistItemClickListener());
            mAutoDownLyricPanel = (LinearLayout) mRootview.findViewById(R.id.llytAutoDownLyricContainer);
            mAutoDownlyric = (LinearLayout) mRootview.findViewById(R.id.llytAutoDownlyric);
            mAutoDownlyricProgress = (ProgressBar) mRootview.findViewById(R.id.progressAutoDownlyric);
            mAutoDownlyricText = (TextView) mRootview.findViewById(R.id.tvAutoDownlyricProgress);
            mAutoDownlyricTip = (TextView) mRootview.findViewById(R.id.tvAutoDownlyricTip);
            LinearLayout imgAutoDownlyricClose = (LinearLayout) mRootview.findViewById(R.id.imgAutoDownlyricClose);
            mAutoDownLyricPanel.setOnClickListener(this);
            imgAutoDownlyricClose.setOnClickListener(this);

            // The first fill happens while the views are being built; on later creations it comes
            // from setUserVisibleHint or the observers.
            initData();
            if (mCurIndex == 0) {
                positionPlaying();
            }
        }
        // A reused root may still be attached to the old container, and a view can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mRootview.getParent();
        if (parent != null) {
            parent.removeView(mRootview);
        }

        // Registered on every onCreateView and removed in onDestroyView, so each pair stays
        // matched even when the root view is reused.
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_LOCAL, this);
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_LIST, listObserver);
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_LYRICS, lyricsObserver);
        return mRootview;

    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_LOCAL, this);
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_LIST, listObserver);
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_LYRICS, lyricsObserver);
    }

    /**
     * Only progress notifications are acted on; the other callbacks are left empty.
     */
    protected LyricObserver lyricsObserver = new LyricObserver() {

        @Override
        public void ILyricObserver_AutoDownloadFinished(Music music) {

        }

        // A notification makes the panel and its progress row visible if the panel is hidden. Text
        // and bar update only while shown, and the bar uses integer percent, e.g. 3 of 8 gives
        // 300/8 = 37. When current reaches total, a message posted 3000 ms later hides the panel
        // on all sibling pages if it is still shown.
        @Override
        public void ILyricObserver_AutoDownloadNotify(int current, int total) {
            if (!mAutoDownLyricPanel.isShown()) {
                mAutoDownLyricPanel.setVisibility(View.VISIBLE);
                mAutoDownlyricTip.setVisibility(View.GONE);
                mAutoDownlyric.setVisibility(View.VISIBLE);
            }
            if (mAutoDownlyricText != null && mAutoDownlyricText.isShown()) {
                mAutoDownlyricText.setText(current + "/" + total);
            }
            if (mAutoDownlyricProgress != null && mAutoDownlyricProgress.isShown()) {
                mAutoDownlyricProgress.setProgress(current * 100 / total);
            }
            if (current >= total) {
                // 结束后关闭面板
                ObserverManager.getInstance().postMessageDelayed(3000, new VersionedMessage() {

                    @Override
                    public void call() {
                        if (mAutoDownLyricPanel != null && mAutoDownLyricPanel.isShown()) {
                            setAutoDownLyricPanelGone();
                        }
                    }
                });
            }
        }

        @Override
        public void ILyricObserver_SearchList(
                LyricsDefine.DownloadStatus downloadStatus, List list) {

        }

        @Override
        public void ILyricObserver_Lyrics(
                LyricsDefine.DownloadStatus downloadStatus,
                ILyrics lrcData, ILyrics trsData, boolean autoSaved) {

        }

        @Override
        public void ILyricObserver_HeadPic(
                LyricsDefine.DownloadStatus downloadStatus,
                Bitmap bmp) {

        }

        @Override
        public void ILyricObserver_BackgroundPic(
                LyricsDefine.DownloadStatus downloadStatus,
                Bitmap bmp, boolean autoSaved) {

        }
    };

    /*
     * 侧边栏滑动监听器，手指点击后执行滚动到某项
     */
    SideBar.OnTouchingLetterChangedListener onTouchRightLetterListener = new SideBar.OnTouchingLetterChangedListener() {
        @Override
        public void onTouchingLetterChanged(String s) {
            // Only the first character of the touched entry is looked up. A position of -1 means
            // no row has that section, so the list is not moved. The album and artist pages are
            // the only ones handled, and only the artist page reports the scroll to statistics.
            int position;
            if (mCurIndex == INDEX_ALBUM) {
                position = mAlbumAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mAlbumListView.setSelection(position);
                }
            } else if (mCurIndex == INDEX_ARTIST) {
                position = mArtistAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mArtistListView.setSelection(position);
                }
                Context context = getActivity();
                EventStatistics.reportSideBarScroll(context);
            }
        }

        @Override
        public void onThouchFinish() {
        }
    };

    /**
     * Deleting a song rebuilds the current page so its list and footer count match.
     */
    @Override
    public void onMusicDeleted() {
        initData();

    }

    @Override
    protected void updateList() {
        initData();
    }


    /**
     * The root check stops initData from touching views before onCreateView has built them; a page
     * becoming visible always reloads its data.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mRootview != null) {
            initData();
        }
    }

    /**
     * Closes the current sub-fragment and switches the main control to tab 1.
     */
    @Override
    public void onTopButtonClick(View btn) {
        FragmentControl.getInstance().closeFragment();
        FragmentControl.getInstance().getMainControl().setCurrentTab(1);
    }

    /**
     * Goes through the parent's list of pages, which lets a close on one page hide the panel
     * everywhere; a page whose view was never built has a null panel and is skipped.
     */
    public void setAutoDownLyricPanelGone() {
        if (mLocalMusicFragment != null) {
            List<LocalFragment> fragments = mLocalMusicFragment.getFragments();
            for (LocalFragment fragment : fragments) {
                if (fragment.mAutoDownLyricPanel != null) {
                    fragment.mAutoDownLyricPanel.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Unlike setAutoDownLyricPanelGone, this hides the panel on this page only.
     */
    public void setBottomTipsGone() {
        mAutoDownLyricPanel.setVisibility(View.GONE);
    }

    /**
     * Shows the no-music image and text; the three -1 values are passed through unchanged to the
     * tip view.
     */
    @Override
    protected void setNullPageStr() {
        mKwTipView.showTip(R.drawable.mine_list_no_music, R.string.mine_no_local_music, -1, -1, -1);
    }

    /**
     * Reverses hideOtherView: both side bars and the parent's extra views become visible again.
     */
    @Override
    public void showOtherView() {
        mAlbumSideBar.setVisibility(View.VISIBLE);
        mArtistSideBar.setVisibility(View.VISIBLE);
        mLocalMusicFragment.showOtherView();
    }

    /**
     * While an artist or album list scrolls its pictures are not loaded; when it stops, the
     * rows on screen load theirs.
     */
    final class ListScrollListener implements AbsListView.OnScrollListener {

        /**
         * Any view other than the album list maps to the artist adapter; this listener is set only
         * on those two lists.
         */
        private SimpleListPicAdapter adapterOf(AbsListView view) {
            return view == mAlbumListView ? mAlbumAdapter : mArtistAdapter;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            SimpleListPicAdapter adapter = adapterOf(view);
            // The adapter is marked as scrolling in every non-idle state. At idle it is redrawn so
            // the rows now on screen load their pictures.
            adapter.setScrolling(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Passes the visible range with an inclusive last index, e.g. first row 10 with 6 rows
            // visible gives 10 to 15.
            adapterOf(view).setVisibleIndex(firstVisibleItem, firstVisibleItem + visibleItemCount - 1);
        }
    }

    /**
     * A click on an artist, album or folder opens its songs; the footer row opens nothing.
     */
    final class MusiclistItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked item becomes the new list fragment's argument before FragmentControl
            // shows it; items that are not a MusicList open nothing.
            Object item = parent.getItemAtPosition(position);
            if (!(item instanceof MusicList)) {
                return;
            }
            SimpleListFragment fragment = new SimpleListFragment();
            fragment.argument = item;
            FragmentControl.getInstance().showSubFrag(fragment, SimpleListFragment.class.getName());
        }
    }
}

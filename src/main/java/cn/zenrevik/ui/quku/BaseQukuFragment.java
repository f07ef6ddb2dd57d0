/*
 * Shared base for the library pages: subclasses supply loading, refreshing and rendering, while
 * this class wires up the loading view, tip view and optional title bar. It switches the page
 * between its display states and turns clicked items into page navigation, downloads or browser
 * visits. initCommonView must run on the inflated layout before the show* state methods or the
 * header setters, since they read the views it stores. onCreate registers the fragment with the
 * observer manager and onDestroy unregisters it, and the abstract IQukuMgrObserver callbacks are
 * where subclasses receive library data. Network-bound actions pass through doNetworkPlay or
 * onRecadeItemClick, which check connectivity, storage and the Wi-Fi-only state, sometimes through
 * a confirmation dialog, before acting. getValueHolder is the static builder of the extras that
 * describe the next page to open.
 */
package cn.zenrevik.ui.quku;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.QukuObserver;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.QukuResult.QukuType;
import cn.zenrevik.base.bean.quku.AdInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.AppInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.MvPlInfo;
import cn.zenrevik.base.bean.quku.PushInfo;
import cn.zenrevik.base.bean.quku.RecadInfo;
import cn.zenrevik.base.bean.quku.RingPLInfo;
import cn.zenrevik.base.bean.quku.RootInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.bean.quku.ValueHolder;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.pic.PicFinishListener;
import cn.zenrevik.base.pic.SmallPicCache;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.ImageCache2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.SDCardUtils2;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.quku.AppDownLoader;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTipView.OnButtonClickListener;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.KwTitleBar.OnBackClickListener;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.nowplay.MVController;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.utils.UIUtils.WifiLimitDialogListener;

import java.util.List;

/**
 * Implementing OnButtonClickListener lets the fragment itself be the default handler of the tip
 * view's two buttons: the top one runs doRefresh and the bottom one calls JumperUtils.JumpToMine.
 */
public abstract class BaseQukuFragment extends BaseFragment implements QukuObserver, OnButtonClickListener {
    private static final String TAG = "BaseQukuFragment";

    /**
     * Called when the user confirms the Wi-Fi-only dialog and chooses to connect anyway.
     */
    public interface OnClickConnectListener {
        void onClickConnect();
    }

    /**
     * Called once playing or downloading over the network may go ahead; true when the user had to
     * confirm the Wi-Fi-only dialog first.
     */
    public interface OnNetWorkAvailableListener {
        void onNetWorkAvailable(boolean confirmed);
    }

    /**
     * Choices of the Wi-Fi-only dialog of a library page: show the list anyway, or go to the
     * network settings.
     */
    public interface WifiOnlyCallBack {
        void onShowAllClick();

        void onOpenNetClick();
    }

    /**
     * The page kinds getValueHolder builds extras for.
     */
    public enum SENCE {
        SENCE_ARTIST_CATEGORY,
        SENCE_SONGLIST,
        SENCE_MVPL,
        SENCE_BILLBORD,
        SENCE_ALBUM,
        SENCE_ARTIST,
        SENCE_LIST_LEVEL1,
        SENCE_LIST_LEVEL2,
        SENCE_LIST_LEVEL2_TAB_MUSIC,
        SENCE_LIST_LEVEL2_TAB_SONGLIST,
        SENCE_LIST_LEVEL2_ARTIST_MUSIC,
        SENCE_LIST_LEVEL2_ARTIST_ALBUM,
        SENCE_LIST_LEVEL2_ARTIST_MV,
        SENCE_ARTIST_TAB_MUSIC,
        SENCE_ARTIST_TAB_ALBUM,
        SENCE_ARTIST_TAB_MV,
        SENCE_RING_PL
    }
    /**
     * Values written to pageStatus by the show* methods, one per method: showLoading 0,
     * showContent 1, showEmpty 2, showError 3, showNetUnavailable 4 and showWifiOnly 5.
     */
    public static final int PAGE_STATUS_LOADING = 0;
    public static final int PAGE_STATUS_NORMAL = 1;
    public static final int PAGE_STATUS_EMPTY = 2;
    public static final int PAGE_STATUS_ERROR = 3;
    public static final int PAGE_STATUS_NET_UNAVAILABLE = 4;
    public static final int PAGE_STATUS_WIFI_ONLY = 5;

    /**
     * 页面状态
     */
    protected int pageStatus = -1;
    /**
     * 加载布局
     */
    protected View loadingView;
    /**
     * 根页面数据信息
     */
    public RootInfo currentRootInfo;

    /**
     * Stored by initCommonView; null until it runs.
     */
    protected View rootView;
    private KwTipView mKwTipView;
    protected KwImageView ivSearch;
    private KwTitleBar mTitleBar;
    /**
     * Starts empty rather than null, so getCurrentPsrc returns an empty string until a subclass
     * assigns a value.
     */
    protected String currentPsrc = "";
    protected boolean clickOnlyWifiRefresh = false;
    /**
     * Double-tap guard for openContentFragment. It holds the result of the last openFragment call
     * and is cleared by Resume.
     */
    protected boolean newFragmentOpen = false;

    /**
     * Subclasses handle library results here. The fragment registers for these callbacks in
     * onCreate and unregisters in onDestroy.
     */
    @Override
    public abstract void IQukuMgrObserver_onDataLoad(boolean isRefresh, String tag, QukuType dataType, RootInfo rootInfo,
            ValueHolder extras);

    @Override
    public abstract void IQukuMgrObserver_onNetUnavailableNoCache(String tag, QukuType dataType, ValueHolder extras);

    @Override
    public abstract void IQukuMgrObserver_onPushInfoLoaded(boolean succeed, PushInfo pushInfo);

    public String getCurrentPsrc() {
        return currentPsrc;
    }

    /**
     * Decides whether initCommonView looks up the title bar and whether setHeaderText touches it.
     * Its answer should not change after initCommonView, because setHeaderText uses mTitleBar
     * without a null check.
     */
    public abstract boolean hasHeader();

    public abstract void showView(RootInfo rootInfo, boolean fromCache);

    /**
     * Stores the layout root and looks up the shared views. The tip view gets this fragment as its
     * button listener, so retry and the local-page jump work by default. Views that are missing
     * are skipped, and the show* methods then only update pageStatus. The method returns null in
     * every case, so callers keep using the view they passed in.
     */
    public View initCommonView(View view) {
        this.rootView = view;
        loadingView = rootView.findViewById(R.id.quku_loading);
        mKwTipView = (KwTipView) rootView.findViewById(R.id.kw_tip_view);
        if (mKwTipView != null) {
            mKwTipView.setOnButtonClickListener(this);
        }
        if (loadingView != null) {
            // The progress bar is looked up on the passed view, which is the same root stored in
            // rootView. The drawable is applied inside a try, so any failure keeps the default
            // drawable and still leaves the bar indeterminate.
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.player_loading);
            try {
                Drawable drawable = getResources().getDrawable(R.drawable.loading);
                progressBar.setIndeterminateDrawable(drawable);
            } catch (Throwable e) {
            }
            progressBar.setIndeterminate(true);
        }
        if (hasHeader()) {
            initHeader(view);
        }
        return null;
    }

    /**
     * The title bar's back arrow logs the event and then runs doBack, the same path the hardware
     * back key takes through onBackClicked.
     */
    private void initHeader(View view) {

        mTitleBar = (KwTitleBar) view.findViewById(R.id.quku_header);

        mTitleBar.setBackListener(new OnBackClickListener() {
            @Override
            public void onBackStack() {
                AppLogger.logDebugToFile(TAG, "ys:ui|back");
                doBack();
            }
        });
    }

    /**
     * Writes only when the page has a header, because mTitleBar is looked up only in that case.
     */
    public void setHeaderText(String name) {
        if (hasHeader()) {
            mTitleBar.setMainTitle(name);
        }
    }

    /**
     * Returns null when initHeader never ran; otherwise returns the main title with surrounding
     * whitespace trimmed.
     */
    public String getHeaderText() {
        if (mTitleBar == null)
            return null;
        return mTitleBar.getMainTitle().trim();
    }

    @Override
    public void Resume() {
        // Clearing the guard before the base resume logic lets openContentFragment open a new page
        // again once this page is back in front.
        newFragmentOpen = false;
        super.Resume();
    }

    /**
     * 展示加载页面
     */
    public void showLoading() {
        // Hides any tip before showing the spinner, so an error, empty or Wi-Fi-only tip never
        // stays on screen over the loading view.
        pageStatus = PAGE_STATUS_LOADING;
        if (mKwTipView != null) {
            mKwTipView.hideTip();
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示数据页面
     */
    public void showContent() {
        pageStatus = PAGE_STATUS_NORMAL;
        if (mKwTipView != null) {
            mKwTipView.hideTip();
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 展示空页面
     */
    public void showEmpty() {
        // Unlike showError, this sets the tip image and text without calling showTip and leaves
        // the button listener untouched, so whichever listener the previous state installed stays
        // in place.
        pageStatus = PAGE_STATUS_EMPTY;
        if (mKwTipView != null) {
            mKwTipView.setTipImage(R.drawable.list_empty);
            mKwTipView.setTopTextTip(R.string.list_empty);
        }
        // 隐藏LoadingView布局
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 展示加载错误页面
     */
    public void showError() {
        // Reinstalls this fragment as the listener, because showWifiOnly and showNetUnavailable
        // replace it with their own anonymous listeners; the top button then retries through
        // doRefresh.
        pageStatus = PAGE_STATUS_ERROR;
        if (mKwTipView != null) {
            mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
            mKwTipView.setOnButtonClickListener(this);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 展示仅WIFI联网提示页面
     */
    public void showWifiOnly() {
        // The top button opens the Wi-Fi limit dialog, and the bottom button does nothing in this
        // state. Choice 0 writes the Wi-Fi-only config key false twice; the two writes differ only
        // in their last flag. Choice 1 jumps through JumperUtils.JumpToMine.
        pageStatus = PAGE_STATUS_WIFI_ONLY;
        if (mKwTipView != null) {
            mKwTipView.setTipImage(R.drawable.net_unavailable);
            mKwTipView.setTopTextTip(R.string.list_onlywifi);
            mKwTipView.setTopButtonText(R.string.set_net_connection);
            // Replaces the fragment's own tip button listener. It stays in place until
            // showNetUnavailable or showError installs another.
            mKwTipView.setOnButtonClickListener(new OnButtonClickListener() {
                @Override
                public void onTopButtonClick(View view) {
                    UIUtils.showWifiLimitDialog(MainActivity.getInstance(), new WifiLimitDialogListener() {
                        @Override
                        public void WifiLimitDialogListener_OnClick(int which) {
                            // Only choices 0 and 1 have an action; any other value falls to
                            // default and does nothing.
                            switch (which) {
                            case 0:
                                ConfigManager.setBoolValue("", "audition_use_only_wifi_enable", false, false);
                                ConfigManager.setBoolValue("", "audition_use_only_wifi_enable", false, true);
                                break;
                            case 1:
                                JumperUtils.JumpToMine();
                                break;
                            default:
                                break;
                            }
                        }
                    });

                }

                @Override
                public void onBottomButtonClick(View view) {

                }
            });
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 展示网络不可用页面
     */
    public void showNetUnavailable() {
        // Installs a listener with the same two actions as the fragment's own: the top button runs
        // doRefresh and the bottom button calls JumperUtils.JumpToMine.
        pageStatus = PAGE_STATUS_NET_UNAVAILABLE;
        if (mKwTipView != null) {
            mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1, R.string.set_net_connection,
                    R.string.jump_to_local);
            mKwTipView.setOnButtonClickListener(new OnButtonClickListener() {
                @Override
                public void onTopButtonClick(View view) {
                    doRefresh();
                }

                @Override
                public void onBottomButtonClick(View view) {
                    JumperUtils.JumpToMine();
                }
            });
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 网络错误点击按钮事件
     */
    @Override
    public void onTopButtonClick(View view) {
        // Default top-button action, installed by initCommonView and showError; it hands the
        // reload to the subclass.
        doRefresh();
    }

    /**
     * 网络错误点击按钮事件
     */
    @Override
    public void onBottomButtonClick(View view) {
        // Default bottom-button action, which leaves the library page for the local page.
        JumperUtils.JumpToMine();
    }

    /**
     * 加载页面数据
     * 
     * @param id
     * @param url
     * @param start
     * @param number
     * @param extras
     * @param needcontinue
     * @param needBindBillBoard
     */
    public abstract void loadData(long id, String url, int start, int number, ValueHolder extras, boolean needcontinue,
            boolean needBindBillBoard);

    public abstract void doRefresh();

    /**
     * 响应加载更多事件
     */
    public abstract void doLoadMore();

    /**
     * Closes the current page through the shared FragmentControl. Both the title-bar arrow and
     * onBackClicked route here, so an override changes both paths.
     */
    public void doBack() {
        AppLogger.logDebugToFile(TAG, "ys:do back close");
        FragmentControl.getInstance().closeFragment();
    }

    /**
     * Consumes only the back key, returning true after doBack; any other key code returns false so
     * the caller can handle it.
     */
    public boolean onBackClicked(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doBack();
            return true;
        }
        return false;
    }

    /**
     * Returns FragmentControl.showSubFrag's result, which openContentFragment stores as its
     * double-tap guard.
     */
    public boolean openFragment(Fragment fragment, String psrc) {
        FragmentControl mFragmentControl = FragmentControl.getInstance();
        return mFragmentControl.showSubFrag(fragment, psrc);
    }

    /**
     * 进入内容页面
     * 
     * @param extras
     */
    public void openContentFragment(ValueHolder extras, String psrc) {
        // 未打开新页面，防止双击
        if (!newFragmentOpen) {
            // The new page learns what to show only from the extras inside this fresh RootInfo,
            // which are usually built with getValueHolder. If openFragment returns false, the
            // guard stays false and a later tap can try again.
            LibraryContentFragment fragment = new LibraryContentFragment();
            RootInfo rootInfo = new RootInfo();
            rootInfo.setExtras(extras);
            fragment.currentRootInfo = rootInfo;
            newFragmentOpen = openFragment(fragment, psrc);
        }
    }

    public void playMv(Music mv, boolean isFast) {
        // Pauses audio playback before handing the MV and the default list to MVController, so the
        // two do not play at once.
        UserManager.getPlayControl().pause();
        MVController.startPlayMv(getActivity(), mv, UserManager.getListMgr().getUniqueList(ListType.LIST_DEFAULT),
                isFast);
    }

    /**
     * Shorthand that never skips the Wi-Fi-only check, because skipWifiLimit is passed as false.
     */
    public void doNetworkPlay(final Context c, final OnNetWorkAvailableListener netWork, final boolean isPlay) {
        doNetworkPlay(c, netWork, isPlay, false);
    }

    public void doNetworkPlay(final Context c, final OnNetWorkAvailableListener netWork, final boolean isPlay,
            final boolean skipWifiLimit) {

        // The checks run in order. With skipWifiLimit and a listener, the listener gets false at
        // once without any check. With skipWifiLimit but a null listener, the checks below still
        // run and may show their toasts. No network or unmounted storage shows a toast and returns
        // without calling the listener.
        if (skipWifiLimit && netWork != null) {
            netWork.onNetWorkAvailable(false);
            return;
        }
        if (!NetworkStateUtil.isAvailable()) {
            String msg = c.getString(R.string.network_no_available);
            ToastUtils2.show(msg);
            return;
        }
        if (!SDCardUtils2.isMounted()) {
            String msg = c.getString(R.string.alert_no_sdcard);
            ToastUtils2.show(msg);
            return;
        }
        // Only playback asks about Wi-Fi-only connections. Example: isPlay true, network up,
        // storage mounted and isOnlyWifiConnect true leads to the dialog, and the listener gets
        // true only after choice 0. With isPlay false the same state reaches the listener with
        // false and no dialog.
        if (isPlay) {
            if (NetworkStateUtil.isOnlyWifiConnect()) {
                showWifiOnlyDialog(c, new OnClickConnectListener() {

                    @Override
                    public void onClickConnect() {
                        if (netWork != null) {
                            netWork.onNetWorkAvailable(true);
                        }
                    }
                });
                return;
            }
        }

        if (netWork != null) {
            netWork.onNetWorkAvailable(false);
        }
    }

    public void showWifiOnlyDialog(final Context context, final OnClickConnectListener listener) {
        UIUtils.showWifiLimitDialog(context, new WifiLimitDialogListener() {
            @Override
            public void WifiLimitDialogListener_OnClick(int which) {
                // Choice 0 writes the config key false, runs the listener, then writes the key
                // again with the final flag true; the second write happens only when a listener
                // exists. Choice 1 jumps to the local page, and other choices call nothing, so the
                // listener is skipped.
                switch (which) {
                case 0:
                    ConfigManager.setBoolValue("", "audition_use_only_wifi_enable", false, false);
                    if (listener != null) {
                        listener.onClickConnect();
                        ConfigManager.setBoolValue("", "audition_use_only_wifi_enable", false, true);
                    }
                    break;
                case 1:
                    JumperUtils.JumpToMine();
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * The same dialog for a library page: connecting turns Wi-Fi-only off and shows the list.
     */
    public void showWifiOnlyDialog(final Context context, final WifiOnlyCallBack callBack) {
        // Handles only choice 0: a single write whose final flag is true, followed by
        // onShowAllClick. onOpenNetClick is never called from this method, and every other choice
        // is ignored.
        UIUtils.showWifiLimitDialog(context, new WifiLimitDialogListener() {
            @Override
            public void WifiLimitDialogListener_OnClick(int which) {
                switch (which) {
                case 0:
                    ConfigManager.setBoolValue("", "audition_use_only_wifi_enable", false, true);
                    if (callBack != null) {
                        callBack.onShowAllClick();
                    }
                    break;
                default:
                    break;
                }
            }
        });
    }

    public static ValueHolder getValueHolder(SENCE sence, BaseQukuItem baseQukuItem, ValueHolder extras, String psrc) {
        // The puts below land on extras.copy() rather than on extras itself, and a null extras
        // starts an empty holder.
        ValueHolder result = extras == null ? new ValueHolder() : extras.copy();
        // Each item scene casts baseQukuItem to the type its case expects, so the item must match
        // the scene. SENCE_LIST_LEVEL2_ARTIST_MUSIC, _ALBUM and _MV have no case and return the
        // copy unchanged.
        switch (sence) {
        case SENCE_ARTIST_CATEGORY: {
            BaseQukuItemList qKuItemList = (BaseQukuItemList) baseQukuItem;
            result.put(ValueHolder.QUKU_TYPE, "artistCate");
            result.put(ValueHolder.TITLE, qKuItemList.getName());
            result.put(ValueHolder.IMAGE_URL, qKuItemList.getImageUrl());
            result.put(ValueHolder.IMAGE_PATH, qKuItemList.getImagePath());
            result.put(ValueHolder.ID, qKuItemList.getId());
            result.put(ValueHolder.DIGEST, qKuItemList.getDigest());
            result.put(ValueHolder.PAGE_PSRC, psrc);
            break;
        }

        case SENCE_SONGLIST: {
            SongListInfo songList = (SongListInfo) baseQukuItem;
            result.put(ValueHolder.QUKU_TYPE, songList.getQukuItemType());
            result.put(ValueHolder.TITLE, songList.getName());
            result.put(ValueHolder.IMAGE_URL, songList.getImageUrl());
            result.put(ValueHolder.IMAGE_PATH, songList.getImagePath());
            result.put(ValueHolder.ID, songList.getId());
            result.put(ValueHolder.DIGEST, songList.getDigest());
            result.put(ValueHolder.DESCRIPTION, songList.getSummary());
            result.put(ValueHolder.PAGE_PSRC, psrc);
            break;
        }
        case SENCE_MVPL: {
            MvPlInfo mvPlInfo = (MvPlInfo) baseQukuItem;
            result.put(ValueHolder.QUKU_TYPE, mvPlInfo.getQukuItemType());
            result.put(ValueHolder.TITLE, mvPlInfo.getName());
            result.put(ValueHolder.IMAGE_URL, mvPlInfo.getImageUrl());
            result.put(ValueHolder.IMAGE_PATH, mvPlInfo.getImagePath());
            result.put(ValueHolder.ID, mvPlInfo.getId());
            result.put(ValueHolder.DIGEST, mvPlInfo.getDigest());
            result.put(ValueHolder.DESCRIPTION, mvPlInfo.getSummary());
            result.put(ValueHolder.PAGE_PSRC, psrc);
            break;
        }
        case SENCE_BILLBORD: {
            // Unlike the other item scenes, a non-Billboard item is not cast; it just leaves the
            // copied extras. An empty tab list returns early with no keys added.
            if (baseQukuItem instanceof BillboardInfo) {
                BillboardInfo billboard = (BillboardInfo) baseQukuItem;
                List<TabInfo> tabs = billboard.getTabs();
                if (tabs.size() == 0)
                    return result;
                // 优先选用音乐类型的页签，没有则取第一个
                TabInfo tabInfo = null;
                // Example: with tabs named A and then TabInfo.TYPE_MUSIC, the second tab is
                // chosen; when no name matches, tab 0 is used. Summary, id and digest then come
                // from the chosen tab, while title and images come from the billboard.
                for (TabInfo tmp : tabs) {
                    if (tmp.getTabName() != null && tmp.getTabName().equals(TabInfo.TYPE_MUSIC)) {
                        tabInfo = tmp;
                        break;
                    }
                }
                if (tabInfo == null) {
                    tabInfo = tabs.get(0);
                }
                result.put(ValueHolder.QUKU_TYPE, billboard.getQukuItemType());
                result.put(ValueHolder.TITLE, billboard.getName());
                result.put(ValueHolder.IMAGE_URL, billboard.getImageUrl());
                result.put(ValueHolder.IMAGE_PATH, billboard.getImagePath());
                result.put(ValueHolder.DESCRIPTION, tabInfo.getSummary());
                result.put(ValueHolder.ID, tabInfo.getId());
                result.put(ValueHolder.DIGEST, tabInfo.getDigest());
                result.put(ValueHolder.PAGE_PSRC, psrc);
            }
            break;
        }
        case SENCE_ALBUM: {
            AlbumInfo albumInfo = (AlbumInfo) baseQukuItem;
            result.put(ValueHolder.QUKU_TYPE, albumInfo.getQukuItemType());
            result.put(ValueHolder.TITLE, albumInfo.getName());
            result.put(ValueHolder.IMAGE_URL, albumInfo.getImageUrl());
            result.put(ValueHolder.IMAGE_PATH, albumInfo.getImagePath());
            result.put(ValueHolder.PUBLISH, albumInfo.getPublish());
            result.put(ValueHolder.ID, albumInfo.getId());
            // For albums, DIGEST holds the genre, and ALBUM marks the page as an album page.
            result.put(ValueHolder.DIGEST, albumInfo.getGenre());
            result.put(ValueHolder.ALBUM, true);
            result.put(ValueHolder.PAGE_PSRC, psrc);
            break;
        }

        case SENCE_ARTIST: {
            ArtistInfo artistInfo = (ArtistInfo) baseQukuItem;
            result.put(ValueHolder.QUKU_TYPE, artistInfo.getQukuItemType());
            result.put(ValueHolder.TITLE, artistInfo.getName());
            result.put(ValueHolder.IMAGE_URL, artistInfo.getImageUrl());
            result.put(ValueHolder.IMAGE_PATH, artistInfo.getImagePath());
            result.put(ValueHolder.ARTIST_MUSIC_COUNT, artistInfo.getMvCount());
            result.put(ValueHolder.ARTIST_MV_COUNT, artistInfo.getFansCount());
            result.put(ValueHolder.ARTIST_ALBUM_COUNT, artistInfo.getSongCount());
            result.put(ValueHolder.ID, baseQukuItem.getId());
            result.put(ValueHolder.DIGEST, artistInfo.getArtistName());
            result.put(ValueHolder.ARTIST, true);
            // Unlike the three artist-tab scenes below, this case sets ID from the item, plus the
            // tab flags that SENCE_LIST_LEVEL2 also sets.
            result.put(ValueHolder.ARTIST_TYPE, ArtistInfo.ARTIST_KIND);
            result.put(ValueHolder.IS_TAB_NEED_SAVE_HISTORY, true);
            result.put(ValueHolder.IS_TAB, true);
            result.put(ValueHolder.PAGE_PSRC, psrc);
            break;
        }

        case SENCE_LIST_LEVEL1: {
            BaseQukuItemList qKuItemList = (BaseQukuItemList) baseQukuItem;
            result.put(ValueHolder.QUKU_TYPE, qKuItemList.getQukuItemType());
            result.put(ValueHolder.TITLE, qKuItemList.getName());
            result.put(ValueHolder.ID, qKuItemList.getId());
            result.put(ValueHolder.DIGEST, qKuItemList.getDigest());
            // QUKU_LEVEL 1 marks a first-level list; this case sets no image keys, unlike level 2.
            result.put(ValueHolder.QUKU_LEVEL, 1);
            result.put(ValueHolder.PAGE_PSRC, psrc);
            // getName must be non-null here, since equals is called on it. Only an exact match
            // with this literal sets ARTIST_CATE.
            if (baseQukuItem.getName().equals("歌手")) {
                result.put(ValueHolder.ARTIST_CATE, true);
            }
            break;
        }
        case SENCE_LIST_LEVEL2: {
            BaseQukuItemList qKuItemList = (BaseQukuItemList) baseQukuItem;
            result.put(ValueHolder.QUKU_TYPE, qKuItemList.getQukuItemType());
            result.put(ValueHolder.TITLE, qKuItemList.getName());
            result.put(ValueHolder.IMAGE_URL, qKuItemList.getImageUrl());
            result.put(ValueHolder.IMAGE_PATH, qKuItemList.getImagePath());
            result.put(ValueHolder.ID, qKuItemList.getId());
            result.put(ValueHolder.DIGEST, qKuItemList.getDigest());
            // Level-two lists are also flagged as tabs with IS_TAB and IS_TAB_NEED_SAVE_HISTORY.
            result.put(ValueHolder.QUKU_LEVEL, 2);
            result.put(ValueHolder.IS_TAB_NEED_SAVE_HISTORY, true);
            result.put(ValueHolder.IS_TAB, true);
            result.put(ValueHolder.PAGE_PSRC, psrc);
            break;
        }
        // The only item scene that accepts a null baseQukuItem. Type, category and level are
        // always set, but the tab id, tab digest and PAGE_PSRC are added only when an item is
        // given.
        case SENCE_LIST_LEVEL2_TAB_MUSIC: {
            result.put(ValueHolder.QUKU_TYPE, "Songlist");
            result.put(ValueHolder.CATEGORY_TYPE, BaseQukuItemList.MUSIC_KIND);
            result.put(ValueHolder.QUKU_LEVEL, 2);
            if (baseQukuItem != null) {
                SongListInfo songList = (SongListInfo) baseQukuItem;
                result.put(ValueHolder.MUSIC_TAB_ID, songList.getId());
                result.put(ValueHolder.MUSIC_TAB_DIGEST, songList.getDigest());
                result.put(ValueHolder.PAGE_PSRC, psrc);
            }
            break;
        }
        case SENCE_LIST_LEVEL2_TAB_SONGLIST: {
            // Never reads baseQukuItem, so any value, including null, works.
            result.put(ValueHolder.QUKU_TYPE, "list");
            result.put(ValueHolder.CATEGORY_TYPE, BaseQukuItemList.SONGLIST_KIND);
            result.put(ValueHolder.QUKU_LEVEL, 2);
            result.put(ValueHolder.PAGE_PSRC, psrc);
            break;
        }
        case SENCE_ARTIST_TAB_MUSIC: {
            // The three artist-tab scenes add no id, so any artist id comes from the copied
            // extras; they differ only in ARTIST_TYPE.
            result.put(ValueHolder.ARTIST, true);
            result.put(ValueHolder.ARTIST_TYPE, ArtistInfo.ARTIST_KIND);
            result.put(ValueHolder.PAGE_PSRC, psrc);
            break;
        }
        case SENCE_ARTIST_TAB_ALBUM: {
            result.put(ValueHolder.ARTIST, true);
            result.put(ValueHolder.ARTIST_TYPE, ArtistInfo.ALBUM_KIND);
            result.put(ValueHolder.PAGE_PSRC, psrc);
            break;
        }
        case SENCE_ARTIST_TAB_MV: {
            result.put(ValueHolder.ARTIST, true);
            result.put(ValueHolder.ARTIST_TYPE, ArtistInfo.MV_KIND);
            result.put(ValueHolder.PAGE_PSRC, psrc);
            break;
        }
        case SENCE_RING_PL: {
            // Ring lists add no IMAGE_PATH, unlike song lists and MV lists.
            RingPLInfo ringPLInfo = (RingPLInfo) baseQukuItem;
            result.put(ValueHolder.QUKU_TYPE, ringPLInfo.getQukuItemType());
            result.put(ValueHolder.TITLE, ringPLInfo.getName());
            result.put(ValueHolder.IMAGE_URL, ringPLInfo.getImageUrl());
            result.put(ValueHolder.DESCRIPTION, ringPLInfo.getSummary());
            result.put(ValueHolder.ID, ringPLInfo.getId());
            result.put(ValueHolder.DIGEST, ringPLInfo.getDigest());
            result.put(ValueHolder.PAGE_PSRC, psrc);
            break;
        }
        default:
            break;
        }
        return result;
    }

    protected void onRecadeItemClick(final BaseQukuItem baseQukuItem, String psrc) {

        // With no network it only shows a toast. On a Wi-Fi-only connection it asks first and,
        // after choice 0, calls itself again with psrc null, so the inner-web extras of that
        // second call carry a null PAGE_PSRC. Otherwise it dispatches on getQukuItemType: recad,
        // app, game or ad, and any other type does nothing.
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils2.show(getActivity().getResources().getString(R.string.l_no_network));
        } else if (NetworkStateUtil.isOnlyWifiConnect()) {
            showWifiOnlyDialog(getActivity(), new BaseQukuFragment.OnClickConnectListener() {
                @Override
                public void onClickConnect() {
                    BaseQukuFragment.this.onRecadeItemClick(baseQukuItem, null);

                }
            });
        } else {
            AppDownLoader loader = null;
            if (baseQukuItem.getQukuItemType().equals("recad")) {
                RecadInfo recad = (RecadInfo) baseQukuItem;

                // The ad type is compared with equalsIgnoreCase, so the case of the server value
                // does not matter.
                if (RecadInfo.TYPE_APP.equalsIgnoreCase(recad.getAdType())) {
                    loader = loader == null ? AppDownLoader.create(BaseQukuFragment.this.getActivity()) : loader;
                    loader.downApp(recad);
                } else if (RecadInfo.TYPE_INNER_WEB.equalsIgnoreCase(recad.getAdType())) {
                    String url = recad.getUrl();
                    // 补全链接中的版本、渠道、来源和用户参数
                    if (!TextUtils.isEmpty(url)) {
                        // replaceFirst inserts each value right after the first occurrence of its
                        // placeholder. For example, "&ver=&cid=" becomes
                        // "&ver=<version>&cid=<channel>", and an existing "&ver=1" becomes
                        // "&ver=<version>1". A URL without a placeholder is left unchanged there.
                        url = url.replaceFirst("&ver=", "&ver=" + AppEnvironment.appVersion);
                        url = url.replaceFirst("&cid=", "&cid=" + ScreenUtils.channelId);
                        url = url.replaceFirst("&src=", "&src=" + AppEnvironment.apkFileName);
                        url = url.replaceFirst("&appuid=", "&appuid=" + AppEnvironment.getUid());
                    }
                    ValueHolder extras = new ValueHolder();
                    extras.put(ValueHolder.TITLE, recad.getName());
                    extras.put(ValueHolder.URL, url);
                    extras.put(ValueHolder.PAGE_PSRC, psrc);
                    openUrlWithKwBrowser(extras);
                } else if (RecadInfo.TYPE_OUTER_WEB.equalsIgnoreCase(recad.getAdType())) {
                    openUrlWithSysBrowser(recad.getUrl());
                }
            } else if (baseQukuItem.getQukuItemType().equals("app")) {
                AppInfo appInfo = (AppInfo) baseQukuItem;
                String extend = appInfo.getExtend();
                // extend is checked for gamenode before businessApp, so an extend containing both
                // goes to the game hall. A conversion that returns null leads to no action.
                if (extend != null && extend.contains("gamenode")) {
                    GameInfo gameInfo = GameInfo.changeQukuGame(appInfo);
                    if (gameInfo != null) {
                        UserManager.getStatisticsMgr().sendGameClickStatic("text_ad_1855", gameInfo.mId, null);
                        JumperUtils.JumpToGameHall(getActivity(), "6", gameInfo);
                    }
                } else if (extend != null && extend.contains("businessApp")) {
                    loader = loader == null ? AppDownLoader.create(BaseQukuFragment.this.getActivity()) : loader;
                    // While this flag is false, its initial value, the business app is downloaded
                    // only from the confirmation dialog's OK button.
                    if (!downloadBusinessAppWithoutMessage) {
                        showBusinessAppDownloadDialog(loader, (AppInfo) baseQukuItem, baseQukuItem.getName());
                    }
                } else if (AppInfo.ACTION_OPEN.equals(appInfo.getAppName())) {
                    openUrlWithSysBrowser(appInfo.getUrl());
                } else {
                    StatLogger.logEventWithLevel(LogEvent.RECOMM_APP.name(), "download:" + baseQukuItem.getName(), 900);
                    loader = loader == null ? AppDownLoader.create(BaseQukuFragment.this.getActivity()) : loader;
                    loader.downApp((AppInfo) baseQukuItem);
                }

            } else if (baseQukuItem.getQukuItemType().equals("game")) {
                loader = loader == null ? AppDownLoader.create(BaseQukuFragment.this.getActivity()) : loader;
                // Fully qualified because the imported GameInfo is the game-hall bean; this cast
                // is to the library item of the same simple name.
                loader.downApp((cn.zenrevik.base.bean.quku.GameInfo) baseQukuItem);

            } else if (baseQukuItem.getQukuItemType().equals("ad")) {
                AdInfo adInfo = (AdInfo) baseQukuItem;
                // Unlike the recad inner-web case, no PAGE_PSRC is put into these extras, and the
                // URL gets no parameter filling.
                if (adInfo.isOpenInApp()) {
                    ValueHolder extras = new ValueHolder();
                    extras.put(ValueHolder.TITLE, adInfo.getName());
                    extras.put(ValueHolder.URL, adInfo.getUrl());
                    openUrlWithKwBrowser(extras);
                } else {
                    openUrlWithSysBrowser(adInfo.getUrl());
                }
            }
        }
    }

    /**
     * Read only by the businessApp branch of onRecadeItemClick; it is package-private, so only
     * classes in this package can change it.
     */
    boolean downloadBusinessAppWithoutMessage = false;/* 是否不出弹窗下载 */

    private void showBusinessAppDownloadDialog(final AppDownLoader loader, final AppInfo app, String content) {
        // Built on MainActivity's instance rather than this fragment's activity. Tapping outside
        // does not dismiss it, and cancel has no handler, so only OK starts the download.
        KwDialog businessAppDialog = new KwDialog(MainActivity.getInstance(), -1);
        businessAppDialog.setTitleBarIcon(R.drawable.logo);
        businessAppDialog.setMessage(content);
        businessAppDialog.setOkBtn(R.string.alert_download, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loader.downApp(app);
                UserManager.getStatisticsMgr().sendCommClickStatic("text_ad_2076");
            }
        });
        businessAppDialog.setCancelBtn(R.string.alert_cancel, null);
        businessAppDialog.setCanceledOnTouchOutside(false);
        businessAppDialog.show();
        // This statistic is sent each time the dialog is shown, while the OK handler sends a
        // separate one only when the download starts.
        UserManager.getStatisticsMgr().sendCommClickStatic("text_ad_2075");
    }

    public void openUrlWithSysBrowser(String url) {
        Intent browserIntent = new Intent("android.intent.action.VIEW");
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            Uri uri = Uri.parse(url);
            browserIntent.setData(uri);
            startActivity(browserIntent);
        }
    }

    public void openUrlWithKwBrowser(ValueHolder extras) {
        // Reads URL, TITLE and PAGE_PSRC back out of extras and hands them to
        // JumperUtils.JumpToWebFragment.
        JumperUtils.JumpToWebFragment(extras.getString(ValueHolder.URL), extras.getString(ValueHolder.TITLE),
                extras.getString(ValueHolder.PAGE_PSRC));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens before the base onCreate, and the matching detach in onDestroy runs
        // before the base teardown, so the two calls are paired over the fragment's life.
        ObserverManager.getInstance().attach(ObserverType.OBSERVER_QUKU, this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        ObserverManager.getInstance().detach(ObserverType.OBSERVER_QUKU, this);
        super.onDestroy();
    }

    public void loadHeaderPicFromNet(String url, final ImageView imageView, final ValueHolder extras) {

        // On success with a non-empty path, the callback records the local path in extras as
        // IMAGE_PATH, so extras must be non-null, and then decodes the file through ImageCache2.
        // The image is set and faded in only when both the view and the decoded bitmap exist; a
        // failed request changes nothing.
        PicFinishListener listener = new PicFinishListener() {
            @Override
            public void onGetPicFinish(boolean isSuccess, String requestUrl, String path, Object data, Bitmap bitmap) {
                if (isSuccess && !TextUtils.isEmpty(path)) {
                    // save picpath in extras
                    extras.put(ValueHolder.IMAGE_PATH, path);
                    Bitmap headerBitmap = ImageCache2.getInstance().loadBitmap(path, false);
                    if ((imageView != null) && (headerBitmap != null)) {
                        imageView.setImageBitmap(headerBitmap);
                        ImageCache2.fadeInView(imageView);
                    }
                }
            }
        };
        boolean needCutAndBlur = false;
        // Requests the picture as is, with cut and blur turned off, and the listener handles the
        // result.
        SmallPicCache.getPic(url, listener, null, needCutAndBlur);
    }
}

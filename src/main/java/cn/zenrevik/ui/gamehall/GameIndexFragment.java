/*
 * Shows the game hall's home page: a banner gallery, a block of four rotating recommended games,
 * an optional featured list and a paged list of popular games, which sits under the other blocks
 * as a header of one pull-to-load list. The game hall manager delivers list data through an
 * observer, and setLoadListSuccessView fills the adapters from the sections of the first response
 * it caches. Download events from a second observer update progress bars and button states in
 * place. Only one of four panes (list, loading, empty, error) is shown at a time, and the banner
 * auto-scrolls through a handler loop that the fragment's pause and resume stop and restart.
 */
package cn.zenrevik.ui.gamehall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.core.listener.music.DownloadObserverAdapter;
import cn.zenrevik.core.listener.music.GameHallObserverAdapter;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.gamehall.bean.GameRootInfo;
import cn.zenrevik.mod.gamehall.bean.GameSectionInfo;
import cn.zenrevik.ui.gamehall.adapter.AdapterGameHeaderViewGallery;
import cn.zenrevik.ui.gamehall.adapter.AdapterGameInfo;
import cn.zenrevik.ui.gamehall.adapter.AdapterStressRecomGameInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.ui.gamehall.view.AutoGallery;
import cn.zenrevik.ui.gamehall.view.GameListView;
import cn.zenrevik.ui.gamehall.view.GameProgressTextView;
import cn.zenrevik.ui.quku.PullableListView;
import cn.zenrevik.ui.quku.PullableListView.PullableListViewListener;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.utils.pageindicator.LoopPageCircleIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sections are cached on first receipt and reused, so later responses only change how much of the
 * cached hot list is shown. onAttach must run before the views are built, because it creates the
 * adapters that the observers and loaders check for null.
 */
public class GameIndexFragment extends GameBaseFragment {
    /**
     * Milliseconds between automatic banner advances; the handler and reStartAutoScroll use the
     * literal 6000, which equals this value.
     */
    public static final int DELAY_AUTOLOOP = 6000;
    /**
     * Message code for the banner auto-scroll loop; the handler's switch matches the literal
     * 99342, which equals this value.
     */
    public static final int MSG_AUTOLOOP = 99342;
    private TextView actView;
    private GameSectionInfo bannerSection;
    private TextView changed;
    private TextView classifyView;
    private ImageView downFlagView;
    private TextView downView;
    /**
     * Package name to 1 for each downloaded game marked installed, built by initDownLoadGame;
     * ifDowned returns 0 for any name not in it.
     */
    private Map downedGames;
    private View emptyView;
    private View errorView;
    private View galleryView;
    HeaderViewMgr headerViewMgr;
    AdapterGameInfo hotAdapter;
    GameSectionInfo hotSection;
    boolean isLoadFailed;
    private boolean isLoading;
    private View loadingView;
    PullableListView lvHotList;
    GameListView lvRecomList;
    GameListView lvStressRecomList;
    int mErrorCode;
    LinearLayout mainLayout;
    /**
     * Next page of the hot list to request; setLoadListSuccessView sets it to one more than the
     * page it just rendered.
     */
    int pageno;
    AdapterGameInfo recomAdapter;
    /**
     * Full recommended list from the cached section; changeStressApp picks four entries from it at
     * a time.
     */
    private List recomList;
    private GameSectionInfo recomSection;
    private LinearLayout stressLayout;
    AdapterStressRecomGameInfo stressRecomAdapter;
    private GameSectionInfo stressRecomSection;
    /**
     * The four recommended games now shown, rebuilt in place by each changeStressApp call and
     * handed to recomAdapter.
     */
    private List temRecomList;
    private TextView topView;
    /**
     * Number of four-item pages in the cached hot list, for example ceil(10 / 4.0) = 3 for ten
     * games.
     */
    private int totalPage;
    private boolean isFirst = true;
    PullableListViewListener pullableListener = new PullableListViewListener() {
        // Requests the next page only once the hot section has a game list; the response returns
        // through gameHallMgrObserver and widens the visible slice by four games.
        @Override
        public void onLoadMore() {
            if (GameIndexFragment.this.hotSection.gameList != null) {
                UserManager.getGameHallMgr().requestNetGameList(GameIndexFragment.this.pageno);
            }
        }

        // Pull-to-refresh is turned off in onCreateView, so this callback is left empty.
        @Override
        public void onRefresh() {
        }
    };
    /**
     * Reload button on the error pane. isLoadFailed must be cleared first, because
     * startLoadGameList with no cached data and the flag still set would only show the error pane
     * again.
     */
    private View.OnClickListener onReloadBtnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            GameIndexFragment.this.isLoadFailed = false;
            GameIndexFragment.this.mErrorCode = 1;
            GameIndexFragment.this.startLoadGameList();
        }
    };
    /**
     * Keeps download progress and button states in the three lists in step with the download
     * manager; registered in onAttach and removed in onDetach.
     */
    private DownloadObserverAdapter gameDownloadMgrObserver = new DownloadObserverAdapter() {
        // Returns the list's on-screen child for an adapter position when it is visible; otherwise
        // it builds a new, detached row through the adapter, so changes to that view do not reach
        // the screen.
        private View getViewByPosition(int pos, ListView listView) {
            int firstListItemPosition = listView.getFirstVisiblePosition();
            // Visible range, for example first visible 5 with 3 children gives positions 5 to 7.
            int lastListItemPosition = (listView.getChildCount() + firstListItemPosition) - 1;
            if (pos < firstListItemPosition || pos > lastListItemPosition) {
                return listView.getAdapter().getView(pos, null, listView);
            }
            return listView.getChildAt(pos - firstListItemPosition);
        }

        // Progress is downloaded.speed scaled by 100 and truncated, so 0.375 gives 37; the same
        // conversion is used for all three lists.
        @Override
        public void onDownloadProgress(UrlDownloadTask downloaded) {
            // Does nothing unless both the recommended and hot adapters hold rows and their list
            // views exist, which also skips events after onDetach clears the adapters.
            if (GameIndexFragment.this.recomAdapter != null && GameIndexFragment.this.recomAdapter.getCount() > 0 && GameIndexFragment.this.lvRecomList != null && GameIndexFragment.this.hotAdapter != null && GameIndexFragment.this.hotAdapter.getCount() > 0 && GameIndexFragment.this.lvHotList != null && downloaded != null) {
                // Each recommended and hot adapter row holds two games, read with slot 1 for the
                // left button and slot 2 for the right; the game id finds the row, and the slot
                // checks below find the side.
                int recomPos = GameIndexFragment.this.recomAdapter.getPosition(((GameInfo) downloaded.extra).mId);
                if (recomPos >= 0) {
                    // For the recommended list the row is looked up by its adapter position
                    // directly, and the method returns, skipping the hot and featured lists, when
                    // that child is missing.
                    View child = GameIndexFragment.this.lvRecomList.getChildAt(recomPos);
                    if (child == null) {
                        return;
                    }
                    GameInfo gameInfo = GameIndexFragment.this.recomAdapter.getGameInfo(recomPos, 1);
                    if (gameInfo != null && gameInfo.mId == ((GameInfo) downloaded.extra).mId) {
                        ((GameProgressTextView) child.findViewById(R.id.game_tv_recom_left_down)).setProgress((int) (downloaded.speed * 100.0f), true);
                    }
                    GameInfo gameInfo2 = GameIndexFragment.this.recomAdapter.getGameInfo(recomPos, 2);
                    if (gameInfo2 != null && gameInfo2.mId == ((GameInfo) downloaded.extra).mId) {
                        ((GameProgressTextView) child.findViewById(R.id.game_tv_recom_right_down)).setProgress((int) (downloaded.speed * 100.0f), true);
                    }
                }
                // For hot rows the whole adapter is redrawn instead of setting the progress view
                // directly, so the row rebinds its button from the game's data.
                int hotPos = GameIndexFragment.this.hotAdapter.getPosition(((GameInfo) downloaded.extra).mId);
                // the hot list carries the recommend block as header at index 0
                if (hotPos >= 0 && GameIndexFragment.this.lvHotList.getChildAt((hotPos + 1) - GameIndexFragment.this.lvHotList.getFirstVisiblePosition()) != null) {
                    GameInfo gameInfo3 = GameIndexFragment.this.hotAdapter.getGameInfo(hotPos, 1);
                    if (gameInfo3 != null && gameInfo3.mId == ((GameInfo) downloaded.extra).mId) {
                        GameIndexFragment.this.hotAdapter.notifyDataSetChanged();
                    }
                    GameInfo gameInfo4 = GameIndexFragment.this.hotAdapter.getGameInfo(hotPos, 2);
                    if (gameInfo4 != null && gameInfo4.mId == ((GameInfo) downloaded.extra).mId) {
                        GameIndexFragment.this.hotAdapter.notifyDataSetChanged();
                    }
                }
                // The featured list holds one game per row and uses the game_tv_type_net_downbtn
                // progress view.
                int pos = GameIndexFragment.this.stressRecomAdapter.getPosition(((GameInfo) downloaded.extra).mId);
                if (pos >= 0) {
                    View itemView = getViewByPosition(pos, GameIndexFragment.this.lvStressRecomList);
                    if (itemView != null) {
                        ((GameProgressTextView) itemView.findViewById(R.id.game_tv_type_net_downbtn)).setProgress((int) (downloaded.speed * 100.0f), true);
                    }
                }
            }
        }

        // For each of the three lists that holds the game, this refreshes its stored state,
        // redraws, raises the download flag while downloading, and on Finished clears the progress
        // bar; if the game is installing, the button is also switched to its finished look.
        @Override
        public void onDownloadStateChanged(UrlDownloadTask downloaded) {
            try {
                // Needs all three adapters and list views, unlike the progress handler, which does
                // not check stressRecomAdapter.
                if (GameIndexFragment.this.stressRecomAdapter != null && GameIndexFragment.this.lvStressRecomList != null && GameIndexFragment.this.recomAdapter != null && GameIndexFragment.this.recomAdapter.getCount() > 0 && GameIndexFragment.this.lvRecomList != null && GameIndexFragment.this.hotAdapter != null && GameIndexFragment.this.hotAdapter.getCount() > 0 && GameIndexFragment.this.lvHotList != null && downloaded != null) {
                    KwDebug.classicAssert(downloaded != null);
                    int id = ((GameInfo) downloaded.extra).mId;
                    GameInfo recomItem = GameIndexFragment.this.recomAdapter.getItemById(id);
                    if (recomItem != null) {
                        // updateDownloadStateGame returns the game's current state, which decides
                        // whether the flag is raised or the row reset.
                        DownloadState newState = UserManager.getGameDownloadMgr().updateDownloadStateGame(recomItem);
                        GameIndexFragment.this.recomAdapter.notifyDataSetChanged();
                        if (DownloadState.Downloading.equals(newState)) {
                            GameIndexFragment.this.mCallback.showDownFlag(true);
                        } else if (DownloadState.Finished.equals(newState)) {
                            // Recommended rows are looked up by adapter position with no header
                            // offset; a missing child ends the whole handler, skipping the hot and
                            // featured lists.
                            int p = GameIndexFragment.this.recomAdapter.getPosition(((GameInfo) downloaded.extra).mId);
                            if (p >= 0) {
                                View child = GameIndexFragment.this.lvRecomList.getChildAt(p);
                                if (child == null) {
                                    return;
                                }
                                GameInfo gameInfo = GameIndexFragment.this.recomAdapter.getGameInfo(p, 1);
                                if (gameInfo != null && gameInfo.mId == ((GameInfo) downloaded.extra).mId) {
                                    // mIsInstalling on the event's game picks between resetting
                                    // the bar and redrawing the button as finished, or only
                                    // resetting the bar.
                                    if (((GameInfo) downloaded.extra).mIsInstalling) {
                                        GameProgressTextView tv = (GameProgressTextView) child.findViewById(R.id.game_tv_recom_left_down);
                                        if (tv != null) {
                                            tv.setProgress(0, false);
                                            GameDownloadBtnHelper.updateDownloadBtnState(tv, (GameInfo) downloaded.extra, DownloadState.Finished);
                                        }
                                    } else {
                                        GameProgressTextView tv2 = (GameProgressTextView) child.findViewById(R.id.game_tv_recom_left_down);
                                        if (tv2 != null) {
                                            tv2.setProgress(0, false);
                                        }
                                    }
                                }
                                GameInfo gameInfo2 = GameIndexFragment.this.recomAdapter.getGameInfo(p, 2);
                                if (gameInfo2 != null && gameInfo2.mId == ((GameInfo) downloaded.extra).mId) {
                                    if (((GameInfo) downloaded.extra).mIsInstalling) {
                                        GameProgressTextView tv3 = (GameProgressTextView) child.findViewById(R.id.game_tv_recom_right_down);
                                        if (tv3 != null) {
                                            tv3.setProgress(0, false);
                                            GameDownloadBtnHelper.updateDownloadBtnState(tv3, (GameInfo) downloaded.extra, DownloadState.Finished);
                                        }
                                    } else {
                                        GameProgressTextView tv4 = (GameProgressTextView) child.findViewById(R.id.game_tv_recom_right_down);
                                        if (tv4 != null) {
                                            tv4.setProgress(0, false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Same steps for the hot list; its rows sit one position lower because of the
                    // header.
                    GameInfo hotItem = GameIndexFragment.this.hotAdapter.getItemById(id);
                    if (hotItem != null) {
                        DownloadState newState2 = UserManager.getGameDownloadMgr().updateDownloadStateGame(hotItem);
                        GameIndexFragment.this.hotAdapter.notifyDataSetChanged();
                        if (DownloadState.Downloading.equals(newState2)) {
                            GameIndexFragment.this.mCallback.showDownFlag(true);
                        } else if (DownloadState.Finished.equals(newState2)) {
                            int pos = GameIndexFragment.this.hotAdapter.getPosition(((GameInfo) downloaded.extra).mId);
                            // Same header offset as in onDownloadProgress: adapter row pos is
                            // list position pos + 1, less the first visible position.
                            View hotChild = pos >= 0 ? GameIndexFragment.this.lvHotList.getChildAt((pos + 1) - GameIndexFragment.this.lvHotList.getFirstVisiblePosition()) : null;
                            if (hotChild != null) {
                                GameInfo gameInfo3 = GameIndexFragment.this.hotAdapter.getGameInfo(pos, 1);
                                if (gameInfo3 != null && gameInfo3.mId == ((GameInfo) downloaded.extra).mId) {
                                    if (((GameInfo) downloaded.extra).mIsInstalling) {
                                        GameProgressTextView tv5 = (GameProgressTextView) hotChild.findViewById(R.id.game_tv_recom_left_down);
                                        if (tv5 != null) {
                                            tv5.setProgress(0, false);
                                            GameDownloadBtnHelper.updateDownloadBtnState(tv5, (GameInfo) downloaded.extra, DownloadState.Finished);
                                        }
                                    } else {
                                        GameProgressTextView tv6 = (GameProgressTextView) hotChild.findViewById(R.id.game_tv_recom_left_down);
                                        if (tv6 != null) {
                                            tv6.setProgress(0, false);
                                        }
                                    }
                                }
                                GameInfo gameInfo4 = GameIndexFragment.this.hotAdapter.getGameInfo(pos, 2);
                                if (gameInfo4 != null && gameInfo4.mId == ((GameInfo) downloaded.extra).mId) {
                                    if (((GameInfo) downloaded.extra).mIsInstalling) {
                                        GameProgressTextView tv7 = (GameProgressTextView) hotChild.findViewById(R.id.game_tv_recom_right_down);
                                        if (tv7 != null) {
                                            tv7.setProgress(0, false);
                                            GameDownloadBtnHelper.updateDownloadBtnState(tv7, (GameInfo) downloaded.extra, DownloadState.Finished);
                                        }
                                    } else {
                                        GameProgressTextView tv8 = (GameProgressTextView) hotChild.findViewById(R.id.game_tv_recom_right_down);
                                        if (tv8 != null) {
                                            tv8.setProgress(0, false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Same steps for the featured list, which may build a detached row view when
                    // the game is off screen.
                    GameInfo netItem = GameIndexFragment.this.stressRecomAdapter.getItemById(id);
                    if (netItem != null) {
                        DownloadState newState3 = UserManager.getGameDownloadMgr().updateDownloadStateGame(netItem);
                        GameIndexFragment.this.stressRecomAdapter.notifyDataSetChanged();
                        if (DownloadState.Downloading.equals(newState3)) {
                            GameIndexFragment.this.mCallback.showDownFlag(true);
                        } else if (DownloadState.Finished.equals(newState3)) {
                            int stressPos = GameIndexFragment.this.stressRecomAdapter.getPosition(((GameInfo) downloaded.extra).mId);
                            if (stressPos >= 0) {
                                View stressView = getViewByPosition(stressPos, GameIndexFragment.this.lvStressRecomList);
                                if (stressView != null) {
                                    if (((GameInfo) downloaded.extra).mIsInstalling) {
                                        GameProgressTextView tv9 = (GameProgressTextView) stressView.findViewById(R.id.game_tv_type_net_downbtn);
                                        if (tv9 != null) {
                                            tv9.setProgress(0, false);
                                            GameDownloadBtnHelper.updateDownloadBtnState(tv9, (GameInfo) downloaded.extra, DownloadState.Finished);
                                        }
                                    } else {
                                        GameProgressTextView tv10 = (GameProgressTextView) stressView.findViewById(R.id.game_tv_type_net_downbtn);
                                        if (tv10 != null) {
                                            tv10.setProgress(0, false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in the update chain, including failed casts of downloaded.extra,
                // is printed and dropped, so one bad event does not stop later ones.
                e.printStackTrace();
            }
        }
    };
    /**
     * Receives list results from the game hall manager; both callbacks are ignored once onDetach
     * has cleared the adapters.
     */
    private GameHallObserverAdapter gameHallMgrObserver = new GameHallObserverAdapter() {
        @Override
        public void onListCompleted(int listType, int pageno, GameRootInfo rootInfo) {
            // listType is not checked, so every completed list is treated as home-page data.
            if (GameIndexFragment.this.recomAdapter != null && GameIndexFragment.this.lvRecomList != null && GameIndexFragment.this.hotAdapter != null && GameIndexFragment.this.lvHotList != null && GameIndexFragment.this.stressRecomAdapter != null && GameIndexFragment.this.lvStressRecomList != null) {
                GameIndexFragment.this.setLoadListSuccessView(pageno, rootInfo);
            }
        }

        // The code is kept in mErrorCode so a later startLoadGameList with no cached data can show
        // the same error again.
        @Override
        public void onListError(int listType, int nErrCode) {
            if (GameIndexFragment.this.recomAdapter != null && GameIndexFragment.this.lvRecomList != null && GameIndexFragment.this.hotAdapter != null && GameIndexFragment.this.lvHotList != null && GameIndexFragment.this.stressRecomAdapter != null && GameIndexFragment.this.lvStressRecomList != null) {
                GameIndexFragment.this.mErrorCode = nErrCode;
                GameIndexFragment.this.setLoadListErrorView(nErrCode);
            }
        }
    };
    /**
     * Drives banner auto-scrolling: each MSG_AUTOLOOP advances the gallery one page and queues the
     * next message while auto-scroll is on, so the loop runs until stopAutoScroll removes the
     * pending message.
     */
    protected Handler autoLoopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99342:
                    if (GameIndexFragment.this.headerViewMgr != null) {
                        GameIndexFragment.this.headerViewMgr.scrollRight();
                    }
                    // Re-posting only while isAutoScrollStared is set keeps the loop from
                    // restarting for galleries with too few items.
                    if (GameIndexFragment.this.headerViewMgr.isAutoScrollStared) {
                        sendEmptyMessageDelayed(99342, 6000);
                        break;
                    }
                    break;
            }
            // Passing every message to the base Handler after the switch.
            super.handleMessage(msg);
        }
    };
    /**
     * Click on a featured row: sends a click statistic with the row position and game id, then
     * passes the clicked view's id and game to the host callback.
     */
    private AdapterView.OnItemClickListener gameItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Items come from stressRecomAdapter, so this listener only suits lvStressRecomList,
            // where onCreateView attaches it.
            GameInfo minfo = (GameInfo) GameIndexFragment.this.stressRecomAdapter.getItem(position);
            if (minfo != null) {
                UserManager.getGameStatisticsMgr().sendGameClickStaticPosition("CLI_STR", position, minfo.mId, "stressrec");
                GameIndexFragment.this.mCallback.OnClickListener(view.getId(), minfo);
            }
        }
    };
    /**
     * "Change" button: reports the switch to the host, then rotates to the next four recommended
     * games.
     */
    private View.OnClickListener changedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameIndexFragment.this.mCallback.sendGameChange("shouye");
            // changeStressApp needs recomList set and non-empty, which a successful load ensures.
            GameIndexFragment.this.changeStressApp();
        }
    };
    /**
     * Count of installed games skipped during the current changeStressApp pass.
     */
    private int downedNumber = 0;
    /**
     * Rotating index into recomList where the next changeStressApp pass starts; it carries over
     * between calls, so each press moves on.
     */
    int start = 0;

    /**
     * Owns the banner gallery, its page indicator and click handling, and starts or stops the
     * fragment's auto-scroll messages through the shared handler.
     */
    class HeaderViewMgr {
        AdapterGameHeaderViewGallery adapterGallery;
        private List bannerList;
        private View.OnClickListener bannerClickListener;
        private AutoGallery gallery;
        private LoopPageCircleIndicator galleryIndicator;
        public boolean isAutoScrollStared;
        final GameIndexFragment fragment;
        private View rootView;

        /**
         * Only stores the gallery's root view; createHeaderView must run before
         * setupGalleryAdapter because it looks up the gallery and indicator.
         */
        public HeaderViewMgr(GameIndexFragment fragment, Context context, View galleryView) {
            this.fragment = fragment;
            this.isAutoScrollStared = false;
            // Reads the banner's position from the view's tag_first tag; a missing tag or adapter
            // does nothing.
            this.bannerClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click sends a page-click statistic and forwards the game with mainLayout's
                    // id, which tells the host it came from the banner.
                    Integer pos = (Integer) v.getTag(R.id.tag_first);
                    if (HeaderViewMgr.this.adapterGallery != null && pos != null) {
                        GameInfo game = HeaderViewMgr.this.adapterGallery.getItem(pos.intValue());
                        if (game != null) {
                            UserManager.getGameStatisticsMgr().sendGameClickStaticPosition("CLI_PAGE", pos.intValue(), game.mId, "pageClick");
                            HeaderViewMgr.this.fragment.mCallback.OnClickListener(HeaderViewMgr.this.fragment.mainLayout.getId(), game);
                        }
                    }
                }
            };
            // The adapter is built with this listener, so banner pages can call it.
            this.adapterGallery = new AdapterGameHeaderViewGallery(context, this.bannerClickListener);
            this.rootView = galleryView;
        }

        /**
         * Looks up the gallery and indicator inside the saved root and returns that root; it can
         * be called more than once, since it only looks the views up again.
         */
        public View createHeaderView() {
            this.gallery = (AutoGallery) this.rootView.findViewById(R.id.game_list_headergallery);
            this.galleryIndicator = (LoopPageCircleIndicator) this.rootView.findViewById(R.id.game_list_headergalleryindicator);
            this.gallery.setOnClickListener(this.bannerClickListener);
            return this.rootView;
        }

        /**
         * Removing pending messages before posting keeps only one MSG_AUTOLOOP in the queue, so
         * repeated resumes do not speed up the loop.
         */
        public void reStartAutoScroll() {
            if (this.isAutoScrollStared) {
                this.fragment.autoLoopHandler.removeMessages(GameIndexFragment.MSG_AUTOLOOP);
                this.fragment.autoLoopHandler.sendEmptyMessageDelayed(GameIndexFragment.MSG_AUTOLOOP, 6000);
            }
        }

        /**
         * Guarded so a late message does nothing once auto-scroll is off or the gallery has not
         * been looked up.
         */
        public void scrollRight() {
            if (this.isAutoScrollStared && this.gallery != null) {
                this.gallery.scrollRight();
            }
        }

        /**
         * Banner items are set only once: a null or empty list, or an adapter that already has
         * items, leaves the gallery as it is.
         */
        public void setupGalleryAdapter(List list) {
            if (list != null && list.size() > 0 && this.adapterGallery.getItems() == null) {
                this.bannerList = list;
                this.adapterGallery.setItems(this.bannerList);
                // When an adapter is already attached only a redraw is needed; otherwise the
                // adapter and indicator are attached here.
                if (this.gallery.getAdapter() == null) {
                    this.gallery.setAdapter(this.adapterGallery);
                    this.galleryIndicator.setViewPager(this.gallery);
                    // More than three adapter items enables swiping, starts at item 1 rather than
                    // 0, and starts the timed loop; three or fewer leaves swiping disabled and the
                    // banner still.
                    if (this.adapterGallery.getCount() > 3) {
                        this.gallery.setDisabledTouchScroll(false);
                        this.gallery.setCurrentItem(1, false);
                        this.isAutoScrollStared = true;
                        reStartAutoScroll();
                        return;
                    }
                    // Few items: touch scrolling is disabled and isAutoScrollStared stays false,
                    // so the handler loop never starts.
                    this.gallery.setDisabledTouchScroll(true);
                    return;
                }
                this.adapterGallery.notifyDataSetChanged();
            }
        }

        /**
         * Only pending messages are removed; isAutoScrollStared stays set so reStartAutoScroll can
         * resume the loop.
         */
        public void stopAutoScroll() {
            if (this.isAutoScrollStared) {
                this.fragment.autoLoopHandler.removeMessages(GameIndexFragment.MSG_AUTOLOOP);
            }
        }

        /**
         * Page transform for a ViewPager: pages off to either side are hidden, and pages near the
         * centre shrink to no less than 85 percent and fade to no less than half opacity.
         */
        @SuppressLint({"NewApi"})
        public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
            private static final float MIN_ALPHA = 0.5f;
            private static final float MIN_SCALE = 0.85f;
            final HeaderViewMgr headerViewMgr;

            public ZoomOutPageTransformer(HeaderViewMgr mgr) {
                this.headerViewMgr = mgr;
            }

            // Example with a 400x200 page at position 0.5: the scale clamps to 0.85, the vertical
            // margin is 15, the horizontal margin 30, the translation is -30 + 7.5 = -22.5 and the
            // alpha is 0.5.
            @SuppressLint({"NewApi"})
            @Override
            public void transformPage(View view, float position) {
                int pageWidth = view.getWidth();
                int pageHeight = view.getHeight();
                // Positions below -1 or above 1 are fully off screen and are made transparent.
                if (position < -1.0f) {
                    view.setAlpha(0.0f);
                } else if (position <= 1.0f) {
                    // Scale falls linearly with distance from centre and stops at 0.85 once the
                    // distance is 0.15 or more.
                    float scaleFactor = Math.max(MIN_SCALE, 1.0f - Math.abs(position));
                    float vertMargin = (pageHeight * (1.0f - scaleFactor)) / 2.0f;
                    float horzMargin = (pageWidth * (1.0f - scaleFactor)) / 2.0f;
                    // Pages to the left move right and pages to the right move left, pulling
                    // shrunken pages toward the centre.
                    if (position < 0.0f) {
                        view.setTranslationX(horzMargin - (vertMargin / 2.0f));
                    } else {
                        view.setTranslationX((-horzMargin) + (vertMargin / 2.0f));
                    }
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                    // Alpha runs from 0.5 at scale 0.85 to about 1.0 at scale 1, so the centred
                    // page stays opaque.
                    view.setAlpha(MIN_ALPHA + (((scaleFactor - MIN_SCALE) / 0.14999998f) * MIN_ALPHA));
                } else {
                    view.setAlpha(0.0f);
                }
            }
        }
    }

    /**
     * The Android framework needs a public no-argument constructor to re-create fragments.
     */
    public GameIndexFragment() {
    }

    /**
     * Passes the shared image loader to the base class; onAttach hands mImageLoader to all three
     * adapters.
     */
    public GameIndexFragment(ImageLoader loader) {
        super(loader);
    }

    /**
     * Returns 1 when the package is recorded as installed in downedGames and 0 otherwise,
     * including before initDownLoadGame has built the map.
     */
    private int ifDowned(String packagename) {
        return (this.downedGames == null || this.downedGames.get(packagename) == null) ? 0 : ((Integer) this.downedGames.get(packagename)).intValue();
    }

    /**
     * Used when the recommended or hot list is present but empty; the assertions only check that
     * the views exist.
     */
    private void setLoadListEmptyView() {
        KwDebug.classicAssert(this.lvRecomList != null, "GameIndexFragment.setLoadListEmptyView() but lvRecomList is null");
        KwDebug.classicAssert(this.lvHotList != null, "GameIndexFragment.setLoadListEmptyView() but lvHotList is null");
        KwDebug.classicAssert(this.lvStressRecomList != null, "GameIndexFragment.setLoadListEmptyView() but lvStressRecomList is null");
        showEmptyView();
    }

    /**
     * Clears isLoading so a retry can start, and sets isLoadFailed so startLoadGameList shows this
     * error again while there is no cached data.
     */
    final void setLoadListErrorView(int errorCode) {
        KwDebug.classicAssert(this.lvRecomList != null, "GameIndexFragment.setLoadListErrorView() but lvRecomList is null");
        KwDebug.classicAssert(this.lvHotList != null, "GameIndexFragment.setLoadListErrorView() but lvHotList is null");
        KwDebug.classicAssert(this.lvStressRecomList != null, "GameIndexFragment.setLoadListErrorView() but lvStressRecomList is null");
        this.isLoading = false;
        this.isLoadFailed = true;
        // Code 3 shows the Wi-Fi-only pane and a dialog; every other code shows the generic
        // fetch-failure pane.
        if (errorCode == 3) {
            showOnlyWifiView();
            UserManager.getGameHallMgr().showOnlyWifiDialog(getActivity(), new UIUtils.WifiLimitDialogListener() {
                @Override
                public void WifiLimitDialogListener_OnClick(int nButton) {
                    // Button 0 turns the Wi-Fi-only config value off and reloads at once; button 1
                    // opens the main activity's "mine" page.
                    switch (nButton) {
                        case 0:
                            ConfigManager.setValue("", "audition_use_only_wifi_enable", false, true);
                            GameIndexFragment.this.isLoadFailed = false;
                            GameIndexFragment.this.mErrorCode = 1;
                            GameIndexFragment.this.startLoadGameList();
                            break;
                        case 1:
                            JumperUtils.JumpToMainActivityMineFragment(GameIndexFragment.this.getActivity());
                            break;
                    }
                    // The manager's dialog flag is reset after any button, including indexes
                    // outside 0 and 1.
                    UserManager.getGameHallMgr().resetOnlyWifiDialogFlag();
                }
            });
            return;
        }
        showErrorView();
    }

    /**
     * Fills all blocks from a list response. Each section is taken from rootInfo only when not
     * cached yet, so later pages reuse the first response's sections and only the hot list's
     * visible slice changes.
     */
    final void setLoadListSuccessView(int pageno2, GameRootInfo rootInfo) {
        KwDebug.classicAssert(this.lvRecomList != null, "GameIndexFragment.setLoadListSuccessView() but lvRecomList is null");
        KwDebug.classicAssert(this.lvHotList != null, "GameIndexFragment.setLoadListSuccessView() but lvHotList is null");
        KwDebug.classicAssert(this.lvStressRecomList != null, "GameIndexFragment.setLoadListSuccessView() but lvStressRecomList is null");
        this.isLoading = false;
        // The banner is set up when its section has games; setupGalleryAdapter ignores calls once
        // it has items.
        this.bannerSection = this.bannerSection == null ? rootInfo.getSection("banner") : this.bannerSection;
        AppLogger.logDebugToFile("Section", rootInfo.mSections.size() + "----setLoadListSuccessView---->");
        if (!(this.bannerSection == null || this.bannerSection.gameList == null || this.bannerSection.gameList.size() <= 0)) {
            this.headerViewMgr.createHeaderView();
            this.headerViewMgr.setupGalleryAdapter(this.bannerSection.gameList);
        }
        this.stressRecomSection = this.stressRecomSection == null ? rootInfo.getSection("stress_recommend") : this.stressRecomSection;
        this.recomSection = this.recomSection == null ? rootInfo.getSection("recommend") : this.recomSection;
        this.hotSection = this.hotSection == null ? rootInfo.getSection("hot") : this.hotSection;
        // A response without a recommended or hot section returns here with isLoading already
        // cleared and the visible pane unchanged.
        if (this.recomSection == null || this.hotSection == null) {
            return;
        }
        this.recomList = this.recomSection.gameList;
        List hotList = this.hotSection.gameList;
        // A section without a game list counts as error 1; an empty list shows the empty pane.
        if (this.recomList == null || hotList == null) {
            setLoadListErrorView(1);
            return;
        }
        if (this.recomList.size() < 1 || hotList.size() < 1) {
            setLoadListEmptyView();
            return;
        } else {
            // Picks the four recommended games to show before the hot list is paged.
            changeStressApp();
            this.totalPage = (int) Math.ceil(hotList.size() / 4.0);
            // Paging is done on the client, four games per page. With ten hot games: page 1 shows
            // 4 with loading on, page 2 shows 8, page 3 finds 10 > 12 false, shows all 10 and
            // turns loading off.
            if (hotList.size() > pageno2 * 4) {
                if (pageno2 == this.totalPage) {
                    this.lvHotList.setPullLoadEnable(false);
                    hotList = hotList.subList(0, hotList.size());
                } else {
                    this.lvHotList.setPullLoadEnable(true);
                    hotList = hotList.subList(0, pageno2 * 4);
                }
            } else {
                this.lvHotList.setPullLoadEnable(false);
                hotList = hotList.subList(0, hotList.size());
            }
            // The next load-more request asks for the page after the one shown.
            this.pageno = pageno2 + 1;
            this.lvHotList.stopLoadMore();
            // States are refreshed before setItems so rows are drawn with current download
            // buttons.
            updateDownloadState(hotList);
            this.hotAdapter.setItems(hotList);
            if (this.lvHotList.getAdapter() == null) {
                this.lvHotList.setAdapter(this.hotAdapter);
            }
            this.hotAdapter.notifyDataSetChanged();
            // Without featured games the whole featured block is hidden; it is not made visible
            // again here when a later response has some.
            if (this.stressRecomSection == null || this.stressRecomSection.gameList == null || this.stressRecomSection.gameList.size() <= 0) {
                this.stressLayout.setVisibility(View.GONE);
            } else {
                List recomList2 = this.stressRecomSection.gameList;
                updateDownloadState(recomList2);
                this.stressRecomAdapter.setItems(recomList2);
                if (this.lvStressRecomList.getAdapter() == null) {
                    this.lvStressRecomList.setAdapter(this.stressRecomAdapter);
                }
                this.stressRecomAdapter.notifyDataSetChanged();
            }
        }
        // Reached only on the full success path; the early returns above show the error or empty
        // pane instead.
        showListView();
    }

    /**
     * Each show*View helper makes one pane visible and hides the other three; mainLayout is
     * null-checked, but the other panes must already exist from onCreateView.
     */
    private void showEmptyView() {
        if (this.mainLayout != null) {
            this.mainLayout.setVisibility(View.INVISIBLE);
        }
        this.loadingView.setVisibility(View.INVISIBLE);
        this.errorView.setVisibility(View.INVISIBLE);
        this.emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * The icon and text are set on each call because the Wi-Fi-only pane shares the same error
     * view with different content.
     */
    private void showErrorView() {
        if (this.mainLayout != null) {
            this.mainLayout.setVisibility(View.INVISIBLE);
        }
        this.emptyView.setVisibility(View.INVISIBLE);
        this.loadingView.setVisibility(View.INVISIBLE);
        try {
            ((ImageView) this.errorView.findViewById(R.id.game_list_error_icon)).setImageResource(R.drawable.ic_list_empty);
            ((TextView) this.errorView.findViewById(R.id.game_list_error_hint)).setText(getResources().getString(R.string.fetch_fail));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the status panes and reveals the main layout holding all the lists.
     */
    private void showListView() {
        this.emptyView.setVisibility(View.INVISIBLE);
        this.loadingView.setVisibility(View.INVISIBLE);
        this.errorView.setVisibility(View.INVISIBLE);
        if (this.mainLayout != null) {
            if (this.isFirst) {
                this.isFirst = false;
            }
            this.mainLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown at the start of every request, even when cached data was just put back into the lists.
     */
    private void showLoadingView() {
        if (this.mainLayout != null) {
            this.mainLayout.setVisibility(View.INVISIBLE);
        }
        this.emptyView.setVisibility(View.INVISIBLE);
        this.errorView.setVisibility(View.INVISIBLE);
        this.loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses errorView with the Wi-Fi-only icon and hint, so showErrorView must set its own
     * content back.
     */
    private void showOnlyWifiView() {
        if (this.mainLayout != null) {
            this.mainLayout.setVisibility(View.INVISIBLE);
        }
        this.emptyView.setVisibility(View.INVISIBLE);
        this.loadingView.setVisibility(View.INVISIBLE);
        try {
            ((ImageView) this.errorView.findViewById(R.id.game_list_error_icon)).setImageResource(R.drawable.ic_list_onlywifi);
            ((TextView) this.errorView.findViewById(R.id.game_list_error_hint)).setText(getResources().getString(R.string.list_onlywifi));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a request for page 1 unless one is running. When cached sections and filled adapters
     * exist, the lists are first refilled from cache; with no cache and a recorded failure, only
     * the error pane is shown and nothing is requested.
     */
    final void startLoadGameList() {
        if (!this.isLoading) {
            KwDebug.classicAssert(this.lvRecomList != null, "GameIndexFragment.startLoadGameList() but lvRecomList is null");
            KwDebug.classicAssert(this.lvHotList != null, "GameIndexFragment.startLoadGameList() but lvHotList is null");
            KwDebug.classicAssert(this.lvStressRecomList != null, "GameIndexFragment.startLoadGameList() but lvStressRecomList is null");
            // The cache counts only when the recommended, hot and banner sections are all present
            // and both main adapters hold rows.
            if (this.recomSection == null || this.recomAdapter.getCount() <= 0 || this.hotSection == null || this.hotAdapter.getCount() <= 0 || this.bannerSection == null) {
                if (this.isLoadFailed) {
                    setLoadListErrorView(this.mErrorCode);
                    return;
                }
            } else {
                // Refills the views from cached sections, since the adapters may have been rebuilt
                // by a new onAttach.
                this.headerViewMgr.createHeaderView();
                this.headerViewMgr.setupGalleryAdapter(this.bannerSection.gameList);
                this.recomList = this.recomSection.gameList;
                if (this.recomList != null) {
                    changeStressApp();
                }
                List hotList = this.hotSection.gameList;
                if (hotList != null) {
                    updateDownloadState(hotList);
                    this.hotAdapter.setItems(hotList);
                    this.lvHotList.setAdapter(this.hotAdapter);
                }
                if (this.stressRecomSection == null || this.stressRecomAdapter.getCount() <= 0) {
                    this.stressLayout.setVisibility(View.GONE);
                } else {
                    List stressGames = this.stressRecomSection.gameList;
                    if (stressGames == null || stressGames.size() <= 0) {
                        this.stressLayout.setVisibility(View.GONE);
                    } else {
                        updateDownloadState(stressGames);
                        this.stressRecomAdapter.setItems(stressGames);
                        this.lvStressRecomList.setAdapter(this.stressRecomAdapter);
                    }
                }
            }
            // Loading is shown and isLoading set before the request, so a second call returns at
            // once until a result or error clears the flag.
            showLoadingView();
            this.isLoading = true;
            // Page 1 renders the first four hot games; load-more moves on from there.
            this.pageno = 1;
            UserManager.getGameHallMgr().requestNetGameList(this.pageno);
        }
    }

    /**
     * Refreshes each game's stored download state; the list must be non-null and hold only
     * GameInfo items.
     */
    private void updateDownloadState(List list) {
        KwDebug.classicAssert(list != null);
        for (Object item : list) {
            UserManager.getGameDownloadMgr().updateDownloadStateGame((GameInfo) item);
        }
    }

    /**
     * Picks the next four recommended games, skipping installed ones while enough others remain,
     * and shows them. recomList must be non-null and non-empty, since start is taken modulo its
     * size.
     */
    public void changeStressApp() {
        if (this.temRecomList == null) {
            this.temRecomList = new ArrayList();
        }
        // i counts games added to temRecomList; both loops stop at four.
        int i = 0;
        initDownLoadGame();
        this.temRecomList.clear();
        int recomsize = this.recomList.size();
        // Example with six games, start 0 and game 1 installed: the first loop adds 0, skips 1,
        // adds 2, 3 and 4, leaving start at 5; the next call adds 5, wraps to add 0, skips 1, adds
        // 2 and 3 and stops with start 4.
        this.start %= recomsize;
        // skip installed games, but no more than recomsize - 4 of them
        this.downedNumber = 0;
        while (i < 4 && this.downedNumber < recomsize - 4) {
            if (this.start < recomsize) {
                GameInfo game = (GameInfo) this.recomList.get(this.start);
                if (ifDowned(game.getPackageName()) == 0) {
                    this.temRecomList.add(game);
                    this.start++;
                    i++;
                } else {
                    this.start++;
                    this.downedNumber++;
                }
            } else {
                this.start %= recomsize;
                GameInfo game2 = (GameInfo) this.recomList.get(this.start);
                if (ifDowned(game2.getPackageName()) == 0) {
                    this.temRecomList.add(game2);
                    this.start++;
                    i++;
                } else {
                    this.start++;
                    this.downedNumber++;
                }
            }
        }
        // Fills any places left, now counting installed games too; with fewer than four games the
        // first loop never runs and this one wraps, so three games give 0, 1, 2, 0.
        while (i < 4) {
            if (this.start < recomsize) {
                this.temRecomList.add(this.recomList.get(this.start));
            } else {
                this.start %= recomsize;
                this.temRecomList.add(this.recomList.get(this.start));
            }
            this.start++;
            i++;
        }
        // States are refreshed before the adapter gets the four games so their buttons show
        // correct progress.
        updateDownloadState(this.temRecomList);
        this.recomAdapter.setItems(this.temRecomList);
        if (this.lvRecomList.getAdapter() == null) {
            this.lvRecomList.setAdapter(this.recomAdapter);
        }
        this.recomAdapter.notifyDataSetChanged();
    }

    /**
     * Builds downedGames from the download manager's finished list, keeping only games marked
     * installed.
     */
    public void initDownLoadGame() {
        List tempDownedGames = UserManager.getGameDownloadMgr().getDownloadedList();
        // The first call builds the map; later calls rebuild it only when the download list is
        // longer than the map.
        if (this.downedGames == null) {
            this.downedGames = new HashMap();
            for (Object item : tempDownedGames) {
                UrlDownloadTask task = (UrlDownloadTask) item;
                if (((GameInfo) task.extra).mIsInstall) {
                    this.downedGames.put(((GameInfo) task.extra).getPackageName(), 1);
                }
            }
        } else if (tempDownedGames.size() > this.downedGames.size()) {
            // The map holds only installed entries, so with three downloads of which two are
            // installed the sizes are 3 and 2, and it is rebuilt on every call.
            this.downedGames.clear();
            for (Object item : tempDownedGames) {
                UrlDownloadTask task2 = (UrlDownloadTask) item;
                if (((GameInfo) task2.extra).mIsInstall) {
                    this.downedGames.put(((GameInfo) task2.extra).getPackageName(), 1);
                }
            }
        }
    }

    /**
     * Adapters are built and observers registered here; onDetach undoes both.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The recommended and hot lists share the adapter class and differ only in the tag passed
        // to it.
        this.recomAdapter = new AdapterGameInfo(activity, this.mCallback, this.mMemClass, this.mMemLimit, "Recom", this.mImageLoader);
        this.hotAdapter = new AdapterGameInfo(activity, this.mCallback, this.mMemClass, this.mMemLimit, "Hot", this.mImageLoader);
        this.stressRecomAdapter = new AdapterStressRecomGameInfo(activity, this.mMemClass, this.mMemLimit, "shouye", "StressRecom", this.mImageLoader);
        // From here on, list results and download events can arrive; the handlers skip them until
        // the list views exist.
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_GAMEHALL, this.gameHallMgrObserver);
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_GAMEDOWNLOAD, this.gameDownloadMgrObserver);
    }

    /**
     * Builds the view tree: the recommended layout becomes a non-selectable header of the hot
     * list, so hot rows start at list position 1.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logDebugToFile("GameIndexFragment", getClass().getSimpleName() + " ---------:onCreateView");
        View view = inflater.inflate(R.layout.fragment_gamehall_index_hot, container, false);
        this.lvHotList = (PullableListView) view.findViewById(R.id.game_lv_hot);
        // Inflated with the hot list as parent only to get layout parameters; it is attached by
        // addHeaderView below.
        View recomView = inflater.inflate(R.layout.fragment_gamehall_index_recom, this.lvHotList, false);
        this.mainLayout = (LinearLayout) view.findViewById(R.id.game_ll_gamehall_index);
        this.lvHotList.addHeaderView(recomView, null, false);
        // Only load-more is used; onRefresh is left empty.
        this.lvHotList.setPullRefreshEnable(false);
        this.lvHotList.setPullLoadEnable(true);
        this.lvHotList.setPullableListViewListener(this.pullableListener);
        this.galleryView = recomView.findViewById(R.id.game_index_gallery);
        // The banner manager is re-created with each new view, so its banner state starts empty
        // with the new gallery.
        this.headerViewMgr = new HeaderViewMgr(this, getActivity(), this.galleryView);
        this.classifyView = (TextView) recomView.findViewById(R.id.game_iv_index_classify);
        this.topView = (TextView) recomView.findViewById(R.id.game_iv_index_top);
        this.actView = (TextView) recomView.findViewById(R.id.game_iv_index_act);
        this.downView = (TextView) recomView.findViewById(R.id.game_iv_index_down);
        this.lvRecomList = (GameListView) recomView.findViewById(R.id.game_lv_recommend);
        this.stressLayout = (LinearLayout) recomView.findViewById(R.id.game_iv_stress_layout);
        this.lvStressRecomList = (GameListView) recomView.findViewById(R.id.game_lv_stress_recommend);
        this.lvStressRecomList.setOnItemClickListener(this.gameItemClickListener);
        this.classifyView.setOnClickListener(this.onNormalClickListener);
        this.topView.setOnClickListener(this.onNormalClickListener);
        this.actView.setOnClickListener(this.onNormalClickListener);
        this.downView.setOnClickListener(this.onNormalClickListener);
        this.loadingView = view.findViewById(R.id.game_list_loadingview);
        this.changed = (TextView) recomView.findViewById(R.id.tv_gamehall_stressrecommend_changed);
        this.downFlagView = (ImageView) recomView.findViewById(R.id.game_iv_cont_down_flag);
        // The custom loading animation is optional; a failure is printed and the default indicator
        // stays.
        try {
            ((ProgressBar) this.loadingView.findViewById(R.id.game_list_loading)).setIndeterminateDrawable(getResources().getDrawable(R.anim.gameloading));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.emptyView = view.findViewById(R.id.game_list_emptyview);
        try {
            ((TextView) this.emptyView.findViewById(R.id.game_list_empty_hint)).setText(R.string.list_empty);
            ((ImageView) this.emptyView.findViewById(R.id.game_list_empty_icon)).setImageResource(R.drawable.ic_list_empty);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Empty and error panes start hidden; the loading pane appears once startLoadGameList runs
        // in onStart.
        this.emptyView.setVisibility(View.INVISIBLE);
        this.errorView = view.findViewById(R.id.game_list_errorview);
        // GONE for the error pane here, while the show helpers later use INVISIBLE.
        this.errorView.setVisibility(View.GONE);
        this.errorView.findViewById(R.id.game_list_optbtn).setOnClickListener(this.onReloadBtnClickListener);
        this.changed.setOnClickListener(this.changedClickListener);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unregisters both observers and clears the two main adapters, which makes the observer
     * handlers skip later events; stressRecomAdapter is not cleared.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_GAMEHALL, this.gameHallMgrObserver);
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_GAMEDOWNLOAD, this.gameDownloadMgrObserver);
        this.recomAdapter = null;
        this.hotAdapter = null;
    }

    /**
     * Stops the banner loop while hidden so the gallery is not scrolled off screen.
     */
    @Override
    public void onPause() {
        if (this.headerViewMgr != null) {
            this.headerViewMgr.stopAutoScroll();
        }
        super.onPause();
    }

    /**
     * Restarts the banner loop when it was running, then redraws all three adapters to show state
     * changes made while paused.
     */
    @Override
    public void onResume() {
        if (this.headerViewMgr != null) {
            this.headerViewMgr.reStartAutoScroll();
        }
        super.onResume();
        if (this.recomAdapter != null) {
            this.recomAdapter.notifyDataSetChanged();
        }
        if (this.hotAdapter != null) {
            this.hotAdapter.notifyDataSetChanged();
        }
        if (this.stressRecomAdapter != null) {
            this.stressRecomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the host title and toolbar mode, then loads or refills the lists on every start.
     */
    @Override
    public void onStart() {
        this.mCallback.setFragmentTitle("游戏大厅");
        this.mCallback.tittleChangedToBe("search");
        // Runs before super.onStart(); with a request already running, isLoading makes it return
        // at once.
        startLoadGameList();
        super.onStart();
    }

    /**
     * Cancels pending image loads for the recommended and hot adapters before stopping.
     */
    @Override
    public void onStop() {
        if (this.recomAdapter != null) {
            this.recomAdapter.clearLoadBitmapTask();
        }
        if (this.hotAdapter != null) {
            this.hotAdapter.clearLoadBitmapTask();
        }
        super.onStop();
    }

    /**
     * Only logs; all view setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLogger.logDebugToFile("GameIndexFragment", getClass().getSimpleName() + " ---------:onViewCreated");
    }
}

/*
 * Shows one game's detail screen: header, rating, intro, screenshots, recommendations, gift, and
 * download buttons. A ViewHolder owns the widgets and renders into them. Call order matters:
 * onAttach registers the game-hall and download observers, onCreateView builds the holder, and
 * onActivityCreated either rebinds a detail already held or shows loading and requests one.
 * Replies arrive through the game-hall observer, and download callbacks repaint both buttons for
 * the matching game. The screenshot cache, URL array and pager flag live here and are shared with
 * the holder and the pager adapter.
 */
package cn.zenrevik.ui.gamehall;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.core.listener.music.DownloadObserverAdapter;
import cn.zenrevik.core.listener.music.GameHallObserverAdapter;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.gamehall.bean.GameDetail;
import cn.zenrevik.mod.gamehall.bean.GameFragmentInit;
import cn.zenrevik.mod.gamehall.bean.GameGiftInfo;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.gamehall.helper.GiftHelper;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.ui.gamehall.view.GameProgressTextView;
import cn.zenrevik.ui.gamehall.view.TextEllipse;

import java.util.HashMap;

public class GameDetailFragment extends GameBaseFragment {

    /**
     * Maps a screenshot URL to a SoftReference to its ImageView. It is shared by the strip and the
     * pager so that each URL has one view. It is cleared on detach and when a recommended game is
     * opened.
     */
    HashMap gamePicList;
    String src;
    /**
     * The game being shown. Its id drives detail requests and filters observer replies.
     */
    GameInfo mGameInfo;
    /**
     * The last detail accepted for this game. It is null while loading or after an error.
     */
    GameDetail mGameDetail;
    ViewHolder viewHolder;
    /**
     * Screenshot URLs split from the detail's image string. It is null until the thumbnails are
     * first built.
     */
    protected String[] mGameImgUrlArr;
    /**
     * Kept on the fragment rather than the holder, so onActivityCreated can reopen the pager after
     * the view is rebuilt.
     */
    protected boolean inBigImageViewPager;
    /**
     * The page the pager opens on, set from the tapped thumbnail.
     */
    protected int bigViewPageFirstIndex = 0;
    private String entrySource;

    public GameDetailFragment() {
        super();
    }

    public GameDetailFragment(ImageLoader loader) {
        super(loader);
    }

    /**
     * Must run before any holder method: it creates the picture cache and the holder, and binds
     * the widgets they use. Only the gift button is checked for null before use.
     */
    private void initUI(View view) {
        gamePicList = new HashMap();
        viewHolder = new ViewHolder(this);
        {

            viewHolder.contentLayout = (ScrollView) view.findViewById(R.id.game_detail_fram_panel);
            viewHolder.fixedBtm = (GameProgressTextView) view.findViewById(R.id.game_detail_fixed_bottom);
            viewHolder.bkgImg = (ImageView) view.findViewById(R.id.game_detail_bkg);
            viewHolder.gameIcon = (ImageView) view.findViewById(R.id.game_detail_icon);
            viewHolder.rankLayout = (LinearLayout) view.findViewById(R.id.game_ll_detail_rank);
            viewHolder.tvName = (TextView) view.findViewById(R.id.game_detail_name);
            viewHolder.tvDesc1 = (TextView) view.findViewById(R.id.game_detail_desc1);
            viewHolder.tvDesc2 = (TextView) view.findViewById(R.id.game_detail_desc2);
            viewHolder.btnDown = (GameProgressTextView) view.findViewById(R.id.game_detail_opt);
            viewHolder.tvIntro = (TextEllipse) view.findViewById(R.id.game_detail_intro);
            viewHolder.btnIntroExpend = (TextView) view.findViewById(R.id.game_detail_intro_expend);
            viewHolder.gameImgLayout = (LinearLayout) view.findViewById(R.id.game_detail_img_panel);
            viewHolder.layoutGift = view.findViewById(R.id.layout_gift);
            viewHolder.textGiftDesc = (TextView) view.findViewById(R.id.text_gift_desc);
            viewHolder.textGiftPeriod = (TextView) view.findViewById(R.id.text_gift_period);
            viewHolder.btnGetGift = (TextView) view.findViewById(R.id.btn_get_gift);
            if (viewHolder.btnGetGift != null) {
                viewHolder.btnGetGift.setOnClickListener(viewHolder.mGetGiftListener);
            }
            // Devices whose memory class is below the limit never see the screenshot strip.
            // initDetail skips building it under a similar test.
            if (mMemClass < mMemLimit) {
                viewHolder.gameImgLayout.setVisibility(View.GONE);
            }
            viewHolder.recommendLayout = (LinearLayout) view.findViewById(R.id.game_detail_recommend_panel);
            viewHolder.loadingView = (View) view.findViewById(R.id.recommend_loading);
            viewHolder.errorView = (View) view.findViewById(R.id.recommend_error);
            viewHolder.errorReloadBtn = (View) viewHolder.errorView.findViewById(R.id.game_list_optbtn);
            ProgressBar loading = null;
            // A failure while swapping in the loading animation is logged and ignored, and the bar
            // keeps the drawable it had.
            try {
                loading = (ProgressBar) viewHolder.loadingView.findViewById(R.id.game_list_loading);
                loading.setIndeterminateDrawable(getResources().getDrawable(R.anim.gameloading));
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.gameImgBigPager = (ViewPager) view.findViewById(R.id.game_detail_image_preview);
            viewHolder.errorReloadBtn.setOnClickListener(viewHolder.reloadDetailClickListener);
            // Both download buttons share one handler. The intro text and its toggle share the
            // expand handler.
            viewHolder.btnDown.setOnClickListener(btnDownClickListener);
            viewHolder.fixedBtm.setOnClickListener(btnDownClickListener);
            viewHolder.tvIntro.setOnClickListener(viewHolder.introExpendClickListener);
            viewHolder.btnIntroExpend.setOnClickListener(viewHolder.introExpendClickListener);
        }
    }


    /**
     * Builds the bottom-bar text "downloaded/total   N%   rate/s". The task's index is the
     * downloaded bytes, type the total, speed a fraction scaled to percent, and progress the rate
     * in k/s. Non-positive inputs stay 0. For example, speed 0.42 and progress 3 give 42% and
     * 3<<10 = 3072 bytes, shown as about 3 KB/s.
     */
    final void updateDownProgress(UrlDownloadTask task) {
        if (viewHolder == null)
            return;

        int downloadsize = 0;
        int totalsize = 0;
        int progress = 0;
        int speed = 0;//byte per s

        if (task.index > 0) {
            downloadsize = task.index;
        }
        if (task.type > 0) {
            totalsize = task.type;
        }
        // The percent stays 0 until some bytes are reported, even if the fraction is nonzero.
        if (downloadsize != 0)
            progress = (int) (task.speed * 100);
        if (task.progress > 0) {
            speed = ((int) task.progress) << 10;// task.progress is in k/s
        }
        String desc = android.text.format.Formatter.formatFileSize(getActivity(), downloadsize) + "/" + android.text.format.Formatter.formatFileSize(getActivity(), totalsize)
                + "   " + progress + "%   " + android.text.format.Formatter.formatFileSize(getActivity(), speed) + "/s";

        // Only the fixed bottom bar gets the text; the header button shows just the percent.
        viewHolder.fixedBtm.setProgress(progress, desc);
        viewHolder.btnDown.setProgress(progress, false);
    }

    final void updateDownState(DownloadState state, GameInfo gameInfo) {
        if (viewHolder == null)
            return;
        viewHolder.updateDownloadState(state, gameInfo);
    }

    private View.OnClickListener btnDownClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks are ignored until a detail has loaded.
            if (mGameDetail == null || mGameDetail.getGameInfo() == null)
                return;
            GameInfo gameInfo = mGameDetail.getGameInfo();
            String action = viewHolder.btnDown.getText().toString();
            // The statistic is sent only when the button reads one of these two labels, so clicks
            // in other states are not counted. The helper then handles the click and updates both
            // buttons.
            if ("下载".equals(action) || "更新".equals(action)) {
                mCallback.sendGameDownloadStat("detail", "Detail", gameInfo.mId);
            }
            GameDownloadBtnHelper.onDownloadBtnClickAndFix(getActivity(), gameInfo, viewHolder.btnDown, viewHolder.fixedBtm);
        }
    };

    public View.OnClickListener bigImgItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the full-screen pager and rebuilds the thumbnail strip.
            viewHolder.closeViewPageBigImage();
        }
    };

    /**
     * Lets the host close the pager; isBigImageShowing tells whether it is open.
     */
    public void backToCloseBigImage() {
        viewHolder.closeViewPageBigImage();
    }

    public boolean isBigImageShowing() {
        return inBigImageViewPager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        {
            // After recreation, the saved id and source are restored only when no game id is set
            // yet, so an id given through setGameInfo is not overridden.
            if (savedInstanceState != null) {
                int id = savedInstanceState.getInt("mId");
                String source = savedInstanceState.getString("src");
                if ((mGameInfo == null || mGameInfo.mId == 0)) {
                    mGameInfo = new GameInfo();
                    mGameInfo.mId = id;
                    src = source;
                }
            }
            // A detail still held by this instance is rebound at once without a new request, and
            // the pager is reopened if it was showing.
            if (mGameDetail != null) {
                AppLogger.logDebugToFile("GameBaseFragment", getClass().getSimpleName() + " ---------:" + "reInitView() :");
                mCallback.setFragmentTitle(mGameDetail.getName());
                viewHolder.showDetailView();
                viewHolder.initData(mGameDetail.getGameInfo());
                viewHolder.initDetail(mGameDetail);

                if (inBigImageViewPager) {
                    viewHolder.showViewPageBigImage();
                }
            } else {
                // With no detail yet, the loading view is shown and a request is sent. The reply
                // arrives through gameHallMgrObserver.
                viewHolder.showLoadingView();
                if (mGameInfo != null) {
                    AppLogger.logDebugToFile("GameBaseFragment", getClass().getSimpleName() + " ---------:" + "startLoadDetail :");
                    UserManager.getGameHallMgr().requestGameDetail(mGameInfo.mId, src);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        {
            // Observers are registered before the view exists, which is why each callback checks
            // the holder first.
            ObserverManager.getInstance().attach(ObserverType.OBSERVER_GAMEHALL, gameHallMgrObserver);
            ObserverManager.getInstance().attach(ObserverType.OBSERVER_GAMEDOWNLOAD, gameDownloadMgrObserver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View initView = null;
        {
            initView = inflater.inflate(R.layout.fragment_gamedetail, container, false);
            initUI(initView);
        }
        return initView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        {
            // Pairs with the registration in onAttach, so callbacks stop once the fragment is
            // detached.
            ObserverManager.getInstance().detach(ObserverType.OBSERVER_GAMEHALL, gameHallMgrObserver);
            ObserverManager.getInstance().detach(ObserverType.OBSERVER_GAMEDOWNLOAD, gameDownloadMgrObserver);
            // Dropping the cached screenshot views lets them be freed with the old view tree.
            if (gamePicList != null)
                gamePicList.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        {
            // The download state may have changed while the fragment was paused, so it is queried
            // again and both buttons are repainted.
            if (mGameDetail != null && mGameDetail.getGameInfo() != null) {
                GameInfo gameInfo = mGameDetail.getGameInfo();
                DownloadState state = UserManager.getGameDownloadMgr().updateDownloadStateGame(gameInfo);
                updateDownState(state, gameInfo);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the id and source are saved; the detail itself is requested again after recreation.
        if (mGameInfo != null) {
            outState.putInt("mId", mGameInfo.mId);
            outState.putString("src", src);
        }
    }

    /**
     * The title is blank until a detail is loaded, then shows the game name.
     */
    @Override
    public void onStart() {
        mCallback.setFragmentTitle(mGameDetail != null ? mGameDetail.getName() : "");
        mCallback.tittleChangedToBe("frame");
        super.onStart();
    }

    /**
     * Only the id is kept from the init object. onActivityCreated uses it to request the detail.
     */
    public void setGameInfo(GameFragmentInit gameInit, String src, String entrySource) {
        mGameInfo = new GameInfo();
        mGameInfo.mId = gameInit.getId();
        this.entrySource = entrySource;
        this.src = src;
    }

    /**
     * Receives detail results. A reply for this game replaces the held detail and rebinds the
     * whole view.
     */
    private GameHallObserverAdapter gameHallMgrObserver = new GameHallObserverAdapter() {
        @Override
        public void onDetailCompleted(GameDetail gameDetail) {
            if (gameDetail != null) {
                // Without a holder or a found pager, the reply is dropped.
                if (viewHolder == null || viewHolder.gameImgBigPager == null) {
                    return;
                }
                // Replies for other games go to the fragments that requested them.
                if (mGameInfo != null && mGameInfo.mId != 0 && gameDetail.getId() != mGameInfo.mId) {
                    return;
                }
                try {
                    // The detail is stored before binding, so a rebuilt view can rebind it in
                    // onActivityCreated. A NullPointerException during binding ends the update
                    // silently.
                    mGameDetail = gameDetail;
                    viewHolder.showDetailView();
                    mGameInfo.mId = mGameDetail.getId();
                    viewHolder.initData(mGameDetail.getGameInfo());
                    viewHolder.initDetail(mGameDetail);
                    mCallback.setFragmentTitle(mGameDetail.getName());
                    mCallback.tittleChangedToBe("frame");

                } catch (NullPointerException ex) {
                    return;
                }
            }
        }

        @Override
        public void onDetailError(int errorId) {
            if (viewHolder == null || viewHolder.gameImgBigPager == null) {
                return;
            }
            // Clearing the detail makes the download button handler ignore clicks, and makes a
            // later onActivityCreated request the detail again.
            mGameDetail = null;
            viewHolder.showErrorView(errorId);
        }
    };

    /**
     * Receives events for every download task. Each task's extra must be a GameInfo, and only the
     * task whose id matches this game is shown.
     */
    private DownloadObserverAdapter gameDownloadMgrObserver = new DownloadObserverAdapter() {
        @Override
        public void onDownloadProgress(UrlDownloadTask task) {
            if (mGameDetail != null && mGameDetail.getGameInfo() != null && task != null) {
                if (viewHolder == null || viewHolder.gameImgBigPager == null) {
                    return;
                }

                GameInfo gameInfo = mGameDetail.getGameInfo();
                if (((GameInfo) (task.extra)).mId == gameInfo.mId) {
                    updateDownProgress(task);
                }
            }
        }


        @Override
        public void onDownloadStateChanged(UrlDownloadTask task) {
            if (mGameDetail != null && mGameDetail.getGameInfo() != null && task != null) {
                if (viewHolder == null || viewHolder.gameImgBigPager == null) {
                    return;
                }

                GameInfo gameInfo = mGameDetail.getGameInfo();
                if (((GameInfo) task.extra).mId == gameInfo.mId) {
                    // The state is read back from the download manager rather than from the task.
                    DownloadState state = UserManager.getGameDownloadMgr().updateDownloadStateGame(gameInfo);
                    updateDownState(state, gameInfo);
                    if (DownloadState.Downloading.equals(state)) {
                        mCallback.showDownFlag(true);
                    } else if (DownloadState.Finished.equals(state)) {
                        // On finish, both progress bars reset to 0. For a game marked as
                        // installing, both buttons are also redrawn in the finished state from the
                        // task's game info.
                        if (((GameInfo) task.extra).mIsInstalling) {
                            viewHolder.fixedBtm.setProgress(0, false);
                            viewHolder.btnDown.setProgress(0, false);
                            GameDownloadBtnHelper.updateDownloadBtnState(viewHolder.fixedBtm, (GameInfo) task.extra, DownloadState.Finished);
                            GameDownloadBtnHelper.updateDownloadBtnState(viewHolder.btnDown, (GameInfo) task.extra, DownloadState.Finished);
                        } else {
                            viewHolder.fixedBtm.setProgress(0, false);
                            viewHolder.btnDown.setProgress(0, false);
                        }
                    }
                    // The gift button is refreshed from the gift that initGift stored in its tag,
                    // after each state change of this game.
                    Object obj = viewHolder.btnGetGift != null ? viewHolder.btnGetGift.getTag() : null;
                    if (viewHolder.btnGetGift != null && obj != null) {
                        GiftHelper.updateBtnState(viewHolder.btnGetGift, (GameGiftInfo) obj);
                    }
                }
            }
        }

    };


}

/*
 * Shows one game category as a list and switches between four stacked views (loading, empty, error
 * and list) by visibility. onCreateView builds the views and a new empty adapter. onViewCreated
 * then calls startLoadGameList, which rebinds a held section, replays a stored failure or asks the
 * game hall manager for the category. Answers arrive through GameHallMgrObserver into
 * setLoadListSuccessView or setLoadListErrorView, and GameDownloadObserver updates row buttons.
 * Both observers are registered in onAttach and removed in onDetach. The small listener classes
 * write isLoadFailed, mErrorCode and mInScroll directly and call back into the package-visible
 * methods here.
 */
package cn.zenrevik.ui.gamehall;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.core.listener.music.DownloadObserverAdapter;
import cn.zenrevik.core.listener.music.GameHallObserverAdapter;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.gamehall.bean.GameRootInfo;
import cn.zenrevik.mod.gamehall.bean.GameSectionInfo;
import cn.zenrevik.ui.gamehall.adapter.AdapterGameType;
import cn.zenrevik.base.image.ImageLoader;

import java.util.List;

public class GameTypeFragment extends GameBaseFragment {

    /**
     * Requires lvList, so it may only run after onCreateView. A held section with an empty game
     * list falls through to a fresh request. isLoading blocks a second request while one is
     * pending, and only the success and error paths clear it.
     */
    final void startLoadGameList() {
        KwDebug.classicAssert(lvList != null, "GameTypeFragment.startLoadGameList() but lvList is null");
        // The adapter is rebuilt empty in onCreateView, so after the view is recreated the held
        // listSection is bound to it again instead of sending a new request.
        if (listSection != null) {
            List<GameInfo> listGame = listSection.gameList;
            if (listGame != null && listGame.size() > 0) {
                updateDownloadState(listGame);
                adapter.setItems(listGame);
                lvList.setAdapter(adapter);
                showListView();
                return;
            }
        } else if (isLoadFailed) {
            setLoadListErrorView(mErrorCode);
            return;
        }
        if (!isLoading) {
            isLoading = true;
            showLoadingView();
            // The answer comes back asynchronously via GameHallMgrObserver.
            UserManager.getGameHallManager().requestGameType(mGameInfo.mId);
        }
    }

    // 可见范围内直接取列表子View，否则由adapter生成
    final View getViewByPosition(int pos, ListView lvList) {
        // Example: with the first visible position 10 and 6 children, the last visible is 15.
        // Position 12 maps to child 2, while position 20 is built by the adapter.
        int firstVisiblePosition = lvList.getFirstVisiblePosition();
        int lastVisiblePosition = firstVisiblePosition + lvList.getChildCount() - 1;
        if (pos >= firstVisiblePosition && pos <= lastVisiblePosition) {
            return lvList.getChildAt(pos - firstVisiblePosition);
        }
        return lvList.getAdapter().getView(pos, null, lvList);
    }

    /**
     * isLoading is true from sending a request until setLoadListSuccessView or
     * setLoadListErrorView runs.
     */
    private boolean isLoading;
    /**
     * isLoadFailed is set by setLoadListErrorView and cleared by ReloadClickListener and
     * WifiLimitListener before they retry.
     */
    boolean isLoadFailed;
    /**
     * mErrorCode holds the last error code. Code 3 selects the wifi-only view and dialog.
     */
    int mErrorCode;
    private GameInfo mGameInfo;
    /**
     * mInScroll is true for any scroll state but idle and suppresses progress updates.
     */
    boolean mInScroll;
    AdapterGameType adapter;
    private View emptyView;
    private View errorView;
    ListView lvList;
    private View loadingView;
    /**
     * Once set, the section is never replaced, so later answers and view recreation reuse it.
     */
    private GameSectionInfo listSection;
    /**
     * mPage and mPos are derived in setGameInfo and passed to each new adapter.
     */
    private String mPage;
    private String mPos;


    /**
     * Recomputes each game's download state so rows bind their current state.
     */
    private void updateDownloadState(List<GameInfo> listGame) {
        KwDebug.classicAssert(listGame != null);
        for (GameInfo item : listGame) {
            UserManager.getGameDownloadMgr().updateDownloadStateGame(item);
        }
    }

    /**
     * Error code 3 shows the wifi-only view and the manager's dialog, whose WifiLimitListener may
     * retry. Any other code shows the generic fetch-failure view.
     */
    final void setLoadListErrorView(int errCode) {
        KwDebug.classicAssert(lvList != null, "GameTypeFragment.setLoadListErrorView() but lvList is null");

        isLoading = false;
        isLoadFailed = true;
        if (errCode == 3) {
            showOnlyWifiView();
            UserManager.getGameHallManager().showOnlyWifiDialog(getActivity(), new WifiLimitListener(this));
        } else {
            showErrorView();
        }
    }

    private void setLoadListEmptyView() {
        KwDebug.classicAssert(lvList != null, "GameTypeFragment.setLoadListEmptyView() but lvList is null");

        showEmptyView();
    }

    /**
     * The section key depends on the type. TYPE_ID_TOP uses "game_type_hot", TYPE_ID_NEW_TOP uses
     * "game_type_new", and others use the id, e.g. id 7 gives "game_type_7". A missing section is
     * reported as error code 1. A null info only clears isLoading and changes no view.
     */
    final void setLoadListSuccessView(GameRootInfo info) {
        KwDebug.classicAssert(lvList != null, "GameTypeFragment.setLoadListSuccessView() but lvList is null");

        isLoading = false;

        if (info != null) {
            if (mGameInfo.mId == IGameFragmentEventListener.TYPE_ID_TOP) {
                // An already held section is kept, so the first section found wins.
                listSection = listSection == null ? info.getSection("game_type_hot") : listSection;
            } else if (mGameInfo.mId == IGameFragmentEventListener.TYPE_ID_NEW_TOP) {
                listSection = listSection == null ? info.getSection("game_type_new") : listSection;
            } else {
                listSection = listSection == null ? info.getSection("game_type_" + mGameInfo.mId) : listSection;
            }
            if (listSection == null) {
                setLoadListErrorView(1);
            } else {
                List<GameInfo> listGame = listSection.gameList;
                if (listGame == null || listGame.size() < 1) {
                    setLoadListEmptyView();
                } else {
                    updateDownloadState(listGame);
                    adapter.setItems(listGame);
                    // The adapter is bound only if unset, since startLoadGameList may already have
                    // bound it.
                    if (lvList.getAdapter() == null) {
                        lvList.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    showListView();
                }
            }
        }

    }

    /**
     * These observers and listeners are created once per fragment instance and act on this
     * fragment's fields.
     */
    private DownloadObserverAdapter gameDownloadMgrObserver = new GameDownloadObserver(this);

    private AdapterView.OnItemClickListener gameItemClickListener = new ItemClickListener(this);

    private GameHallObserverAdapter gameHallMgrObserver = new GameHallMgrObserver(this);

    private AbsListView.OnScrollListener listviewScrollListener = new ScrollListener(this);

    private View.OnClickListener onReloadBtnClickListener = new ReloadClickListener(this);

    public GameTypeFragment() {
        super();
    }

    public GameTypeFragment(ImageLoader mImageLoader) {
        super(mImageLoader);
    }

    /**
     * Each show method does nothing while lvList is null. Otherwise it makes exactly one of the
     * four views visible.
     */
    private void showEmptyView() {
        if (lvList != null) {
            lvList.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showErrorView() {
        if (lvList != null) {
            try {
                // The error view is shared by the generic and wifi-only cases, so its icon and
                // text are set again each time.
                ImageView imgEmpty = (ImageView) errorView.findViewById(R.id.game_list_error_icon);
                imgEmpty.setImageResource(R.drawable.ic_list_empty);
                TextView tvHint = (TextView) errorView.findViewById(R.id.game_list_error_hint);
                tvHint.setText(getResources().getString(R.string.fetch_fail));
            } catch (Exception e) {
                e.printStackTrace();
            }

            lvList.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void showListView() {

        if (lvList != null) {
            emptyView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.INVISIBLE);
            lvList.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadingView() {
        if (lvList != null) {
            lvList.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void showOnlyWifiView() {
        if (lvList != null) {
            try {
                ImageView imgEmpty = (ImageView) errorView.findViewById(R.id.game_list_error_icon);
                imgEmpty.setImageResource(R.drawable.ic_list_onlywifi);
                TextView tvHint = (TextView) errorView.findViewById(R.id.game_list_error_hint);
                tvHint.setText(getResources().getString(R.string.list_onlywifi));
            } catch (Exception e) {
                e.printStackTrace();
            }

            lvList.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration happens before onCreateView, which is why both observers check adapter and
        // lvList before acting.
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_GAMEHALL, gameHallMgrObserver);
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_GAMEDOWNLOAD, gameDownloadMgrObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When restored, mGameInfo is null. It is rebuilt from the ids saved in
        // onSaveInstanceState, and setGameInfo recomputes mPage and mPos before the adapter uses
        // them.
        if (savedInstanceState != null && mGameInfo == null) {
            mGameInfo = new GameInfo();
            int mid = savedInstanceState.getInt("typeMId");
            int id = savedInstanceState.getInt("typeId");
            mGameInfo.mId = mid;
            mGameInfo.setId(id);
            setGameInfo(mGameInfo);
        }
        // Each view creation gets a new, empty adapter, which startLoadGameList then fills.
        adapter = new AdapterGameType(getActivity(), mMemClass,mMemLimit, mPage, mPos, mImageLoader);
        View root = inflater.inflate(R.layout.sub_fragment_gamehall_music, container, false);
        lvList = (ListView) root.findViewById(R.id.game_listview);

        lvList.setOnItemClickListener(gameItemClickListener);
        lvList.setOnScrollListener(listviewScrollListener);
        // 统一设置页面的加载中效果，空列表和加载出错提示View
        loadingView = root.findViewById(R.id.game_list_loadingview);
        emptyView = root.findViewById(R.id.game_list_emptyview);
        try {
            ProgressBar progressBar = (ProgressBar) loadingView.findViewById(R.id.game_list_loading);
            Drawable animDrawable = getResources().getDrawable(R.anim.gameloading);
            progressBar.setIndeterminateDrawable(animDrawable);

            TextView tvHint = (TextView) emptyView.findViewById(R.id.game_list_empty_hint);
            tvHint.setText(R.string.list_empty);
            ImageView imgEmpty = (ImageView) emptyView.findViewById(R.id.game_list_empty_icon);
            imgEmpty.setImageResource(R.drawable.ic_list_empty);
        } catch (Exception e) {
            e.printStackTrace();
        }
        emptyView.setVisibility(View.INVISIBLE);

        errorView = root.findViewById(R.id.game_list_errorview);
        errorView.setVisibility(View.INVISIBLE);
        errorView.findViewById(R.id.game_list_optbtn).setOnClickListener(onReloadBtnClickListener);
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_GAMEHALL, gameHallMgrObserver);
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_GAMEDOWNLOAD, gameDownloadMgrObserver);
        // A null adapter makes later observer or listener callbacks skip their work.
        adapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the two ids are saved. They are what onCreateView needs to rebuild mGameInfo.
        if (mGameInfo != null) {
            outState.putInt("typeMId", mGameInfo.mId);
            outState.putInt("typeId", mGameInfo.getId());
        }
    }

    @Override
    public void onStop() {
        if (adapter != null) {
            // Drops pending row image loads once the fragment is no longer visible.
            adapter.clearLoadBitmapTask();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startLoadGameList();
    }

    /**
     * Must run before onCreateView, since the adapter takes mPage and mPos. Example: a category
     * whose id is not a ranking id and whose mId is 5 gets page "fenlei" and pos "Fenlei5".
     */
    public void setGameInfo(GameInfo gameInfo) {
        this.mGameInfo = gameInfo;
        if (gameInfo.getId() == IGameFragmentEventListener.TYPE_ID_TOP) {
            mPage = IGameFragmentEventListener.PAGE_TOP;
            mPos = IGameFragmentEventListener.POS_TOP;
        } else if (gameInfo.getId() == IGameFragmentEventListener.TYPE_ID_NEW_TOP) {
            mPage = IGameFragmentEventListener.PAGE_TOP;
            mPos = IGameFragmentEventListener.POS_NEW_TOP;
        } else {
            mPage = IGameFragmentEventListener.PAGE_TYPE;
            mPos = IGameFragmentEventListener.POS_TYPE + gameInfo.mId;
        }
    }

}

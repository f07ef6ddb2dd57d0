/*
 * A game-hall screen with two lists: a one-row grid of installed games, built from the download
 * database, and a recommended list fetched from the game hall manager. onAttach creates both
 * adapters and registers two observers, onCreateView binds the views, and onViewCreated calls
 * loadViewData. loadViewData either reuses cached recommendations, shows a stored error, or sends
 * a request and shows the loading panel. The result comes back through gameHallMgrObserver, while
 * download events update progress bars and the recent-play grid. The flags isLoading and
 * isLoadFailed control whether a new request is sent, and each show method makes one panel visible
 * and hides the rest.
 */
package cn.zenrevik.ui.gamehall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.core.listener.music.DownloadObserverAdapter;
import cn.zenrevik.core.listener.music.GameHallObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.gamehall.DownloadDBMgr;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.gamehall.bean.GameRootInfo;
import cn.zenrevik.mod.gamehall.bean.GameSectionInfo;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.GameHallObserver;
import cn.zenrevik.ui.gamehall.adapter.AdapterPersonal;
import cn.zenrevik.ui.gamehall.adapter.AdapterPersonalRecentPlay;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.ui.gamehall.view.GameProgressTextView;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GamePersonalFragment extends GameBaseFragment {
	/**
	 * Receives the outcome of requestGamePersonal. A null recommendList means the view is gone, so
	 * only isLoading is cleared, which lets a later loadViewData send a new request.
	 */
	private GameHallObserver gameHallMgrObserver = new GameHallObserverAdapter() {
		public void onPersonalCompleted(int result, GameRootInfo gameRootInfo) {
			if (recommendList != null) {
				updateView(gameRootInfo);
			} else {
				isLoading = false;
			}
		}

		public void onPersonalError(int errorCode) {
			if (recommendList != null) {
				// The code is kept so loadViewData can show the same error again without a new
				// request while isLoadFailed stays true.
				mErrorCode = errorCode;
				setLoadListErrorView(mErrorCode);
			} else {
				isLoading = false;
			}
		}
	};

	/**
	 * Both callbacks do nothing once the view or the adapter has been released.
	 */
	private DownloadObserverAdapter gameDownloadMgrObserver = new DownloadObserverAdapter() {
		@Override
		public void onDownloadProgress(UrlDownloadTask t) {
			if (recommendList != null && recommendAdapter != null) {
				updateProgress(recommendList, recommendAdapter, t, true);
			}
		}

		@Override
		public void onDownloadStateChanged(UrlDownloadTask t) {
			if (recommendList != null && recommendAdapter != null) {
				KwDebug.classicAssert(t != null);
				updateAdapter(recommendList, recommendAdapter, t);
				// The task's extra is cast to GameInfo; the state change may add a game to the
				// recent-play grid or remove one from it.
				GameInfo gameInfo = (GameInfo) t.extra;
				updateRecentPlay(gameInfo);
			}
		}

		// Looks up the adapter's own GameInfo by id rather than using the task's copy, then
		// refreshes its state and redraws. Downloading turns on the host's download flag, and
		// Finished pushes a final progress value without animation.
		void updateAdapter(ListView listView, AdapterPersonal adapter,
				UrlDownloadTask t) {
			GameInfo game = adapter.getGameInfoById(((GameInfo) t.extra).mId);
			if (game != null) {
				DownloadState state = UserManager.getGameManager()
						.updateDownloadStateGame(game);
				adapter.notifyDataSetChanged();
				if (DownloadState.Downloading.equals(state)) {
					mCallback.showDownFlag(true);
				} else if (DownloadState.Finished.equals(state)) {
					updateProgress(listView, adapter, t, false);
				}
			}
		}

		void updateProgress(ListView listView, AdapterPersonal adapter,
				UrlDownloadTask t, boolean animated) {
			// A negative position means the game is not in this list.
			int position = adapter.getGamePosition(((GameInfo) t.extra).mId);
			if (position >= 0) {
				// getChildAt counts only visible rows, so the adapter position is offset by the
				// first visible one. For example, position 7 with row 5 first on screen gives
				// child 2. Rows that are off screen give null and are skipped.
				View item = listView.getChildAt(position - listView.getFirstVisiblePosition());
				if (item != null) {
					GameProgressTextView v = (GameProgressTextView) item
							.findViewById(R.id.btn_game_download);
					// The value is scaled by 100 and truncated, so 0.425 becomes 42.
					int progress = (int) (t.speed * 100);
					v.setProgress(progress, animated);
				}
			}
		}
	};

	/**
	 * Linear search by id; an empty list gives false.
	 */
	private static boolean findGame(int subjectId, List<GameInfo> games) {
		for (GameInfo game : games) {
			if (game.mId == subjectId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True from the request until its callback arrives, which makes loadViewData return early
	 * instead of sending a second request.
	 */
	private boolean isLoading;
	/**
	 * Set by setLoadListErrorView, and cleared by the reload button and by the Wi-Fi dialog before
	 * they reload.
	 */
	boolean isLoadFailed;
	int mErrorCode;

	/**
	 * Stays null until updateView stores a non-empty section list. After that it is kept across
	 * view recreation, so loadViewData can rebind without a request.
	 */
	private List recommendGameInfo;

	ListView recommendList;

	private View errorView;
	private View loadingView;
	private View emptyView;

	private View mainView;

	/**
	 * The game comes from the view's tag keyed by the button id, and views that are not TextViews
	 * are ignored. A download stat is sent only when the label matches one of the two literal
	 * strings; the click is then handed to GameDownloadBtnHelper.
	 */
	class BtnClickListener implements OnClickListener {
		final GamePersonalFragment fragment;
		String section;

		public BtnClickListener(GamePersonalFragment fragment, String section) {
			this.fragment = fragment;
			this.section = section;
		}

		@Override
		public void onClick(View view) {
			GameInfo game = (GameInfo) view.getTag(R.id.btn_game_download);
			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				String text = textView.getText().toString();
				if ("下载".equals(text) || "更新".equals(text)) {
					fragment.mCallback.sendGameDownloadStat("personal",
							section, game.mId);
				}
				GameDownloadBtnHelper.onDownloadBtnClick(fragment.getActivity(), game, textView);
			}
		}
	}

	/**
	 * Passes its list resource id with the tagged game so the callback can tell which list was
	 * tapped.
	 */
	class PersonalItemListener implements OnItemClickListener {
		final GamePersonalFragment fragment;
		private int listResId;

		public PersonalItemListener(GamePersonalFragment fragment, int listResId) {
			this.fragment = fragment;
			this.listResId = listResId;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			GameInfo game = (GameInfo) view.getTag(R.id.layout_persional_item);
			fragment.mCallback.OnClickListener(listResId, game);
		}
	}

	class RecentPlayListener implements OnItemClickListener {
		final GamePersonalFragment fragment;

		RecentPlayListener(GamePersonalFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The game is read from the adapter by position, not from a tag, and a null item is
			// ignored.
			GameInfo game = (GameInfo) fragment.recentPlayAdapter
					.getItem(position);
			if (game != null) {
				openApk(game);
			}
		}
	}

	private OnClickListener onReloadBtnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			isLoadFailed = false;
			// Resetting the code to 1 takes the non-Wi-Fi path if the next attempt fails again.
			mErrorCode = 1;
			loadViewData();
		}
	};
	private View recentPlayLayout;
	private GridView recentPlayList;
	AdapterPersonalRecentPlay recentPlayAdapter;
	AdapterPersonal recommendAdapter;
	private String entrySource;

	public GamePersonalFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public GamePersonalFragment(ImageLoader mUipdateLogo) {
		super(mUipdateLogo);
	}

	/**
	 * The cosmetic setup sits inside try blocks so a missing child view does not abort the rest.
	 * The retry button lookup is outside them, so that view must exist. The empty panel starts
	 * invisible and the error panel starts gone.
	 */
	private void initFrameLayout(View rootView) {
		this.mainView = rootView.findViewById(R.id.layout_main);
		this.loadingView = rootView.findViewById(R.id.game_list_loadingview);
		try {
			ProgressBar loading = (ProgressBar) this.loadingView.findViewById(R.id.game_list_loading);
			loading.setIndeterminateDrawable(getResources().getDrawable(R.anim.gameloading));
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.emptyView = rootView.findViewById(R.id.game_list_emptyview);
		try {
			TextView emptyHint = (TextView) this.emptyView.findViewById(R.id.game_list_empty_hint);
			emptyHint.setText(R.string.list_empty);
			ImageView emptyIcon = (ImageView) this.emptyView.findViewById(R.id.game_list_empty_icon);
			emptyIcon.setImageResource(R.drawable.ic_list_empty);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.emptyView.setVisibility(View.INVISIBLE);
		this.errorView = rootView.findViewById(R.id.game_list_errorview);
		this.errorView.setVisibility(View.GONE);
		View retryBtn = this.errorView.findViewById(R.id.game_list_optbtn);
		retryBtn.setOnClickListener(this.onReloadBtnClickListener);
	}

	/**
	 * Reads finished download tasks, refreshes each game's state, and keeps only installed games,
	 * with their icon path cleared, before merging them into the grid.
	 */
	private void loadRecentPlay() {
		List<UrlDownloadTask> downLoadeds = new ArrayList<UrlDownloadTask>();
		DownloadDBMgr.getInstance().getDownedsList(downLoadeds);
		List<GameInfo> games = new ArrayList<GameInfo>();
		for (UrlDownloadTask t : downLoadeds) {
			UserManager.getGameManager().updateDownloadStateGame((GameInfo) t.extra);
			if (((GameInfo) t.extra).isInstall()) {
				((GameInfo) t.extra).mIconFilePath = null;
				games.add((GameInfo) t.extra);
			}
		}
		updateRecentPlay(games);
	}

	final void loadViewData() {
		// These are debug assertions; the null checks below still guard each list.
		KwDebug.classicAssert(recentPlayList != null,"GamePersonalFragment.loadViewData() but recentPlayList is null");
		KwDebug.classicAssert(recommendList != null,"GamePersonalFragment.loadViewData() but recommendList is null");
		if(isLoading) {
			return;
		}
		if (recentPlayList != null) {
			loadRecentPlay();
		}
		if (recommendList != null) {
			// A cached list is bound directly without a request, even if an earlier attempt
			// failed.
			if (recommendGameInfo != null) {
				updateViewData();
			} else {
				if (isLoadFailed) {
					setLoadListErrorView(mErrorCode);
				} else {
					showLoadingView();
					isLoading = true;
					UserManager.getGameHallManager().requestGamePersonal(-1);
				}
			}
		}
	}

    final void openApk(GameInfo game) {
        Activity act = getActivity();
        UserManager.getGameManager().openApkByPackage(act, game);
    }

	private void setLoadListEmptyView() {
		KwDebug.classicAssert(recommendList != null,"GamePersonalFragment.updateView() but recommentList is null");
		showEmptyView();
	}

	/**
	 * Marks the load as failed and stops loading. Code 3 shows the Wi-Fi-only panel and its
	 * dialog; any other code shows the generic error panel.
	 */
	final void setLoadListErrorView(int errorCode) {
		isLoading = false;
		isLoadFailed = true;

		if (errorCode == 3) {
			showOnlyWifiView();
			UserManager.getGameHallManager().showOnlyWifiDialog(getActivity(),
					new UIUtils.WifiLimitDialogListener() {
						@Override
						public void WifiLimitDialogListener_OnClick(int item) {
							// Choice 0 turns off the Wi-Fi-only setting and reloads, and choice 1
							// jumps to the mine screen. The dialog flag is reset after any choice.
							switch (item) {
							case 0:
								ConfigManager.setBoolean("",
										"audition_use_only_wifi_enable", false, true);
								isLoadFailed = false;
								mErrorCode = 1;
								loadViewData();
								break;
							case 1:
								JumperUtils.JumpToMainActivityMineFragment(getActivity());
								break;
							default:
								break;
							}
							UserManager.getGameHallManager()
									.resetOnlyWifiDialogFlag();
						}
					});
		} else {
			showErrorView();
		}
	}

	private void showContentView() {
		this.emptyView.setVisibility(View.INVISIBLE);
		this.errorView.setVisibility(View.INVISIBLE);
		this.loadingView.setVisibility(View.INVISIBLE);
		if (this.mainView != null) {
			this.mainView.setVisibility(View.VISIBLE);
		}
	}

	private void showEmptyView() {
		if (this.mainView != null) {
			this.mainView.setVisibility(View.INVISIBLE);
		}
		this.loadingView.setVisibility(View.INVISIBLE);
		this.errorView.setVisibility(View.INVISIBLE);
		this.emptyView.setVisibility(View.VISIBLE);
	}

	private void showErrorView() {
		if (this.mainView != null) {
			this.mainView.setVisibility(View.INVISIBLE);
		}
		this.emptyView.setVisibility(View.INVISIBLE);
		this.loadingView.setVisibility(View.INVISIBLE);
		try {
			ImageView errorIcon = (ImageView) this.errorView.findViewById(R.id.game_list_error_icon);
			errorIcon.setImageResource(R.drawable.ic_list_empty);
			TextView errorHint = (TextView) this.errorView.findViewById(R.id.game_list_error_hint);
			errorHint.setText(getResources().getString(R.string.fetch_fail));
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.errorView.setVisibility(View.VISIBLE);
	}

	private void showLoadingView() {
		if (this.mainView != null) {
			this.mainView.setVisibility(View.INVISIBLE);
		}
		this.emptyView.setVisibility(View.INVISIBLE);
		this.errorView.setVisibility(View.INVISIBLE);
		this.loadingView.setVisibility(View.VISIBLE);
	}

	private void showOnlyWifiView() {
		if (this.mainView != null) {
			this.mainView.setVisibility(View.INVISIBLE);
		}
		this.emptyView.setVisibility(View.INVISIBLE);
		this.loadingView.setVisibility(View.INVISIBLE);
		try {
			ImageView errorIcon = (ImageView) this.errorView.findViewById(R.id.game_list_error_icon);
			errorIcon.setImageResource(R.drawable.ic_list_onlywifi);
			TextView errorHint = (TextView) this.errorView.findViewById(R.id.game_list_error_hint);
			errorHint.setText(getResources().getString(R.string.list_onlywifi));
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.errorView.setVisibility(View.VISIBLE);
	}

	private void updateDownloadState(List<GameInfo> games) {
		KwDebug.classicAssert(games != null);
		for (GameInfo game : games) {
			UserManager.getGameManager().updateDownloadStateGame(game);
		}
	}

	/**
	 * Reloads the grid only when membership disagrees with the state: an installed game that is
	 * not shown, or a completed game that is still shown.
	 */
	private void updateRecentPlay(GameInfo game) {
		if (recentPlayAdapter == null) {
			return;
		}
		if (game != null) {
			UserManager.getGameManager().updateDownloadStateGame(game);
			if (game.isInstall()) {
				if (!findGame(game.mId, recentPlayAdapter.getGameInfo())) {
					loadRecentPlay();
				}
			} else if (game.isCompleted()) {
				if (findGame(game.mId, recentPlayAdapter.getGameInfo())) {
					loadRecentPlay();
				}
			}
		}
	}

	/**
	 * Merges the fresh list into the adapter's list. Stale entries are dropped, new ones are
	 * deduplicated and appended, and the existing order is kept. Example: existing [A,B] and new
	 * [B,C] give [B] and [C], so the result is [B,C]. The passed list is modified.
	 */
	private void updateRecentPlay(List<GameInfo> games) {
		if (recentPlayAdapter.getCount() <= 0) {
			recentPlayAdapter.setGameInfo(games);
		} else {
			List<GameInfo> listEx = recentPlayAdapter.getGameInfo();
			for (Iterator<GameInfo> it = listEx.iterator(); it.hasNext();) {
				GameInfo t = it.next();
				if (findGame(t.mId, games) == false) {
					it.remove();
				}
			}
			for (Iterator<GameInfo> it = games.iterator(); it.hasNext();) {
				GameInfo t = it.next();
				if (findGame(t.mId, listEx) == true) {
					it.remove();
				}
			}
			listEx.addAll(games);
			recentPlayAdapter.setGameInfo(listEx);
		}

		if (recentPlayList == null) {
			return;
		}
		int count = recentPlayAdapter.getCount();
		// With no layout view, an empty list still reaches the else branch and gets a zero-width
		// grid.
		if (count <= 0 && recentPlayLayout != null) {
			recentPlayLayout.setVisibility(View.GONE);
		} else {
			if (recentPlayLayout != null) {
				recentPlayLayout.setVisibility(View.VISIBLE);
			}
			float density = getActivity().getResources().getDisplayMetrics().density;
			// Each game gets a 75 dp column laid out in one row; for example, 4 games at density
			// 2.0 give 600 px and 4 columns.
			int width = (int) (75 * count * density);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			recentPlayList.setLayoutParams(param);
			recentPlayList.setNumColumns(count);
			recentPlayAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only a non-empty "game_type" section replaces the cache, so a missing or empty section keeps
	 * any earlier list. With nothing cached the error path runs with code 1. A null root only
	 * clears isLoading and leaves the panels as they are.
	 */
	final void updateView(GameRootInfo gameRootInfo) {		
		KwDebug.classicAssert(recommendList != null,"GamePersonalFragment.updateView() but recommentList is null");
		isLoading = false;
		if (gameRootInfo != null) {
			GameSectionInfo section = gameRootInfo.getSection("game_type");
			if (section != null) {
				List<GameInfo> sectionGames = section.gameList;
				if ((sectionGames != null) && (!sectionGames.isEmpty())) {
					recommendGameInfo = sectionGames;
				}
			} 
			if (recommendGameInfo == null) {
				setLoadListErrorView(1);
			} else if (recommendGameInfo.size() < 1) {
				setLoadListEmptyView();
			} else {
				showContentView();
				updateViewData();
			}
		}
	}

	private void updateViewData() {
		// Download states are refreshed before binding so the buttons show the current state.
		updateDownloadState(recommendGameInfo);
		recommendAdapter.setGameInfo(recommendGameInfo);
		recommendAdapter.notifyDataSetChanged();
	}

	public String getEntrySource() {
		return entrySource;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		recentPlayAdapter = new AdapterPersonalRecentPlay(activity, mImageLoader);
		recommendAdapter = new AdapterPersonal(activity,
				new BtnClickListener(this, "Recommend"), mImageLoader);
		ObserverManager.getInstance().addObserver(
				ObserverType.OBSERVER_GAMEHALL, gameHallMgrObserver);
		ObserverManager.getInstance().addObserver(
				ObserverType.OBSERVER_GAMEDOWNLOAD, gameDownloadMgrObserver);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The grid and list may be absent from the layout, so each is bound only if found.
		View v = inflater.inflate(R.layout.fragment_game_personal, container,
				false);
		recentPlayLayout = v.findViewById(R.id.layout_game_recent_play);
		recentPlayList = (GridView) v.findViewById(R.id.list_game_recent_play);
		if (recentPlayList != null) {
			recentPlayList.setAdapter(recentPlayAdapter);
			recentPlayList.setOnItemClickListener(new RecentPlayListener(this));
		}
		recommendList = (ListView) v.findViewById(R.id.list_game_recommend);
		if (recommendList != null) {
			recommendList.setAdapter(recommendAdapter);
			recommendList.setOnItemClickListener(new PersonalItemListener(
					this, R.id.list_game_recommend));
		}
		View moreGame = v.findViewById(R.id.layout_game_more_game);
		if (moreGame != null) {
			moreGame.setOnClickListener(new OnClickListener() {

				public void onClick(View view) {
					// Passes the clicked view's id and no game to the host.
					mCallback.OnClickListener(view.getId(), null);
				}
			});
		}

		initFrameLayout(v);
		return v;
	}

	@Override
	public void onDestroyView() {
		// The view references are nulled so that later callbacks and loadViewData skip the view
		// work. The adapters and the cached data survive for the next view.
		super.onDestroyView();
		this.mainView = null;
		this.loadingView = null;
		this.emptyView = null;
		this.errorView = null;
		
		this.recentPlayList = null;
		this.recommendList = null;
		
		this.recentPlayLayout = null;
	}

	@Override
	public void onDetach() {
		// Removes the observers registered in onAttach, so no callbacks arrive after detach.
		super.onDetach();
		this.recentPlayAdapter = null;
		this.recommendAdapter = null;
		ObserverManager.getInstance().removeObserver(
				ObserverType.OBSERVER_GAMEHALL, gameHallMgrObserver);
		ObserverManager.getInstance().removeObserver(
				ObserverType.OBSERVER_GAMEDOWNLOAD, gameDownloadMgrObserver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws both lists each time the screen resumes.
		if (recentPlayAdapter != null) {
			recentPlayAdapter.notifyDataSetChanged();
		}
		if (recommendAdapter != null) {
			recommendAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStart() {
		// The title is set through the host callback before the base onStart runs.
		this.mCallback.setFragmentTitle("星乐游戏");
		this.mCallback.tittleChangedToBe("frame");
		super.onStart();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loading starts only after onCreateView has bound the lists, which the assertions in
		// loadViewData expect.
		loadViewData();
	}

	public void setEntrySource(String entrySource) {
		this.entrySource = entrySource;
	}
}

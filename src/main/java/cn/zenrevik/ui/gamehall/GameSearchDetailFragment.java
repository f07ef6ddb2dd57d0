/*
 * Shows the search results for a game keyword and keeps each result row in step with game
 * downloads. onStart calls startLoadGameList, which does one of three things: it reuses the cached
 * listSection, or it replays a stored failure, or it shows the loading view and asks the game hall
 * manager to search for the newest saved keyword. The answer comes back through
 * gameHallMgrObserver, which switches the screen between the list, empty and error views.
 * gameDownloadMgrObserver updates row progress and download state. Both observers are attached in
 * onAttach and detached in onDetach. onDetach also nulls the adapter, so any late callback returns
 * early.
 */
package cn.zenrevik.ui.gamehall;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.base.config.ConfigManager;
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
import cn.zenrevik.ui.gamehall.adapter.AdapterGameSearchDetail;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.ui.gamehall.view.GameProgressTextView;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils.WifiLimitDialogListener;

import java.util.List;

public class GameSearchDetailFragment extends GameBaseFragment {

	AdapterGameSearchDetail searchDetailAdapter;
	ListView gamesListView;
	private View emptyView;
	private View errorView;
	private View loadingView;
	/**
	 * Set when a search request is sent and cleared on success or error, so a second request is
	 * not sent while one is pending.
	 */
	private boolean isLoading;
	/**
	 * Set by setLoadListErrorView; while true, startLoadGameList shows the error again with
	 * mErrorCode instead of sending a new request.
	 */
	boolean isLoadFailed;
	/**
	 * Last error code, kept so a later startLoadGameList can show the same error; 3 selects the
	 * wifi-only view and any other value the generic error view.
	 */
	int mErrorCode;
	private GameSectionInfo listSection;// 只存储本页面需要的游戏列表数据
	private RelativeLayout notFind;

	public GameSearchDetailFragment() {
	}

	public GameSearchDetailFragment(ImageLoader imageloader) {
		super(imageloader);
	}

	/**
	 * Both callbacks drop the event when the view or adapter is missing, as before onCreateView or
	 * after onDetach has nulled the adapter.
	 */
	private GameHallObserverAdapter gameHallMgrObserver = new GameHallObserverAdapter() {
		@Override
		public void onSearchCompleterd(GameRootInfo sections) {
			if (searchDetailAdapter == null || gamesListView == null) {
				return;
			}
			setLoadListSuccessView(sections);
		}

		@Override
		public void onSearchListError(int errorcode) {
			if (searchDetailAdapter == null || gamesListView == null) {
				return;
			}
			mErrorCode = errorcode;
			setLoadListErrorView(errorcode);
		}
	};

	/**
	 * 列表条目点击监听
	 */
	private AdapterView.OnItemClickListener gameItemClickListener = new AdapterView.OnItemClickListener() {
		// Looks up the GameInfo at the clicked position and passes the clicked view's id and the
		// game to the host callback; it does nothing when the adapter, view or callback is
		// missing.
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			GameInfo gameInfo = null;

			if (searchDetailAdapter != null) {
				gameInfo = (GameInfo) searchDetailAdapter.getItem(position);
			}
			if ((gameInfo != null) && (view != null) && (mCallback != null)) {
				mCallback.OnClickListener(view.getId(), gameInfo);
			}
		}
	};

	// 重新刷新（错误页上的刷新按钮）
	private View.OnClickListener onReloadBtnClickListener = new View.OnClickListener() {

				public void onClick(View v) {
					// Clearing the failure flag makes startLoadGameList send a new request instead
					// of showing the stored error again.
					isLoadFailed = false;
					mErrorCode = 1;
					startLoadGameList();
				}

			};

	private DownloadObserverAdapter gameDownloadMgrObserver = new DownloadObserverAdapter() {
		@Override
		public void onDownloadProgress(UrlDownloadTask task) {
			// Nothing to update when no adapter is set, it has no items, or no rows are laid out.
			if (searchDetailAdapter == null
					|| searchDetailAdapter.getCount() == 0
					|| gamesListView == null || gamesListView.getChildCount() <= 0) {
				return;
			}
			if (task == null) {
				return;
			}
			// task.extra is cast to GameInfo and the row is found by the game's mId; a negative
			// position means the game is not in this list.
			int pos = searchDetailAdapter
					.getPosition(((GameInfo) task.extra).mId);
			if (pos >= 0) {
				View itemView = getViewByPosition(pos, gamesListView);

				if (itemView != null) {
					GameProgressTextView tvTypeNetBtm = (GameProgressTextView) itemView
							.findViewById(R.id.game_tv_type_net_downbtn);
					// The speed field is scaled by 100 to an int, so a value of 0.42 gives 42.
					tvTypeNetBtm.setProgress((int) (task.speed * 100.0F), true);
				}
			}
		}

		@Override
		public void onDownloadStateChanged(UrlDownloadTask task) {
			if (searchDetailAdapter == null || searchDetailAdapter.getCount() <= 0
					|| gamesListView == null
					|| gamesListView.getChildCount() <= 0) {
				return;
			}
			if (task == null) {
				return;
			}
			KwDebug.classicAssert(task != null);
			// The download manager works out the state for the matched game, and
			// notifyDataSetChanged redraws the rows so they show it.
			GameInfo game = (GameInfo) searchDetailAdapter
					.getItemById(((GameInfo) task.extra).mId);
			if (game != null) {
				// 调用统一处理下载状态改变的逻辑
				DownloadState downloadState = UserManager.getGameDownloadMgr()
						.updateDownloadStateGame(game);
				searchDetailAdapter.notifyDataSetChanged();
				// Downloading turns on the host's download flag; Finished puts the row's progress
				// back to 0.
				if (DownloadState.Downloading.equals(downloadState)) {
					mCallback.showDownFlag(true);
				} else if (DownloadState.Finished.equals(downloadState)) {
					int pos = searchDetailAdapter
							.getPosition(((GameInfo) task.extra).mId);
					if (pos >= 0) {
						View itemView = getViewByPosition(pos, gamesListView);
						if (itemView != null) {
							GameProgressTextView tvTypeNetBtm = (GameProgressTextView) itemView
									.findViewById(R.id.game_tv_type_net_downbtn);
							tvTypeNetBtm.setProgress(0, false);
						}
					}
				}
			}

		}
	};

	/**
	 * Maps an adapter position to a row view. With first visible 10 and 5 children, the visible
	 * range is 10..14, so position 12 gives child 2. Position 20 is outside that range and gets a
	 * new view from the adapter's getView with no view to reuse, which is not on screen.
	 */
	final View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;
		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}

	}

	private void setLoadListEmptyView() {
		KwDebug.classicAssert(gamesListView != null,
				"GameClassifyFragment.setLoadListEmptyView() but lvList is null");
		showEmptyView();
	}

	/**
	 * Marks loading as finished and failed in both branches; code 3 shows the wifi-only view and a
	 * dialog, and any other code shows the generic error view.
	 */
	final void setLoadListErrorView(int errorCode) {
		KwDebug.classicAssert(gamesListView != null,
				"GameClassifyFragment.setLoadListErrorView() but lvList is null");
		isLoading = false;
		isLoadFailed = true;
		if (errorCode == 3) {
			showOnlyWifiView();
			UserManager.getGameHallMgr().showOnlyWifiDialog(getActivity(),
					new WifiLimitDialogListener() {

						@Override
						public void WifiLimitDialogListener_OnClick(int id) {
							// Choice 0 turns off the "audition_use_only_wifi_enable" setting and
							// retries at once; choice 1 opens the main activity's mine page. The
							// dialog flag is reset for every choice.
							switch (id) {
							case 0:
								ConfigManager.setBoolean("", "audition_use_only_wifi_enable",
										false, true);
								isLoadFailed = false;
								mErrorCode = 1;
								startLoadGameList();
								break;
							case 1:
								JumperUtils.JumpToMainActivityMineFragment(getActivity());
								break;
							default:
								break;
							}
							UserManager.getGameHallMgr().resetOnlyWifiDialogFlag();
						}
					});
		} else {
			showErrorView();
		}
	}

	/**
	 * 
	 * @param sections
	 *            搜索结果，为null时显示错误页
	 */
	final void setLoadListSuccessView(GameRootInfo sections) {
		KwDebug.classicAssert(gamesListView != null,
				"GameClassifyFragment.setLoadListSuccessView() but lvList is null");
		isLoading = false;
		// A null result is treated as error code 1.
		if (sections != null) {
			// Only the first result is cached. Once listSection is set, later results are not read
			// and the cached list is shown again.
			listSection = listSection == null ? sections.getSection("")
					: listSection;
			if (listSection != null) {
				List<GameInfo> mGameList = listSection.gameList;
				// mResultCount, not the list size, decides the "not found" banner in showListView.
				// A list with items but a count of 0 is still shown, with the banner.
				int totalSize = listSection.mResultCount;
				if ((mGameList == null) || (mGameList.size() < 1)) {
					setLoadListEmptyView();
				} else {
					searchDetailAdapter.setItems(mGameList);
					// onCreateView has already set the adapter, so this only binds it when the
					// list has none.
					if (gamesListView.getAdapter() == null) {
						gamesListView.setAdapter(searchDetailAdapter);
					}
					searchDetailAdapter.notifyDataSetChanged();
					showListView(totalSize);
				}
			} else {
				setLoadListEmptyView();
			}

		} else {
			setLoadListErrorView(1);
		}
	}

	/**
	 * Each show method makes one of the list, loading, empty and error views visible and hides the
	 * other three. All of them do nothing until onCreateView has set gamesListView.
	 */
	private void showEmptyView() {
		if (gamesListView != null) {
			gamesListView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.INVISIBLE);
			errorView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	private void showErrorView() {
		if (gamesListView != null) {
			// A failing icon or text lookup is only logged, so the error view is still shown.
			try {
				((ImageView) errorView.findViewById(R.id.game_list_error_icon))
						.setImageResource(R.drawable.ic_list_empty);
				((TextView) errorView.findViewById(R.id.game_list_error_hint))
						.setText(getResources().getString(R.string.fetch_fail));
			} catch (Exception e) {
				e.printStackTrace();
			}
			gamesListView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.INVISIBLE);
			errorView.setVisibility(View.VISIBLE);

		}
	}

	private void showListView(int totalSize) {
		if (gamesListView != null) {
			emptyView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.INVISIBLE);
			errorView.setVisibility(View.INVISIBLE);
			gamesListView.setVisibility(View.VISIBLE);
			// A total of 0 shows the "not found" layout and sets the adapter's searched flag to
			// false; any other total hides the layout and sets the flag to true.
			if (totalSize == 0) {
				notFind.setVisibility(View.VISIBLE);
				searchDetailAdapter.setSearched(false);
			} else {
				notFind.setVisibility(View.GONE);
				searchDetailAdapter.setSearched(true);
			}

		}
	}

	private void showLoadingView() {
		if (gamesListView != null) {
			gamesListView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
			errorView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	private void showOnlyWifiView() {
		if (gamesListView != null) {
			try {
				((ImageView) errorView.findViewById(R.id.game_list_error_icon))
						.setImageResource(R.drawable.ic_list_onlywifi);
				((TextView) errorView.findViewById(R.id.game_list_error_hint))
						.setText(getResources().getString(R.string.list_onlywifi));
			} catch (Exception e) {
				e.printStackTrace();
			}
			gamesListView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.INVISIBLE);
			errorView.setVisibility(View.VISIBLE);

		}
	}

	final void startLoadGameList() {

		KwDebug.classicAssert(gamesListView != null,
				"GameClassifyFragment.setLoadListSuccessView() but lvList is null");
		try {

			// On a restart with a cached section and a filled adapter, the list is bound again and
			// shown without a network call.
			if ((listSection != null) && (searchDetailAdapter.getCount() > 0)) {
				List<GameInfo> testList = listSection.gameList;
				int totalSize = listSection.mResultCount;
				if (testList != null) {
					searchDetailAdapter.setItems(testList);
					gamesListView.setAdapter(searchDetailAdapter);
					showListView(totalSize);
					return;
				}
			} else if (isLoadFailed) {
				setLoadListErrorView(mErrorCode);
				return;
			}
			// isLoading stops a second request while one is pending.
			if (!isLoading) {
				isLoading = true;
				showLoadingView();
				// 启动加载
				String searchKeyword = ConfigManager.getString(
						"game", "game_search_remind", "");
				// The saved keywords are a comma-separated list and the last entry is searched:
				// "a,b,c" searches "c". When the string is empty, no request is sent and the
				// loading view stays shown.
				if (!TextUtils.isEmpty(searchKeyword)) {
					String[] strings = searchKeyword.split(",");
					UserManager.getGameHallMgr().requestSearchGameList(strings[strings.length - 1]);
					return;
				}
			}
		} catch (Exception e) {
			// Any exception on this path is only logged.
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Observers are registered before the view exists, which is why both observers check for
		// the view first.
		ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_GAMEDOWNLOAD,
				gameDownloadMgrObserver);
		ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_GAMEHALL,
				gameHallMgrObserver);

		super.onAttach(activity);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gamehall_search_detail,
				container, false);
		gamesListView = (ListView) view.findViewById(R.id.lv_game_search_detail);
		notFind = (RelativeLayout) view.findViewById(R.id.rl_gamehall_nofind_search);
		searchDetailAdapter = new AdapterGameSearchDetail(getActivity(),
				mMemClass, mMemClass, mImageLoader);
		gamesListView.setAdapter(searchDetailAdapter);
		gamesListView.setOnItemClickListener(gameItemClickListener);

		loadingView = view.findViewById(R.id.game_list_loadingview);
		emptyView = view.findViewById(R.id.game_list_emptyview);
		try {
			((ProgressBar) loadingView.findViewById(R.id.game_list_loading))
					.setIndeterminateDrawable(getResources().getDrawable(
							R.anim.gameloading));
			((TextView) emptyView.findViewById(R.id.game_list_empty_hint))
					.setText(R.string.list_empty);
			((ImageView) emptyView.findViewById(R.id.game_list_empty_icon))
					.setImageResource(R.drawable.ic_list_empty);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The empty and error views start hidden; the show methods control them from here on.
		emptyView.setVisibility(View.INVISIBLE);
		errorView = view.findViewById(R.id.game_list_errorview);
		errorView.setVisibility(View.INVISIBLE);
		// The button on the error view retries through onReloadBtnClickListener.
		errorView.findViewById(R.id.game_list_optbtn).setOnClickListener(
				onReloadBtnClickListener);
		return view;
	}

	/**
	 * Runs on every start, so a fragment returning from the back stack reuses cached results or
	 * sends the search again.
	 */
	public void onStart() {
		mCallback.setFragmentTitle("");
		mCallback.tittleChangedToBe("detail");
		startLoadGameList();
		super.onStart();
	}

	public void onStop() {
		// Cancels pending bitmap loads while the fragment is not visible.
		if (searchDetailAdapter != null)
			searchDetailAdapter.clearLoadBitmapTask();
		super.onStop();
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDetach() {
		ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_GAMEHALL,
				gameHallMgrObserver);
		ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_GAMEDOWNLOAD,
				gameDownloadMgrObserver);
		// A null adapter makes both observers drop late callbacks.
		searchDetailAdapter = null;
		super.onDetach();
	}

}

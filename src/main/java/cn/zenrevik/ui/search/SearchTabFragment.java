/*
 * A search-results tab that shows one category of a music search in a list and pages in more
 * results as the user scrolls. The page that owns the tabs supplies the search key through
 * setController and pushes results in through addRootInfo, setBitsetData, handleTips and the
 * load-more callbacks. The fragment in turn asks the search control for a fresh search or the next
 * page. The isLoadMore flag and the footer view together decide whether reaching the bottom fires
 * another request. A play-control observer, registered in onCreate and removed in onDestroy,
 * redraws the list whenever playback changes.
 */
package cn.zenrevik.ui.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.InnerLinkInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.BigSetTypeHelper;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.search.SearchDefine.RequestStatus;
import cn.zenrevik.mod.search.SearchDefine.SearchMode;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTipView.OnButtonClickListener;
import cn.zenrevik.ui.common.KwTipView.TipType;
import cn.zenrevik.ui.contentfeedback.ContentFeedbackController;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.fragment.WifiLimitHelper.onClickConnnetNetworkListener;
import cn.zenrevik.ui.online.OnlineFragment;
import cn.zenrevik.ui.online.adapter.MultiTypeAdapterV3;
import cn.zenrevik.ui.online.adapter.MultiTypeClickListenerV3;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.online.library.LibraryAlbumFragment;
import cn.zenrevik.ui.online.library.LibraryArtistTabFragment;
import cn.zenrevik.ui.online.library.LibrarySongListFragment;
import cn.zenrevik.ui.online.library.LibraryTemplateAreaFragment;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.utils.UIUtils.WifiLimitDialogListener;

import java.util.ArrayList;
import java.util.List;

public class SearchTabFragment extends Fragment implements OnClickListener {
	MultiTypeAdapterV3 resultAdapter = null;
	public static final String SEARCH_PSRC = "乐库->搜索结果";
	private ListView musicListView;
	private View mLoadingView;
	private View mNetErrorView;
	private View mFootView;
	private KwTipView mKwTipView;
	private String title;
	private View mRootView;
	private SearchViewPagerController mController;
	/**
	 * Header row for a big-set entry; onClick reads its BigSetViewHolder from this view's tag.
	 */
	private View bigSetView = null;

	/**
	 * Starts true and is cleared by setPullLoadEnable or noMoreData; onLoadMore does nothing while
	 * it is false.
	 */
	private boolean isLoadMore = true;

	/**
	 * Holds the views and the item of the big-set header row; every field starts null until
	 * filled.
	 */
	public class BigSetViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView descript;
		public View pointer;
		public BaseQukuItem bigSetItem;
		public ImageView albumChargeIcon;

		protected BigSetViewHolder() {
			this.icon = null;
			this.title = null;
			this.descript = null;
			this.pointer = null;
			this.bigSetItem = null;
			this.albumChargeIcon = null;
		}
	}

	@Override
	public void onClick(View v) {
		// The handler always reads the tag of bigSetView, whichever view was clicked. A missing
		// holder or item ends the click before any navigation or stat logging.
		BigSetViewHolder vHolder = (BigSetViewHolder) bigSetView.getTag();
		if (vHolder == null || vHolder.bigSetItem == null) {
			return;
		}

		OnlineFragment nextFragment = null;
		// Picks the target page by the runtime type of the item. Artist, song list, album and
		// template area each build a sub-fragment. An inner link opens a web page directly and
		// leaves nextFragment null.
		if (vHolder.bigSetItem instanceof ArtistInfo) {
			FragmentControl control = FragmentControl.getInstance();
			Fragment findSameCategory = control.getFragment("LibraryArtistTabFragment");
			// Closes an attached artist page that is already open, so the new one shown under the
			// same fixed tag does not stack on top of it.
			if (findSameCategory != null && !findSameCategory.isDetached()) {
				control.closeFragmentUp("LibraryArtistTabFragment");
			}
			nextFragment = cn.zenrevik.ui.online.library.LibraryArtistTabFragment.newInstance(
					"乐库->搜索结果->大合集" + "->歌手页", false, (ArtistInfo) vHolder.bigSetItem);
		} else if (vHolder.bigSetItem instanceof SongListInfo) {
			nextFragment = LibrarySongListFragment.newInstance("乐库->搜索结果->大合集" + "->歌单页",
					(SongListInfo) vHolder.bigSetItem);
		} else if (vHolder.bigSetItem instanceof AlbumInfo) {
			nextFragment = LibraryAlbumFragment.newInstance("乐库->搜索结果->大合集" + "->专辑页",
					(AlbumInfo) vHolder.bigSetItem);
		} else if (vHolder.bigSetItem instanceof InnerLinkInfo) {
			// Only inner links whose item type is "tvlist" get the extra TV-list click report and
			// log event.
			if ("tvlist".equals(vHolder.bigSetItem.getQukuItemType())) {
				EventStatistics.reportTvListClick(getActivity());
				StatLogger.logEventWithLevel(LogEvent.BIGSET_CLICK.name(), "TYPE:TVLIST" + "|"
						+ "NAME:" + vHolder.bigSetItem.getName()
						 + "|"+"ID:" + vHolder.bigSetItem.getId(), 0);
			}
			JumperUtils.JumpToWebFragment(vHolder.bigSetItem.getUrl(),
					vHolder.bigSetItem.getName(), "乐库->搜索结果->大合集" + "->内链");
		} else if (vHolder.bigSetItem instanceof TemplateAreaInfo) {
			nextFragment = LibraryTemplateAreaFragment.newInstance("乐库->搜索结果->大合集"
					+ "->模板化专区", (TemplateAreaInfo) vHolder.bigSetItem);
			EventStatistics.reportTemplateAreaClick(getActivity(),
					vHolder.bigSetItem.getName());
		}

		if (nextFragment != null) {
			String name = "";
			name = nextFragment.toString();
			// Artist pages are registered under a fixed tag so the lookup above can find and close
			// them later. Every other page uses its toString as the tag.
			if (nextFragment instanceof LibraryArtistTabFragment) {
				name = "LibraryArtistTabFragment";
			}
			AppLogger.logFatal("SearchTabLog", name + " -------->");
			FragmentControl.getInstance().showSubFrag(nextFragment, name);
		}

		// Runs for every click that passed the null check, even when no item type matched.
		BigSetTypeHelper.getInstance().logOperation(
				StatAction.COLLECTIONCLICK.toString());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The title passed to newInstance decides this tab's search mode and online type.
			this.title = bundle.getString("name");
		}
		// Paired with the removal in onDestroy, so the observer lives exactly as long as the
		// fragment.
		ObserverManager.getInstance().addObserver(
				ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and reused when the fragment's view is recreated. The
		// list and adapter are built only on that first inflate.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.search_result_tab_view, null);
			mKwTipView = (KwTipView) mRootView.findViewById(R.id.kw_tip_view);
			initList(inflater);
		}
		ViewGroup p = (ViewGroup) mRootView.getParent();
		// A reused root may still be attached to its old container. Android refuses a view that
		// already has a parent, so it is detached first.
		if (p != null) {
			p.removeView(mRootView);
		}

		return mRootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the shared current-music id that the observers below set, so this tab leaves no
		// stale id behind.
		LibrarySongListFragment.curMusicRID = -10000L;
		ObserverManager.getInstance().removeObserver(
				ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
	}

	private String getCurrentPsrcWithSearchKey() {
		String sk = mController.getSearchKey();
		// An empty or null search key becomes the fixed placeholder text, so the source path is
		// never cut short.
		return "乐库->搜索结果->" + (TextUtils.isEmpty(sk) ? "未知" : sk);
	}

	private void initList(LayoutInflater inflater) {

		musicListView = (ListView) mRootView
				.findViewById(R.id.search_result_list_music);
		musicListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Count includes the footer view, so this fires once the user stops scrolling with
				// the very last row visible.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					onLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The feedback panel is offered only when the list's last visible position is
				// exactly 10, and only while the feedback controller has the tip open and visible.
				if (view.getLastVisiblePosition() == 10) {
					if (ContentFeedbackController.isOpen
							&& ContentFeedbackController.isTipVisible) {
						EventStatistics.reportFeedbackShow(MainActivity
								.getInstance());
						final View feedbackPanel = getActivity().findViewById(
								R.id.search_nocontent_feedback_panel);
						feedbackPanel.setVisibility(View.VISIBLE);

						// 8秒后隐藏反馈面板
						ObserverManager.getInstance().postDelayed(8000,
								new VersionedMessage() {

									@Override
									public void call() {
										// After 8000 ms the panel is hidden and the visible flag
										// is cleared, so the panel is not shown again until the
										// flag is set elsewhere.
										if (feedbackPanel != null) {
											feedbackPanel.setVisibility(View.GONE);
											ContentFeedbackController.isTipVisible = false;
										}
									}
								});
					}
				}

			}
		});

		// The adapter is created once; its extra carries this tab's online type and a source path
		// built from the current search key.
		if (null == resultAdapter) {
			MultiTypeClickListenerV3 mMultiTypeClickListenerV3 = new MultiTypeClickListenerV3();
			OnlineExtra onlineExtra = OnlineExtra.createOnlineExtra(-1L, "",
					OnlineType.SEARCH_RESULT);
			onlineExtra.setFrom(getOnlineType());
			onlineExtra.setTitle("搜索");
			onlineExtra.setPsrc(getCurrentPsrcWithSearchKey());
			resultAdapter = new MultiTypeAdapterV3(getActivity(), onlineExtra,
					mMultiTypeClickListenerV3);
			musicListView.setAdapter(resultAdapter);
		}

	}

	/**
	 * Maps the tab title to a numeric online type code. Any title other than the three matched
	 * ones, null included, gets the default.
	 */
	private int getOnlineType() {
		if ("MV".equals(title)) {
			return 138;
		} else if ("歌手".equals(title)) {
			return 139;
		} else if ("专辑".equals(title)) {
			return 140;
		}
		return 135;
	}

	/**
	 * Same title matching as getOnlineType. Unknown titles fall back to ALL, so a mixed tab
	 * searches every category.
	 */
	final SearchMode getSearchMode() {
		if ("MV".equals(title)) {
			return SearchMode.MV;
		} else if ("歌手".equals(title)) {
			return SearchMode.ARTIST;
		} else if ("专辑".equals(title)) {
			return SearchMode.ALBUM;
		}
		return SearchMode.ALL;
	}

	private PlayControlObserverAdapter playControlObserver = new PlayControlObserverAdapter() {

		// Play and RealPlay store the now-playing rid in the static field shared with
		// LibrarySongListFragment and redraw the list. Pause and Continue only redraw.
		@Override
		public void IPlayControlObserver_Play() {
			Music music = UserManager.getPlayControl().getNowPlayingMusic();
			if (music != null && resultAdapter != null) {
				LibrarySongListFragment.curMusicRID = music.rid;
				resultAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void IPlayControlObserver_Pause() {
			if (resultAdapter != null) {
				resultAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void IPlayControlObserver_Continue() {
			if (resultAdapter != null) {
				resultAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void IPlayControlObserver_RealPlay() {
			Music music = UserManager.getPlayControl().getNowPlayingMusic();
			if (music != null && resultAdapter != null) {
				LibrarySongListFragment.curMusicRID = music.rid;
				resultAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Ignored before the adapter exists. The footer state is set before the data, so a short page
	 * hides the loader.
	 */
	public void addRootInfo(OnlineRootInfo rootInfo) {
		if (resultAdapter == null)
			return;
		setPullLoadEnable(rootInfo);
		// An adapter with no root info or no sections takes this as the first page and replaces
		// its data. Otherwise the page is appended through addRootInfo.
		if (resultAdapter.getRootInfo() == null
				|| resultAdapter.getRootInfo().getSections().size() == 0) {
			resultAdapter.setRootInfo(rootInfo);
		} else {
			resultAdapter.addRootInfo(rootInfo);
		}
		resultAdapter.initOrResetAdapter();
		resultAdapter.notifyDataSetChanged();
	}

	private void setPullLoadEnable(OnlineRootInfo rootInfo) {
		// Hides the footer first so every early return leaves it hidden.
		showFootView(false, false);
		if (rootInfo == null) {
			isLoadMore = false;
			return;
		}
		List<BaseOnlineSection> list = rootInfo.getSections();
		if (list == null || list.size() < 1) {
			isLoadMore = false;
			return;
		}
		BaseOnlineSection section = list.get(0);
		// Only the first section's count is checked. For example, a count of 25 stops paging with
		// the footer hidden, while a count of 30 or more keeps paging and shows the loading
		// footer.
		if (section.getCount() < 30) {
			isLoadMore = false;
			return;
		} else {
			isLoadMore = true;
			showFootView(true, false);
		}
	}

	/**
	 * Stores the tab title under "name", which onCreate reads back.
	 */
	public static SearchTabFragment newInstance(String name) {
		SearchTabFragment fragment = new SearchTabFragment();
		Bundle args = new Bundle();
		args.putString("name", name);
		fragment.setArguments(args);
		return fragment;
	}

	public void setController(SearchViewPagerController controller) {
		this.mController = controller;
	}

	/**
	 * 加载更多超时
	 */
	public void loadMoreOverTime() {
		// Shows the network-error footer in place of the loader. isLoadMore stays unchanged, so
		// the next scroll to the bottom can retry.
		showFootView(false, true);
	}

	/**
	 * 没有更多数据
	 */
	public void noMoreData() {
		isLoadMore = false;
		showFootView(false, false);
	}

	/**
	 * 停止加载更多
	 */
	public void listStopLoadMore() {
		showFootView(false, false);
	}

	/**
	 * 显示加载更多view
	 * 
	 * @param isloading
	 *            :是否显示加载中
	 * @param isTimeOut
	 *            :是否显示网络错误
	 */
	private void showFootView(boolean isloading, boolean isTimeOut) {
		// Before attachment there is no activity to inflate with, so the footer is left unbuilt.
		if (getActivity() == null)
			return;
		// The footer is inflated and added to the list only once. Later calls just toggle its two
		// child views.
		if (mFootView == null) {
			mFootView = View.inflate(getActivity(),
					R.layout.search_footer_view, null);
			mLoadingView = mFootView.findViewById(R.id.tv_search_loadmore);
			mNetErrorView = mFootView.findViewById(R.id.tv_search_net_error);
			musicListView.addFooterView(mFootView);
		}

		// Both children are hidden first, so passing false twice leaves the footer blank.
		mLoadingView.setVisibility(View.GONE);
		mNetErrorView.setVisibility(View.GONE);
		if (isloading) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
		if (isTimeOut) {
			mNetErrorView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示网络请求超时界面或没有找到内容界面
	 * 
	 * @param reqStatus
	 *            :请求状态
	 * @param isLoadFailed
	 *            :加载是否失败
	 * @param isTimeOut
	 *            :是否超时
	 * @param requestKey
	 *            :搜索词
	 */
	public void handleTips(RequestStatus reqStatus, boolean isLoadFailed,
			boolean isTimeOut, String requestKey) {
		// Without a tip view, which exists only after onCreateView, no tip is shown.
		if (mKwTipView == null)
			return;
		// A failure on mobile data with the wifi-only setting on gets the wifi-only tip with a
		// reconnect button. Otherwise we show
		// no-network, then timeout, and finally fall back to the no-content view. A non-failed
		// request shows no-content only when the adapter is empty.
		if (isLoadFailed && RequestStatus.FAILED == reqStatus) {
			if (NetworkStateUtil.isAvailable() && !NetworkStateUtil.isWifi()
					&& ConfigManager.getBoolean("", "audition_use_only_wifi_enable", false)) {
				mKwTipView.setTipImage(R.drawable.net_unavailable);
				mKwTipView.setTopTextTip(R.string.list_onlywifi);
				mKwTipView.setBottomButtonText(R.string.set_net_connection);
				mKwTipView.setOnButtonClickListener(new OnButtonClickListener() {

					@Override
					public void onTopButtonClick(View v) {

					}

					@Override
					public void onBottomButtonClick(View v) {
						// Network state is checked again when the button is pressed, since it may
						// have changed since the tip appeared. Only a working connection leads to
						// a re-search, after the wifi-only dialog when not on wifi.
						if (NetworkStateUtil.isAvailable()) {
							if (!NetworkStateUtil.isWifi()) {
								OnlineUtils.showWifiOnlyDialog(getActivity(),
										new OnClickConnectListener() {

											@Override
											public void onClickConnect() {
												onRefresh();
											}
										});
							} else {
								onRefresh();
							}
						} else {
							ToastUtils2.show(getString(R.string.network_no_available));
						}
					}
				});
			} else {
				if (!NetworkStateUtil.isAvailable()) {
					mKwTipView.showTip(TipType.NO_NET);
				} else {
					if (isTimeOut) {
						mKwTipView.showTip(TipType.NO_CONNECT);
					} else {
						showNoContentView(requestKey);
					}
				}
			}
		} else if (resultAdapter == null || resultAdapter.isEmpty()) {
			showNoContentView(requestKey);
		} else {
			mKwTipView.hideTip();
		}
	}

	private void showNoContentView(String requestKey) {
		if (mKwTipView != null) {
			// Clears the tip view before the empty-result image and text are set.
			mKwTipView.goneAllView();
			String newKey = requestKey;
			// Keys longer than 8 characters are cut to their first 8. For example, a 10-character
			// key shows its first 8 characters. The ellipsis after the key is added for every key,
			// including short ones.
			if (requestKey != null && requestKey.length() > 8) {
				newKey = requestKey.substring(0, 8);
			}
			mKwTipView.setTipImage(R.drawable.list_empty);
			mKwTipView.setTopTextTip("没有找到与\"" + newKey + "…\"相关的结果，换个词再试试？");
		}
	}

	/**
	 * 自动播放第一首搜索结果
	 * 
	 * @param psrcPostfix
	 *            :来源路径后缀
	 */
	public void autoPlay(String psrcPostfix) {
		if (resultAdapter == null || resultAdapter.getCount() == 0) {
			return;
		}
		OnlineRootInfo rootInfo = resultAdapter.getRootInfo();
		// Auto-play works only when the adapter's data is an OnlineMusic. Any other result type
		// returns without playing.
		if (!(rootInfo.getData() instanceof OnlineMusic)) {
			return;
		}
		OnlineMusic onlineMusic = (OnlineMusic) rootInfo.getData();
		List<BaseQukuItem> musics = onlineMusic.getMusicItems();
		List<Music> playList = new ArrayList<Music>();
		int index = 0;
		for (BaseQukuItem kuItem : musics) {
			// Stops after one track is collected, so at most the first playable music item is
			// queued. For example, items [album, music A, music B] give the list [A].
			if (index >= 1) {
				break;
			}
			// Non-music items are skipped without counting, as are music items with no Music
			// object.
			if (kuItem.getQukuItemType().equals("music")) {
				MusicInfo musicItem = (MusicInfo) kuItem;
				if (musicItem == null || musicItem.getMusic() == null) {
					continue;
				}
				playList.add(musicItem.getMusic());
				index += 1;
			}
		}
		if (playList.size() == 0) {
			return;
		}
		// Each queued track is tagged with the search source path plus the caller's suffix.
		String psrc = "乐库->搜索结果" + "->" + psrcPostfix;
		for (Music music : playList) {
			music.psrc = psrc;
		}

		// The track is inserted into the named default list. Playback starts at the position that
		// insertMusic returns, after the play mode is set to 2.
		int position = UserManager.getPlayList().insertMusic("默认列表", playList);
		MusicList musicList = UserManager.getPlayList().getList("默认列表");
		UserManager.getPlayControl().setPlayMode(2);
		UserManager.getPlayControl().play(musicList, position);
		EventStatistics.reportPage(getActivity(), "搜索结果");

		BigSetTypeHelper.getInstance().logOperation(
				StatAction.PLAYALL.toString());
	}

	/**
	 * 重新搜索
	 */
	public void onRefresh() {
		// 按搜索词和搜索类型搜索
		UserManager.getSearchControl().search(mController.getSearchKey(),
				getSearchMode());
	}

	/**
	 * 上拉加载更多
	 */
	public void onLoadMore() {
		// 检测是否还有更多的可以加载
		if (!isLoadMore) {
			return;
		}
		// 检测网络连接
		if (!NetworkStateUtil.isAvailable()) {
			// 显示网络错误的底部视图
			showFootView(false, true);
			return;
		}

		// Without the wifi-only setting the next page is requested at once. With it, the limit
		// dialog decides whether the request runs.
		wifiOnlyCheck(new onClickConnnetNetworkListener() {

			@Override
			public void onClickConnnet() {
				// 搜索下一页
				UserManager.getSearchControl().searchNextPage(getSearchMode());
			}
		});
	}

	/**
	 * 开启仅WiFi试听时弹出限制对话框，否则直接执行回调
	 * 
	 * @param onClickConnnetNetworkListener
	 */
	private void wifiOnlyCheck(
			final onClickConnnetNetworkListener onClickConnnetNetworkListener) {
		wifiOnlyCheck(onClickConnnetNetworkListener, false);
	}

	/**
	 * 开启仅WiFi试听时弹出限制对话框，否则直接执行回调
	 * 
	 * @param onClickConnnetNetworkListener
	 * @param isForce
	 *            :为true时跳过检查直接执行回调
	 */
	private void wifiOnlyCheck(
			final onClickConnnetNetworkListener onClickConnnetNetworkListener,
			boolean isForce) {
		// A null callback makes the whole check a no-op, so no dialog is shown.
		if (onClickConnnetNetworkListener == null) {
			return;
		}
		// isForce or a disabled wifi-only setting runs the callback directly, without a dialog.
		if (isForce
				|| !ConfigManager.getBoolean("",
						"audition_use_only_wifi_enable",
						false)) {
			onClickConnnetNetworkListener.onClickConnnet();
		} else {
			WifiLimitHelper.showLimitDialog(onClickConnnetNetworkListener);
		}
	}

	public void handlePushOpenOne() {
		// Scrolls to the first row after any header views, then invalidates the adapter so every
		// row is rebuilt.
		int pos = musicListView.getHeaderViewsCount();
		musicListView.setSelection(pos);
		resultAdapter.notifyDataSetInvalidated();
	}

	public void showWifiOnlyDialog(Context mContext,
			final OnClickConnectListener listener) {
		// A null context or a finishing activity returns without showing any dialog.
		if (mContext == null) {
			return;
		}
		if (mContext instanceof Activity) {
			if (((Activity) mContext).isFinishing()) {
				return;
			}
		}
		UIUtils.showWifiLimitDialog(mContext, new WifiLimitDialogListener() {
			@Override
			public void WifiLimitDialogListener_OnClick(int type) {
				switch (type) {
				// Choice 0 turns the wifi-only setting off, runs the listener if one was given,
				// then writes the setting again with a different last argument. Choice 1 jumps to
				// the Mine page. Any other choice does nothing.
				case 0:
					ConfigManager
							.setBoolean(
									"",
									"audition_use_only_wifi_enable",
									false, false);
					if (listener != null) {
						listener.onClickConnect();
						ConfigManager
								.setBoolean(
										"",
										"audition_use_only_wifi_enable",
										false, true);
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

	public void setBitsetData(ArrayList sections) {
		if (resultAdapter == null)
			return;
		// The section is built before the branch, but it is only added as a head section when the
		// adapter already has sections. An empty adapter instead gets a new, empty root info.
		BaseOnlineSection section = getOnlineSection(sections);
		if (resultAdapter.getRootInfo() == null
				|| resultAdapter.getRootInfo().getSections().size() == 0) {
			resultAdapter.setRootInfo(new OnlineRootInfo());
		} else {
			resultAdapter.setPsrc(getCurrentPsrcWithSearchKey());
			resultAdapter.AddHeadSection(section);
		}
		// Setting the adapter again makes the list rebuild, including any new head section.
		musicListView.setAdapter(resultAdapter);
	}

	private BaseOnlineSection getOnlineSection(ArrayList sections) {
		// Every raw item is cast to BaseQukuItem and tagged with the current search key. The
		// section is typed "bigset", and an empty sections list gives an empty section.
		BaseOnlineSection section = new OnlineList();
		for (Object object : sections) {
			BaseQukuItem item = (BaseQukuItem) object;
			item.setKeyWord(mController.getSearchKey());
			section.setTitle("");
			section.addItem(item);
		}
		section.setType("bigset");
		return section;
	}

	public boolean hasData() {
		// True only when the adapter has root info with at least one section.
		return resultAdapter != null
				&& resultAdapter.getRootInfo() != null
				&& resultAdapter.getRootInfo().getSections().size() > 0;
	}

	public void resetList() {
		// Hides the footer even when there is no data to clear.
		showFootView(false, false);
		if (resultAdapter != null && resultAdapter.getRootInfo() != null
				&& resultAdapter.getRootInfo().getSections() != null) {
			// Clears the section list in place, so the next addRootInfo counts as a first page and
			// replaces the data instead of appending to it.
			resultAdapter.getRootInfo().getSections().clear();
			resultAdapter.initOrResetAdapter();
			resultAdapter.notifyDataSetChanged();
		}
	}
}

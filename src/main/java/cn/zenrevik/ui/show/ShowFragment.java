/*
 * Hosts the main show page: a list backed by ShowAdapterMain that is filled by two requests
 * started together, a ShowCatRequest for categories and a ShowLibRequest built with "0", each with
 * its own result delegate. startRequest checks the network first and shows a tip instead of the
 * list when it is off or only-wifi applies. Otherwise it cancels the earlier requests, hands new
 * ones to the adapter and records each request's outcome in pageStatus and pageStatus2. Observers
 * attached in onCreate refresh user info on tab clicks, redraw the list on download changes and
 * store the favourite count; scrolling to the end adds a one-time footer.
 */
package cn.zenrevik.ui.show;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.observer2.DownloadTaskObserver;
import cn.zenrevik.core.listener.music.AppObserver2;
import cn.zenrevik.core.listener.music.UserInfoObserver;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.show.BaseRequest.ResultDelegate;
import cn.zenrevik.mod.show.ShowItem;
import cn.zenrevik.mod.show.lib.ShowCatRequest;
import cn.zenrevik.mod.show.lib.ShowLibRequest;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTipView.OnButtonClickListener;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.MainController.Pages;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;
import cn.zenrevik.ui.show.adapter.ShowAdapterMain;
import cn.zenrevik.ui.utils.JumperUtils;

public class ShowFragment extends BaseFragment implements OnScrollListener, OnButtonClickListener {
	
	public static final int INFO_TYPE_MY = 0;
	public static final int INFO_TYPE_OTHER = 1;
	public static final int INFO_TYPE_OTHER_SINGER = 11;
	/**
	 * Static, so it is shared by every instance; it is written only by userInfoObserver, from a
	 * successful result.
	 */
	public static int favCount;
	
	View view;
	KwTipView mKwTipView;
	ListView listView;
	ShowAdapterMain adapter;
	/**
	 * pageStatus follows the category request and pageStatus2 the library request; each holds one
	 * of the PAGE_STATUS_* values and starts as LOADING.
	 */
	int pageStatus = PAGE_STATUS_LOADING;
	int pageStatus2 = PAGE_STATUS_LOADING;
	ImageLoader imageloader;
	ShowCatRequest request;
	ShowLibRequest showLibRequest;
	View mDownloadEntry;
	/**
	 * Stays null until the list is first scrolled to its last item; once set, it keeps the footer
	 * from being added a second time.
	 */
	private View mFooterView;
	View loadingView;
	
	private View mDownloadEntryBtn;
	private int scrollViewMeasuredHeight;
	
	public static final int PAGE_STATUS_LOADING = 0;
	public static final int PAGE_STATUS_NORMAL = 1;
	public static final int PAGE_STATUS_EMPTY = 2;
	public static final int PAGE_STATUS_ERROR = 3;
	public static final int PAGE_STATUS_NET_UNAVAILABLE = 4;
	public static final int PAGE_STATUS_WIFI_ONLY = 5;
	public static int onLiveCount = 0;
	
	/**
	 * Only a successful result updates favCount. Integer.valueOf throws NumberFormatException if
	 * getFav() is not a decimal integer string.
	 */
	UserInfoObserver userInfoObserver=new UserInfoObserver() {
		@Override
		public void IUserInfoObserver_onGetUserInfoFinish(boolean isSuccess,
				UserPageInfo userPageInfo, String msg) {
			if(isSuccess){
				favCount=Integer.valueOf(userPageInfo.getFav());
			}
		}
	};
	
	private AppObserver2 appObserver = new AppObserver2() {
		// Each tab click, including a null tab, first asks for the current user's info, which
		// arrives in userInfoObserver. For SEARCH it reloads only when at least one status is
		// neither NORMAL nor LOADING and the network is available. For example, pageStatus ERROR
		// with pageStatus2 NORMAL calls startRequest(false).
		@Override
		public void IAppObserver_OnTabClicked(Pages tab) {
			//获取用户数据
			int userId = UserManager.getUserInfoMgr().getCurrentUserId();
			UserManager.getShowUserMgr().getUserInfo(String.valueOf(userId));
			if (tab == null) {
				return;
			}
			if (tab == Pages.SEARCH) {
				if ((pageStatus == PAGE_STATUS_NORMAL || pageStatus == PAGE_STATUS_LOADING) 
						&& (pageStatus2 == PAGE_STATUS_NORMAL || pageStatus2 == PAGE_STATUS_LOADING) ){
					// 已加载或正在加载时不刷新
				}else if (NetworkStateUtil.isAvailable()) {
					// 其余状态在有网络时重新请求
					startRequest(false);
				}
			}
		}
		
	};
	
	/**
	 * State and list changes both redraw the whole list, while progress changes are ignored. These
	 * callbacks use adapter, which onCreateView creates.
	 */
	private DownloadTaskObserver downloadObserver = new DownloadTaskObserver() {

		@Override
		public void IDownloadObserver_OnStateChanged(DownloadTask task) {
			adapter.notifyDataSetChanged();
		}

		@Override
		public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
		}

		@Override
		public void IDownloadObserver_OnListChanged(int taskCount) {
			adapter.notifyDataSetChanged();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The observers are attached here and detached in onDestroy, so they outlive any single
		// view of this fragment.
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_APP, appObserver);
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_MVDOWNLOAD, downloadObserver);
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_USERINFOSHOW, userInfoObserver);
		super.onCreate(savedInstanceState);
		bPopFragment=false;
		bSpecialLayer=false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.show_main, null);
		mKwTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
		
		mDownloadEntry = view.findViewById(R.id.mv_downloaded_entry);
		mDownloadEntryBtn = view.findViewById(R.id.ll_section_download);
		// The download entry stays hidden until one of the tip states shows it.
		mDownloadEntry.setVisibility(View.GONE);
		
		loadingView = view.findViewById(R.id.show_loading);
		// The spinner is set up only when the layout contains the loading container.
		if (loadingView != null) {
			ProgressBar pb_loading = ((ProgressBar) view.findViewById(R.id.player_loading));
			Resources res = getResources();
			Drawable anim = res.getDrawable(R.drawable.loading);
			pb_loading.setIndeterminateDrawable(anim);
			pb_loading.setIndeterminate(true);
		}
		
		// A new loader is made for each view and released in onDestroyView.
		imageloader = new ImageLoader(getActivity());
		// When the view is created again, the existing adapter and its data are kept; user info is
		// requested again and the list is redrawn.
		if(adapter==null){
			adapter = new ShowAdapterMain(imageloader);
		} else {
			// 获取用户数据
			int userId = UserManager.getUserInfoMgr().getCurrentUserId();
			UserManager.getShowUserMgr().getUserInfo(String.valueOf(userId));
			adapter.notifyDataSetChanged();
		}
		
		listView = (ListView) view.findViewById(R.id.show_list);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setItemsCanFocus(true);
		
		mKwTipView.setOnButtonClickListener(this);
		
		mDownloadEntryBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				JumperUtils.JumpToMVDownloadWithState();
			}
		});
		
		// Each view creation starts a fresh load, which needs listView, loadingView and mKwTipView
		// to be assigned already.
		startRequest(false);
		
		return view;
	}
	

	/**
	 * Picks one of three branches: no network, only-wifi, or loading. ignoreWifi is passed
	 * unchanged to both requests, and the delegates call this method again with true when a
	 * request finishes with isError set.
	 */
	public void startRequest(boolean ignoreWifi) {
		if (!NetworkStateUtil.isAvailable()) {
			if (mKwTipView != null) {
				mDownloadEntry.setVisibility(View.VISIBLE);
				mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable,
						-1, R.string.set_net_connection, -1);
			}
			
			listView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.INVISIBLE);
			pageStatus = PAGE_STATUS_NET_UNAVAILABLE;
		} else if (NetworkStateUtil.isOnlyWifiConnect()) {
			listView.setVisibility(View.INVISIBLE);
			if (mKwTipView != null) {
				mDownloadEntry.setVisibility(View.VISIBLE);
				mKwTipView.showTip();
				mKwTipView.setTipImage(R.drawable.net_unavailable);
				mKwTipView.setTopTextTip(R.string.list_onlywifi);
				mKwTipView.setBottomButtonText(R.string.set_net_connection);
			}
			loadingView.setVisibility(View.INVISIBLE);
			pageStatus = PAGE_STATUS_WIFI_ONLY;
		} else {
			// Loading branch: both statuses go back to LOADING, and any earlier requests are
			// cancelled before being replaced.
			mKwTipView.hideTip();
			mDownloadEntry.setVisibility(View.GONE);
			listView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			
			pageStatus = PAGE_STATUS_LOADING;
			pageStatus2 = PAGE_STATUS_LOADING;
			if (request != null) {
				request.canceled();
			}
			if (showLibRequest != null) {
				showLibRequest.canceled();
			}
			
			 request=new ShowCatRequest();
			 showLibRequest=new ShowLibRequest("0");
			 
			 // The adapter receives the new requests before they start, so it reads from the same
			 // objects that will receive the results.
			 adapter.setRequest(request, showLibRequest);
			 adapter.notifyDataSetChanged();
			 
			request.setDelegate(new ResultDelegate() {

				@Override
				public void onFinish(boolean isSuccess, boolean isError) {
					loadingView.setVisibility(View.INVISIBLE);
					if (isSuccess) {
						mKwTipView.hideTip();
						mDownloadEntry.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
						listView.setVisibility(View.VISIBLE);
						pageStatus = PAGE_STATUS_NORMAL;
					} else {
						if(isError){
							mKwTipView.hideTip();
							mDownloadEntry.setVisibility(View.GONE);
							loadingView.setVisibility(View.VISIBLE);
							startRequest(true);
						} else {
							loadingView.setVisibility(View.INVISIBLE);
							if (mKwTipView != null) {
								mDownloadEntry.setVisibility(View.VISIBLE);
								mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1,
										R.string.retry_text, -1);
							}
							
							pageStatus = PAGE_STATUS_ERROR;
						}
						
					}
				}

				@Override
				public void onNetUnavailable(boolean isNetWorkOff) {
					if (isNetWorkOff) {
						loadingView.setVisibility(View.INVISIBLE);
						if (mKwTipView != null) {
							mDownloadEntry.setVisibility(View.VISIBLE);
							mKwTipView.showTip();
							mKwTipView.setTipImage(R.drawable.net_unavailable);
							mKwTipView.setTopTextTip(R.string.list_onlywifi);
							mKwTipView.setBottomButtonText(R.string.set_net_connection);
							
						}
						
						pageStatus = PAGE_STATUS_WIFI_ONLY;
					} else {
						loadingView.setVisibility(View.INVISIBLE);
						if (mKwTipView != null) {
							mDownloadEntry.setVisibility(View.VISIBLE);
							mKwTipView.showTip(R.drawable.net_unavailable,
									R.string.net_unavailable, -1, R.string.set_net_connection, -1);
						}
						
						pageStatus = PAGE_STATUS_NET_UNAVAILABLE;
					}
				}
				
			});
			 request.startRequest(ignoreWifi);
			 
			 showLibRequest.setDelegate(new ResultDelegate() {
				
				@Override
				public void onNetUnavailable(boolean isNetWorkOff) {
					if (isNetWorkOff) {
						loadingView.setVisibility(View.INVISIBLE);
						if (mKwTipView != null) {
							mKwTipView.setTipImage(R.drawable.net_unavailable);
							mKwTipView.setTopTextTip(R.string.list_onlywifi);
							mKwTipView.setBottomButtonText(R.string.set_net_connection);
							
						}
						
						pageStatus2 = PAGE_STATUS_WIFI_ONLY;
					} else {
						loadingView.setVisibility(View.INVISIBLE);
						if (mKwTipView != null) {
							mDownloadEntry.setVisibility(View.INVISIBLE);
							mKwTipView.showTip(R.drawable.net_unavailable,
									R.string.net_unavailable, -1, R.string.set_net_connection,
									R.string.jump_to_local);
						}
						
						pageStatus2 = PAGE_STATUS_NET_UNAVAILABLE;
					}
				}
				
				@Override
				public void onFinish(boolean isSuccess, boolean isError) {
					loadingView.setVisibility(View.INVISIBLE);
					if (isSuccess) {
						if(showLibRequest.getItems().size()==0){
							mKwTipView.showTip();
							mKwTipView.setTipImage(R.drawable.list_empty);
							mKwTipView.setTopTextTip(R.string.show_no_data);
							
						} else {
							mKwTipView.hideTip();
							mDownloadEntry.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
							
							pageStatus2 = PAGE_STATUS_NORMAL;
						}
					} else {
						if(isError){
							mKwTipView.hideTip();
							mDownloadEntry.setVisibility(View.GONE);
							loadingView.setVisibility(View.VISIBLE);
							startRequest(true);
						} else {
							loadingView.setVisibility(View.INVISIBLE);
							if (mKwTipView != null) {
								mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1,
										R.string.retry_text, -1);
							}
							
							pageStatus2 = PAGE_STATUS_ERROR;
						}
					}
				}
			});
			 showLibRequest.startRequest(ignoreWifi);
		}
	}
	
	/**
	 * The top button retries straight away, without the wifi-only dialog.
	 */
	@Override
	public void onTopButtonClick(View topButton) {
		startRequest(false);
	}

	@Override
	public void onBottomButtonClick(View bottomButton) {
		// In the wifi-only case the reload waits for confirmation in the dialog.
		if (NetworkStateUtil.isOnlyWifiConnect()) {
			OnlineUtils.showWifiOnlyDialog(getActivity(), new OnClickConnectListener() {

				@Override
				public void onClickConnect() {
					startRequest(false);
				}
			});
		} else {
			startRequest(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	/**
	 * When scrolling stops with the last row visible, the footer is added; with 10 rows, that
	 * means getLastVisiblePosition() returns 9. After that mFooterView is non-null, so later stops
	 * skip this.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到底部时添加一次"全部主播"入口
		if (scrollState == SCROLL_STATE_IDLE && (listView.getLastVisiblePosition() == view.getCount() - 1 && mFooterView == null)) {
			mFooterView = View.inflate(getActivity(), R.layout.show_main_footer_view, null);
			listView.addFooterView(mFooterView);
			mFooterView.findViewById(R.id.show_main_footer_view_root).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The footer opens the library with an item named "全部主播" and showtype "0", the
					// same "0" that this page's ShowLibRequest is built with.
					ShowLibFragment fragment = new ShowLibFragment();
					ShowItem item = new ShowItem();
					item.name = "全部主播";
					item.showtype = "0";
					fragment.setType(item);
					FragmentControl.getInstance().showMainFrag(fragment, ShowLibFragment.class.getName());
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// All three observers attached in onCreate are detached here.
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_MVDOWNLOAD, downloadObserver);
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_APP, appObserver);
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_USERINFOSHOW, userInfoObserver);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Frees the loader made for the view being destroyed; the next onCreateView makes a new
		// one.
		imageloader.releaseAll();
		super.onDestroyView();
	}

}

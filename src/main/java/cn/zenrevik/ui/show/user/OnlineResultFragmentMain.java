/*
 * Shows the fcs list of singers. onCreate makes the image loader and attaches
 * onlineListMgrObserver. onCreateView wires the pullable list, adapter and tip view, then calls
 * loadData. loadData switches to the loading state and asks the online list manager for the list.
 * The result arrives later in the observer, which turns each FasInfo into a Singer, feeds the
 * adapter and picks a display state through setNetStatus. onDestroy detaches the observer and
 * releases the loader.
 */
package cn.zenrevik.ui.show.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.listener.music.OnlineListObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.show.SingerRequest;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.base.bean.FasInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTipView.OnButtonClickListener;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.adapter.HallListAdapterNew;
import cn.zenrevik.ui.show.adapter.HallListAdapterNew.OnSingerClickListener;
import cn.zenrevik.ui.show.adapter.LibListAdapter;
import cn.zenrevik.ui.quku.PullableListView;

import java.util.ArrayList;

/**
 * Implements OnButtonClickListener and registers itself on the tip view, so the tip's retry button
 * reaches onTopButtonClick.
 */
public class OnlineResultFragmentMain extends BaseFragment implements
		OnButtonClickListener {

	/**
	 * Set from MainActivity.getInstance() in onCreateView, not getActivity(), and passed to the
	 * adapter as its context.
	 */
	protected Activity parentActivity;

	/**
	 * fcs list
	 */
	public static final int LIST_TYPE_FCS = 3;

	/**
	 * list type
	 */
	private int listType = -1;

	/**
	 * Chosen when a load fails and NetworkStateUtil reports no network. It is the only state whose
	 * branch in setNetStatus leaves the net-error tip showing.
	 */
	public static final int STATUS_ONLINE = 4; // 网络不可用

	/**
	 * state:error
	 */
	private static final int STATUS_ERROR = 1;

	/**
	 * state:loading
	 */
	private static final int STATUS_LOADING = 0;

	/**
	 * state:success
	 */
	private static final int STATUS_SUCCESS = 2;

	/**
	 * state:none
	 */
	private static final int STATUS_NONE = 6;

	/**
	 * mContentView
	 */
	private View mContentView = null;

	/**
	 * contentList
	 */
	PullableListView contentList = null;

	/**
	 * Rebuilt on each onCreateView. Its scrolling flag is driven by listScrollListener, and its
	 * data is replaced on every successful non-empty load.
	 */
	HallListAdapterNew adapter = null;

	/**
	 * online loading
	 */
	View onlineLoading = null;

	/**
	 * contentView
	 */
	View contentView = null;

	/**
	 * none tip
	 */
	TextView noneTip = null;
	/**
	 * fasInfo
	 */
	FasInfo fasInfo = null;

	/**
	 * Scratch holder that is reassigned for every FasInfo in the observer loop. After the loop it
	 * still points at the last Singer built.
	 */
	Singer singer = null;

	/**
	 * Created on the first non-empty result and cleared on later ones, so the adapter keeps
	 * receiving the same list instance.
	 */
	ArrayList singerArr = null;

	SingerComparator sComparator = null;

	/**
	 * Created in onCreate because onCreateView hands it to the adapter. It is released in
	 * onDestroy.
	 */
	ImageLoader imageLoader = null;
	/**
	 * Logs the tapped singer, then builds a throwaway LibListAdapter only to call
	 * jumpToShowWithAlert for that singer.
	 */
	OnSingerClickListener itemClickListenerNew = new OnSingerClickListener() {
		public void onItemClick(Singer singer, View view) {
			AppLogger.logDebugToFile("show", "singer name=" + singer.getName() + " cnt=" + singer.getOnlineCnt() + " live=" + singer.getLivestatus());
			new LibListAdapter(null).jumpToShowWithAlert(singer);
		}

	};

	/**
	 * btn click listener
	 */
	View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Only a tap on the header is handled, and it closes this fragment. Other view ids
			// fall through and do nothing.
			switch (view.getId()) {
			case R.id.lay_header: {
				FragmentControl.getInstance().closeFragment();
				break;
			}

			}
		}
	};

	/**
	 * on item click listener
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView adapterView, View view, int idx,
				long l) {

		}
	};

	/**
	 * content list scroll listener
	 */
	AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Touch scrolling and flinging both count as scrolling. Only the idle state clears the
			// adapter's flag.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				adapter.setScrolling(false);
			} else {
				adapter.setScrolling(true);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	private KwTipView mKwTipView;
	/**
	 * Looked up and configured only when the loading container exists in the layout.
	 */
	private ProgressBar myProgress;

	/**
	 * list view listener
	 */
	PullableListView.PullableListViewListener pullableListViewListener = new PullableListView.PullableListViewListener() {

		@Override
		public void onRefresh() {
			// Both pull gestures are switched off in onCreateView, so this runs only if pull
			// refresh is enabled again.
			loadData();
		}

		@Override
		public void onLoadMore() {
			// The footer is stopped straight after adapter.loadMore returns. Any extra rows must
			// already be inside the adapter when the call ends.
			adapter.loadMore();
			contentList.stopLoadMore();
		}
	};

	/**
	 * init head
	 */
	private void initHead() {
		// The left menu button is hidden and the right one shows a back image. Tapping anywhere on
		// the header goes through btnClickListener and closes the fragment.
		mContentView.findViewById(R.id.btn_left_menu).setVisibility(View.INVISIBLE);
		mContentView.findViewById(R.id.lay_header).setOnClickListener(
				btnClickListener);
		((ImageView) mContentView.findViewById(R.id.btn_rigth_menu))
				.setImageResource(R.drawable.back_btn_selector);
		((TextView) mContentView.findViewById(R.id.tv_Title)).setText("我关注的");
	}

	@Override
	public void Resume() {

	}

	/**
	 * get list type
	 */
	public int getType() {
		return listType;
	}

	@Override
	public View getView() {
		return super.getView();
	}

	@Override
	public void onBottomButtonClick(View bottomBtn) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new ImageLoader(getActivity());
		// Paired with detachObserver in onDestroy. Results can therefore arrive while the view is
		// not yet created or is already destroyed.
		ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_ONLINELIST,
				onlineListMgrObserver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.online_list_result_new,
				container, false);

		contentList = (PullableListView) mContentView
				.findViewById(R.id.content_list);
		parentActivity = MainActivity.getInstance();
		adapter = new HallListAdapterNew(parentActivity, imageLoader);
		adapter.setOnSingerClickListenerNew(itemClickListenerNew);
		contentList.setOnScrollListener(listScrollListener);
		// With both pulls disabled, the list is filled only by loadData calls from onCreateView
		// and the retry button.
		contentList.setPullLoadEnable(false);
		contentList.setPullRefreshEnable(false);
		contentList.setPullableListViewListener(pullableListViewListener);

		mKwTipView = (KwTipView) mContentView.findViewById(R.id.kw_tip_view);
		mKwTipView.setOnButtonClickListener(this);

		onlineLoading = mContentView.findViewById(R.id.online_loading_content);
		if (onlineLoading != null) {
			myProgress = (ProgressBar) mContentView
					.findViewById(R.id.player_loading);
			myProgress.setIndeterminateDrawable(getResources().getDrawable(
					R.drawable.loading));

			myProgress.setIndeterminate(true);
		}

		noneTip = (TextView) mContentView.findViewById(R.id.online_none_tip);

		initHead();

		// Runs last because setNetStatus touches the tip view, loading container, list and none
		// tip, and these must already be found.
		loadData();

		return mContentView;
	}

	@Override
	public void onDestroy() {
		ObserverManager.getInstance().detachObserver(
				ObserverType.OBSERVER_ONLINELIST,
				onlineListMgrObserver);
		// Runs after the observer is detached, so no later result reaches the adapter through this
		// fragment.
		imageLoader.releaseAll();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * load data
	 */
	final void loadData() {

		// The state is set before the request is sent. The outcome comes back asynchronously in
		// onlineListMgrObserver.
		setNetStatus(STATUS_LOADING);
		UserManager.getOnlineListMgr().getFcsList();
	}

	@Override
	public void onTopButtonClick(View topBtn) {
		// The retry button only reloads when the network is available; otherwise it shows a toast
		// and the current state stays.
		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils2.show(MainActivity.getInstance().getResources()
					.getString(R.string.network_no_available));
		} else {
			loadData();
		}

	}

	/**
	 * set list type
	 */
	public void setType(int type) {
		listType = type;
	}

	/**
	 * set net and display
	 */
	void setNetStatus(int state) {
		// Every call first shows the net-error tip with retry and makes the loading view, list and
		// none tip visible. Each case then hides what it does not need. The results are: LOADING
		// shows the loading view and list; ERROR shows only the none tip; SUCCESS shows only the
		// list; ONLINE shows only the tip; NONE shows only the none tip. An unlisted value such as
		// 3 leaves all four visible.
		if (mKwTipView != null) {
			mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_error,
					-1, R.string.retry_text, -1);
		}
		onlineLoading.setVisibility(View.VISIBLE);
		contentList.setVisibility(View.VISIBLE);
		noneTip.setVisibility(View.VISIBLE);
		switch (state) {
		case STATUS_LOADING:
			mKwTipView.hideTip();
			noneTip.setVisibility(View.GONE);
			break;
		case STATUS_ERROR:
			onlineLoading.setVisibility(View.GONE);
			contentList.setVisibility(View.GONE);
			mKwTipView.hideTip();
			noneTip.setVisibility(View.VISIBLE);
			break;
		case STATUS_SUCCESS: {
			mKwTipView.hideTip();
			onlineLoading.setVisibility(View.GONE);
			noneTip.setVisibility(View.GONE);
			break;
		}
		case STATUS_ONLINE: {
			onlineLoading.setVisibility(View.GONE);
			contentList.setVisibility(View.GONE);
			noneTip.setVisibility(View.GONE);
			break;
		}
		case STATUS_NONE: {
			mKwTipView.hideTip();
			onlineLoading.setVisibility(View.GONE);
			contentList.setVisibility(View.GONE);
			noneTip.setVisibility(View.VISIBLE);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * fcsPage observer
	 */
	OnlineListObserverAdapter onlineListMgrObserver = new OnlineListObserverAdapter() {

		@Override
		public void IOnlineListMgrObserver_onFcsLoad(RequestStatus status,
				ArrayList fasInfoList, String msg) {

			if (status == RequestStatus.SUCCESS) {
				if (fasInfoList != null && fasInfoList.size() > 0) {
					// The success state is set before the list is built, which hides the loading
					// view while the old rows are still in the adapter.
					setNetStatus(STATUS_SUCCESS);
					if (singerArr == null) {
						singerArr = new ArrayList();

					} else {
						singerArr.clear();
					}
					for (int i = 0; i < fasInfoList.size(); i++) {
						singer = new Singer();
						// The logo is taken from the first non-empty source in this order: the
						// decoded act picture, then the live logo, then the pic path. If all three
						// are empty, no logo is set.
						if (!TextUtils.isEmpty(((FasInfo) fasInfoList.get(i))
								.getActPic())) {
							singer.setLogo(SingerRequest
									.getDecode(((FasInfo) fasInfoList.get(i))
											.getActPic()));
						} else if (!TextUtils.isEmpty(((FasInfo) fasInfoList
								.get(i)).getLiveLogo())) {
							singer.setLogo(((FasInfo) fasInfoList.get(i))
									.getLiveLogo());
						} else if (!TextUtils.isEmpty(((FasInfo) fasInfoList
								.get(i)).getPicPath())) {
							singer.setLogo(((FasInfo) fasInfoList.get(i))
									.getPicPath());
						}
						if (((FasInfo) fasInfoList.get(i)).getName() != null) {
							singer.setName(((FasInfo) fasInfoList.get(i))
									.getName());
						}
						if (((FasInfo) fasInfoList.get(i)).getOnlinecnt() != null) {
							singer.setOnlineCnt(((FasInfo) fasInfoList.get(i))
									.getOnlinecnt());
						}
						// The id is parsed from the room id only when the room id is non-empty.
						// Otherwise the Singer keeps its default id.
						if (!TextUtils.isEmpty(((FasInfo) fasInfoList.get(i)).getRoomId())) {

							singer.setId(Long
									.parseLong(((FasInfo) fasInfoList.get(i))
											.getRoomId()));
						}
						if (((FasInfo) fasInfoList.get(i)).getSingerId() != null) {
							singer.setOwnerid(((FasInfo) fasInfoList.get(i))
									.getSingerId());
						}
						singer.setLivestatus(
						((FasInfo) fasInfoList.get(i)).getLivestatus());
						AppLogger.logDebugToFile("show", "singer name=" + singer.getName() + " cnt=" + singer.getOnlineCnt() + " live=" + singer.getLivestatus());
						// live status "2" with no online count is shown as status "1"
						if (((FasInfo) fasInfoList.get(i)).getLivestatus()
								.equals("2")
								&& (TextUtils.isEmpty(((FasInfo) fasInfoList.get(i))
										.getOnlinecnt()) || "0".equals(((FasInfo)fasInfoList.get(i)).getOnlinecnt()))) {
							singer.setLivestatus("1");
						}
						AppLogger.logDebugToFile("show", "singer name=" + singer.getName() + " cnt=" + singer.getOnlineCnt() + " live=" + singer.getLivestatus());
						singerArr.add(singer);
					}

					// The adapter is set again on every load, after the data and visibility are
					// updated and the refresh header is stopped.
					adapter.setData(singerArr);

					contentList.setVisibility(View.VISIBLE);

					contentList.stopRefresh();

					contentList.setAdapter(adapter);

				} else {
					// An empty or null list counts as a successful load. It shows the none tip
					// with a fixed message instead of an error.
					noneTip.setText(getActivity().getResources().getString(
							R.string.online_list_fcs_none_tip));
					setNetStatus(STATUS_NONE);
				}
			} else {
				// A failed request shows the net-error tip when offline. Otherwise it shows the
				// server's message in the none tip.
				if (!NetworkStateUtil.isAvailable()) {
					setNetStatus(STATUS_ONLINE);
				} else {
					noneTip.setText(msg);
					setNetStatus(STATUS_ERROR);
				}
			}
		}
	};

}

/*
 * Shows the rooms the user follows and lets them open one. loadData switches to the loading state
 * and asks the online-list manager for the list. The answer arrives in onlineListMgrObserver,
 * which either fills the adapter or selects an empty, error or no-network state through
 * setNetStatus. When roomMgrObserver sees a completed unfollow it sets unFcsFlag and reloads, so
 * the next list callback also shows a confirmation toast. Both observers are registered in
 * onCreate and removed in onDestroy, and the views they touch are assigned in onCreateView.
 */
package cn.zenrevik.ui.show.user;

import cn.zenrevik.base.log2.AppLogger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.listener.music.OnlineListObserverAdapter;
import cn.zenrevik.core.listener.music.RoomObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.base.bean.FasInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.mod.onlinelist.OnlineListMgrDefine;
import cn.zenrevik.show.mod.room.RoomDefine;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTipView.OnButtonClickListener;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.adapter.LibListAdapter;
import cn.zenrevik.ui.show.adapter.OnlineResultAdapter;

import java.net.URLDecoder;
import java.util.ArrayList;

public class OnlineResultFragment extends BaseFragment implements
		OnButtonClickListener {
	/**
	 * setNetStatus uses this for the no-network page. It shares one int space with the private
	 * STATUS_ constants, so all of them must stay distinct.
	 */
	public static final int LIST_TYPE_FCS = 3;
	public static final int STATUS_ONLINE = 4;

	/**
	 * Stays -1 until setType is called; only getType reads it here.
	 */
	private int listType = -1;

	private static final int STATUS_LOADING = 0;
	private static final int STATUS_ERROR = 1;
	private static final int STATUS_SUCCESS = 2;
	private static final int STATUS_NONE = 6;

	/**
	 * Set after a successful unfollow and cleared by the next list callback, which shows the toast
	 * exactly once.
	 */
	Boolean unFcsFlag = false;

	private View mContentView = null;

	private KwTipView mKwTipView;
	ListView contentList = null;
	OnlineResultAdapter adapter = null;
	View contentView = null;
	View onlineLoading = null;
	private ProgressBar myProgress;
	TextView noData = null;

	Singer singer = null;
	FasInfo fasInfo = null;

	View.OnClickListener btnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_header:
				FragmentControl.getInstance().closeFragment();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Copies the tapped item into the reused Singer, then starts the jump. getRoomId must be a
	 * decimal string within int range, because Integer.parseInt throws otherwise; for example
	 * "12345" becomes id 12345L.
	 */
	OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			fasInfo = adapter.getItem(position);
			// 发起跳转
			if (singer == null)
				singer = new Singer();
			singer.setId((long) Integer.parseInt(fasInfo.getRoomId()));
			singer.setName(fasInfo.getName());
			singer.setOnlineCnt(fasInfo.getOnlinecnt());
			singer.setLivestatus(fasInfo.getLivestatus());
			AppLogger.logDebugToFile(
					"show",
					"singer name=" + singer.getName() + " cnt="
							+ singer.getOnlineCnt() + " live="
							+ singer.getLivestatus());

			// Built with null only to reach jumpToShowWithAlert.
			LibListAdapter listener = new LibListAdapter(null);
			listener.jumpToShowWithAlert(singer);
		}
	};

	RoomObserverAdapter roomMgrObserver = new RoomObserverAdapter() {

		@Override
		public void IRoomMgrObserver_onFavAndUnFavFinish(
				RoomDefine.RequestStatus reqStatus, int flag, String errorMsg) {
			// flag 2 with a null message counts as a completed unfollow. Any other result shows
			// the no-network page when offline, or else the URL-decoded server message if there is
			// one.
			if (errorMsg == null && flag == 2) {
				// 取消成功
				unFcsFlag = true;
				UserManager.getOnlineListManager().getFcsList();
			} else {
				if (!NetworkStateUtil.isAvailable()) {
					setNetStatus(STATUS_ONLINE);
				} else if (errorMsg != null) {
					ToastUtils2.show(URLDecoder.decode(errorMsg));
				}
			}
		}

	};
	OnlineListObserverAdapter onlineListMgrObserver = new OnlineListObserverAdapter() {

		@Override
		public void IOnlineListMgrObserver_onFcsLoad(RoomDefine.RequestStatus reqStatus,
				ArrayList fcslist, String errorMsg) {
			// The toast appears whatever the reload outcome, so the unfollow is confirmed even if
			// the reload fails.
			if (unFcsFlag) {
				ToastUtils2.show("取消成功");
				unFcsFlag = false;
			}
			if (reqStatus == RoomDefine.RequestStatus.SUCCESS) {
				// A successful but null or empty list shows the empty-state text in place of the
				// list.
				if (fcslist == null || fcslist.size() <= 0) {
					noData.setText("暂时没有关注内容~~");
					setNetStatus(STATUS_NONE);// 空白页面
				} else {
					setNetStatus(STATUS_SUCCESS);
					adapter.setData(fcslist);
					adapter.notifyDataSetChanged();
				}
			} else {
				// Failure is split by a fresh network check: offline shows the tip page, otherwise
				// the server message goes into noData.
				if (!NetworkStateUtil.isAvailable()) {
					setNetStatus(STATUS_ONLINE);// 没有网络页面
				} else {
					noData.setText(errorMsg);
					setNetStatus(STATUS_ERROR);// 错误页面
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ObserverManager.getInstance().addObserver(
				ObserverType.OBSERVER_ONLINELIST, onlineListMgrObserver);
		ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_ROOM,
				roomMgrObserver);
		super.onCreate(savedInstanceState);
	}

	private void loadData() {
		setNetStatus(STATUS_LOADING);
		UserManager.getOnlineListManager().getFcsList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.online_list_result, container,
				false);
		contentList = (ListView) mContentView.findViewById(R.id.content_list);
		adapter = new OnlineResultAdapter(getActivity());
		contentList.setAdapter(adapter);
		contentList
				.setOnItemClickListener(onItemClickListener);
		mKwTipView = (KwTipView) mContentView.findViewById(R.id.kw_tip_view);
		mKwTipView.setOnButtonClickListener(this);

		onlineLoading = mContentView.findViewById(R.id.online_loading_content);
		// The spinner is set up only when the layout has the loading container.
		if (onlineLoading != null) {
			myProgress = (ProgressBar) mContentView
					.findViewById(R.id.player_loading);
			myProgress.setIndeterminateDrawable(getResources().getDrawable(
					R.drawable.loading));
			myProgress.setIndeterminate(true);
		}

		noData = (TextView) mContentView.findViewById(R.id.online_no_data);
		initHead();

		// Each new view sends a fresh request, so coming back after the view was destroyed reloads
		// the list.
		loadData();

		return mContentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		ObserverManager.getInstance().removeObserver(
				ObserverType.OBSERVER_ONLINELIST, onlineListMgrObserver);
		ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_ROOM,
				roomMgrObserver);
		super.onDestroy();
	}

	@Override
	public void onBottomButtonClick(View v) {

	}

	@Override
	public void onTopButtonClick(View v) {
		// The tip view's retry button reloads only when the network is up; otherwise it shows a
		// toast and keeps the current state.
		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils2.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
			return;
		}
		loadData();
	}

	public int getType() {
		return listType;
	}

	/**
	 * Works in three steps. First the tip view gets the network-error image, text and retry
	 * button. Then the spinner, list and noData are all made visible. Finally the chosen state
	 * hides what it does not need. Only STATUS_ONLINE keeps the tip and hides the other three.
	 * STATUS_NONE, for example, hides the tip, spinner and list, leaving only noData. An unknown
	 * value leaves everything visible, tip included.
	 */
	void setNetStatus(int netstatus) {
		if (mKwTipView != null)
			mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_error,
					-1, R.string.retry_text, -1);

		onlineLoading.setVisibility(View.VISIBLE);
		contentList.setVisibility(View.VISIBLE);
		noData.setVisibility(View.VISIBLE);
		switch (netstatus) {
		case STATUS_LOADING:
			// 正在加载
			mKwTipView.hideTip();
			noData.setVisibility(View.GONE);
			break;
		case STATUS_ERROR:
			mKwTipView.hideTip();
			// 出现错误
			onlineLoading.setVisibility(View.GONE);
			contentList.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
			break;
		case STATUS_SUCCESS:
			// 显示列表
			mKwTipView.hideTip();
			onlineLoading.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			break;
		case STATUS_ONLINE:
			onlineLoading.setVisibility(View.GONE);
			contentList.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			break;
		case STATUS_NONE:
			mKwTipView.hideTip();
			onlineLoading.setVisibility(View.GONE);
			contentList.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public View getView() {
		return super.getView();
	}

	public void setType(int type) {
		this.listType = type;
	}

	@Override
	public void Resume() {

	}

	private void initHead() {
		//返回
		mContentView.findViewById(R.id.online_result_header).setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.kw_common_cl_white_alpha_10));
		View btnLeft = mContentView.findViewById(R.id.btn_left_menu);
		btnLeft.setVisibility(View.INVISIBLE);		
		mContentView.findViewById(R.id.lay_header).setOnClickListener(btnClickListener);
		ImageView btnR = (ImageView) mContentView.findViewById(R.id.btn_rigth_menu);
		btnR.setImageResource(R.drawable.back_btn_selector);
		TextView title = (TextView) mContentView.findViewById(R.id.tv_Title);
		title.setText("我关注的");
	}

}

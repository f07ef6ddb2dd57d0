/*
 * Shows a grid of singer gift rankings and a toast for each tapped entry. onCreate registers the
 * online-list observer, and onDestroy unregisters it. onCreateView builds the views and requests
 * the data for userId, so setUserId must be called before the view is created. The result arrives
 * in onZhouXLoad. That callback fills both singerZXGiftInfoList and the adapter, then calls
 * setNetStatus to switch between the spinner, the tip view and the empty layout. The grid's touch
 * listener stores the tap position, and the item click listener later uses it to place the toast.
 */
package cn.zenrevik.ui.show.user;

import cn.zenrevik.show.mod.room.RoomDefine;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.listener.music.OnlineListObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.base.bean.SingerZXGiftInfo;
import cn.zenrevik.show.mod.onlinelist.OnlineListMgrDefine;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.adapter.ZhouXIndexAdapter;
import cn.zenrevik.ui.show.user.tools.MyToast;

import java.util.ArrayList;

public class ZhouXShowFragment extends BaseFragment implements KwTipView.OnButtonClickListener {

	private KwTipView mKwTipView;

	private View mContView = null;
	private GridView localGridView = null;
	private LinearLayout lay_nophoto = null;

	ZhouXIndexAdapter indexAdapter = null;
	private String userId = "";
	ImageLoader loader = null;

	/**
	 * Holds a copy of the last successful result. Item clicks look entries up here by grid
	 * position, so it must match the adapter's order.
	 */
	ArrayList singerZXGiftInfoList = new ArrayList();

	private View onlineLoading = null;


	private TextView tv_faildata;
	private TextView title;
	/**
	 * These are the status codes that setNetStatus switches on.
	 */
	private static final int STATUS_LOADING = 0;
	private static final int STATUS_ERROR = 1;
	private static final int STATUS_SUCCESS = 2;
	private static final int NET_STATUS_ERROR = 4;
	private static final int STATUS_NONE = 6;

	public static final int LIST_TYPE_FCS = 3;



	/**
	 * Only the right header button is wired here, and initHead gives it the back icon, so a tap
	 * closes this fragment.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_rigth_menu:
				FragmentControl.getInstance().closeFragment(false,null);
				break;
			}
		}
	};
	
	private void initHead(){
		// The left button is hidden rather than removed, so it still takes up its space in the
		// header.
		mContView.findViewById(R.id.zhoux_header).setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.kw_common_cl_white_alpha_10));
		View btn_left = mContView.findViewById(R.id.btn_left_menu);
		btn_left.setVisibility(View.INVISIBLE);
		ImageView btn_right = (ImageView) mContView.findViewById(R.id.btn_rigth_menu);
		btn_right.setImageResource(R.drawable.back_btn_selector);
		btn_right.setOnClickListener(onClickListener);
		title = (TextView) mContView.findViewById(R.id.tv_Title);
		title.setText("周星榜");
	}
	
	@Override
	public void close() {
		// Closes only when this fragment is on top, so a call made while another fragment is above
		// it does nothing.
		if(FragmentControl.getInstance().getTopFragment()==this)
			FragmentControl.getInstance().closeFragment(false,null);
	}

	AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener(){
		
		@Override
		public void onItemClick(AdapterView adapter, View v, int pos, long id) {
				// Rank is compared as the string "1". The first-place entry shows its lead over
				// second place, and every other entry shows its gap to first place.
				singerZXGiftInfo = (SingerZXGiftInfo) singerZXGiftInfoList.get(pos);
				if("1".equals(singerZXGiftInfo.getRank())){
					MyToast.makeTextToast(getActivity(), "领先第二名"+singerZXGiftInfo.getDiff()+"个", 1000, xToast, yToast).show();
				}else{
					MyToast.makeTextToast(getActivity(), "离第一名还差"+singerZXGiftInfo.getDiff()+"个", 1000, xToast, yToast).show();
				}
		}};
		
	/**
	 * Filled by myTouchListener on each touch and read by the item click toast.
	 */
	int xToast,yToast;	
	SingerZXGiftInfo singerZXGiftInfo;
	View.OnTouchListener myTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Returning false lets the grid go on handling the event. The touch therefore still
			// produces an item click, and these coordinates belong to that same tap.
			xToast = (int)event.getX();
			yToast = (int)event.getY();
			return false;
		}
	};	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any request is made, so the load callback cannot be missed. It is
		// unregistered in onDestroy.
		ObserverManager.getInstance().registerObserver(
				ObserverType.OBSERVER_ONLINELIST, onlineListMgrObserver);
		loader = new ImageLoader(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle arg2) {
		// Inflated with a null parent. The fragment system attaches the returned view.
		mContView = inflater.inflate(R.layout.zhouxingfragment, null);
		localGridView = (GridView) mContView
				.findViewById(R.id.gv_zhoux_grid);
		lay_nophoto = (LinearLayout) mContView
				.findViewById(R.id.lay_nopzhoux);
		tv_faildata = (TextView) mContView.findViewById(R.id.tv_faildata);
		mKwTipView = (KwTipView) mContView.findViewById(R.id.kw_tip_view);
		mKwTipView.setOnButtonClickListener(this);
		indexAdapter = new ZhouXIndexAdapter(getActivity(), loader);
		localGridView.setAdapter(indexAdapter);
		localGridView.setOnItemClickListener(myListener);
		localGridView.setOnTouchListener(myTouchListener);

		onlineLoading = mContView.findViewById(R.id.online_loading_content);
		// The progress bar is only set up when the loading container exists in the layout.
		if (onlineLoading != null) {
			myProgress = (ProgressBar) mContView.findViewById(R.id.player_loading);
			myProgress.setIndeterminateDrawable(getResources().getDrawable(
					R.drawable.loading));
			myProgress.setIndeterminate(true);

		}
		initHead();
		// The first request fires each time the view is created. It uses userId, which is ""
		// unless setUserId was called earlier.
		UserManager.getOnlineListMgr().getUserZhouXInfo(userId);
		return mContView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Clears the cached entries, unregisters the observer, then releases the images held by
		// the loader.
		singerZXGiftInfoList.clear();
		ObserverManager.getInstance().unregisterObserver(
				ObserverType.OBSERVER_ONLINELIST, onlineListMgrObserver);
		loader.releaseAll();
		super.onDestroy();
	}

	private ProgressBar myProgress;

	OnlineListObserverAdapter onlineListMgrObserver = new OnlineListObserverAdapter() {

		@Override
		public void IOnlineListMgrObserver_onZhouXLoad(
				RoomDefine.RequestStatus requestStatus, ArrayList list, String message) {
			// A success with a non-empty list replaces the cache and the adapter data. A success
			// with an empty or null list shows the empty layout. A failure is split by network
			// availability: no network gives NET_STATUS_ERROR, which keeps the retry tip, and
			// otherwise STATUS_ERROR shows the failure text.
			if (requestStatus == RoomDefine.RequestStatus.SUCCESS) {
				if (list != null && list.size() > 0) {
					setNetStatus(STATUS_SUCCESS);
					singerZXGiftInfoList.clear();
					singerZXGiftInfoList.addAll(list);
					indexAdapter.setData(list);
					indexAdapter.notifyDataSetChanged();
				} else {
					setNetStatus(STATUS_NONE);
				}
			} else {
				if (!NetworkStateUtil.isAvailable()) {
					setNetStatus(NET_STATUS_ERROR);
				} else {
					setNetStatus(STATUS_ERROR);
				}
			}
		}
	};

	/**
	 * Must be called before onCreateView, because the request is sent there.
	 */
	public void setUserId(String userId2) {
		userId = userId2;
	}

	/**
	 * Always shows the network-error tip and the spinner first, then undoes them per status.
	 * LOADING keeps only the spinner. SUCCESS hides both. ERROR and NONE hide both and show the
	 * empty layout, and ERROR also sets the failure text. NET_STATUS_ERROR hides only the spinner,
	 * so the tip and its retry button stay visible.
	 */
	void setNetStatus(int netStatus) {
		if (mKwTipView != null) {
			mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_error,
					-1, R.string.retry_text, -1);

		}
		onlineLoading.setVisibility(View.VISIBLE);
		switch (netStatus) {
		case STATUS_LOADING:
			mKwTipView.hideTip();
			break;
		case STATUS_SUCCESS:
			mKwTipView.hideTip();
			onlineLoading.setVisibility(View.GONE);
			break;
		case STATUS_ERROR:
			mKwTipView.hideTip();
			onlineLoading.setVisibility(View.GONE);
			lay_nophoto.setVisibility(View.VISIBLE);
			tv_faildata.setText("获取失败，请稍后重试！");
			break;
		case NET_STATUS_ERROR:
			onlineLoading.setVisibility(View.GONE);
			break;
		case STATUS_NONE:
			mKwTipView.hideTip();
			onlineLoading.setVisibility(View.GONE);
			lay_nophoto.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onBottomButtonClick(View v) {

	}

	@Override
	public void onTopButtonClick(View v) {
		// Acts as the tip's retry button. When the network is unavailable it shows a toast and
		// sends nothing. Otherwise the request is repeated, and its result comes back through
		// onlineListMgrObserver.
		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils2.showToast(MainActivity.getInstance().getResources()
					.getString(R.string.network_no_available));
			return;
		} else {
			UserManager.getOnlineListMgr().getUserZhouXInfo(userId);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the fragment. Every key, Back or not, is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FragmentControl.getInstance().closeFragment(false,null);
		}
		return true;
	}

}

/*
 * Runs the weekly-star ranking screen: it shows a grid of ranked entries for one user id, and
 * tapping an entry shows a toast with that entry's gap to its neighbour in the ranking. onCreate
 * registers the online-list observer and onCreateView builds the grid, then onViewCreated shows
 * the loading state and sends the request for userId. The observer callback copies the result into
 * singerZXGiftInfoList, feeds the adapter and picks a display state through setNetStatus. The
 * touch listener and the item-click listener share xToast and yToast, so each toast appears where
 * the finger went down.
 */
package cn.zenrevik.show.ui.room;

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
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.listener.music.OnlineListObserverAdapter;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.ActionMenu;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.base.bean.SingerZXGiftInfo;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.XCFragmentControl;
import cn.zenrevik.show.ui.utils.XCToastUtils;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTipView.OnButtonClickListener;
import cn.zenrevik.ui.show.adapter.ZhouXIndexAdapter;
import cn.zenrevik.ui.show.user.tools.MyToast;

import java.util.ArrayList;

public class ZhouXFragment extends BaseFragment implements OnButtonClickListener {
	public static final int LIST_TYPE_FCS = 3;
	private static final int NET_STATUS_ERROR = 4;
	private static final int STATUS_ERROR = 1;
	private static final int STATUS_LOADING = 0;
	private static final int STATUS_NONE = 6;
	private static final int STATUS_SUCCESS = 2;
	private KwTipView mKwTipView;
	private ActionMenu menu;

	private ProgressBar myProgress;

	SingerZXGiftInfo singerZXGiftInfo;
	private TextView title;
	private TextView tv_faildata;

	/**
	 * Last touch position in grid coordinates, truncated from the MotionEvent floats; the touch
	 * listener writes it before the item click reads it.
	 */
	int xToast;
	int yToast;

	private View mContView = null;
	private View onlineLoading = null;

	private GridView localGridView = null;
	private LinearLayout lay_nophoto = null;
	ZhouXIndexAdapter indexAdapter = null;
	/**
	 * Holds the last loaded rankings; item clicks index it by grid position, so it must hold the
	 * same items in the same order as the adapter.
	 */
	ArrayList singerZXGiftInfoList = new ArrayList();

	/**
	 * Stays empty until setUserId is called; onViewCreated and the retry button send whatever
	 * value it holds then, so set it before the view is created.
	 */
	private String userId = "";

	ImageLoader loader = null;
	// 右上角返回按钮：关闭当前页面
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_rigth_menu:
				XCFragmentControl.getInstance().closeFragment();
				break;
			}
		}

	};

	AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A rank of "1" means first place, so the diff is the lead over second; for example
			// rank "3" with diff 20 shows that 20 more are needed to reach first.
			singerZXGiftInfo = (SingerZXGiftInfo) singerZXGiftInfoList.get(position);
			if ("1".equals(singerZXGiftInfo.getRank())) {
				MyToast.makeTextToast(getActivity(), "领先第二名" + singerZXGiftInfo.getDiff() + "个", 1000, xToast, yToast).show();
			} else {
				MyToast.makeTextToast(getActivity(), "离第一名还差" + singerZXGiftInfo.getDiff() + "个", 1000, xToast, yToast).show();
			}

		}

	};

	// 记录触摸位置，用于显示提示的位置
	View.OnTouchListener myTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			xToast = (int) event.getX();
			yToast = (int) event.getY();
			// Returning false leaves the event unconsumed, so the GridView still handles the tap
			// and fires onItemClick.
			return false;
		}
	};

	OnlineListObserverAdapter onlineListMgrObserver = new OnlineListObserverAdapter() {

		@Override
		public void IOnlineListMgrObserver_onZhouXLoad(RequestStatus status, ArrayList zhouxGiftSinger, String userId) {
			if (status == RequestStatus.SUCCESS) {

				if (zhouxGiftSinger != null && zhouxGiftSinger.size() > 0) {

					setNetStatus(STATUS_SUCCESS);
					if (singerZXGiftInfoList == null) {
						singerZXGiftInfoList = new ArrayList();
					}
					// Clearing and refilling, rather than replacing the reference, keeps the list
					// that item clicks read in step with the data just given to the adapter.
					singerZXGiftInfoList.clear();
					singerZXGiftInfoList.addAll(zhouxGiftSinger);

					indexAdapter.setData(zhouxGiftSinger);
					indexAdapter.notifyDataSetChanged();
				} else {

					// A successful reply with a null or empty list counts as "no data", not as an
					// error.
					setNetStatus(STATUS_NONE);

				}

			} else {
				// A failed request is told apart by the network state: no connection shows the
				// network tip, while anything else shows the retry-later text.
				if (!NetworkStateUtil.isAvailable()) {
					setNetStatus(NET_STATUS_ERROR);
				} else {

					setNetStatus(STATUS_ERROR);
				}
			}
		}

	};

	private void initHead() {
		// Needs mContView, so it only works once onCreateView has run; onViewCreated calls it at
		// that point.
		mContView.findViewById(R.id.zhoux_header).setBackgroundColor(
				MainActivity.getInstance().getResources().getColor(R.color.kw_common_cl_dark_blue_unknown2));

		mContView.findViewById(R.id.btn_left_menu).setVisibility(View.INVISIBLE);
		ImageView rightBtn = (ImageView) mContView.findViewById(R.id.btn_rigth_menu);
		rightBtn.setImageResource(R.drawable.back_btn_selector);
		rightBtn.setOnClickListener(onClickListener);
		title = (TextView) mContView.findViewById(R.id.tv_Title);
		title.setText("周星榜");
	}

	@Override
	public void Pause() {
		super.Pause();
		if (menu != null) {
			menu.dismiss();
		}
	}

	@Override
	public void onBottomButtonClick(View v) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with removeObserver in onDestroy; without it no ranking result would reach this
		// fragment.
		ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_ONLINELIST, onlineListMgrObserver);

		loader = new ImageLoader(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mContView = inflater.inflate(R.layout.zhouxfragment, null);
		localGridView = (GridView) mContView.findViewById(R.id.gv_zhoux_grid);

		lay_nophoto = (LinearLayout) mContView.findViewById(R.id.lay_nopzhoux);
		tv_faildata = (TextView) mContView.findViewById(R.id.tv_faildata);
		mKwTipView = (KwTipView) mContView.findViewById(R.id.kw_tip_view);
		// The tip view's top button sends onTopButtonClick, which repeats the request.
		mKwTipView.setOnButtonClickListener(this);

		onlineLoading = mContView.findViewById(R.id.online_loading_content);

		if (onlineLoading != null) {
			myProgress = (ProgressBar) mContView.findViewById(R.id.player_loading);
			myProgress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));
			myProgress.setIndeterminate(true);
		}

		indexAdapter = new ZhouXIndexAdapter(getActivity(), loader);
		localGridView.setAdapter(indexAdapter);

		localGridView.setOnItemClickListener(myListener);
		localGridView.setOnTouchListener(myTouchListener);
		return mContView;
	}

	@Override
	public void onDestroy() {

		singerZXGiftInfoList.clear();
		ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_ONLINELIST, onlineListMgrObserver);
		loader.releaseAll();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			XCFragmentControl.getInstance().closeFragment();

		}
		// Returns true for every key, so this fragment consumes all key events and not only Back.
		return true;
	}

	@Override
	public void onTopButtonClick(View v) {
		// Retry path: it checks for a connection first, so no request is sent while offline.
		if (!NetworkStateUtil.isAvailable()) {
			XCToastUtils.showToast(getActivity(), "没有网络，暂时不能使用哦！");
		} else {

			UserManager.getOnlineListMgr().getUserZhouXInfo(userId);

		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHead();
		// The loading state is set before the request so that the callback's later setNetStatus
		// replaces it.
		setNetStatus(STATUS_LOADING);
		UserManager.getOnlineListMgr().getUserZhouXInfo(userId);

	}

	void setNetStatus(int status) {
		// Each call first resets to "loading visible, network tip shown", and each case then hides
		// what it doesn't need; a status outside these cases leaves both visible.
		onlineLoading.setVisibility(View.VISIBLE);
		mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1, R.string.set_net_connection, -1);
		switch (status) {

		case STATUS_LOADING:

			mKwTipView.hideTip();

			break;
		case STATUS_ERROR:

			mKwTipView.hideTip();
			onlineLoading.setVisibility(View.GONE);
			lay_nophoto.setVisibility(View.VISIBLE);
			tv_faildata.setText("获取失败，请稍后重试！");

			break;
		case STATUS_SUCCESS:

			mKwTipView.hideTip();
			onlineLoading.setVisibility(View.GONE);
			break;
		// The only case that keeps the network-unavailable tip on screen.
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

	public void setUserId(String id) {
		userId = id;
	}
}

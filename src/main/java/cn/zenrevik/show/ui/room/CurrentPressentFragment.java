/*
 * Shows a room's received-gift list in a ListView and switches between loading, error, empty and
 * list views as results arrive. onCreate attaches onlineListMgrObserver to ObserverManager and
 * creates the shared ImageLoader. onCreateView builds the views and calls loadData, which asks
 * UserManager's online-list manager for the list for rid. The result comes back through the
 * observer callback, which fills the adapter and picks a view state through setNetStatus.
 * onDestroy detaches the observer and releases the loader, so setRid has to be called before the
 * view is created for the request to carry a room.
 */
package cn.zenrevik.show.ui.room;

import cn.zenrevik.show.mod.room.RoomDefine;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.listener.music.OnlineListObserverAdapter;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.mod.onlinelist.OnlineListMgrDefine;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.XCFragmentControl;
import cn.zenrevik.ui.show.adapter.CurrentPressentAdapter;

public class CurrentPressentFragment extends BaseFragment {

	public static final int LIST_TYPE_SEARCH = 7;

	/** 当前界面状态 **/
	private static final int STATUS_ERROR = 1;
	/**
	 * Each constant selects one case in setNetStatus; only their distinctness matters, not their
	 * order or size.
	 */
	private static final int STATUS_LOADING = 0;
	private static final int STATUS_SUCCESS = 2;
	private static final int STATUS_NONE = 6;
	private static final int STATUS_NOSINGER = 8;
	
	private View mContentView = null;

	ListView contentList = null;
	CurrentPressentAdapter adapter = null;

	View onlineError = null;
	View onlineLoading = null;
	TextView noneTip = null;
	TextView online_nosinger = null;
	protected Activity parentActivity;
	private ProgressBar myProgress;
	/**
	 * Passed unchanged to getPressentList on every load; stays null unless setRid ran before
	 * loadData.
	 */
	private String rid = null;
	/**
	 * Created in onCreate, handed to the adapter in onCreateView and released in onDestroy, so it
	 * outlives any single view.
	 */
	ImageLoader loader = null;
	/**
	 * One listener serves both the header back button and the error view's refresh button, told
	 * apart by view id.
	 */
	View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int btnId = v.getId();
			switch (btnId) {
			// head menu
			case R.id.btn_rigth_menu:
				XCFragmentControl.getInstance().closeFragment();
				break;
			case R.id.online_error_refresh:
				// With no network the refresh shows a toast and sends no request, so the error
				// view stays as it was.
				if(!NetworkStateUtil.isAvailable()) {
					ToastUtils2.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
					break;
				}
				loadData();
				break;
			default:
				break;
			}
		}

	};
	
	@Override
	public View getView() {
		return super.getView();
	}
	private void initHead() {
		
		mContentView.findViewById(R.id.pressent_header).setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.kw_common_cl_dark_blue_unknown2));
		// The header's left button is hidden and its right button is reused as a back button.
		mContentView.findViewById(R.id.btn_left_menu).setVisibility(View.INVISIBLE);
		ImageView backBtn = (ImageView)mContentView.findViewById(R.id.btn_rigth_menu);
		backBtn.setImageResource(R.drawable.back_btn_selector);
		backBtn.setOnClickListener(btnClickListener);
		
		((TextView)mContentView.findViewById(R.id.tv_Title)).setText("收礼动态");
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loader = new ImageLoader(getActivity());
		// Attached here, before onCreateView calls loadData, so the callback is registered before
		// the first request goes out.
		ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_ONLINELIST, onlineListMgrObserver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.pressent_currencylist, container, false);
		
		contentList = (ListView)mContentView.findViewById(R.id.pressent_list);
		parentActivity = MainActivity.getInstance();
		adapter = new CurrentPressentAdapter(getActivity(),loader);
		contentList.setAdapter(adapter);

		onlineError = mContentView.findViewById(R.id.online_error_content);
		online_nosinger = (TextView) mContentView.findViewById(R.id.online_nosinger);
		onlineLoading = mContentView.findViewById(R.id.online_loading_content);
		// The progress bar is looked up and given its drawable only when the loading container
		// exists in the layout.
		if (onlineLoading != null) {
			myProgress = (ProgressBar) mContentView.findViewById(R.id.player_loading);
			myProgress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));
			myProgress.setIndeterminate(true);
		}

		noneTip = (TextView) mContentView.findViewById(R.id.online_none_tip);

		// btn
		mContentView.findViewById(R.id.online_error_refresh).setOnClickListener(btnClickListener);
		initHead();
		// The list is requested on every view creation, so a rebuilt view fetches it again.
		this.loadData();
		return mContentView;
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}
	
	@Override
	public void Resume() {
		
	}

	@Override
	public void onDestroy() {

		// Detached first so no list callback reaches the fragment after the loader is released.
		ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_ONLINELIST, onlineListMgrObserver);
		
		loader.releaseAll();
		super.onDestroy();
	}

	/**
	 * 加载数据
	 */
	final void loadData() {
		setNetStatus(STATUS_LOADING);
		UserManager.getOnlineListMgr().getPressentList(getRid());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			XCFragmentControl.getInstance().closeFragment();
		}
		// Every key, not only Back, is reported as handled.
		return true;
	}

	OnlineListObserverAdapter onlineListMgrObserver = new OnlineListObserverAdapter() {
		
		@Override
		public void IOnlineListMgrObserver_onPressentLoad(
				RoomDefine.RequestStatus requestStatus, ArrayList list, String msg) {
			//更新列表
			if (requestStatus == RoomDefine.RequestStatus.SUCCESS) {
				if (list != null && list.size() > 0) {
					setNetStatus(STATUS_SUCCESS);
					adapter.setData(list);
					adapter.notifyDataSetChanged();
				} else {
					noneTip.setText(getActivity().getResources().getString(R.string.pressent_current));
					setNetStatus(STATUS_NONE);
				}
			} else if(requestStatus == RoomDefine.RequestStatus.FAILED) {
				setNetStatus(STATUS_NOSINGER);
			}else {
				setNetStatus(STATUS_ERROR);
			}
		}
	};

	/**
	 * Makes the four main views visible first, then each case hides what it does not need; e.g.
	 * STATUS_LOADING hides only the error view and the tip, leaving the spinner over the list. An
	 * unknown status leaves all four visible.
	 */
	void setNetStatus(int status) {
		onlineError.setVisibility(View.VISIBLE);
		onlineLoading.setVisibility(View.VISIBLE);
		contentList.setVisibility(View.VISIBLE);
		noneTip.setVisibility(View.VISIBLE);
		
		switch (status) {
		case STATUS_ERROR:
			onlineLoading.setVisibility(View.GONE);
			contentList.setVisibility(View.GONE);
			noneTip.setVisibility(View.GONE);
			break;
		case STATUS_NONE:
			onlineError.setVisibility(View.GONE);
			onlineLoading.setVisibility(View.GONE);
			contentList.setVisibility(View.GONE);
			noneTip.setVisibility(View.VISIBLE);
			break;
		case STATUS_LOADING:
			onlineError.setVisibility(View.GONE);
			noneTip.setVisibility(View.GONE);
			break;
		case STATUS_SUCCESS:
			onlineError.setVisibility(View.GONE);
			onlineLoading.setVisibility(View.GONE);
			noneTip.setVisibility(View.GONE);
			break;
		// The only state that touches online_nosinger.
		case STATUS_NOSINGER:
			onlineError.setVisibility(View.GONE);
			onlineLoading.setVisibility(View.GONE);
			contentList.setVisibility(View.GONE);
			noneTip.setVisibility(View.GONE);
			online_nosinger.setVisibility(View.VISIBLE);
			
			break;
		default:
			break;
		}
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

}

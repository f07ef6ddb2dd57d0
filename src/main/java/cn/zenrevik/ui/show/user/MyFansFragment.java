/*
 * Shows a list of fans with loading, error and empty states. onlineListMgrObserver is registered
 * in onCreate and unregistered in onDestroy. onCreateView inflates the layout, wires the header
 * and retry button, and calls loadData, which shows the loading state and asks the online list
 * manager for the fans list. The observer receives the result and sends success, empty or error to
 * setNetStatus, which switches the error panel, loading panel, list and empty tip. listType and
 * userId are only stored and returned here.
 */
package cn.zenrevik.ui.show.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.listener.music.OnlineListObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.adapter.MyFansAdapter;

import java.util.ArrayList;

public class MyFansFragment extends BaseFragment {

	String userId;
	/**
	 * Stays -1 until setType is called.
	 */
	private int listType = -1;
	public static final int LIST_TYPE_FCS = 3;
	private static final int STATUS_LOADING = 0;
	private static final int STATUS_ERROR = 1;
	private static final int STATUS_SUCCESS = 2;

	private static final int STATUS_NONE = 6;

	private View mContentView = null;

	ListView contentList = null;
	MyFansAdapter adapter = null;
	
	View onlineError = null;
	View onlineLoading = null;
	View contentView = null;
	TextView noneTip = null;

	View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The header closes the fragment. Retry reloads only when the network is available;
			// otherwise it shows a toast and stays on the error state.
			switch (v.getId()) {
			case R.id.lay_header:
				FragmentControl.getInstance().closeFragment();
				break;

			case R.id.online_error_refresh:
				if (NetworkStateUtil.isAvailable()) {
					loadData();
				} else {
					ToastUtils2.showToast(MainActivity.getInstance()
							.getResources()
							.getString(R.string.network_no_available));
				}
				break;
			}
		}
	};

	OnlineListObserverAdapter onlineListMgrObserver = new OnlineListObserverAdapter() {
		@Override
		public void IOnlineListMgrObserver_onMyFansLoad(RequestStatus status, ArrayList myfans,
				String tip) {
			if (status == RequestStatus.SUCCESS) {
				// A null or empty list counts as "no fans": the tip text is set and only the tip
				// is shown.
				if(myfans != null && myfans.size()>0){
					setNetStatus(STATUS_SUCCESS);
					adapter.setData(myfans);
					adapter.notifyDataSetChanged();
				}else{
					// getActivity() must be attached here to load the tip string.
					noneTip.setText(getActivity().getResources().getString(R.string.myfans_list_fcs_none_tip));
					setNetStatus(STATUS_NONE);
				}

			} else {
				// Any non-success status shows the error panel, whose refresh button calls
				// loadData again.
				setNetStatus(STATUS_ERROR);
			}
		};
	};

	private void initHead() {
		mContentView
				.findViewById(R.id.myfans_header)
				.setBackgroundColor(
						MainActivity.getInstance().getResources()
								.getColor(R.color.kw_common_cl_white_alpha_10));
		// INVISIBLE hides the left button but keeps its space in the header.
		mContentView.findViewById(R.id.btn_left_menu).setVisibility(View.INVISIBLE);
		mContentView.findViewById(R.id.lay_header).setOnClickListener(
				btnClickListener);

		((ImageView) mContentView.findViewById(R.id.btn_rigth_menu))
				.setImageResource(R.drawable.back_btn_selector);
		((TextView) mContentView.findViewById(R.id.tv_Title)).setText("我的粉丝");
	}

	final void loadData() {
		// The loading state is shown before the request, so a retry from the error state hides the
		// error panel at once.
		setNetStatus(STATUS_LOADING);
		 UserManager.getOnlineListManager().getMyFansList();
	}

	@Override
	public void Resume() {

	}

	public int getType() {
		return listType;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public View getView() {
		return super.getView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered for the fragment's whole lifetime, from onCreate to onDestroy, independent of
		// view recreation.
		ObserverManager.getInstance().registerObserver(ObserverType.OBSERVER_ONLINELIST,onlineListMgrObserver);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.myfansfragmentxc, container,
				false);
		contentList = (ListView) mContentView.findViewById(R.id.content_list);

		adapter = new MyFansAdapter(getActivity());
		contentList.setAdapter(adapter);

		onlineError = mContentView.findViewById(R.id.online_error_content);
		onlineLoading = mContentView.findViewById(R.id.online_loading_content);
		noneTip = (TextView) mContentView.findViewById(R.id.online_none_tip);
		
		mContentView.findViewById(R.id.online_error_refresh).setOnClickListener(
				btnClickListener);

		initHead();
		loadData();
		return mContentView;
	}

	@Override
	public void onDestroy() {
		ObserverManager.getInstance().unregisterObserver(ObserverType.OBSERVER_ONLINELIST, onlineListMgrObserver);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * All four views are made visible first and each case hides the ones it does not need. A
	 * status with no matching case leaves all four visible; STATUS_LOADING leaves both the loading
	 * panel and the list showing.
	 */
	void setNetStatus(int status) {
		onlineError.setVisibility(View.VISIBLE);
		onlineLoading.setVisibility(View.VISIBLE);
		contentList.setVisibility(View.VISIBLE);
		noneTip.setVisibility(View.VISIBLE);

		switch (status) {
		case STATUS_LOADING:
			onlineError.setVisibility(View.GONE);
			noneTip.setVisibility(View.GONE);
			break;

		// Error state: only the error panel with its refresh button stays visible.
		case STATUS_ERROR:
			onlineLoading.setVisibility(View.GONE);
			contentList.setVisibility(View.GONE);
			noneTip.setVisibility(View.GONE);
			break;

		// Success state: only the list stays visible.
		case STATUS_SUCCESS:
			onlineError.setVisibility(View.GONE);
			onlineLoading.setVisibility(View.GONE);
			noneTip.setVisibility(View.GONE);
			break;
			
		case STATUS_NONE:
			onlineError.setVisibility(View.GONE);
			onlineLoading.setVisibility(View.GONE);
			contentList.setVisibility(View.GONE);
			noneTip.setVisibility(View.VISIBLE);
			break;

		}
	}

	public void setType(int type) {
		listType = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}

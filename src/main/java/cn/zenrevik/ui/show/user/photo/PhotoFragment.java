/*
 * Shows one user's photo album as a grid in a fragment. onCreate registers an observer for
 * user-info results, and onViewCreated asks UserManager for that user's profile and photo list.
 * The profile result sets the header title. The first successful photo result stores the entries
 * and connects an adapter to the grid, and the grid's listener then calls objects() in the
 * background to turn those entries into grid items. onDestroy detaches the observer and releases
 * the image loader.
 */
package cn.zenrevik.ui.show.user.photo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.core.listener.music.UserInfoObserver;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.util.ArrayList;
import java.util.List;

public class PhotoFragment extends BaseFragment implements
		View.OnClickListener {

	private View mContView = null;
	TotiPotentGridView loadDataView = null;
	LinearLayout lay_nophoto = null;
	IndexAdapter indexAdapter = null;
	ImageLoader imageLoader;
	String userId = "";
	UserPageInfo userInfo;
	/**
	 * Raw photo entries from the photo-list result; objects() casts each one to String.
	 */
	List phoList = new ArrayList();
	GridView gridView = null;
	/**
	 * Set on the first successful photo result, so later results skip the adapter setup, and
	 * onViewCreated knows to rebuild it for a new view.
	 */
	boolean phoFlat = false;
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_header:
				FragmentControl.getInstance().closeFragment(false, null);
				break;

			default:
				break;
			}

		}
	};
	/**
	 * Callbacks from the grid view: onHeadRefresh empties the adapter before a reload,
	 * doInBackGround builds the items for a page, and callBackListData hands them to the adapter.
	 */
	TotiPotentGridView.ICommViewListener iCommViewListener = new TotiPotentGridView.ICommViewListener() {

		@Override
		public void callBackListData(List listVector) {
			indexAdapter.setList(listVector, true);
		}

		@Override
		public void onHeadRefresh() {
			indexAdapter.clear();
		}

		@Override
		public List doInBackGround(int currPage) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// objects() ignores currPage, so every page request returns the whole of phoList.
			return objects(currPage);
		}
	};

	/**
	 * Receives the results of both requests made in onViewCreated.
	 */
	UserInfoObserver userInfoObserver = new UserInfoObserver() {

		@Override
		public void IUserInfoObserver_onGetUserInfoFinish(boolean isSucess,
				UserPageInfo userPageInfo, String error) {
			// A failed profile result leaves the title as the generic "相册" set by initHead.
			if (isSucess) {
				userInfo = userPageInfo;
				refrenshUserInfo();
			}
		}

		@Override
		public void IUserInfoObserver_onGetUserPhotoInfoFinish(
				boolean isSucess, List userPhotoList, String error) {
			if (isSucess) {
				// Every successful result replaces phoList, while the adapter and grid setup below runs
				// only on the first success; later results just refill phoList.
				phoList.clear();
				phoList.addAll(userPhotoList);
				if (!phoFlat) {
					phoFlat = true;
					loadDataView.setCommViewListener(iCommViewListener);
					if (imageLoader == null) {
						imageLoader = new ImageLoader(getActivity());
					}
					indexAdapter = new IndexAdapter(getActivity(), userId,
							imageLoader);
					gridView.setAdapter(indexAdapter);
					loadDataView.initData();// 初始化数据
				}
			} else {
				// On failure the grid is hidden and the no-photo layout is shown instead.
				loadDataView.setVisibility(View.GONE);
				lay_nophoto.setVisibility(View.VISIBLE);
			}
		}

	};
	private TextView title;

	public void setUserPhotoId(String userId) {
		this.userId = userId;
	}

	private void initHead() {
		mContView.findViewById(R.id.photo_header).setBackgroundColor(
				MainActivity.getInstance().getResources().getColor(
						R.color.kw_common_cl_white_alpha_10));
		mContView.findViewById(R.id.btn_left_menu).setVisibility(View.INVISIBLE);
		mContView.findViewById(R.id.lay_header).setOnClickListener(
				onClickListener);
		((ImageView) mContView.findViewById(R.id.btn_rigth_menu))
				.setImageResource(R.drawable.back_btn_selector);
		title = (TextView) mContView.findViewById(R.id.tv_Title);
		title.setText("相册");
	}

	/**
	 * Needs initHead to have set title and a non-null userInfo. The nickname is used unless it is
	 * null or empty, in which case the name is used: nickname "" and name "Li" give "Li的相册".
	 */
	final void refrenshUserInfo() {
		String nickNameString = userInfo.getNickname();
		if (TextUtils.isEmpty(nickNameString)) {
			nickNameString = userInfo.getName();
		}
		title.setText(nickNameString + "的相册");
	}

	@Override
	public void close() {
		// Closes only when this fragment is on top, so it never pops a different fragment.
		if (FragmentControl.getInstance().getTopFragment() == this) {
			FragmentControl.getInstance().closeFragment(false, null);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		imageLoader = new ImageLoader(getActivity());
		// Registered before any view exists so that results from the requests in onViewCreated are
		// delivered; onDestroy detaches it.
		ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_USERINFOSHOW,
				userInfoObserver);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContView = inflater.inflate(R.layout.gridcontent_layout, null);
		return mContView;
	}

	@Override
	public void onDestroy() {
		ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_USERINFOSHOW,
				userInfoObserver);
		if (imageLoader != null)
			imageLoader.releaseAll();// asynctask 释放
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FragmentControl.getInstance().closeFragment(false, null);
		}
		// Returns true for every key code, so all key events are consumed here, not only back.
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHead();
		// 用户信息和相册信息
		UserManager.getUserInfoMgr().getUserInfo(userId);
		UserManager.getUserInfoMgr().getUserPhotoInfo(userId);
		loadDataView = (TotiPotentGridView) mContView
				.findViewById(R.id.loaddatagridview);
		lay_nophoto = (LinearLayout) mContView.findViewById(R.id.lay_nophoto);

		gridView = loadDataView.getGridView();
		// A photo result already arrived for an earlier view, so the adapter is rebuilt on this
		// view's grid from the stored phoList.
		if (phoFlat) {
			loadDataView.setCommViewListener(iCommViewListener);
			if (imageLoader == null) {
				imageLoader = new ImageLoader(getActivity());
			}
			indexAdapter = new IndexAdapter(getActivity(), userId, imageLoader);
			gridView.setAdapter(indexAdapter);
			loadDataView.initData();// 初始化数据
		}
	}

	/**
	 * Wraps each entry in an IndexGridItemEntity through setSERVER_DOMAIN, keeping their order.
	 * Three entries give three entities, and an empty phoList gives an empty list.
	 */
	public List objects(int currPage) {
		List list = new ArrayList();
		for (int i = 0; i < phoList.size(); i++) {
			IndexGridItemEntity entity = new IndexGridItemEntity();
			entity.setSERVER_DOMAIN((String) phoList.get(i));
			list.add(entity);
		}
		return list;
	}

}

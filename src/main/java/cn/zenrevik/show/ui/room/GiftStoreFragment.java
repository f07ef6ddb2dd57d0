/*
 * Lets the user pick a gift from a stored-gift list, choose a count, and send it to a chosen user
 * in the room, paying with the coin balance shown on the page. The gift list and the send result
 * both arrive through callbacks on observers registered in onCreate and removed in onDestroy.
 * onCreateView binds the views and then either builds the grid from the list cached in RoomData or
 * requests it, in which case the room observer builds the grid once the list arrives. The count is
 * held both in giftNum and in the count label; myClickListener reads the label, validates it and
 * passes it to sendGift, which checks the balance before asking UserInfoMgr to send.
 */
package cn.zenrevik.show.ui.room;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.listener.music.RoomObserverAdapter;
import cn.zenrevik.core.listener.music.UserInfoObserver;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.ActionMenu;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.mod.room.RoomData;
import cn.zenrevik.show.mod.room.RoomDefine;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.XCFragmentControl;
import cn.zenrevik.show.ui.utils.XCToastUtils;
import cn.zenrevik.show.ui.utils.XCUIUtils;
import cn.zenrevik.ui.common.KwDialog;

import java.util.ArrayList;

public class GiftStoreFragment extends BaseFragment {
	View storeGiftView;
	TextView cionHas = null;
	GridView gift_store_grid;
	private ArrayList storeGiftList;
	TextView tv_giftCount, tv_select_user, gift_store_none, gift_store_loading;
	ActionMenu menu;
	String[] gift_num_str;
	/**
	 * Preset counts offered in the dropdown; the last index (12, value 9999) is treated by
	 * giftNumItemClick as the entry for typing a custom count instead of a preset.
	 */
	int[] gift_num_array = { 1, 5, 10, 20, 50, 99, 200, 300, 520, 999, 1314,
			3344, 9999 };
	/**
	 * Count as text, kept in step with tv_giftCount and reset to "1" after each send attempt and
	 * on view creation.
	 */
	String giftNum = "1";
	/**
	 * Recipient of the gift; onCreateView falls back to the current room's singer when nothing was
	 * set before the view was built.
	 */
	public UserInfo selectUser;
	StoreGiftAdaper storeGiftAdaper = null;
	private ImageView gift_store_back;
	private View v_store_page_top_space = null;
	private ProgressDialog progressDialog;
	
	ImageLoader mLoader = null;


	/**
	 * Runs when the room manager answers the request made in loadData; only a SUCCESS status
	 * changes the UI, so on failure the loading label stays visible.
	 */
	RoomObserverAdapter iRoomObserver = new RoomObserverAdapter() {
		public void IRoomMgrObserver_onStoreGiftListLoad(
				RoomDefine.RequestStatus requestStatus, ArrayList arrayList) {
			if (RoomDefine.RequestStatus.SUCCESS == requestStatus) {
				if (arrayList.size() == 0) {
					gift_store_grid.setVisibility(View.GONE);
					gift_store_none.setVisibility(View.VISIBLE);
					gift_store_loading.setVisibility(View.GONE);
				} else {
					gift_store_grid.setVisibility(View.VISIBLE);
					gift_store_none.setVisibility(View.GONE);
					gift_store_loading.setVisibility(View.GONE);
					initStoreGiftPannel();
				}
			}
		};
	};

	/**
	 * Refreshes the recipient and count labels, then hands the tap to the adapter, whose
	 * selectGift field is what the send button later passes to sendGift.
	 */
	OnItemClickListener myListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			tv_select_user.setText(selectUser.getNickname());
			tv_giftCount.setText(giftNum);

			storeGiftAdaper.onItemClick(parent, view, position, id);

		}

	};

	UserInfoObserver storeUserInfoObserver = new UserInfoObserver() {
		// A successful reload of the user's own info updates the displayed coin balance, e.g.
		// after a send triggers getUserInfo.
		public void IUserInfoObserver_onMyInfoFinish(boolean ret,
				UserPageInfo userPageInfo, String msg) {
			if (ret) {

				cionHas.setText(userPageInfo.getCoin());

			}
		};

		// Every send result hides the progress dialog and closes the fragment; toasts and the coin
		// refresh happen only when giftdes is "gift".
		public void IUserInfoObserver_onSendGiftFinish(boolean ret,
				String errorcode, String msg, String giftdes) {

			hideProcess();
			XCFragmentControl.getInstance().closeFragment();

			if (giftdes != null && giftdes.equals("gift")) {

				if (ret) {
					XCToastUtils.showToast(getActivity(), "赠送成功!");
					// Re-requests the current user's info so onMyInfoFinish can show the reduced
					// balance, and broadcasts a coin-result intent with extra "1" to any receiver
					// registered for that action.
					UserManager.getUserMgr().getUserInfo(
							UserManager.getUserMgr().getCurrentUser().getId());

					Intent i = new Intent(
							"cn.zenrevik.show.ui.room.RoomFragment.getcoin");
					i.putExtra("getcoinresult", "1");
					MainActivity.getInstance().sendBroadcast(i);

				} else {
					// Falls back to a default failure text when the server message is empty.
					if (TextUtils.isEmpty(msg)) {
						msg = "赠送失败";
					}
					XCToastUtils.showToast(getActivity(), msg);
				}
			}

		};
	};

	/**
	 * Dropdown adapter for the count menu; its rows come from the gift_num_array string resource,
	 * loaded in onCreateView, so it must not be shown before that view exists.
	 */
	BaseAdapter giftNumAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return gift_num_str.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ValueHold vh = null;
			// Standard view-holder reuse: the row layout is inflated only when no recycled view is
			// given, and the TextView is cached in the tag.
			if (convertView == null) {

				convertView = LayoutInflater.from(MainActivity.getInstance())
						.inflate(R.layout.simple_dropdown_item, null);
				vh = new ValueHold();
				vh.num = (TextView) convertView.findViewById(R.id.item_content);
				convertView.setTag(vh);

			} else {
				vh = (ValueHold) convertView.getTag();
			}

			vh.num.setText(gift_num_str[position]);

			return convertView;
		}

	};

	class ValueHold {
		public TextView num;
	}

	OnClickListener myClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.store_tv_gift_count_select:

				// Skips the menu when no MainActivity instance is available, since every resource
				// lookup below goes through it.
				if (MainActivity.getInstance() == null) {
					return;
				}

				XCUIUtils.hideKeyboard(storeGiftView);
				ListView lv = new ListView(MainActivity.getInstance());
				lv.setBackgroundDrawable(MainActivity.getInstance()
						.getResources()
						.getDrawable(R.drawable.liveroom_chat_popup));
				lv.setPadding(0, 0, 0,
						DensityUtils.dipToPx(MainActivity.getInstance(), 10));
				lv.setDivider(MainActivity.getInstance().getResources()
						.getDrawable(R.drawable.listview_divider));
				lv.setDividerHeight(DensityUtils.dipToPx(MainActivity.getInstance(),
						1));
				lv.setCacheColorHint(MainActivity.getInstance().getResources()
						.getColor(R.color.kw_common_cl_transparent));
				lv.setAdapter(giftNumAdapter);
				lv.setOnItemClickListener(giftNumItemClick);
				lv.setSelector(R.drawable.transparent_selector);

				if (menu == null) {
					menu = new ActionMenu();
				}

				// Height is rows × scaled 30 dp × 0.5; for 13 rows and a scaled value of 60 px
				// that is 13 × 60 × 0.5 = 390 px.
				menu.show(
						tv_giftCount,
						lv,
						tv_giftCount.getWidth(),
						(int) (giftNumAdapter.getCount()
								* DensityUtils.dipToPxScaled(MainActivity.getInstance(),
										30) * 0.5));
				break;

			case R.id.store_but_give_gift:
				int giftNumber = 0;
				XCUIUtils.hideKeyboard(storeGiftView);
				// With no recipient the button does nothing; each validation failure breaks out
				// before the count is reset.
				if (selectUser != null) {
					giftNum = tv_giftCount.getText().toString();

					if (TextUtils.isEmpty(giftNum)
							|| !StringUtils2.isNumeric(giftNum)) {
						XCToastUtils.showToast(getActivity(), "请输入一个整数");
						break;
					}
					// A parse failure, e.g. "99999999999" overflowing int, leaves giftNumber at 0
					// so the check below rejects it.
					try {
						giftNumber = Integer.valueOf(giftNum);
					} catch (Throwable ex) {

					}

					if (giftNumber <= 0) {
						XCToastUtils.showToast(getActivity(), "请输入正确的数量");
						break;
					}
					// The upper bound matches the largest preset, so a count typed in the dialog
					// is capped only here.
					if ((giftNumber) > 9999) {
						XCToastUtils.showToast(getActivity(), "你输入的数量过大，请重新输入");
						break;
					}
					if (storeGiftAdaper != null) {
						sendGift(storeGiftAdaper.selectGift,
								selectUser.getId(), giftNum);
					} else {
						XCToastUtils.showToast(getActivity(), "仓库空空，没有礼物可以赠送啊！");
					}
					// Reached after sendGift is called or the empty-store toast, so the count
					// returns to 1 whatever the send outcome.
					tv_giftCount.setText("1");
					giftNum = "1";
				}
				break;
			case R.id.gift_store_back:
				XCFragmentControl.getInstance().closeFragment();
				break;
			default:
				break;

			}

		}
	};

	OnItemClickListener giftNumItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// the last entry lets the user type a custom amount
			if (position == gift_num_array.length - 1) {

				showSlectNumDiaglog();
				menu.dismiss();
				// Keyboard is requested asynchronously so the dialog's EditText is on screen
				// before it is asked to show the keyboard.
				XCUIUtils.asyncShowKeyboard(storeGiftView);
			} else {
				menu.dismiss();

				giftNum = "" + gift_num_array[position];
				tv_giftCount.setText(giftNum);
			}

		}
	};

	/**
	 * Builds a non-cancelable dialog with a free-text count; OK applies the same integer and
	 * positive checks as the send button and writes the text to the count label.
	 */
	public void showSlectNumDiaglog() {

		final EditText getNumET = new EditText(getActivity());
		KwDialog slectNumDialog = new KwDialog(MainActivity.getInstance());
		slectNumDialog.setTitle(R.string.alert_gift_num);
		slectNumDialog.setContentView(getNumET);
		slectNumDialog.setOkBtn(R.string.alert_confirm, new OnClickListener() {

			@Override
			public void onClick(View v) {
				int giftNumber = 0;
				// giftNum is assigned before validation, so after a rejected entry it holds that
				// text until the next preset pick or send.
				giftNum = getNumET.getText().toString();
				if (TextUtils.isEmpty(giftNum) || !StringUtils2.isNumeric(giftNum)) {
					XCToastUtils.showToast(getActivity(), "请输入一个整数");
					return;
				}
				try {
					giftNumber = Integer.valueOf(giftNum);
				} catch (Throwable ex) {

				}

				if (giftNumber <= 0) {
					XCToastUtils.showToast(getActivity(), "请输入正确的数量");
					return;
				}
				tv_giftCount.setText(getNumET.getText().toString());

				XCUIUtils.hideKeyboard(storeGiftView);

			}

		});
		slectNumDialog.setCancelBtn(R.string.alert_cancel,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						XCUIUtils.hideKeyboard(storeGiftView);
					}

				});
		slectNumDialog.setCancelable(false);
		slectNumDialog.setCloseBtnVisible(false);
		slectNumDialog.show();

	}

	/**
	 * Tapping the blank area above the panel closes the fragment; returning true consumes the
	 * touch.
	 */
	OnTouchListener mTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent e) {
			XCFragmentControl.getInstance().closeFragment();

			return true;
		}
	};

	/**
	 * Observers are attached here and detached in onDestroy, so callbacks can reach this instance
	 * for its whole lifetime, including while no view exists.
	 */
	public void onCreate(Bundle savedInstanceState) {
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_USERINFOSHOW,
				storeUserInfoObserver);
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_ROOM, iRoomObserver);
		if (mLoader == null) {
			mLoader = new ImageLoader(
					MainActivity.getInstance());
		}
		super.onCreate(savedInstanceState);
	}

	public void onDestroy() {
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_USERINFOSHOW,
				storeUserInfoObserver);
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_ROOM, iRoomObserver);

		if (mLoader != null) {
			mLoader.releaseAll();
		}
		super.onDestroy();
	}

	/**
	 * Back closes the fragment through XCFragmentControl and consumes the key; other keys go to
	 * the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			XCFragmentControl.getInstance().closeFragment();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		storeGiftView = inflater.inflate(R.layout.gift_store_page, null);

		cionHas = (TextView) storeGiftView
				.findViewById(R.id.store_gift_page_has);
		storeGiftView.findViewById(R.id.store_tv_gift_count_select)
				.setOnClickListener(myClickListener);

		// Shows the cached balance immediately; onMyInfoFinish replaces it when fresher data
		// arrives.
		cionHas.setText(UserManager.getUserMgr().getCurrentUser().getCoin());
		gift_store_none = (TextView) storeGiftView
				.findViewById(R.id.gift_store_none);
		gift_store_loading = (TextView) storeGiftView
				.findViewById(R.id.gift_store_loading);

		giftNum = "1";
		tv_select_user = (TextView) storeGiftView
				.findViewById(R.id.store_gift_page_select_user);

		gift_store_back = (ImageView) storeGiftView
				.findViewById(R.id.gift_store_back);
		gift_store_back.setOnClickListener(myClickListener);

		tv_giftCount = (TextView) storeGiftView
				.findViewById(R.id.store_tv_gift_count);
		gift_num_str = MainActivity.getInstance().getResources()
				.getStringArray(R.array.gift_num_array);

		gift_store_grid = (GridView) storeGiftView
				.findViewById(R.id.gift_store_grid);
		gift_store_grid.setOnItemClickListener(myListener);
		
		v_store_page_top_space = (View) storeGiftView
				.findViewById(R.id.store_page_top_space);
		v_store_page_top_space.setOnTouchListener(mTouchListener);

		tv_giftCount.setText(giftNum);
		storeGiftView.findViewById(R.id.store_but_give_gift)
				.setOnClickListener(myClickListener);


		// Must precede the nickname lookup below, which requires a non-null selectUser.
		if (selectUser == null) {
			selectUser = UserManager.getRoomMgr().getCurrentRoomInfo()
					.getSingerInfo();
		}

		// A null cached list means it was never loaded, so a request is made; an empty but
		// non-null list is shown as the "none" state without reloading.
		if (RoomData.getInstance().getStoreGiftList() == null) {
			loadData();
		} else {
			initStoreGiftPannel();
		}

		tv_select_user.setText(selectUser.getNickname());

		return storeGiftView;
	}

	@Override
	public void Pause() {
		super.Pause();
	}

	@Override
	public void Resume() {
		super.Resume();

	}

	/**
	 * The dialog is created once and reused; if construction throws, nothing is shown and the next
	 * call tries again.
	 */
	protected final void showProcess(String title) {
		if (progressDialog == null) {
			try {
				progressDialog = new ProgressDialog(MainActivity
						.getInstance());
			} catch (Exception e) {
				progressDialog = null;
				e.printStackTrace();
			}
		}
		if (progressDialog != null) {
			progressDialog.setMessage(title);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	protected final void hideProcess() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/**
	 * Total cost is unit coin × count; e.g. 10 coins × 20 = 200 against a balance of 150 is
	 * refused with a recharge toast and nothing is sent.
	 */
	public void sendGift(GifInfo giftInfo, String suid, String giftCounts) {

		int giftNumber = 0;
		int currentCioHas = 0;

		UserPageInfo me = UserManager.getUserMgr().getCurrentUser();
		if (me == null) {
			XCToastUtils.showToast(getActivity(), "系统错误，请稍后再试!");

			return;
		}

		if (giftInfo == null) {
			XCToastUtils.showToast(getActivity(), "请选择礼物");
			return;
		}

		int giftAllCoin = giftInfo.getCoin();

		// Both the count and the balance string must parse as int; either failure ends with a
		// generic error toast.
		try {
			giftNumber = Integer.valueOf(giftCounts);
			currentCioHas = Integer.valueOf(me.getCoin());
		} catch (Throwable e) {
			XCToastUtils.showToast(getActivity(), "系统错误，请稍后再试!");

			return;
		}

		if ((giftAllCoin * giftNumber) > currentCioHas) {
			XCToastUtils.showToast(getActivity(), "秀币不够，请充值!");
		} else {
			UserManager.getUserInfoMgr().sendGift(suid, "" + giftInfo.getId(),
					giftCounts, "1");
			// The progress dialog stays up until onSendGiftFinish calls hideProcess.
			showProcess("请稍等..");
		}
	}

	/**
	 * Shows the loading label and requests the list with the current user's id and sid; the answer
	 * arrives in iRoomObserver.
	 */
	public void loadData() {
		gift_store_loading.setVisibility(View.VISIBLE);
		gift_store_none.setVisibility(View.GONE);
		UserPageInfo user = UserManager.getUserMgr().getCurrentUser();
		AppLogger.logDebugToFile("show", "get store goft list");
		UserManager.getRoomMgr().getStoreGiftList(user.getId(),
				user.getSid());

	}

	/**
	 * The adapter is built only once per fragment instance; when the view is recreated the
	 * existing adapter is reattached to the new grid without touching the label visibility.
	 */
	public void initStoreGiftPannel() {

		storeGiftList = RoomData.getInstance().getStoreGiftList();

		if (storeGiftAdaper == null) {

			// The loader is normally made in onCreate; this covers the case where the panel is
			// built first.
			if (mLoader == null) {
				mLoader = new ImageLoader(
						MainActivity.getInstance());
			}

			storeGiftAdaper = new StoreGiftAdaper(getActivity(),
					storeGiftList, mLoader);
			gift_store_grid.setAdapter(storeGiftAdaper);
			
			if(storeGiftList.size()==0){
				
				gift_store_grid.setVisibility(View.GONE);
				gift_store_none.setVisibility(View.VISIBLE);
			}else{
				gift_store_grid.setVisibility(View.VISIBLE);
				gift_store_none.setVisibility(View.GONE);
			}

			gift_store_loading.setVisibility(View.GONE);

		} else {
			gift_store_grid.setAdapter(storeGiftAdaper);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}
}

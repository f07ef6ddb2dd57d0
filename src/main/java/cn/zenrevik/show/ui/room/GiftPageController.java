/*
 * Shows a slide-up gift panel where the user picks a gift from tabbed pages, chooses a count and
 * sends it to the selected user after a coin-balance check. The constructor inflates one shared
 * view tree and wires its listeners. initGiftPage then builds one tab per gift category from the
 * gift manager's data, sorted by key, and attaches a ViewPager adapter. Tab clicks move the pager,
 * and page changes reselect the matching tab and scroll it into view, so the two stay in step.
 * Sending goes through the user manager, and the result arrives through a registered user-info
 * observer, which closes the panel, shows a toast and requests a fresh balance.
 */
package cn.zenrevik.show.ui.room;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.core.navi.NaviRequest;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.core.navi.Navigator;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ActionMenu;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.core.listener.music.UserInfoObserver;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.XCFragmentControl;
import cn.zenrevik.show.ui.utils.XCJumperUtils;
import cn.zenrevik.show.ui.utils.XCToastUtils;
import cn.zenrevik.show.ui.utils.XCUIUtils;
import cn.zenrevik.ui.common.KwDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class GiftPageController extends BaseFragment {
	/**
	 * Gift last tapped in the grid. It is null until the first tap, and the send button refuses to
	 * send while it is null.
	 */
	GifInfo selectGift;
	/**
	 * Static, but cleared by each constructor because the view tree is rebuilt there, so
	 * initGiftPage builds the tabs and adapter only while it is still false.
	 */
	static boolean isGiftPageInit = false;
	/**
	 * Static and shared across instances. Each constructor replaces it, and onCreateView returns
	 * it as it is, so the fragment never inflates a layout of its own.
	 */
	static View giftPageView = null;
	LinearLayout giftTypePanel = null;
	HorizontalScrollView giftTypeScroll = null;
	ViewPager giftGrid = null;
	TextView cionHas = null;
	TextView tv_giftCount = null;
	TextView tv_select_user = null;
	TextView storehouse_tv = null;
	ActionMenu menu;
	String giftNum = "1";
	View rootView;
	/**
	 * True while giftPageView counts as detached. createView calls release first whenever this is
	 * false, and then marks the tree as in use again.
	 */
	boolean bRealese = true;
	/**
	 * Preset counts read by position in giftNumItemClick. The last entry is not a number and opens
	 * the custom-count dialog instead.
	 */
	String[] gift_num_array = { "9999", "3344", "1314", "999", "520", "300",
			"200", "99", "50", "20", "10", "5", "1", "其他" };

	/**
	 * Receiver of the gift, set by showGiftPage before the page opens. Its nickname is shown when
	 * a gift is tapped and when the page shows, and its id is passed when sending.
	 */
	UserInfo selectUser;
	/* 关闭礼物页面的标志 */
	boolean isClosing = false;

	/**
	 * Loaded from resources in the constructor. It sizes and labels giftNumAdapter, separately
	 * from gift_num_array.
	 */
	String[] gift_num_str;

	ImageLoader mLoader = null;

	/**
	 * Records the tapped gift and refreshes the receiver and count labels. It then shows at most
	 * one hint toast, checked in this order: the gift's own tips text, a VIP restriction for
	 * levels "1" to "3", or condition type "3". A gift with empty tips and any other VIP level
	 * gets no toast but still becomes the selection.
	 */
	AdapterView.OnItemClickListener onGiftClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			GiftGridViewAdapter adp = (GiftGridViewAdapter) parent.getAdapter();
			GifInfo info = adp.getItem(position);
			if (info != null) {
				selectGift = info;
				tv_select_user.setText(selectUser.getNickname());
				tv_giftCount.setText(giftNum);
				if (!TextUtils.isEmpty(info.getTips())) {
					XCToastUtils.showToast(getActivity(), info.getTips());
				}else if(!TextUtils.isEmpty(info.getVipLel())&&
						(info.getVipLel().equals("1")||info.getVipLel().equals("2")||info.getVipLel().equals("3"))
						) {
					String showStr = "";
					if (info.getVipLel().equals("1"))
						showStr = "限黄色VIP及以上使用";
					else if (info.getVipLel().equals("2"))
						showStr = "限紫色VIP及以上使用";
					else if (info.getVipLel().equals("3"))
						showStr = "限MVP及以上使用";

					XCToastUtils
							.showToast(getActivity(), showStr);
				}else if(!TextUtils.isEmpty(info.getCondtype())&&info.getCondtype().equals("3")) {
					XCToastUtils
					.showToast(getActivity(), "送该礼物需要开通守护");
				}
			}
		}
	};
	/**
	 * Each tab carries its page index as its tag, set in initGiftPage. Only the clicked tab ends
	 * up selected, and the pager jumps to that page without smooth scrolling.
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			int childCount = giftTypePanel.getChildCount();
			for (int i = 0; i < childCount; i++) {
				boolean selected = i == index;
				View child = giftTypePanel.getChildAt(i);
				child.setSelected(selected);
			}
			giftGrid.setCurrentItem(index, false);
		}
	};

	/**
	 * Horizontal scroll offset of the tab strip, refreshed on each page change and reset in
	 * initGiftPage. currenR and currenL are only ever reset.
	 */
	int srollX = 0;
	int currenR = 0;
	int currenL = 0;

	ViewPager.OnPageChangeListener onGiftViewPagerChanger = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		// Marks the tab at position as selected and scrolls the strip until that tab is fully
		// visible. The visible right edge is the screen width plus the current scroll. With a
		// screen of 1080 and a scroll of 200, a tab spanning 1150..1350 has right 1350 > 1280, so
		// the strip scrolls 70 right. A tab at left 150 gives 150 - 200 = -50, so the strip
		// scrolls 50 left.
		@Override
		public void onPageSelected(int position) {
			int childCount = giftTypePanel.getChildCount();
			for (int i = 0; i < childCount; i++) {
				if (i == position) {
					View v1 = giftTypePanel.getChildAt(i);

					v1.setSelected(true);

					int right = v1.getRight();
					int left = v1.getLeft();
					srollX = giftTypeScroll.getScrollX();
					int scrollRight = ScreenUtils.screenWidth + srollX;
					int scrollLeft = left - srollX;

					if (right > scrollRight) {
						giftTypeScroll.scrollBy(right - scrollRight, 0);
					} else if (scrollLeft < 0) {
						giftTypeScroll.scrollBy(scrollLeft, 0);
					}

				} else {
					giftTypePanel.getChildAt(i).setSelected(false);
				}
			}
			// The adapter exists only after initGiftPage has found gift data.
			if (giftViewPageAdapter != null)
				giftViewPageAdapter.onPageSelected(position);

		}
	};

	GiftViewPageAdapter giftViewPageAdapter = null;

	/**
	 * One listener serves the back, count, storehouse, send and recharge views, dispatched by view
	 * id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.gift_back:
					closGiftPage();
					break;
				case R.id.tv_gift_count_select:
					showSlectNumDiaglog();
					break;
				case R.id.storehouse_tv:
					// Opening the storehouse needs a logged-in user; otherwise a login prompt is
					// shown.
					if (UserManager.getUserMgr().getCurrentUser() != null) {
						XCJumperUtils.jumpGiftStoreFragment(selectUser);
					} else {
						showLoginDialog();
					}
					break;
				case R.id.but_give_gift: {
					if (selectGift != null) {
						// The count is read from the label rather than giftNum, because the dialog
						// and the preset list write straight into the label. A count of 0 is
						// rejected here, and sendGift does the balance check.
						String numstr = tv_giftCount.getText().toString();
						Integer num = Integer.valueOf(numstr);
						if(num != 0){
							sendGift(selectGift, selectUser.getId(), tv_giftCount.getText().toString());
						}else{
							XCToastUtils.showToast(getActivity(), "数量不能为0！");
						}
					} else {
						XCToastUtils.showToast(getActivity(), "请选择礼物");
					}
				}
				break;
				case R.id.gift_page_racharge:
					// 充值
					{

						// Starts the charge screen and closes the panel so it is not left open
						// behind it.
						Navigator.from(MainActivity.class)
								.to(NaviTarget.NAVI_MAIN_CHARGE).start(
								getActivity());
						closGiftPage();
					}
					break;
				default:
					break;
			}

		}
	};

	/**
	 * Views are inflated and resources read through MainActivity's instance. Resetting
	 * isGiftPageInit here makes the next initGiftPage fill the fresh, still empty tab strip.
	 */
	protected GiftPageController(Activity activity) {
		giftPageView = View.inflate(MainActivity.getInstance(), R.layout.gift_page, null);
		isGiftPageInit = false;
		gift_num_str = MainActivity.getInstance().getResources().getStringArray(R.array.gift_num_array);
		this.giftNum = "1";
		giftTypePanel = (LinearLayout) giftPageView.findViewById(R.id.gift_page_gift_type_tab);
		giftTypeScroll = (HorizontalScrollView) giftPageView.findViewById(R.id.gift_type_scroll);
		giftGrid = (ViewPager) giftPageView.findViewById(R.id.gift_viewpager);
		giftPageView.findViewById(R.id.gift_back).setOnClickListener(clickListener);
		cionHas = (TextView) giftPageView.findViewById(R.id.gift_page_has);
		storehouse_tv = (TextView) giftPageView.findViewById(R.id.storehouse_tv);
		storehouse_tv.setClickable(true);
		storehouse_tv.setOnClickListener(clickListener);
		tv_giftCount = (TextView) giftPageView.findViewById(R.id.tv_gift_count_select);
		tv_giftCount.setOnClickListener(clickListener);

		tv_select_user = (TextView) giftPageView.findViewById(R.id.gift_page_select_user);
		tv_giftCount.setText(this.giftNum);
		rootView = giftPageView.findViewById(R.id.gift_page_content);

		giftPageView.findViewById(R.id.but_give_gift).setOnClickListener(clickListener);
		giftPageView.findViewById(R.id.gift_page_racharge).setOnClickListener(clickListener);

		// Any touch on the space above the panel closes it, through mTouchListener.
		giftPageView.findViewById(R.id.gift_page_top_space).setOnTouchListener(mTouchListener);
	}

	/**
	 * Lists gift_num_str. Each row keeps a holder in its tag, so recycled rows skip findViewById.
	 * getItem and getItemId carry no data.
	 */
	BaseAdapter giftNumAdapter = new BaseAdapter() {

		class ValueHold {
			public TextView num;

		}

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
			ValueHold holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.simple_dropdown_item, null);
				holder = new ValueHold();
				holder.num = (TextView) convertView.findViewById(R.id.item_content);
				convertView.setTag(holder);
			} else {
				holder = (ValueHold) convertView.getTag();
			}
			holder.num.setText(gift_num_str[position]);
			return convertView;
		}

	};

	/**
	 * Refreshes the coin label from the current user. Only while the content is hidden and the
	 * fragment is attached does it make the content visible and slide it up, from one own-height
	 * below into place, over 300 ms.
	 */
	void show() {
		UserPageInfo userInfo = UserManager.getUserMgr().getCurrentUser();
		if (userInfo != null) {
			cionHas.setText(userInfo.getCoin());
		}

		if (!rootView.isShown() && this.isAdded()) {
			rootView.setVisibility(View.VISIBLE);
			tv_select_user.setText(selectUser.getNickname());
			TranslateAnimation animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(300);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setAnimationListener(new MyAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			rootView.startAnimation(animation);
		}
	}

	/**
	 * Shows a non-cancelable login prompt whose buttons get no listener here, with the close
	 * button hidden.
	 */
	public void showLoginDialog() {
		KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
		dialog.setTitle(R.string.alert_title);
		dialog.setMessage(R.string.login_prompt_message);
		dialog.setOkBtn(R.string.login_prompt_login, null);
		dialog.setCancelBtn(R.string.login_prompt_cancle, null);
		dialog.setCancelable(false);
		dialog.setCloseBtnVisible(false);
		dialog.show();
	}

	/**
	 * initGiftPage runs first. If the page is still not initialised because there is no gift data,
	 * a toast is shown and nothing opens. The receiver is stored and the fragment pushed only
	 * while the content is not showing, so a second call during display keeps the first receiver.
	 */
	public void showGiftPage(UserInfo selectUser) {
		initGiftPage();
		if (!isGiftPageInit) {
			XCToastUtils.showToast(getActivity(), "暂无礼物数据");
			return;
		}
		if (!rootView.isShown()) {
			this.selectUser = selectUser;
			tv_select_user.setText(selectUser.getNickname());
			XCJumperUtils.JumpToGiftStoreFragment(this);
		}
	}

	/**
	 * isClosing stops a second close from starting another animation while one is running. The
	 * content slides down by its own height over 300 ms. Only when the animation ends is the
	 * content hidden, the flag cleared and the fragment closed.
	 */
	public void closGiftPage() {
		if (rootView.isShown() && !isClosing) {
			isClosing = true;
			TranslateAnimation animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			animation.setDuration(300);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setAnimationListener(new MyAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					rootView.setVisibility(View.GONE);
					isClosing = false;
					XCFragmentControl.getInstance().closeFragment();
				}

			});
			rootView.startAnimation(animation);
		}
	}

	/**
	 * country carries the count string. The count and the user's coin string are both parsed, and
	 * any parse failure shows an error toast and returns. With price 10, count 99 and balance 500,
	 * 990 > 500, so a dialog offers a recharge. Otherwise the request goes to the user manager and
	 * a wait toast is shown; the outcome arrives later through myUserInfoObserver.
	 */
	public void sendGift(GifInfo giftinfo, String id, String country) {
		UserPageInfo userInfo = UserManager.getUserMgr().getCurrentUser();
		if (userInfo == null) {
			XCToastUtils.showToast(getActivity(), "系统错误，请稍后再试!");
			return;
		}
		if (giftinfo == null) {
			XCToastUtils.showToast(getActivity(), "请选择礼物");
			return;
		}
		int price = giftinfo.getCoin();
		int num = 0;
		int has = 0;
		try {
			num = Integer.valueOf(country).intValue();
			has = Integer.valueOf(userInfo.getCoin()).intValue();
		} catch (Throwable ex) {
			XCToastUtils.showToast(getActivity(), "系统错误，请稍后再试!");
			return;
		}
		if (price * num > has) {
			KwDialog dialog = new KwDialog(getActivity(), -1);
			dialog.setTitle(R.string.videoview_error_title);
			dialog.setMessage(R.string.alert_no_showb);
			dialog.setOkBtn( R.string.alert_confirm,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The charge screen gets a back request so the flow can return to the show
						// after paying. The panel is hidden and the fragment closed right away,
						// without the closing animation.
						NaviRequest backRequest = Navigator.from(MainActivity.class).to(NaviTarget.NAVI_SHOW_BACK_FROM_PAY);
						Navigator.from(cn.zenrevik.player.activities.MainActivity.class).to(
							NaviTarget.NAVI_MAIN_CHARGE)
							.back(backRequest).start(getActivity());
						rootView.setVisibility(View.GONE);
						XCFragmentControl.getInstance().closeFragment();
					}
				});
			dialog.setCancelBtn(R.string.alert_cancel, null);
			dialog.setCloseBtnVisible(false);
			dialog.show();
			return;
		}
		UserManager.getUserManager().sendGift(id, giftinfo.getId() + "",
				country, "0");
		XCToastUtils.showToast(getActivity(), "请稍等..");

	}

	/**
	 * Detaches the shared tree if it is marked as in use, then marks it in use. nowView is not
	 * read.
	 */
	public void createView(View nowView) {
		if (!bRealese) {
			release();
		}
		bRealese = false;

	}

	/**
	 * Opens a custom-count dialog and raises the keyboard. Cancel resets both the label and the
	 * field to 1. OK rejects empty input with a toast; otherwise it copies the text to the count
	 * label. Both buttons call initGiftPage, which does work only while the tabs are not yet
	 * built.
	 */
	public void showSlectNumDiaglog() {
		View giftNumView = View.inflate(MainActivity.getInstance(),	R.layout.gift_num_dialog, null);

		final EditText giftNumTv = (EditText) giftNumView.findViewById(R.id.giftnum);
		XCUIUtils.asyncShowKeyboard(giftNumTv);
		KwDialog dialog = new KwDialog(MainActivity.getInstance());
		dialog.setTitle(R.string.alert_gift_num);

		dialog.setContentView(giftNumView);
		dialog.setCancelBtn(R.string.alert_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_giftCount.setText("" + 1);
				giftNumTv.setText("" + 1);
				initGiftPage();
			}
		});
		dialog.setOkBtn(R.string.confirm_title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (giftNumTv.getText().toString().length() == 0) {
					XCToastUtils.showToast(getActivity(), "输入数量为空!");
					return;
				}
				tv_giftCount.setText(giftNumTv.getText().toString());
				initGiftPage();
			}
		});
		dialog.setCloseBtnVisible(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * A preset count goes straight into the count label, while the last, non-numeric entry opens
	 * the custom-count dialog.
	 */
	AdapterView.OnItemClickListener giftNumItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String num = gift_num_array[position];
			if ("其他".equals(num)) {
				showSlectNumDiaglog();
			} else {
				tv_giftCount.setText(num);
			}
		}
	};

	/**
	 * Removes the shared tree from its parent, if it has one, and marks it as released so
	 * createView will not detach it again.
	 */
	public void release() {
		ViewGroup temp = (ViewGroup) giftPageView.getParent();
		if (temp != null) {
			temp.removeView(giftPageView);// 解除挂载
		}
		bRealese = true;
	}

	/**
	 * Builds the tabs once per view tree. Keys are sorted so the tab order is stable. Each key
	 * with a non-null list gets a tab labelled with its first gift's type description, cut at the
	 * first underscore when at least one character comes before it: "Hot_2" becomes "Hot", while
	 * "_x" stays whole. Tab tags count only the tabs actually added, so skipped keys leave no
	 * gaps. The flag is set whenever data exists, even if no tab was added.
	 */
	public void initGiftPage() {
		if (!isGiftPageInit) {
			HashMap<String, Object> data;
			data = UserManager.getGiftManager().getGiftData();

			if (data != null) {
				Object[] keys = data.keySet().toArray();
				Arrays.sort(keys);
				int index = 0;
				for (int i = 0; i < keys.length; i++) {
					View btn = View.inflate(MainActivity.getInstance(),R.layout.gift_type_btn, null);
					TextView tv = (TextView) btn.findViewById(R.id.gift_page_text);
					btn.setOnClickListener(tabClickListener);
					ArrayList<GifInfo> value = (ArrayList<GifInfo>) data.get(keys[i]);
					if (value != null) {
						String typename = (value.get(0)).getTypedesc();
						int underLineIndex = typename.indexOf("_");
						if (underLineIndex > 0) {
							typename = typename.substring(0, underLineIndex);
						}
						tv.setText(typename);
						btn.setTag(index++);
						giftTypePanel.addView(btn, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
					}
				}

				isGiftPageInit = true;

				// The image loader is created once, kept across builds and released in onDestroy.
				if (mLoader == null) {
					mLoader = new ImageLoader(MainActivity.getInstance());
				}

				// The adapter builds its own pages, and tab i is tied to page i only through the
				// shared index.
				giftViewPageAdapter = new GiftViewPageAdapter(
						MainActivity.getInstance(), onGiftClickListener,
						mLoader);

				if (giftTypePanel != null
						&& giftTypePanel.getChildAt(0) != null) {
					giftTypePanel.getChildAt(0).setSelected(true);
				}

				// The listener is attached after the adapter, and the pager is then set to page 0,
				// matching the first tab selected above.
				giftGrid.setAdapter(giftViewPageAdapter);
				giftGrid.setOnPageChangeListener(onGiftViewPagerChanger);
				giftGrid.setCurrentItem(0, false);

				// 为了记录选中时滚动条滚动的左右距离
				srollX = 0;
				currenL = 0;
				currenR = 0;
			}
		}
	}

	/**
	 * show runs each time the view is created, so the panel animates in whenever the fragment is
	 * displayed.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		show();
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroy, so the observer lives exactly as long as
		// the fragment.
		ObserverManager.getInstance().registerObserver(ObserverType.OBSERVER_USERINFOSHOW, myUserInfoObserver);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void Pause() {

		super.Pause();
	}

	@Override
	public void Resume() {
		super.Resume();
	}

	@Override
	public void onDestroy() {
		// Detaches the shared tree from its parent, frees the loader's images and drops the
		// observer before the base teardown.
		ViewGroup temp = (ViewGroup) giftPageView.getParent();
		if (temp != null) {// 解除挂载
			temp.removeView(giftPageView);
		}

		if (mLoader != null) {
			mLoader.releaseAll();
		}

		ObserverManager.getInstance().unregisterObserver(ObserverType.OBSERVER_USERINFOSHOW, myUserInfoObserver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return giftPageView;
	}

	public void setCoin(String coin) {
		cionHas.setText(coin);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the panel and consumes the key only while the content is showing and the
		// fragment is attached. Otherwise the key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(rootView.isShown() && this.isAdded()){
				closGiftPage();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	UserInfoObserver myUserInfoObserver = new UserInfoObserver() {
		@Override
		public void IUserInfoObserver_onMyInfoFinish(boolean bSucc, UserPageInfo info, String msg) {
			if (bSucc) {
				if (info != null) {
					AppLogger.logDebugToFile("show", " set loginInfo.getCoin()="+info.getCoin());
					cionHas.setText(info.getCoin());
				}
			}
		}

		@Override
		public void IUserInfoObserver_onSendGiftFinish(boolean bSucc,String sender,String receiver, String msg) {
			// Only results whose msg is "gift" are handled, and only while the fragment has an
			// activity. The panel closes either way. On success it toasts, requests fresh user
			// info to refresh the balance, and broadcasts the getcoin action with result "1". On
			// failure it shows receiver as the message when it is non-empty, and a generic failure
			// text otherwise.
			if(getActivity() == null || msg == null || !msg.equals("gift")) return;
			closGiftPage();

			if (bSucc) {
				XCToastUtils.showToast(getActivity(), "赠送成功!");
				//更新余额
				UserManager.getUserInfoManager().getUserInfo(UserManager.getUserMgr().getCurrentUser().getId());
				Intent intent = new Intent(
						"cn.zenrevik.show.ui.room.RoomFragment.getcoin");
				intent.putExtra("getcoinresult", "1");
				MainActivity.getInstance().sendBroadcast(intent);
			} else {
				String tip = TextUtils.isEmpty(receiver) ? "赠送失败" : receiver;
				XCToastUtils.showToast(getActivity(), tip);
			}
		}
	};

	View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			closGiftPage();
			return true;
		}
	};

}

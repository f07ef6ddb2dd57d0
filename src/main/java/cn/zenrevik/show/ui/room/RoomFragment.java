/*
 * Runs the live-room screen: a video area, a header that slides in and out, and a four-page tab
 * pager for public chat, private chat, audience and more. In onCreateView it registers itself and
 * four listener objects with ObserverManager, and onDestroy detaches them. onViewCreated builds
 * the views and calls initData, which asks the room manager to enter the room. The result comes
 * back through IRoomMgrObserver_onEnrySucces, which goes to entryRoomStart to start playback and
 * chat, or to the password or pay dialogs. Failures come back through IRoomMgrObserver_onEnryFail.
 * The popup menu, phone calls, network changes and show start/stop events stop the stream with
 * rtmpStop and restart it with playVideo or playAudio, chosen by the shared currentMode.
 */
package cn.zenrevik.show.ui.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.navi.NaviRequest;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.core.navi.Navigator;
import cn.zenrevik.observer2.ChatMgrObserver;
import cn.zenrevik.observer2.RoomMgrObserver;
import cn.zenrevik.core.observers.TabSwitchObserver;
import cn.zenrevik.core.listener.music.AppObserver2;
import cn.zenrevik.core.listener.music.UserInfoObserverAdapter;
import cn.zenrevik.base.bean.signinfo.SignInfo;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.drawable.DrawableIds;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.show.base.bean.ChatInfo;
import cn.zenrevik.show.base.bean.LiveInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.mod.room.RoomDefine.RankType;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;
import cn.zenrevik.show.player.VideoView;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.XCFragmentControl;
import cn.zenrevik.show.ui.utils.XCPopupMenu;
import cn.zenrevik.show.ui.utils.XCPopupMenuItem;
import cn.zenrevik.show.ui.utils.XCPopupMenuListener;
import cn.zenrevik.show.ui.utils.XCToastUtils;
import cn.zenrevik.show.ui.utils.XCUIUtils;
import cn.zenrevik.ui.common.KwDialog;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The fragment is its own RoomMgrObserver, attached under OBSERVER_ROOM. The room-manager
 * callbacks further down drive room entry, the audience list, favourite state, sign-in and the
 * coin banner.
 */
public class RoomFragment extends BaseFragment implements View.OnClickListener,
		RoomMgrObserver {

	private static final String TAG = "RoomFragment";
	/**
	 * Released and set to null in onDestroy when it is non-null.
	 */
	private PowerManager.WakeLock wakeLock = null;
	View contentView = null;

	private View onlineError = null;
	private View onlineLoading = null;
	private View roomContent = null;
	private View roomNoLive = null;

	/**
	 * Built in initView with four tabs in a fixed order. Pause and Resume are forwarded to it, and
	 * onDestroy calls destroyAllItem on it.
	 */
	private RoomFragment$TabsAdapter tabsAdapter;

	LinearLayout tabs = null;

	private View pubChatBtn = null;
	private View priChatBtn = null;
	private View audienceBtn = null;
	private View moreBtn = null;

	TextView audienceText = null;
	ImageView pubchatBubble = null;

	ViewPager pagerView;

	/**
	 * Not created here: initView looks it up in MainActivity's fragment manager. onKeyDown lets it
	 * handle Back first, and onDestroyView removes it from that same manager.
	 */
	LiveRoomInputFragment inputFragment = null;

	PubChatFragment pubChatFragment = null;
	PubChatFragment priChatFragment = null;
	private AudienceFragment audienceFragment = null;

	/**
	 * Filled in by entryRoomStart from the room manager and null until then. The favourite click
	 * handler checks it before use.
	 */
	public RoomInfo mCurrentRoomInfo;
	/**
	 * Taken from the room manager in onCreateView when it has a singer. initData only starts room
	 * entry when this is non-null.
	 */
	public Singer mCurrentSinger;

	View fragmentHead = null;
	ImageView leftBtn;
	ImageView rightBtn;

	View video_loading = null;
	/**
	 * Set by setReload. The next full initData pass clears chat and audience, stops playback and
	 * then resets it.
	 */
	boolean reload = false;
	View chatCunt;
	/**
	 * Static, so every instance shares it. showGiftAnim overwrites it with the id of the last gift
	 * shown.
	 */
	public static String gid = "0";
	/**
	 * entryRoomStart, resumeAfterMenu and the call-state listener read it to choose playVideo or
	 * playAudio. The audio-mode menu item flips it between 1 and 2.
	 */
	int currentMode = 1;// 视频1，音频2

	private boolean initplayer = false;
	/**
	 * Makes sendLog emit at most one stat record per stream. rtmpPlay resets it to false for each
	 * new stream.
	 */
	private boolean logSended = false;
	boolean playlogSended = false;
	int retryTime = 0;

	VideoView mVideoView;
	private View mBufferingIndicator;
	GestureDetector mGestureDetector;
	XCPopupMenu menu;
	/**
	 * Set when the stream becomes ready while the popup menu is open and playback was stopped for
	 * that reason. resumeAfterMenu restarts playback only when this is true.
	 */
	boolean stoppedForMenu = false;
	/**
	 * These ids become the popup items' string ids. For every item but audio mode, the click
	 * handler parses the id back with Long.parseLong and passes it as the item-click id.
	 */
	private static final int MENU_PROFILE = 0;
	private static final int MENU_WEEKSTAR = 1;
	private static final int MENU_GIFTDYNAMIC = 2;
	private static final int MENU_SHORTCUT = 3;
	private static final int MENU_AUDIOMODE = 4;
	KwDialog shortcutDialog;

	AnimationDrawable audioAnim;
	ImageView ivAudioMode;
	ArrayList list;

	RelativeLayout rl_sign, rl_getcoin;

	ImageView iv_fav;

	TextView tv_fav_text;

	/**
	 * 正常鱼毛
	 */
	TextView tv_normal_yumao_num;
	/**
	 * 金色鱼毛
	 */

	TextView tv_golden_yumao_num;

	LinearLayout ll_favSinger;

	/**
	 * Must run after onCreateView has inflated contentView, so onViewCreated calls it first. Every
	 * lookup below goes through contentView.
	 */
	@SuppressLint("NewApi")
	private void initView() {

		roomContent = contentView.findViewById(R.id.room_content);
		// Setting a listener makes the view clickable, so taps on the room content are used up
		// here and do not fall through to the views below it.
		roomContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		contentView.findViewById(R.id.online_error_refresh).setOnClickListener(
				mClickListener);

		pubChatBtn = contentView.findViewById(R.id.tab_public_chat_layout);
		pubChatBtn.setOnClickListener(mTabListener);
		// Each tab button's tag is its pager position, 0 to 3. mTabListener reads the tag back as
		// both the page index and the tab to highlight.
		pubChatBtn.setTag(0);

		priChatBtn = contentView.findViewById(R.id.tab_private_chat_layout);
		priChatBtn.setOnClickListener(mTabListener);
		priChatBtn.setTag(1);

		audienceText = (TextView) contentView
				.findViewById(R.id.audience_text);
		audienceBtn = contentView.findViewById(R.id.tab_audience_layout);
		audienceBtn.setOnClickListener(mTabListener);
		audienceBtn.setTag(2);

		moreBtn = contentView.findViewById(R.id.tab_more_layout);
		moreBtn.setOnClickListener(mTabListener);
		moreBtn.setTag(3);

		pubchatBubble = (ImageView) contentView
				.findViewById(R.id.pubchat_bubble);

		video_loading = contentView.findViewById(R.id.video_loading);

		chatCunt = contentView.findViewById(R.id.tab_chat_count);

		// The public-chat tab starts highlighted to match page 0, which is selected below without
		// animation.
		contentView.findViewById(R.id.tab_public_chat_layout).setSelected(true);

		pagerView = (ViewPager) contentView.findViewById(R.id.middle_pager);
		// With four tabs, a limit of 4 keeps every page within the offscreen range while the user
		// switches between them.
		pagerView.setOffscreenPageLimit(4);
		tabsAdapter = new RoomFragment$TabsAdapter(this, (MainActivity) getActivity(),
				pagerView);

		tabsAdapter.addTab("pub_chat", "公聊", PubChatFragment.class, null);
		tabsAdapter.addTab("pri_chat", "私聊", PubChatFragment.class, null);
		tabsAdapter.addTab("audience", "观众", AudienceFragment.class, null);
		tabsAdapter.addTab("more", "更多", MoreFragment.class, null);
		pagerView.setAdapter(tabsAdapter);
		pagerView.setCurrentItem(0, false);
		// These casts depend on the addTab order above: positions 0 and 1 are both
		// PubChatFragment, and position 2 is the AudienceFragment.
		pubChatFragment = (PubChatFragment) tabsAdapter.getItem(0);
		priChatFragment = (PubChatFragment) tabsAdapter.getItem(1);
		audienceFragment = (AudienceFragment) tabsAdapter.getItem(2);

		// The input bar is looked up through MainActivity's support fragment manager by its
		// container id, so MainActivity.getInstance() must be non-null here.
		inputFragment = (LiveRoomInputFragment) MainActivity.getInstance()
				.getSupportFragmentManager()
				.findFragmentById(R.id.input_fragment);

		mVideoView = (VideoView) contentView.findViewById(R.id.video_view);

		mVideoView.setOnClickListener(mClickListener);
		mVideoView.setOnTouchListener(mTouchListener);

		// The layout changes only when the video's aspect ratio is wider than the surface's. In
		// every other case the view keeps its current layout params.
		mVideoView.setSurfaceCallback(new VideoView.MediaSurfaceCallback() {

			@Override
			public void surfacePrepared(final int width, final int height,
					final int sarWidth, final int sarHeight) {
				// Clamping to at least 1 keeps surfaceSar from dividing by zero when the reported
				// size is 0.
				final int videoSarWidth = Math.max(width, 1);
				final int videoSarHeight = Math.max(height, 1);
				if (sarWidth > 0) {
					float videoSar = ((float) sarWidth) / sarHeight;
					float surfaceSar = ((float) videoSarWidth) / videoSarHeight;
					if (videoSar > surfaceSar) {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoView
								.getLayoutParams();
						layoutParams.width = RelativeLayout.LayoutParams.FILL_PARENT;
						layoutParams.height = RelativeLayout.LayoutParams.FILL_PARENT;
						// Worked numbers: a 640x480 surface with a 16:9 aspect gives videoSar 1.78
						// and surfaceSar 1.33, so sh is 360 and the top and bottom margins are
						// each (480 - 360) / 2 = 60, keeping the view inside its parent.
						float sh = surfaceSar / videoSar * videoSarHeight;
						layoutParams.setMargins(0, (int) ((videoSarHeight - sh) / 2),
								0, (int) ((videoSarHeight - sh) / 2));
						mVideoView.setLayoutParams(layoutParams);

					}
				}
			}
		});

		// These helpers also read contentView. Touch mode is set to NONE while the room is shown,
		// and onDestroyView sets it back to FULLSCREEN.
		initHead();
		initYumaoAndFav();
		initSignAndCoin();
		XCFragmentControl.getInstance().setTouchModeNONE();
	}

	/**
	 * 初始化顶部
	 */
	private void initHead() {
		fragmentHead = contentView.findViewById(R.id.layout_common_header);
		leftBtn = (ImageView) contentView.findViewById(R.id.btn_left_menu);
		leftBtn.setImageResource(R.drawable.back_btn_selector);
		leftBtn.setOnClickListener(mClickListener);

		rightBtn = (ImageView) contentView.findViewById(R.id.btn_right_menu);
		rightBtn.setImageResource(R.drawable.more_btn_selector);
		rightBtn.setOnClickListener(mClickListener);

		// The name and id are URL-decoded before display. The room-number label is built as a
		// fixed prefix, the decoded id and a closing parenthesis.
		if (mCurrentSinger != null) {
			String singerName = URLDecoder.decode(mCurrentSinger.getName());
			((TextView) contentView.findViewById(R.id.tv_singer_name))
					.setText(singerName);

			StringBuilder sb = new StringBuilder(20);
			sb.append("房号(");
			sb.append(URLDecoder.decode(String.valueOf(mCurrentSinger.getId())));
			sb.append(")");
			((TextView) contentView.findViewById(R.id.tv_room_number))
					.setText(sb.toString());

		}

	}

	/**
	 * Binds the two flower-count labels and the follow button. Their values are filled in later by
	 * entryRoomStart and the favourite callback.
	 */
	private void initYumaoAndFav() {
		ll_favSinger = (LinearLayout) contentView
				.findViewById(R.id.ll_favSinger);
		tv_normal_yumao_num = (TextView) contentView
				.findViewById(R.id.tv_normal_yumao_num);
		tv_golden_yumao_num = (TextView) contentView
				.findViewById(R.id.tv_golden_yumao_num);
		iv_fav = (ImageView) contentView.findViewById(R.id.iv_Fav_Singer);
		tv_fav_text = (TextView) contentView
				.findViewById(R.id.iv_Fav_Singer_Text);
		ll_favSinger.setOnClickListener(mClickListener);

	}

	/**
	 * The sign and coin buttons send requests, and each close button only hides its banner.
	 * initData decides whether the banners start visible.
	 */
	private void initSignAndCoin() {
		rl_sign = (RelativeLayout) contentView.findViewById(R.id.rl_sign);
		contentView.findViewById(R.id.iv_sign).setOnClickListener(
				mClickListener);
		contentView.findViewById(R.id.iv_sign_close).setOnClickListener(
				mClickListener);

		rl_getcoin = (RelativeLayout) contentView.findViewById(R.id.rl_getcoin);
		contentView.findViewById(R.id.iv_getcoin).setOnClickListener(
				mClickListener);

		contentView.findViewById(R.id.iv_getcoin_close).setOnClickListener(
				mClickListener);

	}

	/**
	 * A single handler for the header buttons, the refresh button, the follow button and the sign
	 * and coin banners, chosen by view id.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_left_menu) {
				// Back in the header finishes the whole hosting activity, not just this fragment.
				getActivity().finish();
			} else if (id == R.id.btn_right_menu) {

				// The button toggles the menu: the first tap builds and shows it, the next tap
				// dismisses it. A non-null menu is also what the stream's onPrepared checks before
				// stopping playback for the menu.
				if (menu == null) {

					XCPopupMenuItem pmi1 = XCUIUtils.createPopupMenuItem(
							String.valueOf(MENU_PROFILE),
							R.drawable.popupmenu_profile_selector, "资料卡");
					XCPopupMenuItem pmi2 = XCUIUtils.createPopupMenuItem(
							String.valueOf(MENU_WEEKSTAR),
							R.drawable.popupmenu_weekstar_selector, "周星榜");
					XCPopupMenuItem pmi3 = XCUIUtils.createPopupMenuItem(
							String.valueOf(MENU_GIFTDYNAMIC),
							R.drawable.popupmenu_giftlist_selector, "送礼动态");
					XCPopupMenuItem pmi4 = XCUIUtils.createPopupMenuItem(
							String.valueOf(MENU_SHORTCUT),
							R.drawable.popupmenu_shortcut_selector, "快捷键");
					XCPopupMenuItem pmi5 = XCUIUtils.createPopupMenuItem(
							String.valueOf(MENU_AUDIOMODE),
							R.drawable.popupmenu_audiomode_selector, "音频模式");

					menu = new XCPopupMenu(MainActivity.getInstance());
					// The menu width is fixed at 157 dp, converted to pixels for the current
					// screen.
					menu.setWidth(XCUIUtils.convertDIP2PX(MainActivity
							.getInstance(), 157));
					menu.setItems(pmi1, pmi2, pmi3, pmi4, pmi5);

					menu.setArrow(R.drawable.btn_popup_pressed_bg,
							XCPopupMenu.ALIGN_RIGHT);
					menu.setMenuListener(new XCPopupMenuListener() {

						@Override
						public void onMenuItemClick(String id) {
							// Profile, weekly star, gift dynamics and shortcut; the audio mode
							// switches on focus.
							if (!id.equals(String.valueOf(MENU_AUDIOMODE))) {
								new RoomFragment$MenuItemClickListener(RoomFragment.this).onItemClick(null, null, 0, Long.parseLong(id));
							}
						}

						@Override
						public void onMenuItemGainFocus(String id, View view) {

							// stoppedForMenu is cleared first, so resumeAfterMenu below does
							// nothing and only the switched stream starts. From mode 1 this stops
							// the stream, sets 2 and calls playAudio. From mode 2 it stops, sets 1
							// and calls playVideo.
							if (id.equals(String.valueOf(MENU_AUDIOMODE))) {
								stoppedForMenu = false;
								if (currentMode == 1) {
									rtmpStop();
									currentMode = 2;
									playAudio();
								} else {
									rtmpStop();
									currentMode = 1;
									playVideo();
								}
							}

							// Focus on any item closes the menu. If playback was stopped while the
							// menu was open, the current mode starts again.
							menu.disMiss();
							menu = null;
							resumeAfterMenu();
						}

						@Override
						public void onMenuItemLostFocus(String id, View view) {

						}
					});

					menu.show(rightBtn, XCPopupMenu.ALIGN_RIGHT_EDGE);
				} else {
					menu.disMiss();
					menu = null;
					resumeAfterMenu();
				}

			} else if (id == R.id.online_error_refresh) {
				// Clearing the guard makes initData run its whole body again, including a new
				// entryRoom request.
				isInitData = false;
				initData();
			} else if (id == R.id.ll_favSinger) {
				if (mCurrentRoomInfo != null
						&& mCurrentRoomInfo.getSingerInfo() != null) {
					UserInfo favSinger = mCurrentRoomInfo.getSingerInfo();
					// A hasfav of "2" means the singer is followed, so the tap unfollows, and any
					// other value follows. The outcome arrives in
					// IRoomMgrObserver_onFavAndUnFavFinish.
					if ("2".equals(favSinger.getHasfav())) UserManager.getRoomMgr().unFav(favSinger.getId());
					else UserManager.getRoomMgr().fav(favSinger.getId());
				}
			} else if (id == R.id.iv_sign) {
				UserPageInfo signUser = UserManager.getUserMgr().getCurrentUser();
				// Needs both a logged-in user and loaded room info, otherwise the tap does
				// nothing. The room's systm is sent as a string, and the result arrives in
				// IRoomMgrObserver_onSignFinish.
				if (signUser != null && mCurrentRoomInfo != null) UserManager.getRoomMgr().sign(signUser.getId(), signUser.getSid(), String.valueOf(mCurrentRoomInfo.getSystm()));
			} else if (id == R.id.iv_sign_close) {
				rl_sign.setVisibility(View.GONE);
			} else if (id == R.id.iv_getcoin) {
				UserPageInfo awardUser = UserManager.getUserMgr().getCurrentUser();
				// Without a logged-in user the tap does nothing. The result arrives in
				// IRoomMgrObserver_onGetCoin.
				if (awardUser != null) UserManager.getRoomMgr().getcoin(awardUser.getId(), awardUser.getSid());
			} else if (id == R.id.iv_getcoin_close) {
				rl_getcoin.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Jumps to the tapped tab's page without smooth scrolling. It clears all four highlights and
	 * then highlights the tapped tab. Opening private chat also hides the chat bubble.
	 */
	View.OnClickListener mTabListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			pagerView
					.setCurrentItem(Integer.valueOf(v.getTag().toString()),
							false);
			priChatBtn.setSelected(false);
			pubChatBtn.setSelected(false);
			audienceBtn.setSelected(false);
			moreBtn.setSelected(false);
			if ("0".equals(v.getTag().toString())) {
				pubChatBtn.setSelected(true);
			} else if ("1".equals(v.getTag().toString())) {
				priChatBtn.setSelected(true);
				pubchatBubble.setVisibility(View.GONE);
			} else if ("2".equals(v.getTag().toString())) {
				audienceBtn.setSelected(true);
			} else if ("3".equals(v.getTag().toString())) {
				moreBtn.setSelected(true);
			}
		}
	};

	/**
	 * 定时收起顶部
	 */
	CountdownTimer headShow = new CountdownTimer(new CountdownTimer.Listener() {

		@Override
		public void onTimer(CountdownTimer timer) {
			headFadeOut();
		}
	});

	/**
	 * Each ACTION_DOWN on the video toggles the header. It returns false so the video view still
	 * gets the rest of the gesture, including its click listener.
	 */
	View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (isHeadIn) {
					headFadeOut();
				} else {
					headFadeIn();
				}
			}
			return false;
		}
	};

	/**
	 * Returning true uses up every touch event on any view it is attached to.
	 */
	View.OnTouchListener mTouchListener_menpiao = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

	/**
	 * Back goes first to the input fragment, and when it reports handling, the event stops here.
	 * The Menu key is always used up here. Every other key, and Back when the input fragment does
	 * not handle it or is null, goes to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && inputFragment != null) {
			if (inputFragment.handleBack()) {
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Inflates the room layout, keeps the status overlays, attaches five observers, takes the
	 * current singer and starts listening for call-state changes. onViewCreated then does the view
	 * wiring and the room entry.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.room, container, false);
		// A clickable root uses up touches that no child handles, so they do not reach whatever
		// lies beneath the fragment.
		contentView.setClickable(true);

		onlineError = contentView.findViewById(R.id.online_error_content);
		onlineLoading = contentView.findViewById(R.id.online_loading_content);
		roomNoLive = contentView.findViewById(R.id.roomNoLive);
		tabs = (LinearLayout) contentView.findViewById(R.id.liveroom_tab);

		// Each attach here has a matching detach in onDestroy with the same type and object.
		// Adding or removing one means changing both places.
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_ROOM, this);
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_CHAT, chatMgrObserver);
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_USERINFO,
				userInfoObserver);
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_APP, appObserver);
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_ROOM_TABSWITCH_EVENT,
				roomTabSwitchListener);
		if (UserManager.getRoomMgr().getSinger() != null) {
			mCurrentSinger = UserManager.getRoomMgr().getSinger();
		}
		// The listener is kept in a field so onDestroy can unregister it with LISTEN_NONE. A
		// registration failure is reported, not thrown.
		TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(
				Context.TELEPHONY_SERVICE);
		try {
			tm.listen(phoneStateListener = new KwShowPhoneStateListener(),
					PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
			// A failure to register the call-state listener is reported through KwDebug
			// rather than thrown.
			KwDebug.classicAssert(false, e);
		}
		return contentView;
	}

	/**
	 * Adds the view's top to the top of each ViewGroup ancestor, giving its vertical offset from
	 * the outermost ViewGroup. Example: a top of 10 inside a parent at 40 inside a root at 0 gives
	 * 50.
	 */
	public int getVerticalPositionForAnim(View leftBtn) {

		int height = 0;
		height = leftBtn.getTop();
		ViewParent parent = leftBtn.getParent();
		while (parent != null && parent instanceof ViewGroup) {
			height += ((ViewGroup) parent).getTop();
			parent = parent.getParent();
		}

		return height;
	}

	/**
	 * Runs only while the header is hidden. It fades in and slides down from one header-height
	 * above its place over 500 ms. If loading the fade animation runs out of memory, the method
	 * logs and returns, leaving isHeadIn unchanged.
	 */
	final void headFadeIn() {
		if (!isHeadIn) {
			AnimationSet animationSet = new AnimationSet(true);
			Animation alphanAnimation = null;
			try {
				alphanAnimation = AnimationUtils.loadAnimation(getActivity(),
						R.anim.fade_in);
			} catch (OutOfMemoryError e) {
				AppLogger.logError(TAG, e);
				return;
			}
			animationSet.addAnimation(alphanAnimation);

			// 拿到他的期望位置
			getVerticalPositionForAnim(fragmentHead);
			Animation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0f);
			translateAnimation.setDuration(500);
			animationSet.addAnimation(translateAnimation);
			// The header is made visible before the animation starts so the slide-in can be seen.
			fragmentHead.setVisibility(View.VISIBLE);
			fragmentHead.startAnimation(animationSet);
			isHeadIn = true;
		}
	}

	/**
	 * The reverse of headFadeIn, run only while the header is shown: it fades out and slides up by
	 * its own height over 500 ms.
	 */
	final void headFadeOut() {
		if (isHeadIn) {
			AnimationSet animationSet = new AnimationSet(true);
			Animation alphanAnimation = null;
			try {
				alphanAnimation = AnimationUtils.loadAnimation(getActivity(),
						R.anim.fade_out);
			} catch (OutOfMemoryError e) {
				AppLogger.logError(TAG, e);
				return;
			}
			animationSet.addAnimation(alphanAnimation);

			// 拿到他的期望位置
			getVerticalPositionForAnim(fragmentHead);

			Animation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, -1.0f);
			translateAnimation.setDuration(500);
			animationSet.addAnimation(translateAnimation);
			animationSet.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			fragmentHead.startAnimation(animationSet);
			// The flag changes as soon as the animation starts, not when it ends, so a quick
			// second tap runs headFadeIn at once.
			isHeadIn = false;
		}
	}

	/**
	 * The views are wired before the base call and before initData, because initData and the
	 * status overlays depend on them.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initView();
		super.onViewCreated(view, savedInstanceState);
		// Entering the room starts once the views are ready.
		initData();
	}

	/**
	 * The OK button of showLoginDialog calls this. It queues the back-to-room target as the step
	 * after the login target.
	 */
	final void navigate2Login() {

		// 从logfragment返回后显示当前页面，并刷新状态。
		NaviRequest back = Navigator.create(MainActivity.class).addTarget(
				NaviTarget.NAVI_SHOW_BACK_FROM_LOGIN);

		// 转到登录页面。
		Navigator.create(cn.zenrevik.player.activities.MainActivity.class).addTarget(
				NaviTarget.NAVI_MAIN_LOGIN).addNext(back).navigate(getActivity());

		return;
	}

	@Override
	public void onDestroyView() {
		// Sends the play log while the timing fields still describe the current stream, before any
		// later teardown.
		sendLog();
		XCUIUtils.hideKeyboard(contentView);
		super.onDestroyView();
		if (MainActivity.getInstance() != null) {
			FragmentTransaction transaction = MainActivity.getInstance()
					.getSupportFragmentManager().beginTransaction();
			// commitAllowingStateLoss lets the removal go through even after the activity has
			// saved its state.
			transaction.remove(inputFragment);
			transaction.commitAllowingStateLoss();
			XCFragmentControl.getInstance().setTouchModeFULLSCREEN();
		}

	}

	/**
	 * Marks the room for a reset of chat, audience and playback on the next full initData pass.
	 */
	public void setReload(boolean reloadChat) {
		reload = true;
	}

	/**
	 * Teardown order: stop playback, destroy the tab pages, release the wake lock, stop the header
	 * timer, unregister the call listener, close the chat server, hide the keyboard, then detach
	 * the five observers attached in onCreateView.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mVideoView.stopPlayback();
		if (tabsAdapter != null) {
			tabsAdapter.destroyAllItem();
		}

		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		headShow.stop();
		if (phoneStateListener != null) {
			((TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE))
					.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			phoneStateListener = null;
		}
		UserManager.getChatMgr().closeServer();
		XCUIUtils.hideKeyboard(contentView);

		ObserverManager.getInstance().detach(ObserverType.OBSERVER_ROOM, this);
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_CHAT, chatMgrObserver);
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_USERINFO,
				userInfoObserver);
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_APP, appObserver);
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_ROOM_TABSWITCH_EVENT,
				roomTabSwitchListener);
	}

	/**
	 * Pause forwards to the tab pages before the base class, and Resume forwards after it.
	 */
	@Override
	public void Pause() {
		tabsAdapter.Pause();
		super.Pause();
	}

	@SuppressLint("NewApi")
	@Override
	public void Resume() {
		super.Resume();
		tabsAdapter.Resume();
	}

	/**
	 * Builds the audio-only stream address and plays it. It returns with currentMode and
	 * initplayer unchanged when there is no room, live info or current user, the user id is empty,
	 * or static initialisation is not done.
	 */
	final void playAudio() {
		String ret = null;
		RoomInfo roomInfo = UserManager.getRoomMgr().getCurrentRoomInfo();
		if (null == roomInfo) {
			return;
		}
		LiveInfo liveInfo = roomInfo.getLiveInfo();
		if (liveInfo == null)
			return;
		UserPageInfo myUserInfo = UserManager.getUserMgr().getCurrentUser();
		if (null == myUserInfo) {
			return;
		}
		String id = myUserInfo.getId();
		if (liveInfo == null || TextUtils.isEmpty(id) || !AppEnvironment.staticInitDone) {
			return;
		}
		// Result shape: the live URL, "?", then opstr, tm, uid, roomid and Md5 as &-joined pairs
		// ending with only-audio=1, then a space and space-separated rtmp_live, rtmp_pageurl,
		// rtmp_swfurl and rtmp_conn options. rtmp_conn carries "S:" followed by the same query.
		StringBuilder sb = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		sb2.append("opstr=");
		sb2.append(liveInfo.getOp());
		sb2.append("&");
		sb2.append("tm=");
		sb2.append(liveInfo.getTm());
		sb2.append("&");
		sb2.append("uid=");
		sb2.append(id);
		sb2.append("&");
		sb2.append("roomid=");
		sb2.append(liveInfo.getId());
		sb2.append("&");
		sb2.append("Md5=");
		sb2.append(liveInfo.getMd5());
		sb2.append("&");
		sb2.append("only-audio=");
		sb2.append("1");
		StringBuilder sb3 = new StringBuilder();
		sb3.append("rtmp_live");
		sb3.append("=");
		sb3.append("1");
		sb3.append(" ");
		sb3.append("rtmp_pageurl");
		sb3.append("=");
		sb3.append("http://live.example");
		sb3.append(" ");
		sb3.append("rtmp_swfurl");
		sb3.append("=");
		sb3.append("http://live.example");
		sb3.append(" ");
		sb3.append("rtmp_conn");
		sb3.append("=");
		sb3.append("S:");
		sb3.append(sb2.toString());
		sb.append(liveInfo.getUrl());
		sb.append("?");
		sb.append(sb2);
		sb.append(" ");
		sb.append(sb3);
		ret = sb.toString();
		// The buffering indicator is looked up here so rtmpPlay can give it to the video view. The
		// network observer also shows and hides it.
		mBufferingIndicator = contentView.findViewById(R.id.buffering_indicator);
		rtmpPlay(ret);
		currentMode = 2;
		initplayer = true;
	}

	/**
	 * The same as playAudio except that the query has no only-audio pair and the mode is set to 1.
	 */
	final void playVideo() {
		String ret = null;
		RoomInfo roomInfo = UserManager.getRoomMgr().getCurrentRoomInfo();
		if (null == roomInfo) {
			return;
		}
		LiveInfo liveInfo = roomInfo.getLiveInfo();
		if (liveInfo == null)
			return;
		UserPageInfo myUserInfo = UserManager.getUserMgr().getCurrentUser();
		if (null == myUserInfo) {
			return;
		}
		String id = myUserInfo.getId();
		if (liveInfo == null || TextUtils.isEmpty(id) || !AppEnvironment.staticInitDone) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		sb2.append("opstr=");
		sb2.append(liveInfo.getOp());
		sb2.append("&");
		sb2.append("tm=");
		sb2.append(liveInfo.getTm());
		sb2.append("&");
		sb2.append("uid=");
		sb2.append(id);
		sb2.append("&");
		sb2.append("roomid=");
		sb2.append(liveInfo.getId());
		sb2.append("&");
		sb2.append("Md5=");
		sb2.append(liveInfo.getMd5());
		StringBuilder sb3 = new StringBuilder();
		sb3.append("rtmp_live");
		sb3.append("=");
		sb3.append("1");
		sb3.append(" ");
		sb3.append("rtmp_pageurl");
		sb3.append("=");
		sb3.append("http://live.example");
		sb3.append(" ");
		sb3.append("rtmp_swfurl");
		sb3.append("=");
		sb3.append("http://live.example");
		sb3.append(" ");
		sb3.append("rtmp_conn");
		sb3.append("=");
		sb3.append("S:");
		sb3.append(sb2.toString());
		sb.append(liveInfo.getUrl());
		sb.append("?");
		sb.append(sb2);
		sb.append(" ");
		sb.append(sb3);
		ret = sb.toString();
		mBufferingIndicator = contentView.findViewById(R.id.buffering_indicator);
		rtmpPlay(ret);
		currentMode = 1;
		initplayer = true;
	}

	/**
	 * Replaces the video view's source and listeners, then starts it. It resets all timing fields
	 * and logSended, so each stream yields one log record. The return value is always true.
	 */
	private boolean rtmpPlay(String url) {
		mVideoView.setMediaController(null);
		mVideoView.setMediaBufferingIndicator(mBufferingIndicator);
		mVideoView.setVideoPath(url.toString());
		mVideoView.requestFocus();
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// If the popup menu is still open when the stream is ready, playback is stopped
				// instead of shown. Closing the menu nulls menu and starts the current mode
				// again.
				if (menu == null) {
					setNetStatus(NETSTATUS.SUCCESS);
					endLoadStream = System.currentTimeMillis();
					startPlay = endLoadStream;
				} else {
					rtmpStop();
					stoppedForMenu = true;
				}
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

			}
		});

		// Shows the error overlay, closes the timing window and logs at once. Returning false
		// reports the error as not handled.
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				setNetStatus(NETSTATUS.ERROR);
				endLoadStream = System.currentTimeMillis();
				endPlay = System.currentTimeMillis();
				sendLog();
				return false;
			}
		});

		mVideoView.start();
		// Load timing begins only after start() has been issued, and zeroes mark the later points
		// as not yet reached.
		startLoadStream = System.currentTimeMillis();
		endLoadStream = 0;
		startPlay = 0;
		endPlay = 0;
		logSended = false;
		return true;
	}

	/**
	 * Every path that switches or restarts the stream calls this first.
	 */
	final void rtmpStop() {
		mVideoView.stopPlayback();
	}

	/**
	 * Restarts the current mode only when onPrepared stopped the stream because the menu was open,
	 * then clears that mark.
	 */
	private void resumeAfterMenu() {
		if (stoppedForMenu) {
			stoppedForMenu = false;
			if (currentMode == 1) {
				playVideo();
			} else if (currentMode == 2) {
				playAudio();
			}
		}
	}

	/**
	 * A zero means the point has not been reached yet. sendLog fills any zero end point with the
	 * current time.
	 */
	private long startLoadStream = 0;
	long endLoadStream = 0;
	long startPlay = 0;
	long endPlay = 0;

	/**
	 * Emits at most one record per stream, and only when a stream was started. Example: load
	 * starts at 1000 and ends at 1800, play runs from 1800 to 61800, giving
	 * "ROOMID:id|PT:60|DELAY:800|BLKTM:0|BLKCNT:0". PT is in whole seconds, rounded down.
	 */
	final void sendLog() {

		if (!logSended) {
			logSended = true;
			if (startLoadStream != 0) {
				long now = System.currentTimeMillis();
				if (endLoadStream == 0)
					endLoadStream = now;
				if (startPlay == 0)
					startPlay = now;
				if (endPlay == 0)
					endPlay = now;

				StringBuilder sb = new StringBuilder();
				sb.append("ROOMID:");
				sb.append(mCurrentSinger.getId());
				sb.append("|");
				sb.append("PT:");
				sb.append((int) ((endPlay - startPlay) / 1000));
				sb.append("|");
				sb.append("DELAY:");
				sb.append(endLoadStream - startLoadStream);
				sb.append("|");
				sb.append("BLKTM:");
				sb.append("0");
				sb.append("|");
				sb.append("BLKCNT:");
				sb.append("0");

				StatLogger.logEventWithLevel(LogEvent.PLAY_XC.name(), sb.toString(), 0);
			}
		}

	}

	/**
	 * Starts true because the header is visible in the layout, and entryRoomStart hides it.
	 */
	boolean isHeadIn = true;
	/**
	 * Guards initData. Refresh, network reconnect, showStarted and the post-login retry clear it
	 * first to force a full reload.
	 */
	boolean isInitData = false;

	/**
	 * One full pass: warn when not on Wi-Fi, request room entry, set the sign and coin banners,
	 * reset the room when reload is set, and fetch the gift list if it is missing. The guard flag
	 * is set only at the end.
	 */
	final void initData() {
		if (!isInitData) {

			if (!NetworkStateUtil.isWifi()) {
			   ToastUtils2.show(getActivity().getResources().getString(R.string.network_not_wifi));
			}

			if (mCurrentSinger != null) {
				setNetStatus(NETSTATUS.LOADING);
				// When entryRoom returns false, a dialog that cannot be cancelled is shown, and
				// its only button finishes the activity. Other outcomes arrive through the room
				// observer callbacks.
				if (!UserManager.getRoomMgr().entryRoom(mCurrentSinger)) {
					videoDialog = new KwDialog(getActivity(), -1);
					videoDialog.setTitle(R.string.videoview_error_title);
					videoDialog.setMessage(R.string.alert_retry_enter_room);
					videoDialog.setOkBtn(R.string.videoview_error_button,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									getActivity().finish();
								}
							});
					videoDialog.setCancelable(false);
					videoDialog.setCloseBtnVisible(false);
					videoDialog.show();

				}
			}

			UserPageInfo userInfo = UserManager.getUserMgr().getCurrentUser();
			SignInfo signinfo = userInfo == null ? null : userInfo.getSignInfo();
			if (signinfo != null) {
				// signFlags is a bitmask with bit (day-1) set for each signed day of the month.
				// The server time in seconds is turned into milliseconds and formatted yyyyMMdd.
				// Example: a day of 15 gives substring "15", date 14, and mask 1<<14 = 16384.
				long signinfos = Long.valueOf(signinfo.getSignFlags());
				int time = Integer.valueOf(new SimpleDateFormat("yyyyMMdd",
						Locale.CHINA).format(Long.valueOf(userInfo
						.getSystemtime()).longValue() * 1000));
				int date = Integer.valueOf(Integer.valueOf(time).toString()
						.substring(6));

				if (date > 0) {
					date = date - 1;
				}

				// 当天对应的签到位已置位即已签到
				boolean isyiQian = (signinfos & 1 << date) > 0;
				if (isyiQian) {
					rl_sign.setVisibility(View.GONE);
				} else {
					rl_sign.setVisibility(View.VISIBLE);
				}
			}

			String vipawardstatus = userInfo == null ? null : userInfo.getVipawardstatus();
			// "0" shows the coin banner and "1" hides it. Any other value, including null, leaves
			// it as it is.
			if ("0".equals(vipawardstatus)) {
				rl_getcoin.setVisibility(View.VISIBLE);
			} else if ("1".equals(vipawardstatus)) {
				rl_getcoin.setVisibility(View.GONE);
			}

			// Runs on a reload request: chat and audience are cleared, the audience tab label is
			// reset and the old stream is stopped before entry completes.
			if (reload) {
				clearChatRecord();
				clearAudience();
				audienceText.setText("观众");
				mVideoView.stopPlayback();
				reload = false;
			}

			// The gift list is fetched only when the room manager has none cached.
			if (UserManager.getRoomMgr().getGiftData() == null) {
				UserManager.getRoomMgr().getGiftList();
			}
			isInitData = true;
		}

	}

	/**
	 * The content, error and loading views are first made visible, then each status hides the ones
	 * it does not need. ERROR shows only the error view. LOADING shows content and loading.
	 * SUCCESS shows content. NOLIVE shows content and the no-live view. ERROR does not touch
	 * roomNoLive.
	 */
	final void setNetStatus(NETSTATUS status) {
		roomContent.setVisibility(View.VISIBLE);
		onlineError.setVisibility(View.VISIBLE);
		onlineLoading.setVisibility(View.VISIBLE);
		switch (status) {
		case ERROR:
			onlineLoading.setVisibility(View.GONE);
			roomContent.setVisibility(View.GONE);
			break;
		case LOADING:
			onlineError.setVisibility(View.GONE);
			roomNoLive.setVisibility(View.GONE);
			break;
		case SUCCESS:
			onlineError.setVisibility(View.GONE);
			onlineLoading.setVisibility(View.GONE);
			roomNoLive.setVisibility(View.GONE);
			break;
		case NOLIVE:
			onlineError.setVisibility(View.GONE);
			onlineLoading.setVisibility(View.GONE);
			roomNoLive.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the fragments taken in initView, so initView must have run first.
	 */
	public void clearChatRecord() {
		pubChatFragment.clearChatItem();
		priChatFragment.clearChatItem();
	}

	public void clearAudience() {
		audienceFragment.clearAudienceItem();
	}

	/**
	 * Chooses by the code string in errorMsg: "0" finishes entry, "1" asks for a password and "2"
	 * asks for payment, with msg put into the message. Any other code is ignored, and success is
	 * not read.
	 */
	@Override
	public void IRoomMgrObserver_onEnrySucces(boolean success, String errorMsg, String msg) {
		if ("0".equals(errorMsg)) {
			entryRoomStart();
		} else if ("1".equals(errorMsg)) {
			showPassRoomDialog();
		} else if ("2".equals(errorMsg)) {
			showPayRoomDialog(msg);
		}
	}

	/**
	 * The dialog cannot be dismissed with Back. OK goes to login, and cancel only closes it.
	 */
	public void showLoginDialog() {
		FragmentActivity activity = getActivity();
		KwDialog dialog = new KwDialog(activity, -1);
		dialog.setTitle(R.string.alert_title);
		dialog.setMessage(R.string.login_prompt_message);
		dialog.setOkBtn(R.string.login_prompt_login,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						navigate2Login();
					}
				});
		dialog.setCancelBtn(R.string.login_prompt_cancle, null);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * An empty password sends nothing. A non-empty one goes to preEnterRoom with the singer id,
	 * and a successful reply in IRoomMgrObserver_onPreEnrySucces calls entryRoom again.
	 */
	public void showPassRoomDialog() {
		LayoutInflater factory = getActivity().getLayoutInflater();
		View textEntryView = factory.inflate(R.layout.entryroompass, null);

		final EditText passinput = (EditText) textEntryView
				.findViewById(R.id.editText);

		KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
		dialog.setTitle(R.string.alert_title);
		dialog.setMessage(R.string.entry_room_message);
		dialog.setContentView(textEntryView);

		dialog.setCancelBtn(R.string.login_prompt_cancle, null);
		dialog.setOkBtn(R.string.entry_room_password,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String pass = passinput.getText().toString();
						if (!("").equals(pass)) {
							UserManager.getRoomMgr().preEnterRoom(
									pass, String.valueOf(mCurrentSinger.getId()));
						}

					}
				});
		dialog.setCancelable(true);
		dialog.setCloseBtnVisible(false);
		dialog.show();
	}

	/**
	 * The message resource is a format string filled with msg through String.format, and OK sends
	 * a pre-entry with an empty password.
	 */
	public void showPayRoomDialog(String msg) {
		KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
		dialog.setTitle(R.string.alert_title);
		String smsg = getResources().getString(R.string.alert_money2room);
		dialog.setMessage(String.format(smsg, msg));
		dialog.setCancelBtn(R.string.login_prompt_cancle, null);
		dialog.setOkBtn(R.string.entry_room_password,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Paying goes through the pre-entry as well, with an empty password.
						UserManager.getRoomMgr().preEnterRoom("", String.valueOf(mCurrentSinger.getId()));
					}
				});
		dialog.setCancelable(true);
		dialog.setCloseBtnVisible(false);
		dialog.show();
	}

	/**
	 * After a login-triggered entry, the first failure quietly runs initData again and clears the
	 * flag. Otherwise it shows any message, shows a dialog that finishes the activity for code 18,
	 * and switches to the error overlay.
	 */
	@Override
	public void IRoomMgrObserver_onEnryFail(int errorCode, String errorMsg) {
		if (needTryAgain) {
			isInitData = false;
			initData();
			needTryAgain = false;
		} else {
			if (!TextUtils.isEmpty(errorMsg)) {
				ToastUtils2.show(errorMsg);
			}
			if (errorCode == 18) {
				videoDialog = new KwDialog(getActivity(), -1);
				videoDialog.setTitle(R.string.videoview_error_title);
				videoDialog.setMessage(R.string.alert_kickout_room);
				videoDialog.setOkBtn(R.string.videoview_error_button,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								getActivity().finish();
							}
						});
				videoDialog.setCancelable(false);
				videoDialog.setCloseBtnVisible(false);
				videoDialog.show();
			}
			setNetStatus(NETSTATUS.ERROR);
		}
	}

	/**
	 * Holds the most recent blocking dialog, which the no-live path in entryRoomStart dismisses
	 * asynchronously.
	 */
	KwDialog videoDialog;

	/**
	 * Order after entry: cache the room info, fill the follow and flower labels, hide the header,
	 * handle no-live, load the audience, register the watch, play in the current mode. Then it
	 * either stops with a dialog when static initialisation is not done, or connects chat and
	 * subscribes to system messages.
	 */
	public void entryRoomStart() {
		needTryAgain = false;
		if (initplayer) {
			setNetStatus(NETSTATUS.SUCCESS);
		}
		// Entry success is taken to mean the room manager now has current room info, which the
		// lines below use without a null check.
		mCurrentRoomInfo = UserManager.getRoomMgr().getCurrentRoomInfo();

		UserInfo singer = mCurrentRoomInfo.getSingerInfo();
		if (singer != null) {
			if ("2".equals(singer.getHasfav())) {
				iv_fav.setImageResource(R.drawable.care_press);
				tv_fav_text.setText("已关注");
			} else {
				iv_fav.setImageResource(R.drawable.care_normal);
				tv_fav_text.setText("+关注");
			}

			tv_normal_yumao_num.setText(String.valueOf(singer
					.getFlowergiftcnt()));
			tv_golden_yumao_num.setText(String.valueOf(singer
					.getGoldflowergiftcnt()));
		}
		headFadeOut();
		AppLogger.logDebugToFile("show", "mCurrentRoomInfo.getLivestatus();"
				+ mCurrentRoomInfo.getLivestatus());
		// A live status of "1" shows the no-live overlay and a dialog that can be dismissed, but
		// the rest of the entry, including the play attempt, still runs.
		if ("1".equals(mCurrentRoomInfo.getLivestatus())) {
			setNetStatus(NETSTATUS.NOLIVE);
			KwDialog dialog = new KwDialog(getActivity(), -1);
			dialog.setTitle(R.string.videoview_error_title);
			dialog.setMessage(R.string.videoview_error_text_unknown);
			dialog.setOkBtn(R.string.videoview_error_button, null);
			dialog.setCancelable(true);
			dialog.setCloseBtnVisible(false);
			dialog.show();
			// Dismisses the earlier blocking dialog, if any, through the input-event observer
			// channel instead of directly.
			ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ROOM_INPUT_EVENT,
					new ObserverManager.Caller() {

						@Override
						public void call() {
							if (videoDialog != null) {
								videoDialog.dismiss();
							}
						}

					});
		}

		// Audience results arrive in IRoomMgrObserver_onAudienceLoad.
		UserManager.getRoomMgr()
				.getRoomAudience(mCurrentRoomInfo.getRoomId());
		// 进入房间时把房间id发给音视频服务器
		UserManager.getWatchMgr().addWatchSinger(
				mCurrentRoomInfo.getLiveInfo().getId());
		// playVideo and playAudio return early when static initialisation is not done, which the
		// check just below handles.
		if (currentMode == 1) {
			playVideo();
		} else if (currentMode == 2) {
			playAudio();
		}
		// Without static initialisation nothing was played. The only choice offered is to leave,
		// and chat is never connected.
		if (!AppEnvironment.staticInitDone) {
			KwDialog dialog = new KwDialog(getActivity(), -1);
			dialog.setTitle(R.string.videoview_error_title);
			dialog.setMessage(R.string.videoview_not_support);
			dialog.setOkBtn(R.string.videoview_error_button,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getActivity().finish();
						}
					});
			dialog.setCancelable(true);
			dialog.setCloseBtnVisible(false);
			dialog.show();
			return;
		}
		// Chat connects only after playback has been started. The system-message subscription then
		// runs through the input-event observer channel.
		initChat();
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ROOM_INPUT_EVENT,
				new ObserverManager.Caller() {

					@Override
					public void call() {
						// The singer id, as a string, is the key for the system-message
						// subscription.
						UserManager.getChatMgr().subSysMsg(String.valueOf(mCurrentSinger.getId()));
					}
				});

	}

	/**
	 * Set by the login observer, and cleared by entryRoomStart, by logout and after the one quiet
	 * retry in IRoomMgrObserver_onEnryFail.
	 */
	boolean needTryAgain = false;

	/**
	 * Connects only when both room info and its chat info exist. onDestroy closes the connection.
	 */
	final void initChat() {
		RoomInfo currentRoomInfo = UserManager.getRoomMgr().getCurrentRoomInfo();
		if (currentRoomInfo != null) {
			ChatInfo chatInfo = currentRoomInfo.getChatInfo();
			if (chatInfo != null) {
				UserManager.getChatMgr().connectServer(chatInfo);
			}
		}
	}

	/**
	 * 初始化或者加载房间异常情况
	 */
	public enum NETSTATUS {
		LOADING, SUCCESS, ERROR, NOLIVE,
	}

	/**
	 * Both callbacks are empty.
	 */
	TabSwitchObserver tabSwitchObserver = new TabSwitchObserver() {

		@Override
		public void onSwitchHome() {
		}

		@Override
		public void onSwitchRoom() {
		}
	};

	/* The input bar's requests to show the public or private chat tab */
	RoomTabSwitchListener roomTabSwitchListener = new RoomTabSwitchListener(this);

	/* 私聊消息到达时显示气泡 */
	ChatMgrObserver chatMgrObserver = new ChatMgrListener(this);

	boolean isLoading = false;

	/**
	 * 网络状态变化observer
	 */
	AppObserver2 appObserver = new AppObserver2() {
		@Override
		public void IAppObserver_NetworkStateChanged(boolean connected, boolean wifi) {
			// Losing the network only shows the buffering indicator. On reconnect the stream is
			// stopped and the room is loaded again.
			if (!connected) {
				if (mBufferingIndicator != null) {
					mBufferingIndicator.setVisibility(View.VISIBLE);
				}
			} else {
				if (mBufferingIndicator != null) {
					mBufferingIndicator.setVisibility(View.GONE);
				}
				rtmpStop();
				isInitData = false;
				initData();
			}
		}
	};

	/**
	 * Kept so onDestroy can unregister it, and set back to null afterwards.
	 */
	private KwShowPhoneStateListener phoneStateListener;

	/**
	 * Off-hook stops the stream. Idle restarts the current mode, but only once a player has been
	 * started. Ringing falls to the default case, so the stream keeps playing while the phone
	 * rings.
	 */
	private class KwShowPhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (initplayer) {
					rtmpStop();
					if (currentMode == 1) {
						playVideo();
					} else if (currentMode == 2) {
						playAudio();
					}
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				rtmpStop();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reloads the whole room: the old stream is stopped and the guard cleared, so initData enters
	 * again.
	 */
	final void showStarted() {

		isInitData = false;
		rtmpStop();
		initData();
	}

	/**
	 * Switches to the no-live overlay, shows a dialog whose button finishes the activity, and
	 * marks the stream stopped on the video view. It then closes the timing window and sends the
	 * play log.
	 */
	final void showStopped() {
		setNetStatus(NETSTATUS.NOLIVE);
		videoDialog = new KwDialog(getActivity(), -1);
		videoDialog.setTitle(R.string.videoview_error_title);
		videoDialog.setMessage(R.string.alert_live_over);
		videoDialog.setOkBtn(R.string.videoview_error_button,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		videoDialog.setCancelable(true);
		videoDialog.setCloseBtnVisible(false);
		videoDialog.show();
		mVideoView.setStreamStop(true);

		endPlay = System.currentTimeMillis();
		sendLog();
	}

	UserInfoObserverAdapter userInfoObserver = new UserInfoObserverAdapter() {

		@Override
		public void IUserInfoMgrObserver_OnLogout(boolean success, String nextStep, int errorCode) {
			// Logging out cancels any pending quiet retry.
			needTryAgain = false;
		}

		@Override
		public void IUserInfoMgrObserver_OnLogin(boolean success, String nextStep, String openId) {
			// Re-entering after login sets needTryAgain, so one entry failure re-runs initData
			// instead of showing the error. A failed login does nothing.
			if (success && mCurrentSinger != null) {
				needTryAgain = true;
				UserManager.getRoomMgr().entryRoom(mCurrentSinger);
			}
		}
	};

	@Override
	public void IRoomMgrObserver_onFansRankLoad(RequestStatus status, RankType rankType,
			ArrayList list) {
	}

	/**
	 * Failed audience loads are not forwarded, so the audience page keeps its last data.
	 */
	@Override
	public void IRoomMgrObserver_onAudienceLoad(RequestStatus status) {
		if (status != RequestStatus.FAILED) {
			audienceFragment.onDataLoad(status);
		}
	}

	@Override
	public void IRoomMgrObserver_onStoreGiftListLoad(RequestStatus status, ArrayList list) {
	}

	@Override
	public void IRoomMgrObserver_onGiftListLoad(RequestStatus status, HashMap giftMap,
			String expense, String remain) {
	}

	@Override
	public void IRoomMgrObserver_onBuyDefend(RequestStatus status, ArrayList list) {
	}

	@Override
	public void IRoomMgrObserver_onDefendInfoLoad(RequestStatus status, ArrayList list) {
	}

	/**
	 * On success, entryRoom runs again through ObserverManager.asyncRun. On failure, errorMsg is
	 * shown as a toast.
	 */
	@Override
	public void IRoomMgrObserver_onPreEnrySucces(boolean success, String errorMsg) {

		if (success) {
			ObserverManager.getInstance().asyncRun(new ObserverManager.Runner() {
				@Override
				public void call() {
					UserManager.getRoomMgr().entryRoom(mCurrentSinger);
				}
			});
		} else {
			XCToastUtils.showToast(getActivity(), errorMsg);
		}
	}

	/**
	 * cmd 1 is follow and cmd 2 is unfollow. hasfav becomes "2" for followed and "1" for not
	 * followed, and the button image and label change with it. Error codes other than the two
	 * cases below are only shown.
	 */
	@Override
	public void IRoomMgrObserver_onFavAndUnFavFinish(RequestStatus status, int cmd, String errorCode) {
		if (status == RequestStatus.SUCCESS) {
			if (cmd == 1) {
				mCurrentRoomInfo.getSingerInfo().setHasfav("2");
				iv_fav.setImageResource(R.drawable.care_press);
				tv_fav_text.setText("已关注");
				ToastUtils2.show("关注成功");
			} else {
				mCurrentRoomInfo.getSingerInfo().setHasfav("1");
				iv_fav.setImageResource(R.drawable.care_normal);
				tv_fav_text.setText("+关注");
				ToastUtils2.show("取消关注");
			}
		} else {
			// Error code "34" on follow and "35" on unfollow are treated as success, so the UI
			// moves to the requested state anyway.
			if ((cmd == 1) && ("34").equals(errorCode)) {
				mCurrentRoomInfo.getSingerInfo().setHasfav("2");
				iv_fav.setImageResource(R.drawable.care_press);
				tv_fav_text.setText("已关注");
				ToastUtils2.show("关注成功");
			} else if ((cmd == 2) && ("35").equals(errorCode)) {
				mCurrentRoomInfo.getSingerInfo().setHasfav("1");
				iv_fav.setImageResource(R.drawable.care_normal);
				tv_fav_text.setText("+关注");
				ToastUtils2.show("取消关注");
			} else {
				ToastUtils2.show(errorCode);
			}
		}
	}

	/**
	 * Results 1 and 19 both hide the sign banner and broadcast the sign action with signresult
	 * "1". Any other result keeps the banner visible and reports failure.
	 */
	@Override
	public void IRoomMgrObserver_onSignFinish(int result, String msg) {

		if (result == 1) {
			Toast.makeText(getActivity(), "签到成功", Toast.LENGTH_LONG).show();
			rl_sign.setVisibility(View.GONE);
			Intent intent = new Intent(
					"cn.zenrevik.show.ui.room.RoomFragment.sign");
			intent.putExtra("signresult", "1");
			MainActivity.getInstance().sendBroadcast(intent);
		} else if (result == 19) {
			Toast.makeText(getActivity(), "已签到", Toast.LENGTH_LONG).show();
			rl_sign.setVisibility(View.GONE);
			Intent intent = new Intent(
					"cn.zenrevik.show.ui.room.RoomFragment.sign");
			intent.putExtra("signresult", "1");
			MainActivity.getInstance().sendBroadcast(intent);
		} else {
			rl_sign.setVisibility(View.VISIBLE);
			Toast.makeText(getActivity(), "签到失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The same pattern as the sign callback: 1 and 19 hide the coin banner and broadcast
	 * getcoinresult "1", and other results keep it visible.
	 */
	@Override
	public void IRoomMgrObserver_onGetCoin(int result, String msg) {

		if (result == 1) {
			Toast.makeText(getActivity(), "金币领取成功", Toast.LENGTH_LONG).show();
			rl_getcoin.setVisibility(View.GONE);
			Intent intent = new Intent(
					"cn.zenrevik.show.ui.room.RoomFragment.getcoin");
			intent.putExtra("getcoinresult", "1");
			MainActivity.getInstance().sendBroadcast(intent);
		} else if (result == 19) {
			Toast.makeText(getActivity(), "已领取", Toast.LENGTH_LONG).show();
			rl_getcoin.setVisibility(View.GONE);
			Intent intent = new Intent(
					"cn.zenrevik.show.ui.room.RoomFragment.getcoin");
			intent.putExtra("getcoinresult", "1");
			MainActivity.getInstance().sendBroadcast(intent);
		} else {
			rl_getcoin.setVisibility(View.VISIBLE);
			Toast.makeText(getActivity(), "金币领取失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reads "gid" into the static gid and "cnt" for the count label. Over 2 s, the light effect
	 * and gift icon fade in and then become GONE, while the count slides upward and is then
	 * hidden.
	 */
	protected void showGiftAnim(JSONObject jobject) {
		gid = jobject.optString("gid");
		String cnt = jobject.optString("cnt");

		final ImageView giftImage = (ImageView) contentView
				.findViewById(R.id.room_gift_image);
		final StrokeTextView giftCount = (StrokeTextView) contentView
				.findViewById(R.id.room_gift_count);

		// A local drawable named "a" plus the gift id is used when it resolves to a positive
		// resource id. Otherwise the icon is loaded from a remote image address built from the
		// gift id.
		int resId = EmoticonParser.getImageResId("a" + gid, getActivity(),
				DrawableIds.class);
		ImageLoader imageLoader = new ImageLoader(getActivity());

		if (resId > 0) {
			imageLoader.setImageResource(resId, giftImage);
		} else {
			imageLoader.displayImage("http://image.example/live/gift/"
					+ gid + "_50.png", giftImage);
		}
		giftCount.setText("+" + cnt);
		final ImageView img = (ImageView) contentView
				.findViewById(R.id.room_light_iv);
		final AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(2000);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setRepeatCount(0);
		// The light view's background is a frame animation, started when the fade begins, so the
		// frames and the fade run together.
		img.setBackgroundResource(R.drawable.liveroom_gift_anim_list);
		final AnimationDrawable anims = (AnimationDrawable) img
				.getBackground();
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				anims.start();
				img.setVisibility(View.VISIBLE);
				giftImage.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				img.setVisibility(View.GONE);
				giftImage.setVisibility(View.GONE);
			}
		});
		img.startAnimation(anim);
		giftImage.startAnimation(anim);
		// The count starts half the screen height below its layout position and ends 200 px above
		// it. Example: a 1280 px display starts it 640 px lower.
		TranslateAnimation giftAnim = new TranslateAnimation(0f, 0f, getActivity().getWindowManager().getDefaultDisplay().getHeight()/2, -200f);
		giftAnim.setDuration(2000);
		giftAnim.setRepeatCount(0);
		giftCount.startAnimation(giftAnim);
		giftAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				giftCount.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				giftCount.setVisibility(View.GONE);
			}
		});

	}
}

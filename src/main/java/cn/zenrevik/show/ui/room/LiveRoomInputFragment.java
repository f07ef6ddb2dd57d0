/*
 * Drives the live room's bottom chat bar: a text input with an emoticon pager, a chat-target
 * picker, a public/private toggle, a flower counter and a gift page. Room events reach it through
 * the RoomEventObserver callbacks and through observers attached in onCreate and onCreateView.
 * These callbacks set the shared selectUser target, the whisper checkbox and the flower count.
 * sendMsg then checks the mute flag, length limits by rank and the whisper mode before handing the
 * text to the chat manager and notifying chat and tab observers. Views are bound partly in
 * onCreateView and partly in initView, which runs from onResume, so callbacks that touch
 * msgContent or emoticonView rely on onResume having run.
 */
package cn.zenrevik.show.ui.room;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.navi.Navigator;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.core.navi.NaviRequest;
import cn.zenrevik.core.observers.ChatObserver;
import cn.zenrevik.observer2.RoomEventObserver;
import cn.zenrevik.core.observers.RoomTabSwChaObserver;
import cn.zenrevik.core.listener.music.RoomObserverAdapter;
import cn.zenrevik.core.listener.music.UserInfoObserver;
import cn.zenrevik.base.bean.Plume;
import cn.zenrevik.base.uilib.ActionMenu;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.base.bean.Emoticon;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.ui.utils.pageindicator.CirclePageIndicator;
import cn.zenrevik.ui.common.KwDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the OBSERVER_ROOM_INPUT_EVENT observer in onCreateView and removed in onDestroy.
 */
public class LiveRoomInputFragment extends Fragment implements
		RoomEventObserver {

	View mContentView = null;
	View input = null;
	View emoticonView = null;
	private ViewPager emticonPager = null;
	EditText msgContent = null;
	private CirclePageIndicator indicator = null;
	TextView tv_select = null;
	private View input_top = null;
	private ImageView plumesKind = null;		//送鲜花、金花
	private ViewGroup giftPage = null;
	TextView plumesNum = null;			//  鲜花、金花的数量
	/**
	 * Texts of inserted emoticons in insertion order, used as a stack by the delete cell; cleared
	 * on resume, pause and destroy.
	 */
	List emoticonList = new ArrayList();
	/**
	 * Visual-character count at or below which an emoticon insertion skips the rank checks; for
	 * example, a result of 3 visual characters is always accepted.
	 */
	private final int PERSONQUANTITY = 3;
	private ViewGroup liveroom_racharge;    //鲜花区域布局
	
	private Button bt_liveroom_emoticon;
	
	int iHeightPopupNew = 0;
	private Plume plume;
   
	/**
	 * Set by IRoomEventObserver_Nolive; while it is true, the send case of clickListener shows a
	 * toast instead of sending.
	 */
	boolean nolive = false;
	/**
	 * Attached in onCreate. When the user's page info finishes loading, it sets the input hint to
	 * the login prompt for anonymous users and to the chat prompt for everyone else. A null
	 * userinfo leaves the hint unchanged.
	 */
	UserInfoObserver myObserver = new UserInfoObserver() {
		@Override
		public void IUserInfoObserver_onMyInfoFinish(boolean success, UserPageInfo userinfo, String msg) {
			if (userinfo != null) {
				if (userinfo.getType() == UserPageInfo.TYPE.ANONY) {
					msgContent.setHint("登录后就能发言啦!");
				} else {
					msgContent.setHint("点击此处可以和主播聊天");
				}
			}
		}
	};

	/**
	 * Tapping the area above the input collapses everything in order: the emoticon panel, then the
	 * gift page, then the input bar itself.
	 */
	View.OnClickListener inputTopListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			closEmticonView();
			closGiftPage();
			hide();
		}
	};
	Button liveroom_chat_sendbtn_btn;
	CheckBox checkbox_whisper;
	ListView list;
	/**
	 * Static, so every instance shares one controller. onCreateView creates it only while the
	 * reference is null, and onDestroy releases it but keeps the reference.
	 */
	static GiftPageController giftPageController = null;
	private boolean isInitView = false;
	/**
	 * Last position passed to setCurrentPage.
	 */
	int currentPage = 0;

	/**
	 * Dispatches bar clicks by view id; the login-dependent cases open the login dialog through
	 * checkLogin instead of acting.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.liveroom_emoticon_btn: 	//表情按钮点击事件
				if (emoticonView.isShown()) {
					closEmticonView();
				} else {
					showEmoticonView();
				}
				break;
			case R.id.liveroom_chat_sendbtn:
				// Nothing happens once the activity is finishing. Otherwise the input is cleared
				// after sendMsg returns, even when sendMsg stopped at one of its checks.
				if (!getActivity().isFinishing()) {
					if (nolive) {
						Toast.makeText(getActivity().getApplicationContext(), "暂无直播,休息,休息一下",
								Toast.LENGTH_SHORT).show();

						return;
					}

					sendMsg();
					msgContent.setText("");
				}
				break;
			case R.id.liveroom_gift_text:
				if (checkLogin()) {
					showGiftPage();
				}
				break;

			case R.id.plumes_kind: 		//点击切换
				if (checkLogin()) {
					if (getPlumesKind()) { 			//(getPlumesKind() == true是金花)
						plumesKind.setImageBitmap(redBitmap);
						plumesNum
								.setText(UserManager.getUserMgr()
										.getCurrentUser()
										.getFlowercnt());
					} else { 						//(getPlumesKind() == false是鲜花)
						plumesKind.setImageBitmap(goldBitmap);
						plumesNum
								.setText(UserManager
										.getUserMgr()
										.getCurrentUser()
										.getGoldflowercnt());
					}
				}
				break;
			case R.id.liveroom_chat_name_text:
				if (checkLogin()) {
					// 弹出可选的聊天对象列表
					list = new ListView(getActivity());
					list.setAdapter(userAdapter);
					list.setOnItemClickListener(myItemClick);
					menu = new ActionMenu(getActivity(), list);
					menu.show(tv_select);
				}
				break;
			default:
				break;

			}
		}
	};
	
	AdapterView.OnItemClickListener onEmoticonClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each pager cell carries its Emoticon as the view tag; cells without one are ignored.
			Emoticon emoticon = (Emoticon) view.getTag();
			if (emoticon == null) {
				return;
			}
			if (msgContent.getText() == null) {
				return;
			}
			// The page's last cell removes the last inserted emoticon, wherever it now sits in the
			// text; with none inserted it does nothing. One no longer in the text is only forgotten.
			if ("emotionDel".equals(emoticon.name)) {
				try {
					if (emoticonList.size() > 0) {
						String last = (String) emoticonList.remove(emoticonList.size() - 1);
						int start = msgContent.getText().toString().lastIndexOf(last);
						if (start >= 0) {
							msgContent.getEditableText().delete(start, start + last.length());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			String content = msgContent.getText().toString();
			int selection = msgContent.getSelectionStart();
			// When the cursor position is unavailable or past the end of the text, the emoticon is
			// appended and the cursor moved after it. This path returns before the length limits
			// below.
			if(selection < 0 || selection>content.length()){
				int length = content.length();
				emoticonList.add(emoticon.getText());
				msgContent.setText(content + emoticon.getText());
				msgContent.setSelection(length+emoticon.getText().length());
				return;
			}
			// Splices the emoticon in at the cursor. For example, text "ab" with the cursor at 1
			// and emoticon text "[e]" gives "a[e]b", and the cursor then moves to 1 + 3 = 4.
			String prefix = content.substring(0, selection);
			String postfix = content.substring(selection);
			String newmsg = prefix + emoticon.getText() + postfix;
			// 判断总字长是否超过限制
			if (EmoticonParser.getInstance().getVisualCharNum(newmsg) > PERSONQUANTITY) {
				if (UserManager.getUserMgr().getCurrentUser() == null) {
					if (EmoticonParser.getInstance().getVisualCharNum(newmsg) > 10) {
						return;
					}
				} else {
					// Defaults: identity and rich level are 0 when parsing fails, and the rich
					// level also stays 0 if the identity already failed. The role is -1 when there
					// is no room or the role is not numeric.
					int utype = -1;
					int identity = 0;
					int richlevel = 0;
					try {
						identity = Integer.valueOf(UserManager.getUserMgr()
								.getCurrentUser().getIdentity());
						richlevel = Integer.valueOf(UserManager.getUserMgr()
								.getCurrentUser().getRichlvl());
					} catch (Throwable e) {
						identity = 0;
					}
					RoomInfo roomInfo = UserManager.getRoomMgr().getCurrentRoomInfo();
					if (roomInfo != null) {
						try {
							utype = Integer.valueOf(roomInfo.getRole());
						} catch (Throwable e) {
							utype = -1;
						}
					}
					// 普通人
					if ((identity & 1) != 1 && utype != 11 && utype != 12) {
						if (richlevel >= 3) {
							if (EmoticonParser.getInstance().getVisualCharNum(newmsg) > 200) {
								return;
							}
						} else {
							if (richlevel >= 1) {
								if (EmoticonParser.getInstance().getVisualCharNum(newmsg) > 50) {
									return;
								}
							} else {
								if (EmoticonParser.getInstance().getVisualCharNum(newmsg) > 10) {
									return;
								}
							}
						}
					} else {
						if (EmoticonParser.getInstance().getVisualCharNum(newmsg) > 200) {
							return;
						}
					}
				}
			}
			// Records the insertion for the delete cell before rewriting the text, then places the
			// cursor just after the inserted emoticon.
			emoticonList.add(emoticon.getText());
			msgContent.setText(prefix + emoticon.getText() + postfix);
			msgContent.setSelection(selection + emoticon.getText().length());
		}
	};

	/**
	 * Static list of chat targets, shared across instances and shown by userAdapter. It is cleared
	 * on resume, pause and destroy, so it holds only targets picked since the last resume.
	 */
	static List userlst = new ArrayList();

	/**
	 * Appends a target unless one with the same nickname is already listed. A target with a null
	 * nickname never matches, so it is always appended.
	 */
	final void addUserList(UserInfo info) {
		boolean bExisted = false;
		for (int i = 0; i < userlst.size(); i++) {
			UserInfo ui = (UserInfo) userlst.get(i);
			String name = info.getNickname();
			if (null != name && name.equals(ui.getNickname())) {
				bExisted = true;
				break;
			}
		}
		if (bExisted == false) {
			userlst.add(info);
		}
	}

	BaseAdapter userAdapter = new BaseAdapter() {

		public int getCount() {
			if (userlst == null)
				return 0;

			return userlst.size();
		}

		public Object getItem(int position) {
			if (userlst == null || position >= userlst.size())
				return null;

			return userlst.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		// The label is the nickname plus the rich-level text from StringUtils2, which defaults to
		// "1" if that call throws. When the two together exceed 10 characters, the nickname is cut
		// to 8 minus the level length and followed by "...". For example, a 12-character nickname
		// with a one-character level shows its first 7 characters, "...", then the level.
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_text, null);
			}

			TextView txtView = ((TextView) convertView
					.findViewById(R.id.item_text_1));

			UserInfo ui = (UserInfo) getItem(position);
			String socre = "1";
			try {
				socre = StringUtils2.getStringByStatus(ui.getRichlvl());
			} catch (RuntimeException e) {

				e.printStackTrace();
			}

			if (ui.getNickname().length() + socre.length() > 10) {
				txtView.setText(ui.getNickname().substring(0,
						8 - socre.length())
						+ "..." + socre);
			} else {
				txtView.setText(ui.getNickname() + socre);
			}
			return convertView;
		}
	};

	/**
	 * Gift sending needs a chosen target; until one is set, this shows a loading toast and returns
	 * false.
	 */
	private boolean checkContent() {

		if (selectUser == null) {
			ToastUtils2.show("数据正在加载中,请稍等.");
			return false;
		}

		return true;
	}

	/**
	 * Current chat and gift target. It is set by the picker, the option panel and the room event
	 * callbacks, and read by sendMsg and showGiftPage.
	 */
	UserInfo selectUser = null;
	/**
	 * Takes the picked user from the adapter, shows its nickname as the target and closes the
	 * picker menu.
	 */
	AdapterView.OnItemClickListener myItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectUser = (UserInfo) parent.getAdapter().getItem(position);
			tv_select.setText(selectUser.getNickname());
			menu.dismiss();
			menu = null;
		}
	};

	/**
	 * Returns whether a user is logged in. When none is, it opens the login dialog as a side
	 * effect, so callers simply return on false.
	 */
	final boolean checkLogin() {
		if (UserManager.getUserMgr().isLogin() == false) 
		{
			showLoginDialog();
			return false;
		}
		return true;
	}

	/**
	 * Opens the login screen of the player's MainActivity with a back request aimed at this app's
	 * MainActivity, so finishing login leads back into the show.
	 */
	final void navigate2Login() {
		NaviRequest backRequest = Navigator.create(MainActivity.class)
				.to(NaviTarget.NAVI_SHOW_BACK_FROM_LOGIN);
		Navigator.create(cn.zenrevik.player.activities.MainActivity.class)
				.to(NaviTarget.NAVI_MAIN_LOGIN).back(backRequest).navigate(getActivity());
	}

	/** On room entry: the singer becomes the chat target. */
	final RoomObserverAdapter roomEntryObserver = new LiveRoomInputFragment$18(this);

	/** The chat bar's buttons (song request or send, flowers, emoticons, gifts, chat target) and its input's focus (the button's mode). */
	final View.OnClickListener barClickListener = new LiveRoomInputFragment$8(this);
	/**
	 * Called first from the input's own focus listener set in initView, before the emoticon panel
	 * is closed.
	 */
	final View.OnFocusChangeListener inputFocusListener = new LiveRoomInputFragment$4(this);

	/**
	 * Attached in onCreateView. After a successful gift send whose info is "plumes", it shows the
	 * stored count of the current flower kind minus one, floored at 0. For example, a stored gold
	 * count "5" shows "4", and "0" stays "0". A non-numeric count leaves the label unchanged.
	 */
	UserInfoObserver roomMgrObserver = new UserInfoObserver() {

		@Override
		public void IUserInfoObserver_onSendGiftFinish(boolean success, String type,
				String count, String info) {
			if (!success || !"plumes".equals(info)) {
				return;
			}
			UserPageInfo currentUser = UserManager.getUserMgr().getCurrentUser();
			int flowercount = 0;
			int goldflowercount = 0;
			if (getPlumesKind()) {
				try {
					goldflowercount = Integer.parseInt(currentUser
							.getGoldflowercnt());
					if (goldflowercount > 0)
						goldflowercount--;
					plumesNum.setText("" + goldflowercount);
				} catch (Exception e) {

				}

			} else {
				try {
					flowercount = Integer.parseInt(currentUser.getFlowercnt());
					if (flowercount > 0)
						flowercount--;
					plumesNum.setText("" + flowercount);
				} catch (Exception e) {

				}
			}

		}
	};

	/**
	 * User shown in the option panel. IRoomEventObserver_User sets it, and it is cleared once a
	 * chat or gift action copies it into selectUser.
	 */
	UserInfo menuSelectUser = null;
	/**
	 * Option panel, looked up lazily from mContentView on first use.
	 */
	View menuContent;

	/**
	 * The flower type follows getPlumesKind(): "91" when it is true, "60" otherwise. Nothing is
	 * sent without a room and a singer, and the room's system time is passed as a string.
	 */
	final void sendPlumes() {

		if (checkLogin() == false)
			return;
		String flowerType;
		if (getPlumesKind()) {
			flowerType = "91";
		} else {

			flowerType = "60";
		}

		RoomInfo roomInfo = UserManager.getRoomMgr().getCurrentRoomInfo();
		if (roomInfo != null && roomInfo.getSingerInfo() != null) {
			long time = roomInfo.getSystm();
			String rid = roomInfo.getSingerInfo().getId();
			UserManager.getUserMgr().sendPlumes(rid, flowerType, String.valueOf(time));
		}
	}

	/**
	 * Hides the emoticon panel without animation so the two panels are not open together, then
	 * hands the target to the shared controller. Without a target, checkContent stops it first.
	 */
	final void showGiftPage() {
		if (!checkContent())
			return;

		if (emoticonView.isShown()) {
			emoticonView.setVisibility(View.GONE);
		}

		if (giftPageController != null) {
			giftPageController.showGiftPage(selectUser);
		}
	}

	/** 关闭礼物模块 */
	public void closGiftPage(){
		if (giftPageController != null) {
			giftPageController.closGiftPage();
		}
}
	ActionMenu menu;

	/**
	 * Handles the option panel's buttons. The chat and gift actions require login, make the
	 * panel's user the target, hide the panel and clear menuSelectUser.
	 */
	View.OnClickListener onUserOptionMenuItemCLick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.audience_archives_btn:
				if (menuSelectUser == null)
					return;
                // The profile opens only when the user has a non-empty cid, while the id is what
                // is passed as uid.
                if(menuSelectUser !=null && !TextUtils.isEmpty(menuSelectUser.getCid())){
                	NaviRequest backRequest = Navigator.create(MainActivity.class).to(NaviTarget.NAVI_SHOW_BACK_FROM_PROFILE);
                	Navigator.create(cn.zenrevik.player.activities.MainActivity.class).param("type1", "-1").param("uid", menuSelectUser.getId()).to(NaviTarget.NAVI_MAIN_PROFILE)
                			.back(backRequest).navigate(getActivity());
                }
				break;
			case R.id.audience_pub_chat_btn:
				if (checkLogin() == false)
					return;
				addUserList(menuSelectUser);
				selectUser = menuSelectUser;
				tv_select.setText(selectUser.getNickname());
				// Public chat unchecks the whisper box; the private case below checks it, which
				// runs the checkbox's rank test set in onCreateView.
				checkbox_whisper.setChecked(false);
				menuContent.setVisibility(View.INVISIBLE);
				menuSelectUser = null;
				
				ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_ROOM_TABSWITCH_EVENT, new ObserverManager.Caller() {
						@Override
						public void call() {
							((RoomTabSwChaObserver) ob).IObserverUI_PubChat();
						}
					});
				break;
			case R.id.audience_pri_chat_btn:
				if (checkLogin() == false)
					return;
				addUserList(menuSelectUser);
				selectUser = menuSelectUser;
				tv_select.setText(selectUser.getNickname());
				checkbox_whisper.setChecked(true);
				menuContent.setVisibility(View.INVISIBLE);
				menuSelectUser = null;
				
				ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_ROOM_TABSWITCH_EVENT, new ObserverManager.Caller() {
						@Override
						public void call() {
							((RoomTabSwChaObserver) ob).IObserverUI_PriChat();
						}
					});
				break;
			case R.id.audience_gift_btn:
				if (checkLogin() == false)
					return;
				
				addUserList(menuSelectUser);
				selectUser = menuSelectUser;
				tv_select.setText(selectUser.getNickname());
				menuContent.setVisibility(View.INVISIBLE);
				menuSelectUser = null;
				showGiftPage();
				break;
			case R.id.audience_popwindow_close:
				// Close may arrive before IRoomEventObserver_User has looked the panel up, so it
				// resolves the panel here too.
				if (menuContent == null) {
					menuContent = mContentView
							.findViewById(R.id.chat_list_option_layout);
				}
				menuContent.setVisibility(View.INVISIBLE);
				break;
			default:
				break;

			}
		}
	};
	/**
	 * Decoded once by initPlumesState and reused each time the flower icon is swapped.
	 */
	private Bitmap goldBitmap = null;
	private Bitmap redBitmap = null;
	
	/**
	 * Modal dialog on MainActivity's instance. It cannot be cancelled and has no close button, so
	 * the user must choose login or cancel.
	 */
	public void showLoginDialog() 
	{
		KwDialog dlg = new KwDialog(MainActivity.getInstance(), -1);
		dlg.setTitle(R.string.alert_title);
		dlg.setMessage(R.string.login_prompt_message);
		dlg.setOkBtn(R.string.login_prompt_login, new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				navigate2Login();
			}
		});

		dlg.setCancelBtn(R.string.login_prompt_cancle, null);
		dlg.setCancelable(false);
		dlg.setCloseBtnVisible(false);
		dlg.show();
	}

	/**
	 * Fills and shows the option panel for a tapped user; a null user is ignored. The button
	 * listeners are set again on each call.
	 */
	@Override
	public void IRoomEventObserver_User(UserInfo user) 
	{
		if (null != user) 
		{
			menuSelectUser = user;

			if (menuContent == null) {
				menuContent = mContentView
						.findViewById(R.id.chat_list_option_layout);
			}
			TextView tv = (TextView) menuContent
					.findViewById(R.id.audience_popwindow_name);

			View archivesBtn = menuContent
					.findViewById(R.id.audience_archives_btn);
			archivesBtn.setOnClickListener(onUserOptionMenuItemCLick);
			View p = menuContent.findViewById(R.id.audience_pub_chat_btn);
			p.setOnClickListener(onUserOptionMenuItemCLick);
			View pr = menuContent.findViewById(R.id.audience_pri_chat_btn);
			pr.setOnClickListener(onUserOptionMenuItemCLick);
			View gif = menuContent.findViewById(R.id.audience_gift_btn);
			gif.setOnClickListener(onUserOptionMenuItemCLick);
			View cl = menuContent.findViewById(R.id.audience_popwindow_close);
			cl.setOnClickListener(onUserOptionMenuItemCLick);

			tv.setText(user.getNickname());

			// Any touch on the panel area hides it and consumes the event.
			menuContent.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					menuContent.setVisibility(View.INVISIBLE);
					return true;
				}
			});
			menuContent.setVisibility(View.VISIBLE);

			View transView = menuContent.findViewById(R.id.bottomview);
			// Slides the bottom part up from one full height of its own below into place over 400
			// ms.
			TranslateAnimation ta = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.f);
			ta.setDuration(400);
			transView.startAnimation(ta);
		}

	}

	/**
	 * Needs a user and login. Unlike the chat callbacks, it sets the target without adding it to
	 * userlst.
	 */
	@Override
	public void IRoomEventObserver_Gift(UserInfo user) {
		if (user != null && checkLogin()) {
			selectUser = user;
			tv_select.setText(selectUser.getNickname());
			showGiftPage();
		}
	}

	/**
	 * Makes the user a public-chat target: adds it to the picker list, unchecks whisper and asks
	 * the tab observers to show the public chat tab.
	 */
	@Override
	public void IRoomEventObserver_PubChat(UserInfo user) {
		if (user != null && checkLogin()) {
			addUserList(user);
			selectUser = user;
			tv_select.setText(selectUser.getNickname());
			checkbox_whisper.setChecked(false);
			
			ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_ROOM_TABSWITCH_EVENT, new ObserverManager.Caller() {
				@Override
				public void call() {
					((RoomTabSwChaObserver) ob).IObserverUI_PubChat();
				}
			});

		}

	}

	/**
	 * Same as the public case but checks whisper, which runs the rank test, and switches to the
	 * private chat tab.
	 */
	@Override
	public void IRoomEventObserver_PriChat(UserInfo user) {
		if (user != null && checkLogin()) {
			addUserList(user);
			selectUser = user;
			tv_select.setText(selectUser.getNickname());
			checkbox_whisper.setChecked(true);
			
			ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_ROOM_TABSWITCH_EVENT, new ObserverManager.Caller() {
				@Override
				public void call() {
					((RoomTabSwChaObserver) ob).IObserverUI_PriChat();
				}
			});

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// myObserver is attached here and detached in onDestroy. The room observers are
		// attached in onCreateView and detached in onDestroy.
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_USERINFOSHOW, myObserver);

		super.onCreate(savedInstanceState);
	}

	/**
	 * Binds the flower controls and the whisper box and attaches three observers. The emoticon
	 * pager, input text and other buttons are bound later in initView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		mContentView = inflater.inflate(R.layout.liveroom_input, container,false);
		input_top = mContentView.findViewById(R.id.input_top);
		
		liveroom_racharge = (ViewGroup)mContentView.findViewById(R.id.liveroom_racharge);
		plumesKind = (ImageView) mContentView.findViewById(R.id.plumes_kind);
		plumesKind.setOnClickListener(barClickListener);
		plumesNum = (TextView) mContentView.findViewById(R.id.plumes_num);
		input_top.setClickable(true);
		input_top.setOnClickListener(inputTopListener);
		input = mContentView.findViewById(R.id.input_layout);
		checkbox_whisper = (CheckBox) mContentView
				.findViewById(R.id.checkbox_whisper);

		// Guards private mode: a logged-out user cannot keep it checked, and a user who is not
		// privileged and is below rich level 3 gets a toast and the box is unchecked. If identity,
		// role or rich level cannot be read, including when there is no room, the handler returns
		// and the box stays checked.
		checkbox_whisper
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						UserPageInfo userinfo = UserManager.getUserMgr().getCurrentUser();

						if (userinfo == null) 
						{
							if (isChecked) {
								ToastUtils2.show("私聊需要登录,请登录.");
							}

							checkbox_whisper.setChecked(false);
						} else {
							if (isChecked) {
								final UserPageInfo userinfo1 = UserManager.getUserMgr()
										.getCurrentUser();
								RoomInfo roomInfo = UserManager.getRoomMgr()
										.getCurrentRoomInfo();
								int identity;
								int utype ;
								int richlevel;
								
								try {
									identity = Integer.valueOf(userinfo1.getIdentity());
									utype = Integer.valueOf(roomInfo.getRole());
									richlevel = Integer.valueOf(userinfo1.getRichlvl());
								} catch (Throwable e) {
									return;
								}
							
								if ((identity & 1) != 1 && utype != 11 && utype != 12) {
									if (richlevel >= 3) {

		                        	} else {
		                        		Toast.makeText(getActivity().getApplicationContext(), R.string.pop_info, Toast.LENGTH_SHORT).show();
		                        		checkbox_whisper.setChecked(false);
		                        		return;
		                        	}
		                        }
							}
						}
					}

				});
		// Needs the flower views bound above; it picks the icon and count from the current user's
		// identity.
		initPlumesState();
		
		if (giftPageController == null) {
			giftPageController = new GiftPageController(getActivity());
		}
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_ROOM_INPUT_EVENT, this);
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_USERINFOSHOW, roomMgrObserver);
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_ROOM, roomEntryObserver);

		return mContentView;
	}

	/**
	 * Undoes every attach made in onCreate and onCreateView, and dismisses the chat target menu if
	 * it is open.
	 */
	@Override
	public void onDestroy() {
		if (menu != null) {
			menu.dismiss();
			menu = null;
		}
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_ROOM_INPUT_EVENT, this);
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_USERINFOSHOW, roomMgrObserver);
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_ROOM, roomEntryObserver);
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_USERINFOSHOW, myObserver);

		if (giftPageController != null) {
			giftPageController.release();
		}

		userlst.clear();
		emoticonList.clear();
		super.onDestroy();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Slides the whole bar down by the panel's share of its height, then hides the panel. For
	 * example, a 300 px panel in a 600 px bar gives f = 0.5, a 300 px slide. Does nothing when the
	 * panel is not shown.
	 */
	public void closEmticonView() {
		if (emoticonView.isShown()) {
			float f = (float) emoticonView.getHeight()/ (float) mContentView.getHeight();
			TranslateAnimation showemotion = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, f);
			showemotion.setDuration(300);
			bt_liveroom_emoticon.setBackgroundResource(R.drawable.liveroom_select_emoticon_default);
			mContentView.startAnimation(showemotion);
			emoticonView.setVisibility(View.GONE);
		}

	}

	/**
	 * Dismisses the target menu and empties the shared lists, so no stale picker entries or
	 * emoticon history survive a pause.
	 */
	@Override
	public void onPause() {

		if (menu != null) {
			menu.dismiss();
			menu = null;
		}
		userlst.clear();
		emoticonList.clear();
		super.onPause();
	}

	/**
	 * Clears the shared lists before initView, so each resume starts with no targets in the picker
	 * and nothing for the emoticon delete cell.
	 */
	@Override
	public void onResume() {
		userlst.clear();
		emoticonList.clear();
		
		super.onResume();
		initView();
	}

	/**
	 * Binds the input, emoticon pager and indicator, and connects the target label and the gift,
	 * emoticon and send buttons to barClickListener. It also builds the gift page in the shared
	 * controller and sets the hint from the login state.
	 */
	public void initView() {
		if (isInitView)
			return;
		
		emoticonView = mContentView.findViewById(R.id.emoticon_input_normal);

		emticonPager = (ViewPager) mContentView
				.findViewById(R.id.emoticon_viewpager);

		msgContent = (EditText) mContentView
				.findViewById(R.id.liveroom_chat_edittext);

		EmoticonViewPageAdapter emotceonPageAdapter = new EmoticonViewPageAdapter(
				getActivity(), onEmoticonClickListener);
		emticonPager.setAdapter(emotceonPageAdapter);

		tv_select = (TextView) mContentView
				.findViewById(R.id.liveroom_chat_name_text);
		tv_select.setOnClickListener(barClickListener);
		
		mContentView.findViewById(R.id.liveroom_gift_text).setOnClickListener(
				barClickListener);
		bt_liveroom_emoticon = (Button) mContentView.findViewById(R.id.liveroom_emoticon_btn);
		bt_liveroom_emoticon.setOnClickListener(barClickListener);
		
		liveroom_chat_sendbtn_btn = (Button) mContentView
				.findViewById(R.id.liveroom_chat_sendbtn);
		// The send button starts with the song-request label.
		liveroom_chat_sendbtn_btn.setText("点 歌");
		liveroom_chat_sendbtn_btn.setOnClickListener(barClickListener);
		mContentView.findViewById(R.id.liveroom_chat_sendbtn)
				.setOnClickListener(barClickListener);

		indicator = (CirclePageIndicator) mContentView
				.findViewById(R.id.emoticon_indicator);
		indicator.setViewPager(emticonPager);

		giftPage = (ViewGroup) mContentView.findViewById(R.id.input_gift_page);
		if (giftPageController != null) {

			giftPageController.createView(giftPage);
		}

		// In rooms whose user count exceeds 200, the panel is hidden at once. Otherwise the bar
		// plays the same slide-down as closEmticonView, but without its isShown check. A missing
		// room or a non-numeric count counts as 0.
		msgContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				inputFocusListener.onFocusChange(v, hasFocus);
				if (hasFocus) {
					int unum = 0;
					try {
						unum = Integer.valueOf(UserManager.getRoomMgr().getCurrentRoomInfo().getUnum());
					} catch (Throwable e) {
						unum = 0;
					}
					
					if(unum>200){
						emoticonView.setVisibility(View.GONE);
						bt_liveroom_emoticon.setBackgroundResource(R.drawable.liveroom_select_emoticon_default);
					}else{
						float f = (float)emoticonView.getHeight()/
								(float)mContentView.getHeight();
								TranslateAnimation showemotion = new TranslateAnimation(
								TranslateAnimation.RELATIVE_TO_SELF, 0,
								TranslateAnimation.RELATIVE_TO_SELF, 0,
								TranslateAnimation.RELATIVE_TO_SELF, 0,
								TranslateAnimation.RELATIVE_TO_SELF, f);
								showemotion.setDuration(300);
								bt_liveroom_emoticon.setBackgroundResource(R.drawable.liveroom_select_emoticon_default);
								mContentView.startAnimation(showemotion);
								emoticonView.setVisibility(View.GONE);
					}
				}
			}
		});
		msgContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});
		// A missing or anonymous user gets the login prompt; any other user gets the chat prompt.
		if (UserManager.getUserMgr().getCurrentUser() == null) {
			msgContent.setHint("登录后就能发言啦!");
		} else if (UserManager.getUserMgr().getCurrentUser().getType() == UserPageInfo.TYPE.ANONY) {
			msgContent.setHint("登录后就能发言啦!");
		}
		if (UserManager.getUserMgr().getCurrentUser() != null) {
			if (UserManager.getUserMgr().getCurrentUser().getType() != UserPageInfo.TYPE.ANONY) {
				msgContent.setHint("点击此处可以和主播聊天");
			}
		}

		isInitView = false;
	}

	/**
	 * The panel goes at once, but the bar is set to GONE only when hide_to_bottom ends.
	 */
	public void hide() {
		if (input.isShown()) {

			emoticonView.setVisibility(View.GONE);

			Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.hide_to_bottom);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					input.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}

			});
			input.startAnimation(animation);
		}

	}

	/**
	 * Makes the bar visible before starting show_from_bottom so the animation has something to
	 * draw.
	 */
	public void show() {

		if (!input.isShown()) {
			input.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.show_from_bottom);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}

			});

			input.startAnimation(anim);
		}
	}

	/**
	 * Gates run in order: the mute flag, then checkInput, then parsing of role, identity and rich
	 * level; a parse failure returns without a message.
	 */
	void sendMsg() {

		// 被禁言时不能发言
		if ("1".equals(UserManager.getUserMgr().getCurrentUser().getSpeakForbidden())) {
			KwDialog dlg = new KwDialog(MainActivity.getInstance(), -1);
			dlg.setTitle(R.string.alert_title);
			dlg.setMessage(R.string.alert_shutup_fiveminutes);
			dlg.setOkBtn(R.string.alert_confirm, null);
			dlg.setCancelable(false);
			dlg.setCloseBtnVisible(false);
			dlg.show();
			return;
		}

		if (checkInput() == false)
			return;

		String chatid = "";

		String touid = "";

		// Without a target, both ids stay empty.
		if (selectUser != null) {
			chatid = selectUser.getChatid();
			touid = selectUser.getId();
		}

		RoomInfo roomInfo = UserManager.getRoomMgr().getCurrentRoomInfo();

		int identity, utype, richlevel;
		UserPageInfo userinfo = UserManager.getUserMgr().getCurrentUser();
		try {
			utype = Integer.parseInt(roomInfo.getRole());
			identity = Integer.parseInt(userinfo.getIdentity());
			richlevel = Integer.parseInt(userinfo.getRichlvl());
		} catch (Throwable e) {
			return;
		}

		String msg = msgContent.getText().toString();

		if (checkbox_whisper.isChecked()) {

			// 私聊等级检测
			if ((identity & 1) != 1 && utype != 11 && utype != 12 && richlevel < 3) {
				Toast.makeText(getActivity().getApplicationContext(),"提示：你财富等级未达到3级，暂无私聊权限~",Toast.LENGTH_SHORT).show();
			} else {
				// 优先按聊天id私聊，否则按用户id
				boolean sent = chatid != null && !"".equals(chatid)
						? UserManager.getChatMgr().sendPriMsg(roomInfo.getChatInfo(), chatid,
								roomInfo.getSingerInfo().getId(), msg)
						: UserManager.getChatMgr().sendPriMsg(roomInfo.getChatInfo(), touid,
								roomInfo.getSingerInfo().getId(), msg);
				// Counters grow only on a successful send: the chat count always, and the string
				// count when the message is longer than 10 bytes in the platform charset. For
				// example, a 12-byte text adds one to both.
				if (sent) {
					roomInfo.setChatnum(roomInfo.getChatnum() + 1);
					if (msg.getBytes().length > 10) {
						roomInfo.setStrnum(roomInfo.getStrnum() + 1);
					}
				}

				// The local echo and the private-tab switch are sent whether or not sendPriMsg
				// reported success. The echo's value is read from the input again, before the
				// caller clears it.
				JSONObject localEcho = new JSONObject();
				try {
					localEcho.put("cmd", "primsgTo");
					localEcho.put("tocid", touid);
					localEcho.put("value", msgContent.getText().toString());
					localEcho.put("tn", selectUser.getNickname());
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				
				ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_CHAT, new ObserverManager.Caller() {
					@Override
					public void call() {
						((ChatObserver) ob).ChatObserver_SetPubMessage(3, localEcho);
					}
				});

				ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_ROOM_TABSWITCH_EVENT, new ObserverManager.Caller() {
					@Override
					public void call() {
						((RoomTabSwChaObserver) ob).IObserverUI_PriChat();
					}
				});
			}

		} else {
			// Public messages go to touid, which is empty when no target is chosen, and update the
			// same counters on success.
			if (UserManager.getChatMgr().sendPubMsg(roomInfo.getChatInfo(), touid,
					msg)) {
				roomInfo.setChatnum(roomInfo.getChatnum() + 1);
				if (msg.getBytes().length > 10) {
					roomInfo.setStrnum(roomInfo.getStrnum() + 1);
				}

			}
		}

	}

	/**
	 * 发言内容检测
	 * */
	boolean checkInput() {

		// Empty input shows a toast and falls through to the final false.
		if (TextUtils.isEmpty(msgContent.getText())) {
			ToastUtils2.show("请输入内容");
		} else {

			String num = msgContent.getText().toString();
			UserPageInfo userinfo = UserManager.getUserMgr().getCurrentUser();
			RoomInfo roomInfo = UserManager.getRoomMgr().getCurrentRoomInfo();
			if (roomInfo == null)
				return false;

			int identity;
			int utype;
			int richlevel;
			try {
				identity = Integer.parseInt(userinfo.getIdentity());
				utype = Integer.parseInt(roomInfo.getRole());
				richlevel = Integer.parseInt(userinfo.getRichlvl());
			} catch (Throwable e) {
				// 身份有问题
				return false;
			}
		
			// Privileged users and rich level 3 and up get 200 characters, and rich levels 1 and 2
			// get 50, both counted with String.length. Only level 0 is measured in visual
			// characters, capped at 10. For example, rich level 1 with 60 characters is refused
			// with a toast.
			if((identity&1)==1 ||(utype==11)||(utype==12)){
				if (num.length() > 200) {
					Toast.makeText(getActivity().getApplicationContext(),
							"每次发言不能超过200个字~", Toast.LENGTH_SHORT).show();
					return false;
				}
			} else {
				if (richlevel >= 3) {
					if (num.length() > 200) {
						Toast.makeText(getActivity().getApplicationContext(),
								"提示：每次发言不能超过200个字~", Toast.LENGTH_SHORT).show();
						return false;
					}
				} else {
					if (richlevel >= 1) {
						if (num.length() > 50) {
							Toast.makeText(getActivity().getApplicationContext(),
									"提示：一富到三富每次发言不能超过50个字~", Toast.LENGTH_SHORT).show();       
							return false;
						}
					} else {
						if (EmoticonParser.getInstance().getVisualCharNum(num) > 10) {
							Toast.makeText(getActivity().getApplicationContext(),
									"提示：新人每次发言不能超过10个字~", Toast.LENGTH_SHORT).show();
							return false;
						}
					}
				}
			}
		
			return true;
		}
		return false;
	}
	/**
	 * Shows the panel, then slides the bar from the panel's share of its height back to 0, the
	 * reverse of closEmticonView. Logged-out users get the login dialog instead.
	 */
	public void showEmoticonView() {

			if(!emoticonView.isShown()){
				if (!checkLogin()) {
					return;
				}
				emoticonView.setVisibility(View.VISIBLE);
				float f = (float)emoticonView.getHeight()/(float)mContentView.getHeight();
				TranslateAnimation showemotion = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0,
				        TranslateAnimation.RELATIVE_TO_SELF, 0,
				        TranslateAnimation.RELATIVE_TO_SELF, f,
				        TranslateAnimation.RELATIVE_TO_SELF, 0);
				showemotion.setDuration(300);
				showemotion.setInterpolator(new DecelerateInterpolator());
				showemotion.setAnimationListener(new Animation.AnimationListener() {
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
				bt_liveroom_emoticon.setBackgroundResource(R.drawable.liveroom_select_emoticon);
				mContentView.startAnimation(showemotion);
			}
	}

	/**
	 * The received flag is stored as nolive unchanged; a false value does not restore the earlier
	 * hint.
	 */
	@Override
	public void IRoomEventObserver_Nolive(boolean isLive) 
	{
		this.nolive = isLive;
		if (this.nolive) 
		{
			msgContent.setHint("本房间暂无直播");
		}
	}
	/**
	 * Shows the gold icon and the gold count when getPlumesKind() is true, and the red icon and
	 * the flower count otherwise. An empty or non-numeric count, or no user, shows 0.
	 */
	public void initPlumesState() {

		if (goldBitmap == null) {
			goldBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.a91);
		}
		if (redBitmap == null) {
			redBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.a60);
		}
		UserPageInfo currentUser = UserManager.getUserMgr().getCurrentUser();
		int identity =0;
		try{
		  identity = Integer.valueOf(currentUser.getIdentity()).intValue();
		}catch(Throwable e){
			
			identity =0;
		}
		
		
		if (getPlumesKind()) 					//(getPlumesKind() == true是金花)
		{		
			int goldflowertmp = 0;
			if (null != currentUser) 
			{
				String goldflowercnt = currentUser.getGoldflowercnt();
				if (StringUtils2.isNotEmpty(goldflowercnt)
						&& StringUtils2.isNumeric(goldflowercnt)) 
				{
					goldflowertmp = Integer.parseInt(goldflowercnt);
				}
			}

			plumesKind.setImageBitmap(goldBitmap);
			plumesNum.setText(goldflowertmp + "");
		} 
		else 									//鲜花
		{		
			int flowertmp = 0;
			if (null != currentUser)
			{
				String flowercnt = currentUser.getFlowercnt();
				if (StringUtils2.isNotEmpty(flowercnt) && StringUtils2.isNumeric(flowercnt)) 
				{
					flowertmp = Integer.parseInt(flowercnt);
				}
			}
			plumesKind.setImageBitmap(redBitmap);
			plumesNum.setText(flowertmp + "");
		}

	}

	/**
	 * Each count is clamped to 0..10 before display: 15 gives "10", 4 gives "4", and 0 or -3 give
	 * "0". Only the type matching the current kind updates the label, but both types go into one
	 * broadcast sent after the loop. An empty list sends nothing, and a non-numeric count throws
	 * from parseInt before the broadcast.
	 */
	@Override
	public void IRoomEventObserver_Plume(ArrayList list) 
	{
		if (list.size() == 0) 
		{
			return;
		}
		Intent broadcast = new Intent("cn.zenrevik.show.ui.room.RoomFragment.plumes");
		
		for (int i = 0; i < list.size(); i++) 
		{
			// The field keeps the last plume processed.
			plume = (Plume) list.get(i);

			String type = plume.getType();
			String num = plume.getNum();
			int num2 = Integer.parseInt(num);
			String temp = "0";
			if (num2 > 0 && num2 <= 10) 
			{
				temp = num2 + "";
			} 
			else if (num2 > 10) 
			{
				temp = "10";
			}
			else if (num2 < 0) {
				temp = "0";
			}
				
			if ("60".equals(type)) 
			{
				if (!getPlumesKind()) 
				{
					plumesNum.setText(temp);
				}

				broadcast.putExtra("getplumesnum", temp);
			} 
			else if ("91".equals(type)) 
			{
				if (getPlumesKind())
					plumesNum.setText(temp);
				
				broadcast.putExtra("getgoldenplumesnum", temp);
			}
		}
		MainActivity.getInstance().sendBroadcast(broadcast);
	}

	/**
	 * True when the identity has any of bits 0x10, 8, 4 or 2 set. For example, identity 6 gives
	 * true and identity 1 gives false. No user or a non-numeric identity counts as 0, giving
	 * false.
	 */
	public boolean getPlumesKind() 
	{
		UserPageInfo currentUser = UserManager.getUserMgr().getCurrentUser();
		int identity =0;
		try{
		 identity = Integer.valueOf(currentUser.getIdentity()).intValue();
		}catch(Throwable e){
			
			identity =0;
		}
		
		
		if ((identity&0x10)==0x10||
				(identity&8)==8||
				(identity&4)==4||
				(identity&2)==2
				) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Opens the profile with type1 "11" when the user's nickname equals the room singer's name,
	 * and with "-1" otherwise.
	 */
	@Override
	public void IRoomEventObserver_Archive(UserInfo user)
	{   
		if (user != null) {
			
			Singer singer = UserManager.getRoomMgr().getSinger();
			if (singer != null && user.getNickname().equals(singer.getName())) {
				
	        	NaviRequest backRequest = Navigator.create(MainActivity.class).to(NaviTarget.NAVI_SHOW_BACK_FROM_PROFILE);
	        	Navigator.create(cn.zenrevik.player.activities.MainActivity.class).param("type1", "11").param("uid", user.getId()).to(NaviTarget.NAVI_MAIN_PROFILE)
	        			.back(backRequest).navigate(getActivity());
				
			} else {

			NaviRequest backRequest = Navigator.create(MainActivity.class).to(NaviTarget.NAVI_SHOW_BACK_FROM_PROFILE);
			Navigator.create(cn.zenrevik.player.activities.MainActivity.class).param("type1", "-1").param("uid", user.getId()).to(NaviTarget.NAVI_MAIN_PROFILE)
					.back(backRequest).navigate(getActivity());
			}
		}
	}

	/**
	 * Height of the input layout, not of the whole fragment view.
	 */
	public int getHeight() {
		return input.getHeight();
	}

	/**
	 * Closes the emoticon panel first; otherwise it hides a visible option panel (visibility 0 is
	 * VISIBLE). Returns false when neither was open so the caller can handle back itself.
	 */
	public boolean handleBack() 
	{
		if (emoticonView.isShown()) 
		{
			closEmticonView();
		}
		else if ((menuContent != null) && (0 == menuContent.getVisibility())) 
		{
			menuContent.setVisibility(View.INVISIBLE);
		} 
		else 
		{
			return false;
		}
		return true;
	}

	/**
	 * Positions 0 and 1 show the bar, and any later page hides it.
	 */
	public void setCurrentPage(int position) 
	{
		currentPage = position;
		if (currentPage > 1)
		{
			hide();
		} 
		else 
		{
			show();
		}
	}

	ProgressDialog progressDialog = null;

	/**
	 * Creates the dialog once on MainActivity's instance and reuses it; if construction throws,
	 * the call shows nothing and the next call tries again.
	 */
	protected final void showProcess(String message) {
		if (progressDialog == null) {
			try {
				progressDialog = new ProgressDialog(MainActivity.getInstance());
			} catch (Exception e) {
				progressDialog = null;
				e.printStackTrace();
			}
		}

		if (progressDialog != null) {
			progressDialog.setMessage(message);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

	}

	/**
	 * Cancels the dialog but keeps it for reuse by showProcess.
	 */
	protected final void hideProcess() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}

	}

	/**
	 * Returns the root view that onCreateView returned, which is mContentView.
	 */
	@Override
	public View getView() {
		return super.getView();
	}

}

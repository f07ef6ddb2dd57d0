/*
 * Builds and runs the main activity's side menu. The menu has a three-column grid of setting
 * entries, a row of extra text entries, a header that switches between logged-in and logged-out
 * layouts, and badges for unread feedback and messages. init must run first: it registers the
 * observers, finds the views and builds the grid. Grid state lives in menuList, kept in the same
 * order as the children of mMenuLayout. addMenuItem and hideMenuItem keep the two aligned, pad the
 * last row with MENU_NULL cells, resize the layout and redraw the divider lines. Callbacks from
 * the user, config, sleep timer, picture, shield, crowdfunding, feedback and message managers
 * update the views, and release removes every registration made by attachMsg.
 */
package cn.zenrevik.ui.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.CrowdFoundingInfo;
import cn.zenrevik.base.bean.KwSideBarShop;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.PayUserInfo;
import cn.zenrevik.base.bean.vipnew.UserVipPriori;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.image.LoadListener;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.ProcessUtils;
import cn.zenrevik.observer.Observer;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.AutoSleepObserver;
import cn.zenrevik.observer2.ConfigMgrObserver;
import cn.zenrevik.observer2.UserInfoMgrObserver2;
import cn.zenrevik.observer2.UserPicMgrObserver2;
import cn.zenrevik.core.listener.music.CrowdFundingObserverAdapter;
import cn.zenrevik.core.listener.music.KSingMsgObserverAdapter;
import cn.zenrevik.core.listener.music.KSingRelationshipObserverAdapter;
import cn.zenrevik.core.listener.music.ShieldObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.flow.FlowManager;
import cn.zenrevik.mod.flow.FlowUtils;
import cn.zenrevik.mod.flow.unicom.UnicomFlowResult;
import cn.zenrevik.mod.mobilead.AdDownloadParser;
import cn.zenrevik.mod.mobilead.AdDownloadRunner;
import cn.zenrevik.mod.mobilead.AdParamHandler;
import cn.zenrevik.mod.popularizepolicy.OnlinePopularizePolicy;
import cn.zenrevik.mod.push.PushManager;
import cn.zenrevik.mod.push.PushProviderMetaData;
import cn.zenrevik.mod.thunderstone.ThunderStoneUtil;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.mod.vipnew.MusicPayAccessorImpl;
import cn.zenrevik.mod.vipnew.PayUserInfoListener;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.contentfeedback.ContentFeedbackController;
import cn.zenrevik.ui.contentfeedback.ContentFeedbackItem;
import cn.zenrevik.ui.nowplay.MVController;
import cn.zenrevik.ui.settings.MenuLineLayout;
import cn.zenrevik.ui.utils.AutoBreakLayout;
import cn.zenrevik.ui.utils.JumperUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Serves as click and checked listener for its own views and as observer for user info, user
 * picture, auto sleep and config events; attachMsg registers this same instance with
 * ObserverManager.
 */
public class MenuController implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, UserInfoMgrObserver2,
		UserPicMgrObserver2, AutoSleepObserver, ConfigMgrObserver {
	private static final String TAG = "MenuController";
	/** 拍照 **/
	public static final int CROP = 19;
	/** 本地图片 **/
	public static final int CROP_PICTURE = 20;

	/** 已登陆 **/
	private RelativeLayout mLogonLayout;
	/** 未登陆 **/
	private RelativeLayout mLogoutLayout;
	/**
	 * Grid container for the setting entries; it is given three columns and a fixed child height
	 * in initMenus.
	 */
	private MenuLineLayout mMenuLayout;
	private View mCrowdfunding;
	private View mRecView;
	private View mGameView;
	private ImageView mWiFiOnlyImg;
	private TextView mWiFiOnlyText;
	private KwDialog dialog;
	ImageView mHeadPic;
	TextView mUname;
	KwSideBarShop SideBarShop;
	private String mShopTitle = "星河商城";
	boolean isVisible = false;
	LinearLayout contentFeedbackMsg;
	LinearLayout contentFeedbackMsgLogin;
	ImageView mIs3DNewTagImg;
	private AutoBreakLayout mOtherMenuLayout;
	/**
	 * The flow entry's view, kept so showFlowItem can set its state icon after the entry has been
	 * added.
	 */
	private View mFlowView;// 包流量菜单项
	private TextView tvMsgHint;// 滑动菜单中消息中心按钮上的显示消息条数的textview
	MainActivity mActivity;
	private ImageView mVipLevel;
	/**
	 * Entry ids are also set as view ids with setId. MENU_NULL marks the padding cells, which get
	 * no click listener and are skipped when ids are matched for ordering.
	 */
	private static final int MENU_NULL = 8, MENU_FlOW = 7, MENU_CROW = 9, MENU_RECOD = 10, MENU_GAME = 11, MENU_SHOP = 12,
			MENU_PAY_SPACE = 13, MENU_CAILING = 14, MENU_TAOBAO = 16,MENU_TRANS_SONGS=17;

	/**
	 * Listener for the message-center button in the logged-in header; delayLoadView attaches it
	 * once the header stub is inflated.
	 */
	private View.OnClickListener onMsgBtnClickListener = new MenuController$1(this);

	/**
	 * Running unread count shown on the message-center badge; setServerNewMsgNum replaces it and
	 * udpateMenuNewMsgNum subtracts from it.
	 */
	private int menuNewMsgNum = 0;

	private View btnMsgCenter;

	/**
	 * Replaces the count with the server value and redraws the badge straight away.
	 */
	public void setServerNewMsgNum(int num) {
		menuNewMsgNum = num;
		setMsgCenterNum(menuNewMsgNum);
	}

	/**
	 * Subtracts the read messages. For example, 5 minus 2 leaves a badge of 3, and any result
	 * below 1, negative included, hides the badge in setMsgCenterNum.
	 */
	public void udpateMenuNewMsgNum(int num) {
		menuNewMsgNum -= num;
		setMsgCenterNum(menuNewMsgNum);
	}

	private static final int MENU_CHANGE_SKIN = 3;
	private static final int MENU_RING = 4;
	private static final int MENU_LISTEN_MUSIC = 5;
	private static final int MENU_MUSIC_3D = 6;
	private static final int MENU_SLEEP_TIME = 2;
	private static final int MENU_ONLY_WIFI = 15;
	/**
	 * Shared click listener for real grid entries and for the recommend and game text entries;
	 * padding cells never get it.
	 */
	private View.OnClickListener mMenuItemClickLinstener = new MenuController$2(this);


	/**
	 * Picks the divider lines for one cell from its grid position. Only right and bottom lines are
	 * ever drawn, because top and left are always passed as -1. For example, with size 6, cells 0
	 * and 1 get a right and a bottom line, cell 2 gets only a bottom line, cells 3 and 4 get only
	 * a right line, and cell 5 gets none, so the last row has no bottom border.
	 */
	private void controlLineShow(int size, int position, ViewHolder holder) {
		// The rules assume at least two rows, so a grid of three cells or fewer only logs and
		// asserts and leaves the lines as inflated.
		if (size <= 3) {
			AppLogger.logDebugToFile(TAG, "设置项少于3个使用其他策略");
			KwDebug.classicAssert(false);
		} else {
			if (position == 0) {
				setLine(holder, -1, R.drawable.menu_line_y_top_weak, R.drawable.menu_line_x_left_weak, -1);
				return;
			} else if (position == 1) {
				setLine(holder, -1, R.drawable.menu_line_y_top_weak, R.drawable.menu_line_x_middle, -1);
				return;
			} else if (position == 2) {
				setLine(holder, -1, -1, R.drawable.menu_line_x_right_weak, -1);
				return;
			} else {
				// In the last row, the remainder decides which cells still get a right line. With
				// a remainder of 0 the last cell has none. With 1 the lone last cell gets one, and
				// with 2 the last cell has none. Any position not matched here falls through to
				// the column pattern below.
				int mod = size % 3;
				if (mod == 0) {
					if (position == size - 1) {
						setLine(holder, -1, -1, -1, -1);
						return;
					} else if (position == size - 2) {
						setLine(holder, -1, R.drawable.menu_line_y_bottom_weak, -1, -1);
						return;
					} else if (position == size - 3) {
						setLine(holder, -1, R.drawable.menu_line_y_bottom_weak, -1, -1);
						return;
					}
				} else if (mod == 1) {
					if (position == size - 1) {
						setLine(holder, -1, R.drawable.menu_line_y_bottom_weak, -1, -1);
						return;
					}
				} else {
					if (position == size - 2) {
						setLine(holder, -1, R.drawable.menu_line_y_bottom_weak, -1, -1);
						return;
					} else if (position == size - 1) {
						setLine(holder, -1, -1, -1, -1);
						return;
					}
				}
				// Interior rows follow the column: columns 0 and 1 get a right line and a bottom
				// line, and column 2 gets only a bottom line.
				if (position % 3 == 0) {
					setLine(holder, -1, R.drawable.menu_line_y_middle, R.drawable.menu_line_x_left_weak, -1);
				} else if (position % 3 == 1) {
					setLine(holder, -1, R.drawable.menu_line_y_middle, R.drawable.menu_line_x_middle, -1);
				} else {
					setLine(holder, -1, -1, R.drawable.menu_line_x_right_weak, -1);
				}
			}
		}
	}

	/**
	 * Stored as each cell's view tag so that resetLine and toggleOnlyWifi can reach the line and
	 * content views later without new lookups.
	 */
	private static class ViewHolder {
		View lineBottom;
		View lineLeft;
		View lineRight;
		View lineTop;
		ImageView menuImage;
		TextView menuText;
		ImageView menuNewImg;
		ImageView downNumText;
		TextView menuTipText;
	}

	/**
	 * Ordered model of the grid; its index i matches child i of mMenuLayout after every build, add
	 * or hide.
	 */
	List<MenuItem> menuList = new ArrayList<MenuItem>();
	/**
	 * One grid cell. id selects the behaviour and view type, mView links back to the inflated view
	 * so it can be removed, and isNew asks createMenuView for a "new" marker.
	 */
	static class MenuItem {
		MenuController mController;
		int id;
		String name;
		int imgRes;
		String backgrdoundurl;
		View mView;
		boolean isNew = false;

		MenuItem(MenuController controller, int id, String name, int imgRes, String backgrdoundurl) {
			mController = controller;
			this.id = id;
			this.name = name;
			this.imgRes = imgRes;
			this.backgrdoundurl = backgrdoundurl;
		}

		/**
		 * Leaves backgrdoundurl null; only the ring-tone collection entry built in initMenus
		 * passes a URL.
		 */
		MenuItem(MenuController controller, int id, String name, int imgRes) {
			mController = controller;
			this.id = id;
			this.name = name;
			this.imgRes = imgRes;
		}
	}

	private ImageView mSleepImg;
	private TextView mSleepTimeTv;
	private TextView mSleepTime;
	ImageView m3DImg;
	/**
	 * Inflates one cell and returns it; it returns null only for a null item. Padding cells use a
	 * layout that holds only line views and are not clickable. Real cells start with the marker,
	 * download and tip widgets hidden. The caller adds the view to the grid and, except for
	 * padding, attaches the click listener.
	 */
	private View createMenuView(MenuItem item, int position) {
		View view = null;
		if (item == null) {
			return null;
		}
		ViewHolder holder = new ViewHolder();
		if (item.id == MENU_NULL) {
			// The padding layout has no text or image views, so only the four line fields of the
			// holder are filled.
			view = View.inflate(mActivity, R.layout.activity_behind_item_null, null);
			holder.lineBottom = view.findViewById(R.id.item_line_bottom);
			holder.lineLeft = view.findViewById(R.id.item_line_left);
			holder.lineTop = view.findViewById(R.id.item_line_top);
			holder.lineRight = view.findViewById(R.id.item_line_right);
			view.setTag(holder);
			view.setId(item.id);
			view.setClickable(false);
			item.mView = view;
			controlLineShow(menuList.size(), position, holder);
		} else {
			view = View.inflate(mActivity, R.layout.activity_behind_item, null);
			holder.menuText = (TextView) view.findViewById(R.id.title_menu_tiem);
			holder.menuImage = (ImageView) view.findViewById(R.id.img_menu_item);
			holder.menuNewImg = (ImageView) view.findViewById(R.id.menu_img_new);
			holder.menuTipText = (TextView) view.findViewById(R.id.tv_status_tip);
			holder.downNumText = (ImageView) view.findViewById(R.id.tv_downloading_num);
			holder.lineBottom = view.findViewById(R.id.item_line_bottom);
			holder.lineLeft = view.findViewById(R.id.item_line_left);
			holder.lineTop = view.findViewById(R.id.item_line_top);
			holder.lineRight = view.findViewById(R.id.item_line_right);
			view.setTag(holder);
			holder.menuNewImg.setVisibility(View.GONE);
			holder.downNumText.setVisibility(View.GONE);
			holder.menuTipText.setVisibility(View.GONE);
			// Tags the tip text with the entry id, so code that reaches the tip view can tell
			// which entry it belongs to.
			holder.menuTipText.setTag(item.id);

			holder.menuText.setText(item.name);
			holder.menuImage.setImageResource(item.imgRes);
			// The 3D marker shows only while the config flag is still true, the running app
			// version equals the stored version and the version has just changed. Otherwise the
			// flag is cleared for good, so the marker never comes back.
			if (item.isNew && item.id == MENU_MUSIC_3D) {
				if (ConfigManager.getBoolValue("", "3d_playmode_new", true)) {
					String curVersion = ConfigManager.getStringValue("", "3d_playmode_new_version", "6.6.3.0");
					if (AppEnvironment.appVersion.equals(curVersion) && AppEnvironment.isVersionChanged) {
						holder.menuNewImg.setImageResource(R.drawable.menu_has_new);
						holder.menuNewImg.setVisibility(View.VISIBLE);
					} else {
						ConfigManager.setBoolValue("", "3d_playmode_new", false, false);
					}
				}
				mIs3DNewTagImg = holder.menuNewImg;
			}
			view.setId(item.id);
			// Uses the current size of menuList. In initMenus padding is already in place, and
			// addMenuItem later runs resetLine over every cell.
			controlLineShow(menuList.size(), position, holder);
			// Keeps direct references to the views that later callbacks update: flow state, sleep
			// countdown, 3D icon and wifi-only toggle. Any other entry gets its tip text cleared.
			if (item.id == MENU_FlOW) {
				mFlowView = view;
			} else if (item.id == MENU_SLEEP_TIME) {
				mSleepImg  = holder.menuImage;
				mSleepTimeTv = holder.menuTipText;
				mSleepTime = holder.menuText;
			} else if (item.id == MENU_MUSIC_3D) {
				m3DImg = holder.menuImage;
			}else if(item.id==MENU_ONLY_WIFI){
				mWiFiOnlyImg = holder.menuImage;
				mWiFiOnlyText =holder.menuText;
			} else {
				holder.menuTipText.setText("");
				holder.menuTipText.setVisibility(View.GONE);
			}

			item.mView = view;
		}
		return view;
	}

	/**
	 * Inflates the logged-in header from its ViewStub and wires its clicks. A ViewStub can inflate
	 * only once, so callers first check that mLogonLayout or mHeadPic is still null.
	 */
	private void delayLoadView() {
		mLogonLayout = (RelativeLayout) ((ViewStub) mActivity.findViewById(R.id.logon_stub)).inflate();
		mHeadPic = (ImageView) mLogonLayout.findViewById(R.id.img_user_logon);
		mUname = (TextView) mLogonLayout.findViewById(R.id.tv_user_name);
		mVipLevel = (ImageView) mLogonLayout.findViewById(R.id.img_vip_level);
		tvMsgHint = (TextView) mLogonLayout.findViewById(R.id.menu_login_msgcenterhint);
		btnMsgCenter = mLogonLayout.findViewById(R.id.menu_login_msgcenterbtn);
		btnMsgCenter.setOnClickListener(onMsgBtnClickListener);
		
		contentFeedbackMsgLogin = (LinearLayout) mLogonLayout.findViewById(R.id.feedback_content_notread_login);
		contentFeedbackMsgLogin.setOnClickListener(this);
		// Carries over an unread feedback notice that arrived before this header existed.
		if (isVisible) {
			contentFeedbackMsgLogin.setVisibility(View.VISIBLE);
		}

		mLogonLayout.setOnClickListener(this);
		mHeadPic.setOnClickListener(this);
		mUname.setOnClickListener(this);
	}

	/**
	 * Deletes push-provider rows whose key column matches and returns how many were removed; any
	 * exception is logged and the result is 0.
	 */
	private int deleteByKey(String key) {
		ContentResolver contentResolver = App.getInstance().getApplicationContext().getContentResolver();
		int count = 0;
		try {
			count = contentResolver.delete(PushProviderMetaData.NoteTableMetaData.CONTENT_URI, "key= '" + key + "'", null);
		} catch (Exception e) {
			AppLogger.logError(TAG, "deletekey:" + e.toString());
		}
		return count;
	}

	/**
	 * Shows or hides the flow entry by SIM operator. On UNICOM it shows for flow users or when the
	 * display flag allows it, on UNKNOW and OTHER it shows only for flow users, and any other
	 * operator leaves the grid as it is.
	 */
	private void doRefreshFlowItem() {
		boolean isDisplay = false;
		try {
			// The flag is read negated, so with the key unset the default false makes isDisplay
			// true. If the read throws, isDisplay stays false.
			isDisplay = !ConfigManager.getBoolValue("appconfig", "is_display_wokuwo", false);
		} catch (Exception e) {

		}
		switch (FlowUtils.getSimOperator()) {
		case UNICOM:
			if(FlowManager.getInstance().isFlowUser()){
				showFlowItem();
				return;
			}
			if (isDisplay){
				showFlowItem();
				return;
			}
			else{
				hideMenuItem(MENU_FlOW);
				return;
			}
		case UNKNOW:
			if(FlowManager.getInstance().isFlowUser()){
				showFlowItem();
				return;
			}
			hideMenuItem(MENU_FlOW);
			return;
		case OTHER:
			if(FlowManager.getInstance().isFlowUser()){
				showFlowItem();
				return;
			}
				hideMenuItem(MENU_FlOW);
				return;
		default:
			return;
		}
	}

	/**
	 * Linear search that returns the first item with a matching id, or null when none matches.
	 */
	private MenuItem getMenuItem(int id) {
		if (menuList != null) {
			for (int i = 0, len = menuList.size(); i < len; i++) {
				if (menuList.get(i) != null && id == menuList.get(i).id) {
					return menuList.get(i);
				}
			}
			return null;
		}
		return null;
	}


	private boolean mIsOnlyWifi;

	/**
	 * Order matters. Observers are attached before the views are looked up, mIsOnlyWifi must be
	 * read before initMenus picks the wifi icon, and initOtherMenus must create the recommend and
	 * game views before shieldSetting sets their visibility.
	 */
	public void init() {
		attachMsg();
		mActivity = MainActivity.getInstance();
		mLogoutLayout = (RelativeLayout) mActivity.findViewById(R.id.unlogon_layout);

		mMenuLayout = (MenuLineLayout) mActivity.findViewById(R.id.layout_menus);
		mOtherMenuLayout = (AutoBreakLayout) mActivity.findViewById(R.id.layout_other_menus);
		// The unread feedback badge in the logged-out header exists from the start, unlike its
		// logged-in twin, which appears only after delayLoadView.
		contentFeedbackMsg = (LinearLayout) mLogoutLayout.findViewById(R.id.feedback_content_notread_nologin);
		contentFeedbackMsg.setOnClickListener(this);
		if (isVisible) {
			contentFeedbackMsg.setVisibility(View.VISIBLE);
		}
		mIsOnlyWifi = ConfigManager.getBoolValue("", "audition_use_only_wifi_enable", false);
		mLogoutLayout = (RelativeLayout) mActivity.findViewById(R.id.unlogon_layout);

		setListener();
		loadNetSkin();
		initMenus();
		initOtherMenus();
		shieldSetting(UserManager.getShieldMgr().getShieldInfo());
	}

	/**
	 * Every attach here has a matching detach in release, which must be kept in step when
	 * observers are added.
	 */
	private void attachMsg() {
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_USERINFO, this);
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_AUTOSLEEP, this);
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_USERPIC, this);
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_CONF, this);
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_SHIELD, shieldObserver);
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_CROWDFUNDING, crowdFoundObserver);
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_CONTENT_FEEDBACK, contentObserver);
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_MSGCENTER, msgCenterObserver);
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_KSINGUSERINFO, mKSingUserInfoMgrObserver);
	}

	/**
	 * Detaches the same nine registrations that attachMsg made, using the same observer instances.
	 */
	public void release() {
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_USERINFO, this);
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_AUTOSLEEP, this);
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_USERPIC, this);
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_CONF, this);
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_SHIELD, shieldObserver);
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_CROWDFUNDING, crowdFoundObserver);
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_CONTENT_FEEDBACK, contentObserver);
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_MSGCENTER, msgCenterObserver);
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_KSINGUSERINFO, mKSingUserInfoMgrObserver);
	}

	/**
	 * Returns the bytes cached under the mobile ad cache name for this URL, or null when the URL
	 * is empty or nothing is cached.
	 */
	private byte[] getXmlByCache(String url) {
		byte[] xmlByte = null;
		if (!TextUtils.isEmpty(url)) {
			xmlByte = CacheManager.getInstance().readBytes("MOBILEAD_CACHE", url);
			return xmlByte;
		} else {
			return xmlByte;
		}
	}

	/**
	 * Sets the ring-edit "new" flag to true the first time only; later calls find it already true
	 * and write nothing.
	 */
	final void goneRingEditNew() {
		if (mActivity != null && !CfgStore.getBoolean(mActivity, "menu_ringedit_new", false)) {
			CfgStore.putBoolean(mActivity, "menu_ringedit_new", true);
		}
	}

	/**
	 * Adds three text entries below the grid: crowdfunding, recommend and game. Recommend and game
	 * share the grid's click listener. Visibility is decided later by shieldSetting and
	 * setCrowdFundingView.
	 */
	private void initOtherMenus() {
		if (mOtherMenuLayout != null) {
			Resources resources = mActivity.getResources();
			resources.getDimension(R.dimen.menu_item_other_height);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			View view = View.inflate(mActivity, R.layout.activity_behind_item_other, null);
			TextView title = (TextView) view.findViewById(R.id.tv_title);
			title.setText(R.string.crowdfunding);
			view.setId(MENU_CROW);
			mCrowdfunding = view;
			// Crowdfunding starts hidden and without a click listener; setCrowdFundingView shows
			// it and attaches one once a non-empty URL arrives.
			mCrowdfunding.setVisibility(View.GONE);
			mOtherMenuLayout.addView(view, params);
			view = View.inflate(mActivity, R.layout.activity_behind_item_other, null);
			title = (TextView) view.findViewById(R.id.tv_title);
			title.setText(R.string.recommend);
			view.setId(MENU_RECOD);
			view.setOnClickListener(mMenuItemClickLinstener);
			mRecView = view;
			mOtherMenuLayout.addView(view, params);
			view = View.inflate(mActivity, R.layout.activity_behind_item_other, null);
			title = (TextView) view.findViewById(R.id.tv_title);
			title.setText(R.string.game_hall);
			view.setId(MENU_GAME);
			view.setOnClickListener(mMenuItemClickLinstener);
			mGameView = view;
			mOtherMenuLayout.addView(view, params);
		}
	}

	/**
	 * Dismisses the picture dialog and starts the camera, with CROP as the request code so that
	 * the activity result can tell it apart from an album pick.
	 */
	View.OnClickListener toCamaro = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismissDialog();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mActivity.startActivityForResult(intent, CROP);
		}
	};

	/**
	 * Opens the image picker for any image type, with the CROP_PICTURE request code.
	 */
	View.OnClickListener toLocal = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismissDialog();
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			mActivity.startActivityForResult(intent, CROP_PICTURE);
		}
	};

	/**
	 * Keeps the dialog in the field so that the camera and album listeners can close it through
	 * dismissDialog before they launch their activities.
	 */
	private void showPicUpdateEntrance() {
		dialog = new KwDialog(mActivity);
		dialog.setTitleBarVisibility(View.GONE);
		String[] str = new String[] { mActivity.getString(R.string.alert_take_photo),
				mActivity.getString(R.string.alert_photo_album) };
		View.OnClickListener[] listeners = new View.OnClickListener[] { toCamaro, toLocal };
		dialog.setCanceledOnTouchOutside(true);
		dialog.setupBottomVerticalButtons(str, listeners);
		dialog.show();
	}

	/**
	 * When the VIP switch or the monthly user-info page is enabled, tapping the user area opens
	 * the user's own main page and closes the side menu. Otherwise it asks for confirmation, and
	 * the OK handler runs the MenuController$6 listener.
	 */
	private void askLogout() {
		boolean mIsVipFlow = MusicChargeUtils.isVipSwitch() || MusicChargeUtils.isDisplayMusicMonthlyUserInfoFragment();
		if (mIsVipFlow) {
			FragmentControl.getInstance().setReturnStormStatus(0);//聚焦本界面
			FragmentControl.getInstance().getMenu().showMenu(false);//收起侧边栏
			KSingNavigator.showUserMain("侧边栏","我",UserManager.getUserInfoMgr().getUserInfo().getUserId());
		} else {
			View.OnClickListener exitListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
					new MenuController$6(MenuController.this).onClick(v);
				}
			};
			// This dialog is a local variable, not the dialog field, so dismissDialog inside
			// exitListener closes only the picture dialog.
			KwDialog dialog = new KwDialog(mActivity, -1);
			dialog.setOnlyTitle(R.string.alert_noshown_list);
			dialog.setCancelBtn(R.string.alert_cancel, (View.OnClickListener) null);
			dialog.setOkBtn(R.string.alert_confirm, exitListener);
			dialog.show();
		}
	}

	/**
	 * Clears the field after dismissing, so a second call does nothing.
	 */
	final void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Uses the current real VIP info of the logged-in user for the header badge.
	 */
	private void setVipLevelImg() {
		setVipLevelImg(mVipLevel, UserManager.getUserInfoMgr().getCurRealVipUserInfo());
	}

	/**
	 * VIP badge: empty type gives vip0. vip_1 to vip_3 get their own image, vip_4 reuses vip3, and
	 * the type match ignores case. Any level that has expired against server time, or any unknown
	 * type, falls back to vip0. The Mine card's badge uses it too.
	 */
	public static void setVipLevelImg(ImageView mVipLevel, VipUserInfo vipUserInfo) {
		if (mVipLevel != null) {
			if (vipUserInfo != null) {
				String level = vipUserInfo.vipType;
				if (TextUtils.isEmpty(level)) {
					mVipLevel.setImageResource(R.drawable.vip0);
				} else if ("vip_1".equalsIgnoreCase(level) && vipUserInfo.expireTime >= AppEnvironment.currentServerTime) {
					mVipLevel.setImageResource(R.drawable.vip1);
				} else if ("vip_2".equalsIgnoreCase(level) && vipUserInfo.expireTime >= AppEnvironment.currentServerTime) {
					mVipLevel.setImageResource(R.drawable.vip2);
				} else if ("vip_3".equalsIgnoreCase(level) && vipUserInfo.expireTime >= AppEnvironment.currentServerTime) {
					mVipLevel.setImageResource(R.drawable.vip3);
				} else if ("vip_4".equalsIgnoreCase(level) && vipUserInfo.expireTime >= AppEnvironment.currentServerTime) {
					mVipLevel.setImageResource(R.drawable.vip3);
				} else {
					mVipLevel.setImageResource(R.drawable.vip0);
				}
			} else {
				mVipLevel.setImageResource(R.drawable.vip0);
			}
		}
	}

	/**
	 * Stores an int in the push provider under key, keeping one row per key by deleting before
	 * inserting. If the insert throws, the value is written as text to a file named after the key.
	 * The final log line runs in both cases.
	 */
	private void saveInt(String key, int value) {
		deleteByKey(key);
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("intvalue", Integer.valueOf(value));
		Context pushContext = PushManager.getPushManager().getPushContext();
		try {
			pushContext.getContentResolver().insert(PushProviderMetaData.NoteTableMetaData.CONTENT_URI, values);
		} catch (Exception e) {
			AppLogger.logError(TAG, e.toString());
			// 写入失败时改存到文件
			FileUtils.writeString(PathUtils.getDir(12) + File.separator + key + ".text", String.valueOf(value));
		}
		AppLogger.logWarn(TAG, "Save " + key + " value =" + value);
	}

	/**
	 * Records how to log in on the next launch. A logged-out state turns off auto login and stores
	 * a fixed login type. Otherwise the current type is stored, plus the access token for the
	 * three open-platform login types, with an empty string when there is no token.
	 */
	private void saveLoginStatusWhenExit() {
		int isLogined = UserManager.getUserInfoMgr().getLoginStatus();
		String loginType = TextUtils.isEmpty(UserManager.getUserInfoMgr().getLoginType()) ? "" : UserManager.getUserInfoMgr().getLoginType();
		AppLogger.logDebugToFile(TAG, "loginType:" + loginType);
		if (isLogined == UserInfo.STATUS_LOGOUT) {
			ConfigManager.setBoolValue("", "login_auto_login", false, false);
			ConfigManager.setStringValue("", "login_type", "kong", false);
		} else {
			ConfigManager.setStringValue("", "login_type", loginType, false);
			// 如果是第3方平台登录，获取acesstoken保存
			if (UserInfo.LOGIN_TYPE_OPEN_FIRST.equals(loginType) || UserInfo.LOGIN_TYPE_OPEN_SECOND.equals(loginType)
					|| UserInfo.LOGIN_TYPE_OPEN_THIRD.equals(loginType)) {
				String accesstoken = TextUtils.isEmpty(UserManager.getUserInfoMgr().getUserInfo().getAccessToken()) ? "" : UserManager.getUserInfoMgr()
						.getUserInfo().getAccessToken();
				AppLogger.logDebugToFile(TAG, "accessToken saved, empty:" + TextUtils.isEmpty(accesstoken));
				ConfigManager.setStringValue("", "login_access_token", accesstoken, false);
			}
		}
	}

	/**
	 * Clears isVisible through the observer manager's async notify, so the flag changes only when
	 * that runnable runs, not during this call.
	 */
	private void notifyHasnew() {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_CONTENT_FEEDBACK, new Runnable() {
			@Override
			public void run() {
				isVisible = false;
			}
		});
	}

	// 未读内容反馈的消息监听
	private Observer contentObserver = new Observer() {
		// Any non-null notification shows the unread feedback badge in both headers; the logged-in
		// one may not be inflated yet. isVisible remembers the state for init and delayLoadView.
		public void update(Observable observable, final Object data) {
			if (data != null) {
				contentFeedbackMsg.setVisibility(View.VISIBLE);
				isVisible = true;
				if (contentFeedbackMsgLogin != null) {
					contentFeedbackMsgLogin.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Acts on the user's "try it" choice for a feedback item. Type 3 plays the MV, types 4 and 8
	 * search for the album, and anything else plays the song. Playback first inserts the song into
	 * the named list, and an index of -1 from insertMusic skips the whole branch.
	 */
	final void onOkbtnClick(ContentFeedbackItem item, int type) {
		EventStatistics.logFeedbackTryClick(mActivity);
		Music music = item.getMusic();
		AppLogger.logWarn(TAG, "music id :" + music.rid + "item:" + item.getId());
		switch (type) {
		case 3:
			AppLogger.logWarn(TAG, "play mv");
			int index = UserManager.getListMgr().insertMusic("默认列表", item.getMusic());
			if (index != -1) {
				AppLogger.logWarn(TAG, "play mv");
				MusicList list = UserManager.getListMgr().getList("默认列表");
				// MV playback needs the list, and a missing list skips it silently. Songs without
				// an MV are played from the inserted index and open the now-playing page instead.
				if (music.hasMv) {
					if (list != null) {
						FragmentControl.getInstance().setReturnStormStatus(0);
						FragmentControl.getInstance().toggleMenu();
						MVController.startPlayMv(mActivity, item.getMusic(), list, false);
					}
				} else {
					UserManager.getPlayControl().play(list, index);
					FragmentControl.getInstance().setReturnStormStatus(0);
					FragmentControl.getInstance().toggleMenu();
					MiniPlayController.openPlayingFragment();
				}
			}
			break;
		case 4:
		case 8:
			AppLogger.logWarn(TAG, "play album");
			FragmentControl.getInstance().setReturnStormStatus(0);
			FragmentControl.getInstance().toggleMenu();
			JumperUtils.JumpFromContentToSearchResult(music.album);
			break;
		default:
			AppLogger.logWarn(TAG, "play music");
			int musicIndex = UserManager.getListMgr().insertMusic("默认列表", item.getMusic());
			AppLogger.logWarn(TAG, "index:" + musicIndex);
			if (musicIndex != -1) {
				MusicList list = UserManager.getListMgr().getList("默认列表");
				UserManager.getPlayControl().play(list, musicIndex);
				FragmentControl.getInstance().setReturnStormStatus(0);
				FragmentControl.getInstance().toggleMenu();
				MiniPlayController.openPlayingFragment();
			}
			break;
		}
	}

	/**
	 * Closes the now-playing fragment first when it is on top, so that the downloading page opens
	 * over the regular stack.
	 */
	public static void openDownloadFragment() {
		if (FragmentControl.getInstance().getTopFragmentName().equals("NowPlayFragment")) {
			FragmentControl.getInstance().closeFragment();
		}
		JumperUtils.JumpToDownloading();
	}

	/**
	 * Flips and stores the wifi-only setting, then updates the tapped cell through its tag. It
	 * does nothing unless the main window has focus. Either way, a banner as tall as the top panel
	 * drops below the navigation tabs and closes itself after 2000 ms.
	 */
	final void toggleOnlyWifi(View v) {
		if (MainActivity.getInstance().windowFocused) {
			ViewHolder holder = (ViewHolder) v.getTag();
			mIsOnlyWifi = !mIsOnlyWifi;
			ConfigManager.setBoolValue("", "audition_use_only_wifi_enable", mIsOnlyWifi, true);
			View popView = null;
			if (mIsOnlyWifi) {
				popView = LayoutInflater.from(mActivity).inflate(R.layout.only_wifi_on, null);
				holder.menuImage.setImageResource(R.drawable.side_wifi_open);
				holder.menuText.setTextColor(mActivity.getResources().getColor(R.color.color_ffcd2d));
			} else {
				popView = LayoutInflater.from(mActivity).inflate(R.layout.only_wifi_off, null);
				holder.menuImage.setImageResource(R.drawable.side_wifi_stop);
				holder.menuText.setTextColor(mActivity.getResources().getColor(R.color.kw_common_cl_white));
			}
			Resources resources = MainActivity.getInstance().getResources();
			int height = resources.getDimensionPixelSize(R.dimen.nav_toppanel_height);
			final PopupWindow mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, height);
			mPopupWindow.showAsDropDown(mActivity.findViewById(R.id.nav_tab_layout));
			// The popup is a local captured by the runnable, so each toggle owns its own banner
			// and dismiss.
			ObserverManager.getInstance().runDelayed(2000, new Runnable() {
				@Override
				public void run() {
					if (mPopupWindow != null) {
						mPopupWindow.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Same setting and banner as toggleOnlyWifi, but driven by a checkbox state, and it changes no
	 * menu cell.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (MainActivity.getInstance().windowFocused) {
			ConfigManager.setBoolValue("", "audition_use_only_wifi_enable", isChecked, true);
			View popView = null;
			if (isChecked) {
				popView = LayoutInflater.from(mActivity).inflate(R.layout.only_wifi_on, null);
			} else {
				popView = LayoutInflater.from(mActivity).inflate(R.layout.only_wifi_off, null);
			}
			Resources resources = MainActivity.getInstance().getResources();
			int height = resources.getDimensionPixelSize(R.dimen.nav_toppanel_height);
			final PopupWindow mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, height);
			mPopupWindow.showAsDropDown(mActivity.findViewById(R.id.nav_tab_layout));
			ObserverManager.getInstance().runDelayed(2000, new Runnable() {
				@Override
				public void run() {
					if (mPopupWindow != null) {
						mPopupWindow.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Loads the network skin only when the connection allows it: wifi is required while wifi-only
	 * is on, otherwise any available network will do.
	 */
	private void loadNetSkin() {
		boolean useOnlyWifi = ConfigManager.getBoolValue("", "audition_use_only_wifi_enable", false);
		if (useOnlyWifi) {
			if (NetworkStateUtil.isWifi()) {
				UserManager.getSkinMgr().loadNetSkin();
			}
		} else {
			if (NetworkStateUtil.isAvailable()) {
				UserManager.getSkinMgr().loadNetSkin();
			}
		}
	}

	/**
	 * Rebuilds the grid from scratch. Fixed entries come first, then optional pay-space and
	 * ring-tone collection entries, then ordering and padding, layout sizing and view creation.
	 * Flow and shop entries are added last through addMenuItem because they depend on later
	 * checks.
	 */
	private void initMenus() {// 侧边栏设置项
		if (menuList == null) {
			menuList = new ArrayList<MenuItem>();
		} else {
			menuList.clear();
		}
		MenuItem item;
		if (mIsOnlyWifi) {
			item = new MenuItem(this, MENU_ONLY_WIFI, "仅WiFi联网", R.drawable.side_wifi_open);
		} else {
			item = new MenuItem(this, MENU_ONLY_WIFI, "仅WiFi联网", R.drawable.side_wifi_stop);
		}
		menuList.add(item);
		item = new MenuItem(this, MENU_SLEEP_TIME, "睡眠定时", R.drawable.side_timing);
		menuList.add(item);
		item = new MenuItem(this, MENU_CHANGE_SKIN, "换肤", R.drawable.side_skin);
		menuList.add(item);
		item = new MenuItem(this, MENU_LISTEN_MUSIC, "听歌识曲", R.drawable.side_song);
		menuList.add(item);
		item = new MenuItem(this, MENU_RING, "铃声剪辑", R.drawable.side_ring_clip);
		item.isNew = true;
		menuList.add(item);
		if (MusicChargeUtils.isVipSwitch()) {
			item = new MenuItem(this, MENU_PAY_SPACE, "数字音乐商城", R.drawable.side_digital_music);
			menuList.add(item);
		}
		// Ring-tone collection settings default to a stored shield flag and built-in title and
		// icon; live shield info, when present, overrides all three. The resulting shield flag is
		// written back, and the entry is added only if it is unshielded and has both a title and
		// an icon URL.
		boolean hasShield = ConfigManager.getBoolValue("", "shield.cebianlan.cailing", false);
		String url = "http://img.cdn.example/star/upload/1/1/1433141966641_.png";
		String menuTitle = "彩铃专区";
		ShieldInfo shieldInfo = UserManager.getShieldMgr().getShieldInfo();
		if (shieldInfo != null) {
			hasShield = shieldInfo.isCailingShielded();
			menuTitle = shieldInfo.getCailingTitle();
			url = shieldInfo.getCailingIconUrl();
		}
		ConfigManager.setBoolValue("", "shield.cebianlan.cailing", hasShield, false);
		if (!hasShield && !TextUtils.isEmpty(menuTitle) && !TextUtils.isEmpty(url)) {
			item = new MenuItem(this, MENU_CAILING, menuTitle, R.drawable.side_cailing, url);
			if (shieldInfo == null || shieldInfo.isShowCailingNew()) {
				item.isNew = CfgStore.getBoolean(mActivity, "menu_cailing_new", true);
			}
			menuList.add(item);
		}
		// Ordering must run before padding, because padding cells are not in ORDER_MENU_IDS and
		// would be dropped.
		orderMenuList();
		int listSize = menuList.size();
		// Pads to a full last row with MENU_NULL cells. For a remainder of 1, two separate
		// MenuItem objects are added.
		if (listSize % 3 == 2) {
			item = new MenuItem(this, MENU_NULL, null, -1);
			menuList.add(item);
		}
		if (listSize % 3 == 1) {
			item = new MenuItem(this, MENU_NULL, null, -1);
			menuList.add(item);
			item = new MenuItem(this, MENU_NULL, null, -1);
			menuList.add(item);
		}
		// listSize is the count before padding, but rounding up gives the same row count. For
		// example, 7 entries give 7 / 3 + 1 = 3 rows, and the grid height is 3 times the item
		// height.
		int rowNum = listSize % 3 == 0 ? listSize / 3 : (listSize / 3 + 1);
		Resources resources = mActivity.getResources();
		final float itemHeight = resources.getDimension(R.dimen.menu_item_height);
		mMenuLayout.setChildHeight((int) itemHeight);
		mMenuLayout.setColNum(3);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mMenuLayout.getLayoutParams();
		if (params != null) {
			params.height = (int) (rowNum * itemHeight);
			mMenuLayout.setLayoutParams(params);
		}

		View view;
		// Views are added in list order, so grid child i matches menuList item i, which the later
		// add, hide and reset steps depend on.
		for (int i = 0, len = menuList.size(); i < len; i++) {
			view = createMenuView(menuList.get(i), i);
			if (view != null) {
				if (view.getId() != MENU_NULL) {
					view.setOnClickListener(mMenuItemClickLinstener);
				}
				mMenuLayout.addView(view);
			}
		}
		// The wifi text colour is set here because createMenuView sets only its icon.
		if (mWiFiOnlyText != null) {
			if(mIsOnlyWifi){
				mWiFiOnlyText.setTextColor(mActivity.getResources().getColor(R.color.color_ffcd2d));
			}else{
				mWiFiOnlyText.setTextColor(mActivity.getResources().getColor(R.color.kw_common_cl_white));
			}
		}

		// The shop entry needs a cached ad description with a show type of "1" and usable WebView
		// cache. A non-empty title from the ad replaces the default shop title.
		doRefreshFlowItem();
		SideBarShop = getSideBarShop();
		if (SideBarShop != null && ProcessUtils.isWebViewCacheAvailable(mActivity, false)) {
			String type = SideBarShop.getShowType();
			if ("1".equals(type)) {
				if (!TextUtils.isEmpty(SideBarShop.getTitle())) {
					mShopTitle = SideBarShop.getTitle();
				}
				addMenuItem(new MenuItem(this, MENU_SHOP, mShopTitle, R.drawable.slide_shop));
			}
		}
	}

	/**
	 * Parses the cached ad XML once and keeps the first non-null shop. When nothing is cached it
	 * returns null and tries again on the next call.
	 */
	public KwSideBarShop getSideBarShop() {
		if (SideBarShop == null) {
			byte[] xmlByte = getXmlByCache(AdDownloadRunner.CACHE_MOBILEAD_HOST);
			AdParamHandler mAdHandler = null;
			if (xmlByte != null) {
				mAdHandler = AdDownloadParser.parserXml(xmlByte);
				if (mAdHandler != null) {
					SideBarShop = mAdHandler.getKwSideBarShop();
				}

			}
		}
		return SideBarShop;
	}

	/**
	 * Reused buffer for the countdown text; resetTimeStr empties it and refills it on each call.
	 */
	private StringBuilder mShowTimeText = null;
	int hours;
	int minutes;
	int seconds;

	/**
	 * Fixed display order of the grid. An id missing here is dropped by orderMenuList and rejected
	 * by getMenuItemPos, so any new entry id must be listed here.
	 */
	private int[] ORDER_MENU_IDS = { MENU_ONLY_WIFI, MENU_SLEEP_TIME, MENU_CHANGE_SKIN, MENU_LISTEN_MUSIC, MENU_FlOW,
			MENU_SHOP, MENU_PAY_SPACE, MENU_RING, MENU_CAILING ,MENU_TRANS_SONGS};

	/**
	 * Rebuilds menuList in ORDER_MENU_IDS order. Items whose id is not listed are dropped, and for
	 * duplicate ids only the first one is kept.
	 */
	private void orderMenuList() {
		List<MenuItem> validMenuItems = new ArrayList<MenuItem>();
		for (int itemId : ORDER_MENU_IDS) {
			for (int i = 0, len = menuList.size(); i < len; i++) {
				if (menuList.get(i).id == itemId) {
					validMenuItems.add(menuList.get(i));
					break;
				}
			}
		}
		menuList.clear();
		menuList.addAll(validMenuItems);
	}

	/**
	 * Inserts one entry into the live grid at its ordered position; an entry whose id is already
	 * present is ignored. For example, 7 real cells plus 2 padding cells lose one padding cell,
	 * gain the new entry and end at 9 cells, so no new padding is needed. 6 real cells become 7
	 * and get two padding cells.
	 */
	private void addMenuItem(MenuItem menuItem) {
		if (menuList == null) {
			return;
		}
		for (int i = 0, len = menuList.size(); i < len; i++) {
			if (menuList.get(i) != null && (menuItem != null && menuList.get(i).id == menuItem.id)) {
				return;
			}
		}
		// Only one trailing padding cell is removed, because the new entry takes its place. A
		// remaining padding cell stays at the end, since the insert position is computed from real
		// entries.
		removeNullView();
		int size = menuList.size();
		int lastAddMenuPos = getMenuItemPos(menuItem);
		if (lastAddMenuPos > size) {
			KwDebug.classicAssert(false, "添加位置错误");
			return;
		}
		// The lines chosen here use a stale size, and resetLine at the end redraws every cell.
		View view = createMenuView(menuItem, lastAddMenuPos);
		view.setOnClickListener(mMenuItemClickLinstener);
		menuList.add(lastAddMenuPos, menuItem);
		mMenuLayout.addView(view, lastAddMenuPos);
		addNullMenu(menuList.size());
		size = menuList.size();
		int rowNum = size % 3 == 0 ? size / 3 : (size / 3 + 1);
		Resources resources = mActivity.getResources();
		final float itemHeight = resources.getDimension(R.dimen.menu_item_height);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mMenuLayout.getLayoutParams();
		if (params != null) {
			params.height = (int) (rowNum * itemHeight);
			mMenuLayout.setLayoutParams(params);
		}
		resetLine();
	}

	/**
	 * Finds where an entry goes by walking ORDER_MENU_IDS backwards. After passing the entry's own
	 * id, the first earlier id present in menuList gives the position just after it, and 0 if none
	 * is present. For example, adding the shop when flow sits at index 4 returns 5.
	 */
	private int getMenuItemPos(MenuItem menuItem) {
		int pos = 0;
		int size = menuList.size();
		boolean found = false;
		for (int i = 0; i < ORDER_MENU_IDS.length; i++) {
			int index = ORDER_MENU_IDS.length - 1 - i;
			if (index < 0) {
				return pos;
			}
			int itemId = ORDER_MENU_IDS[index];
			if (found) {
				for (int j = 0; j < size; j++) {
					if (menuList.get(j) != null && menuList.get(j).id == itemId) {
						pos = j + 1;
						return pos;
					}
				}
			}
			// found is set after the search step, so the entry's own id is never searched for,
			// only the ids listed before it.
			if (itemId == menuItem.id) {
				found = true;
			}
		}
		if (!found) {
			KwDebug.classicAssert(false, "请在集合ORDER_MENU_IDS中按照顺序添加itemId");
		}
		return pos;
	}

	/**
	 * size is the count before padding. A remainder of 2 appends one padding cell and a remainder
	 * of 1 appends two, both added to model and grid at the same indices. Callers run resetLine
	 * afterwards to fix the lines.
	 */
	private void addNullMenu(int size) {
		if (size % 3 == 2) {
			MenuItem item = new MenuItem(this, MENU_NULL, null, -1);
			menuList.add(item);
			if (menuList.size() > 0) {
				View view = createMenuView(item, size - 1);
				mMenuLayout.addView(view, size);
			}
		}
		if (size % 3 == 1) {
			MenuItem item = new MenuItem(this, MENU_NULL, null, -1);
			menuList.add(item);
			if (menuList.size() > 0) {
				View view = createMenuView(item, size - 1);
				mMenuLayout.addView(view, size);
			}
			item = new MenuItem(this, MENU_NULL, null, -1);
			menuList.add(item);
			if (menuList.size() > 0) {
				View view = createMenuView(item, size);
				mMenuLayout.addView(view, size + 1);
			}
		}
	}

	/**
	 * Removes the first entry with this id from model and grid. Only if one was found, it drops up
	 * to two trailing padding cells and pads again. For example, 6 real cells plus 2 padding lose
	 * one entry and both padding cells and end at 6 cells in 2 rows. An absent id changes nothing.
	 */
	private void hideMenuItem(int id) {
		if (menuList != null && mMenuLayout != null) {
			boolean find = false;
			for (int i = 0, len = menuList.size(); i < len; i++) {
				MenuItem item = menuList.get(i);
				if (item == null || item.id != id) {
					continue;
				}
				find = true;
				if (item.mView != null) {
					mMenuLayout.removeView(menuList.get(i).mView);
				}
				menuList.remove(i);
				break;
			}
			if (find) {
				// Called twice because a remainder of 1 leaves two padding cells at the end.
				removeNullView();
				removeNullView();
				addNullMenu(menuList.size());
				int size = menuList.size();
				int rowNum = size % 3 == 0 ? size / 3 : (size / 3 + 1);
				if (find) {
					Resources resources = mActivity.getResources();
					final float itemHeight = resources.getDimension(R.dimen.menu_item_height);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mMenuLayout.getLayoutParams();
					if (params != null) {
						params.height = (int) (rowNum * itemHeight);
						mMenuLayout.setLayoutParams(params);
					}
				}
				resetLine();
			}
		}
	}

	/**
	 * Removes the last cell from model and grid only if it is a padding cell; otherwise it does
	 * nothing.
	 */
	private void removeNullView() {
		if (menuList != null) {
			int size = menuList.size();
			if (size > 0) {
				MenuItem lastItem = menuList.get(size - 1);
				if (lastItem != null && lastItem.id == MENU_NULL) {
					if (lastItem.mView != null) {
						mMenuLayout.removeView(lastItem.mView);
					}
					menuList.remove(lastItem);
				}
			}
		}
	}

	/**
	 * Redraws the divider lines of every cell from its current index and the total size; it must
	 * run after any change to the grid's contents.
	 */
	private void resetLine() {
		int size = menuList.size();
		for (int i = 0; i < size; i++) {
			MenuItem menuItem = menuList.get(i);
			if (menuItem != null && menuItem.mView != null) {
				controlLineShow(size, i, (ViewHolder) menuItem.mView.getTag());
			}
		}
	}

	/**
	 * Inflates the logged-in header on first use so that mHeadPic exists, then loads the picture
	 * with the default artist image as placeholder.
	 */
	private void updateHeaderPic(String picUrl) {
		if (mHeadPic == null) {
			delayLoadView();
		}
		ImageLoader.with(mActivity).displayImage(picUrl, mHeadPic, DisplayOptions.create(R.drawable.artist_list_default));
	}

	/**
	 * Each of the four sides is hidden for -1 or gets that drawable as background and is shown.
	 */
	private void setLine(ViewHolder holder, int resTop, int resRight, int resBottom, int resLeft) {
		if (resTop == -1) {
			holder.lineTop.setVisibility(View.GONE);
		} else {
			holder.lineTop.setBackgroundResource(resTop);
			holder.lineTop.setVisibility(View.VISIBLE);
		}

		if (resRight == -1) {
			holder.lineRight.setVisibility(View.GONE);
		} else {
			holder.lineRight.setBackgroundResource(resRight);
			holder.lineRight.setVisibility(View.VISIBLE);
		}

		if (resBottom == -1) {
			holder.lineBottom.setVisibility(View.GONE);
		} else {
			holder.lineBottom.setBackgroundResource(resBottom);
			holder.lineBottom.setVisibility(View.VISIBLE);
		}

		if (resLeft == -1) {
			holder.lineLeft.setVisibility(View.GONE);
		} else {
			holder.lineLeft.setBackgroundResource(resLeft);
			holder.lineLeft.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only the logged-out header, settings, feedback and exit views are wired here; the logged-in
	 * header is wired in delayLoadView.
	 */
	private void setListener() {
		mLogoutLayout.setOnClickListener(this);
		mActivity.findViewById(R.id.setting_layout).setOnClickListener(this);
		mActivity.findViewById(R.id.feed_back_layout).setOnClickListener(this);
		mActivity.findViewById(R.id.exit_layout).setOnClickListener(this);
	}

	/**
	 * After handling the click, the menu is closed except for the user name, head picture and
	 * logged-in header, which lead to their own pages or dialogs. The unread-feedback clicks
	 * return early and skip this step.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feed_back_layout:
			EventStatistics.logFeedbackEntryClick(mActivity);
			JumperUtils.JumpToFeedbackSetting();
			break;
		case R.id.setting_layout:
			UserManager.getStatsMgr().sendCommClickStatic("text_ad_1911");
			JumperUtils.JumpToSettings();
			break;
		case R.id.exit_layout:
			ThunderStoneUtil.unBindKtv();
			saveLoginStatusWhenExit();
			App.exit();
			break;
		case R.id.tv_user_name:
			askLogout();
			break;
		case R.id.unlogon_layout:
			JumperUtils.JumpToLogin(UserInfo.LOGIN_FROM_SIDEBAR);// 快捷登录
			break;
		// Clears the flag, stores 0 in the push provider under the unread-feedback key, and shows
		// the first pending feedback.
		case R.id.feedback_content_notread_nologin:
		case R.id.feedback_content_notread_login:
			notifyHasnew();
			saveInt("has_new_content_feedback_msg", 0);
			EventStatistics.logUnreadFeedbackClick(mActivity);
			popContentFeedback();
			return;
		case R.id.logon_layout:
			askLogout();
			break;
		case R.id.img_user_logon:
			FragmentControl.getInstance().setReturnStormStatus(0);//聚焦本界面
			FragmentControl.getInstance().getMenu().showMenu(false);//收起侧边栏
			KSingNavigator.showUserMain("侧边栏","我",UserManager.getUserInfoMgr().getUserInfo().getUserId());
			break;
		default:
			break;
		}

		FragmentControl.getInstance().setReturnStormStatus(0);
		if (v.getId() != R.id.img_user_logon && v.getId() != R.id.tv_user_name && v.getId() != R.id.logon_layout) {
			FragmentControl.getInstance().toggleMenu();
		}
	}

	/**
	 * 弹出未读信息,隐藏菜单栏中未读信息提示
	 */
	private void popContentFeedback() {
		// Shows one dialog for the first pending feedback item, then removes it from the shared
		// list and broadcasts its id. The badges are hidden only once the list is empty, so each
		// click works through one item.
		if (ContentFeedbackController.resultList.size() > 0) {
			AppLogger.logWarn(TAG, "list size： " + ContentFeedbackController.resultList.size());
			final ContentFeedbackItem item = (ContentFeedbackItem) ContentFeedbackController.resultList.get(0);
			final int type = item.getType();
			final String content = item.getrContent();

			StringBuilder stringBuilder = new StringBuilder();
			if (item.getMusic() != null) {
				// Type 4 shows the album, and other types show song and artist joined by "-".
				// Items without music get a plain message, with a stock text when the content is
				// empty.
				if (type == 4) {
					stringBuilder.append(item.getMusic().album);
				} else {
					stringBuilder.append(item.getMusic().name).append("-").append(item.getMusic().artist);
				}
				stringBuilder.append("  ").append("你想试听么？");
				KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
				dialog.setOnlyTitle(content + "\n" + stringBuilder.toString());
				dialog.setCancelBtn(R.string.alert_dotlike, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventStatistics.logFeedbackDislikeClick(MainActivity.getInstance());
					}
				});
				dialog.setOkBtn(R.string.alert_have_try, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onOkbtnClick(item, type);
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else {
				String s = TextUtils.isEmpty(content) ? MainActivity.getInstance().getResources()
						.getString(R.string.alert_no_resource) : content;
				stringBuilder.append(MainActivity.getInstance().getResources()
						.getString(R.string.alert_contact_service));
				KwDialog dialog = new KwDialog(MainActivity.getInstance());
				dialog.setMessage(s + "\n" + stringBuilder.toString());
				dialog.setOkBtn(R.string.alert_not_yourfault, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventStatistics.logFeedbackNotYourFaultClick(MainActivity.getInstance());
					}
				});
				dialog.setCancelBtn(R.string.alert_not_satisfaction, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventStatistics.logFeedbackNotSatisfiedClick(MainActivity.getInstance());
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}

			// The OK listener captured item and type as finals, so removing the item here does not
			// affect the dialog already shown.
			ContentFeedbackController.resultList.remove(0);
			AppLogger.logWarn(TAG, "after remove list size： " + ContentFeedbackController.resultList.size());
			Intent send = new Intent("cn.zenrevik.player.removefeedback");
			send.putExtra("itemId", item.getId());
			mActivity.sendBroadcast(send);
			if (ContentFeedbackController.resultList.size() == 0) {
				contentFeedbackMsg.setVisibility(View.GONE);
				isVisible = false;
				if (contentFeedbackMsgLogin != null) {
					contentFeedbackMsgLogin.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Values below 1 clear and hide the badge, and values above 99 show "99+". For example, 150
	 * shows "99+" and 42 shows "42".
	 */
	private void setMsgCenterNum(int iNum) {
		if (tvMsgHint != null) {
			if (iNum < 1) {
				tvMsgHint.setText("");
				tvMsgHint.setVisibility(View.INVISIBLE);
			} else {
				if (iNum > 99) {
					tvMsgHint.setText("99+");
				} else {
					tvMsgHint.setText("" + iNum);
				}
				tvMsgHint.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Only success is handled: the logged-in header is made visible, and the name is set, or empty
	 * when missing. The head picture loads with a listener that loads it again once done. The user
	 * id is stored as the history id, binding info is synced, and pay info is requested so that
	 * its callback refreshes the VIP badge.
	 */
	@Override
	public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String lastInfo, String msg) {
		if (isSuccess) {
			if (mLogonLayout == null) {
				delayLoadView();
			}
			mLogonLayout.setVisibility(View.VISIBLE);
			mLogoutLayout.setVisibility(View.GONE);

			final UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
			userInfo.getAccountType();

			String uName = userInfo.getUserName();
			String picUrl = userInfo.getHeadPicUrl();
			if (TextUtils.isEmpty(uName)) {
				uName = "";
			}
			mUname.setText(uName);

			ImageLoader.with(MainActivity.getInstance()).displayImage(picUrl, mHeadPic,
					DisplayOptions.create(R.drawable.artist_list_default), new LoadListener() {
						@Override
						public void onLoggingIn() {
						}
						@Override
						public void onLoggedIn(boolean isOK, Bitmap bitmap) {
							ImageLoader.with(MainActivity.getInstance()).displayImage(userInfo.getHeadPicUrl(), mHeadPic);
						}
					});
			if(userInfo!=null){
				CfgStore.putInt(App.getInstance().getApplicationContext(), "HistoryUserId", userInfo.getUserId());
			}
			
			SingUtils.syncUserBindInfo();
			MusicPayAccessorImpl musicPayAccessor = new MusicPayAccessorImpl(new PayUserInfoListener() {
				
				@Override
				public void getUserInfo(PayUserInfo arg0, float arg1, UserVipPriori arg2) {
					setVipLevelImg();
				}
			});
			musicPayAccessor.accessPayInfo(null);
			
		}
	}

	@Override
	public void IConfigMgrObserver_OtherUpdateFinish(boolean arg0, String arg1, boolean arg2) {

	}

	/**
	 * On a successful config update the pay-space entry follows the VIP switch. addMenuItem
	 * ignores a duplicate and hideMenuItem ignores an absent id, so repeated updates leave one
	 * entry at most.
	 */
	@Override
	public void IConfigMgrObserver_UpdateFinish(boolean arg0) {
		if (arg0) {
			if (MusicChargeUtils.isVipSwitch()) {
				MenuItem item = new MenuItem(this, MENU_PAY_SPACE, "数字音乐商城", R.drawable.side_digital_music);
				addMenuItem(item);
			} else {
				hideMenuItem(MENU_PAY_SPACE);
			}
		}
	}

	/**
	 * Same handling as IConfigMgrObserver_UpdateFinish, for the VIP update result.
	 */
	@Override
	public void IConfigMgrObserver_VipUpdateFinish(boolean arg0, String arg1, boolean arg2) {

		if (arg0) {
			if (MusicChargeUtils.isVipSwitch()) {
				MenuItem item = new MenuItem(this, MENU_PAY_SPACE, "数字音乐商城", R.drawable.side_digital_music);
				addMenuItem(item);
			} else {
				hideMenuItem(MENU_PAY_SPACE);
			}
		}
	}

	public void IUserInfoMgrObserver_OnReg(boolean isSuccess, String extra, String msg) {
	}

	public void IUserInfoMgrObserver_OnSendRegSms(boolean isSuccess, String extra, String msg) {
	}

	public void IUserInfoMgrObserver_updateUserInfo(boolean isSuccess, String extra, String msg) {

	}

	/**
	 * Switches back to the logged-out header and resets the stored history user id to 0. It also
	 * clears the three package infos and closes fragments up to "MyVipFragment". The login header
	 * is null-checked because it may never have been inflated.
	 */
	@Override
	public void IUserInfoMgrObserver_OnLogout(boolean isSuccess, String extra, int uType) {
		if (mLogonLayout != null) {
			mLogonLayout.setVisibility(View.GONE);
		}
		mLogoutLayout.setVisibility(View.VISIBLE);
		CfgStore.putInt(App.getInstance().getApplicationContext(), "HistoryUserId", 0);
		UserManager.getUserInfoMgr().setAllUserPackageInfo(null);
		UserManager.getUserInfoMgr().setAllDownloadUserPackageInfo(null);
		UserManager.getUserInfoMgr().setAllPlayUserPackageInfo(null);
		FragmentControl.getInstance().closeFragmentUp("MyVipFragment");
	}

	@Override
	public void IUserPicMgrObserver_ChangedXC(boolean isSuccess, Bitmap bitmap) {
	}

	@Override
	public void IUserPicMgrObserver_Changed(String picUrl) {
		updateHeaderPic(picUrl);
	}

	@Override
	public void IUserPicMgrObserver_Completed(boolean isSuccess, String arg1) {
	}

	/**
	 * At zero or below, the icon comes back and the countdown is hidden. Above zero the text is
	 * refreshed only while the countdown view is on screen, which IAutoSleepObserver_onStart
	 * arranges.
	 */
	@Override
	public void IAutoSleepObserver_onProgress(int totalTime, int currentTime, int remainTime) {
		if (remainTime <= 0) {
			if (mSleepTimeTv != null && mSleepImg != null ) {
				mSleepImg.setVisibility(View.VISIBLE);
				mSleepTimeTv.setVisibility(View.GONE);
			}
		} else {
			if (mSleepTimeTv != null && mSleepImg != null && mSleepTimeTv.isShown()) {
				resetTimeStr(remainTime);
			if (mShowTimeText != null) {
				mSleepTimeTv.setText(mShowTimeText.toString());
				}
			}
		}
	}

	/**
	 * Formats seconds as [HH:]MM:SS and leaves out the hour part at zero. For example, 3725 gives
	 * 1 h, 2 min, 5 s, so "01:02:05", and 125 gives "02:05". Fields are zero-padded to two digits,
	 * but hours above 99 print in full.
	 */
	private void resetTimeStr(int remainTime) {
		if (mShowTimeText == null) {
			mShowTimeText = new StringBuilder();
		} else {
			mShowTimeText.delete(0, mShowTimeText.length());
		}
		hours = remainTime / 3600;
		minutes = (remainTime - hours * 3600) / 60;
		seconds = (remainTime - hours * 3600 - minutes * 60) % 60;
		if (hours > 0) {
			if (hours <= 9) {
				mShowTimeText.append("0").append(hours).append(":");
			} else {
				mShowTimeText.append(hours).append(":");
			}
		}
		if (minutes >= 0) {
			if (minutes <= 9) {
				mShowTimeText.append("0").append(minutes).append(":");
			} else {
				mShowTimeText.append(minutes).append(":");
			}
		}
		if (seconds >= 0) {
			if (seconds <= 9) {
				mShowTimeText.append("0").append(seconds);
			} else {
				mShowTimeText.append(seconds);
			}
		}
	}

	/**
	 * Resets the sleep cell: empty, hidden countdown, icon shown and white title. It does nothing
	 * unless createMenuView built the sleep cell.
	 */
	@Override
	public void IAutoSleepObserver_onCancel(int totalTime) {
		 if(mSleepTimeTv != null && mSleepImg != null && mSleepTime!=null ){
		        mSleepTimeTv.setText("");
		        mSleepImg.setVisibility(View.VISIBLE);  
		        mSleepTime.setTextColor(mActivity.getResources().getColor(R.color.kw_common_cl_white));
		        mSleepTimeTv.setVisibility(View.GONE);
		     }
	}

	/**
	 * Swaps the sleep icon for the countdown and highlights the title. It fills the starting time
	 * right away, so the text does not wait for the first progress tick.
	 */
	@Override
	public void IAutoSleepObserver_onStart(int totalTime, int remainTime) {
		if(mSleepTimeTv != null && mSleepImg != null && mSleepTime!=null ){
        resetTimeStr(remainTime);
        mSleepImg.setVisibility(View.GONE); 
        mSleepTimeTv.setVisibility(View.VISIBLE);
        mSleepTime.setTextColor(mActivity.getResources().getColor(R.color.color_ffcd2d));
        if (mShowTimeText != null) {
            mSleepTimeTv.setText(mShowTimeText.toString());
        }
       
		}
	}

	/*** 包流量显示 **/
	private void showFlowItem() {
		// Adds the flow entry; addMenuItem ignores it when it is already present. It then sets the
		// state icon from the subscription state. Not-subscribed uses the recommend icon,
		// subscribed and pre-subscribed share the order icon, unsubscribed gets its own icon, and
		// any other state hides it.
		MenuItem item = new MenuItem(this, MENU_FlOW, "包流量畅听", R.drawable.side_flow);
		addMenuItem(item);
		// mFlowView is set by createMenuView when the entry is built, so the state icon is updated
		// only once the entry exists.
		if(mFlowView!=null){	
		UnicomFlowResult.UnicomFlowState state = FlowManager.getInstance().getUnicomFlow().getUnicomFlowState();
				ImageView view = (ImageView) mFlowView.findViewById(R.id.img_flow_state);
		    	if(view != null){
		    		switch (state) {
					case NOT_SUB_USER:
						view.setImageResource(R.drawable.flow_state_recommend);
						view.setVisibility(View.VISIBLE);
						break;
					case SUB_USER:
						view.setImageResource(R.drawable.flow_state_order);
						view.setVisibility(View.VISIBLE);
						break;
					case PRE_SUB_USER:
						view.setImageResource(R.drawable.flow_state_order);
						view.setVisibility(View.VISIBLE);
						break;
					case UNSUB_USER:
						view.setImageResource(R.drawable.flow_state_unorder);
						view.setVisibility(View.VISIBLE);
						break;
					default:
						view.setVisibility(View.GONE);
						break;
					}
		    	}
		}
	}

	/**
	 * key is the config key that changed.
	 */
	@Override
	public void IConfigMgrObserver_ItemChanged(String mgr, String key) {
		// Reacts to three config keys. The flow key re-runs the flow check. The 3D status hides
		// the new marker and switches the icon, but only if the marker view was captured. The
		// wifi-only key reloads the setting and restyles its cell; this branch expects init to
		// have built that cell.
		if (key != null) {
			if (key.equals("is_refresh_flow_unicom")) { //流量联通3G更新网络
				doRefreshFlowItem();
				return;
			} else if (key.equals("3d_play_status")) {
				if (mIs3DNewTagImg != null) {
					mIs3DNewTagImg.setVisibility(View.GONE);
					if (ConfigManager.getBoolValue("", "3d_play_status", false)) {
						m3DImg.setImageResource(R.drawable.menu_item_3d_open);
					}else{
						m3DImg.setImageResource(R.drawable.menu_item_3d);
					}
				}
			}else if(key.equals("audition_use_only_wifi_enable")){
				// Keeps the in-memory flag in step with changes made elsewhere, so the next
				// toggleOnlyWifi flips from the right state.
				mIsOnlyWifi = ConfigManager.getBoolValue("", "audition_use_only_wifi_enable", false);
				if(mIsOnlyWifi){
					mWiFiOnlyImg.setImageResource(R.drawable.side_wifi_open);
					mWiFiOnlyText.setTextColor(mActivity.getResources().getColor(R.color.color_ffcd2d));
				}else{
					mWiFiOnlyImg.setImageResource(R.drawable.side_wifi_stop);
					mWiFiOnlyText.setTextColor(mActivity.getResources().getColor(R.color.kw_common_cl_white));
				}
			}
		}
	}

	/**
	 * Requests the user's music and profile again from the user-center manager, then reloads the
	 * head picture. The logged-in header is inflated first if needed.
	 */
	@Override
	public void IUserInfoMgrObserver_OnUserStatusChange(boolean isOk, String arg1) {
		UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
		UserManager.getUserCenterMgr().getUserInfoMusic();
		UserManager.getUserCenterMgr().getUserInfo(String.valueOf(userInfo.getUserId()));
		String picUrl = userInfo.getHeadPicUrl();
		if (mHeadPic == null) {
			delayLoadView();
		}
		ImageLoader.with(MainActivity.getInstance()).displayImage(picUrl, mHeadPic,
				DisplayOptions.create(R.drawable.artist_list_default));
	}
	
	/**
	 * Passes each crowdfunding page URL result straight to setCrowdFundingView, without checking
	 * isSuccess.
	 */
	private CrowdFundingObserverAdapter crowdFoundObserver = new CrowdFundingObserverAdapter() {
		public void IMyCrowdFundingObserver_PageUrlInfo(boolean isSuccess,final CrowdFoundingInfo item,String errorMsg){
			setCrowdFundingView(item);
		};
	};
	
	/**
	 * A non-empty URL shows the entry and re-adds it to the layout if an earlier empty result
	 * removed it, then gives it a click listener bound to that URL. An empty URL hides and removes
	 * it. A null item, or an entry not yet created, changes nothing.
	 */
	final void setCrowdFundingView(final CrowdFoundingInfo item){
		if(item!=null&&mCrowdfunding!=null){
		final String url=item.getUrl();
		if(!TextUtils.isEmpty(url)){
			mCrowdfunding.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			if (mCrowdfunding.getParent() == null) {
				mOtherMenuLayout.addView(mCrowdfunding,params);
			}
			mCrowdfunding.setOnClickListener(new MenuController$18(this, url));
		}else{
			mCrowdfunding.setVisibility(View.GONE);
			mOtherMenuLayout.removeView(mCrowdfunding);
		}
		}
	}
	
	
	private ShieldObserverAdapter shieldObserver = new MenuController$16(this);
	
	/**
	 * Shield info decides separately whether recommend and game are hidden. Without shield info
	 * both follow the global shield flag. Hiding recommend also passes the shield setting to the
	 * popularize policy, but showing it does not.
	 */
	final void shieldSetting(ShieldInfo shieldInfo){
		boolean hideRec=false;
		boolean hideGame=false;
		if(shieldInfo!=null){
			hideGame=shieldInfo.isGameHidden();
		}
		if(shieldInfo!=null){
			hideRec=shieldInfo.isRecommendHidden();
		}
		if(shieldInfo==null){
			hideRec = AppEnvironment.isShielded;
			hideGame = AppEnvironment.isShielded;
		}
		if(mRecView!=null){
			if(hideRec){
				mRecView.setVisibility(View.GONE);
				OnlinePopularizePolicy.getInstance().shieldSettings(hideRec);
			}else{
				mRecView.setVisibility(View.VISIBLE);
			}
		}
		if(mGameView!=null){
			if(hideGame){
				mGameView.setVisibility(View.GONE);
			}else{
				mGameView.setVisibility(View.VISIBLE);
			}
		}
		
	}
	/**
	 * Sets the message badge to the unread count from the message center, replacing the displayed
	 * value but not menuNewMsgNum.
	 */
	private KSingMsgObserverAdapter msgCenterObserver = new KSingMsgObserverAdapter() {
		public void IKSingMsgObserver_MsgUpdated(int iUnreadNum, boolean update2api) {
			setMsgCenterNum(iUnreadNum);
		};
	};

	private KSingRelationshipObserverAdapter mKSingUserInfoMgrObserver = new KSingRelationshipObserverAdapter() {

		public void IKSingStardomObserver_BackGround(boolean isOk, String bgImg, String headPic) {

		};

		public void IKSingStardomObserver_Follow(boolean isOk, long followUserId) {

		};
	};

}

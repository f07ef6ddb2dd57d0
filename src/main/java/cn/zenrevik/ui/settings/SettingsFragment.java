/*
 * Builds and runs a settings screen. onCreateView inflates the layout, sets each toggle from
 * ConfigManager or CfgStore (falling back to feature defaults from BitmapSizeUtils), and attaches
 * one of two shared listeners. The click listener routes navigation-style items by view id, and
 * the checked-change listener writes each toggle back to config and shows or hides the items that
 * depend on it. Push settings are also stored through a content provider via saveInt, and
 * PushMsgController reports back through a callback that updates the item title. The view fields
 * are assigned only in onCreateView, so the listeners and callbacks need that to have run first.
 */
package cn.zenrevik.ui.settings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.UserInfoMgrObserver2;
import cn.zenrevik.base.bean.UserBindInfoBean;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.upgrade.UpgradeHelper;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.lockscreen.LockScreenCompatibilityUtil;
import cn.zenrevik.mod.playcontrol.ShakeShuffleSensor;
import cn.zenrevik.mod.push.PushProviderMetaData;
import cn.zenrevik.mod.push.PushProviderMetaData.NoteTableMetaData;
import cn.zenrevik.mod.thunderstone.CaptureActivity;
import cn.zenrevik.mod.thunderstone.ThunderStone;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.KwTitleBar.OnBackClickListener;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.fragment.MineFragment;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.KwSettingItem;
import cn.zenrevik.ui.utils.KwSettingItem.OnCheckedChangeListenerForID;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.utils.UIUtils.SimpleDialogListener;
import cn.zenrevik.ui.vip.VipFragmentTransUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class SettingsFragment extends BaseFragment {
	private static final String TAG = "SettingsFragment";
	/**
	 * These view references are assigned in onCreateView and read later by the listeners, dialogs
	 * and callbacks below; they hold null until the view has been created.
	 */
	KwSettingItem mDownloadWhenPlayItem;
	KwSettingItem mPushMsgItem;
	KwSettingItem mAutoGetArtistBigPicItem;
	KwSettingItem mLockDeskIrcItem;
	TextView mCleanCacheTips;
	RelativeLayout mCheckingCache;
	View mLogout;
	KwSettingItem mCheckAccountSecurity;

	/**
	 * One click handler shared by every navigation item. It dispatches on the clicked view's id,
	 * and ids it does not handle fall through to the empty default.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.download_directory_setting:
				JumperUtils.JumpToSelectDir();
				break;
			case R.id.share_setting:
				JumperUtils.JumpToShareSetting();
				break;
			case R.id.ktv_setting:
				EventStatistics.onEvent(getActivity(), "onKtvSettingClick");
				// If a device is already bound, this opens the chooser. Otherwise it starts a QR
				// scan, but only when the network is up. The scan is launched from the activity
				// with request code 2048, so its result is delivered to the activity, not to this
				// fragment.
				if (ThunderStone.isBind) {
					JumperUtils.JumpToKtvChoose();
				} else {
					if (NetworkStateUtil.isAvailable()) {
						Intent intent = new Intent(getActivity(), CaptureActivity.class);
						getActivity().startActivityForResult(intent, 2048);
						EventStatistics.onEvent(getActivity(), "onQrScanStarted");
					} else {
						ToastUtils2.showToast(getActivity(), "目前无网络连接，不能解析二维码");
					}
				}
				// Runs whichever branch was taken, including the offline toast. After the first
				// ktv click the new tag is stored as true and is never written again.
				if (!ConfigManager.getBoolValue("", "listen_music_new_tag", false))
				    ConfigManager.setBoolValue("", "listen_music_new_tag", true, false);
				break;
			case R.id.choose_music_quality:
				JumperUtils.JumpToChooseMusicQuality();
				break;
			case R.id.push_msg:
				AppLogger.logWarn(TAG, "mpushmstitem:" + mPushMsgItem.getCheckedStatus());
				// A click only reopens the push time dialog while the item is already checked.
				// This call passes false, while the checked-change path passes true.
				if (mPushMsgItem.getCheckedStatus()) {
					PushMsgController.getInstance().showPushTimeDialog(mPushTimeSettingCallBack, false);
				}
				break;
			case R.id.clear_cache:
				// The progress row is made visible before clearing starts. ClearCacheController
				// receives the same callback object, so it has access to hideWaiting for taking
				// the row away.
				mClearCacheCallBack.showWaiting("正在检测...");
				ClearCacheController.getInstance().clearAll(mClearCacheCallBack);
				break;
			case R.id.check_new_version:
				UpgradeHelper.checkNewVersion();
				break;
			case R.id.about:
				JumperUtils.JumpToAbout();
				break;
			case R.id.check_help_center:
				EventStatistics.onEvent(getActivity(), "onHelpCenterClick");
				JumperUtils.JumpToWebFragmentForMain("http://mobile.example/mpage/problem/sj100/help.jsp?pid=458",
						"帮助中心", "", true);
				break;
			case R.id.check__account_security:
				// Opens the account security page only through checkNetworkThen's connect
				// callback, not directly.
				SingUtils.checkNetworkThen(MainActivity.getInstance(), new BaseQukuFragment.OnClickConnectListener() {
					@Override
					public void onClickConnect() {
						JumperUtils.jumpToACMFragment();
					}
				});
				break;
			case R.id.rl_logout:
				askLogout();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Asks for confirmation before logging out. The cancel button gets a null listener, so
	 * confirming is the only path that changes any state.
	 */
	final void askLogout() {
		KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
		dialog.setTitle(R.string.alert_noshown_list);
		dialog.setNoContentView();
		dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This condition holds exactly when the network is available and the login status
				// is anything other than NOT_LOGIN. Only then is the server logout requested;
				// every other case resets the session locally.
				if (NetworkStateUtil.isAvailable() && (!NetworkStateUtil.isAvailable()
						|| UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.NOT_LOGIN)) {
					UserManager.getUserInfoMgr().doLogout(1);
				} else {
					// Offline or already logged out: reset the local user state and notify observers
					final UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
					// Clears the uid to 0 and the session id to empty, marks the user as
					// NOT_LOGIN, and persists this through updateUserInfo before observers are
					// told. Observers therefore see the cleared state.
					userInfo.setUid(0);
					userInfo.setSessionId("");
					userInfo.setLoginStatus(UserInfo.NOT_LOGIN);
					UserManager.getUserInfoMgr().updateUserInfo(userInfo);
					// Each notified message resets the bind info and casts ob to
					// UserInfoMgrObserver2 to report a successful logout with code 1. This matches
					// the code passed to doLogout on the online path.
					ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new Message2() {
						@Override
						public void call() {
							UserBindInfoBean.getInstance().reset();
							((UserInfoMgrObserver2) ob).IUserInfoMgrObserver_OnLogout(true, "登出成功", 1);
						}
					});
				}
				// Runs after either logout path. It clears the cloud flag and hides the logout and
				// account-security rows, which onCreateView only shows for a logged-in user.
				MineFragment.isCloudComplete = false;
				mLogout.setVisibility(View.GONE);
				mCheckAccountSecurity.setVisibility(View.GONE);
			}
		});
		dialog.setCancelBtn(R.string.alert_cancel, null);
		dialog.show();
	}

	/**
	 * One checked-change handler for every toggle item. waitingSubscribeDialog lives in this
	 * anonymous object, so it carries over between calls for as long as this fragment instance
	 * exists.
	 */
	private KwSettingItem.OnCheckedChangeListenerForID mOnCheckedChangeListener = new KwSettingItem.OnCheckedChangeListenerForID() {
		boolean waitingSubscribeDialog = false;

		@Override
		public void onCheckedChanged(int id, boolean ischecked) {
			boolean isVipOn = false;
			AppLogger.logWarn(TAG, "oncheckedchange");
			switch (id) {
			case R.id.desk_lrc:
				AppLogger.logWarn(TAG, "desk_lrc  onCheckedChanged");
				// Saving the value and showing or hiding the lock item keep the lock item's
				// visibility tied to the desk lyric state, the same rule onCreateView applies when
				// it builds the screen.
				ConfigManager.setBoolValue("", "desk_lrc_enable", ischecked, true);
				if (!ischecked) {
					mLockDeskIrcItem.setVisibility(View.GONE);
				} else {
					mLockDeskIrcItem.setVisibility(View.VISIBLE);
					// The tip dialog appears only while desk_lrc_v5_tip is unset and isV5System
					// returns true. Each enable in that state reads build.prop again.
					if (!ConfigManager.getBoolValue("", "desk_lrc_v5_tip", false)) {
						if (isV5System()) {
							UIUtils.showV5TipDialog(getActivity(), false);
						}
					}
					ConfigManager.setBoolValue("", "desk_lrc_click", true, false);
				}
				break;
			case R.id.lock_desk_lrc:
				ConfigManager.setBoolValue("", "desk_lrc_lock_status", ischecked, false);
				break;
			case R.id.lockscreen:
				ConfigManager.setBoolValue("", "lock_screen", ischecked, true);
				break;
			case R.id.download_when_play:
                boolean vipOpen = ConfigManager.getBoolValue("vip", "vip_on", false);
                // Turning this on while the vip switch is set and the user is not a logged-in VIP
                // opens an upsell dialog. Both buttons untick the item, which stores it off; the
                // early return means on is never stored.
                if (vipOpen && (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN
                        || !UserManager.getVipMgr().isVip(false)) && ischecked) {
                    KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
                    dialog.setOnlyTitle(R.string.download_play_vip_tips);
                    dialog.setOkBtn(R.string.download_play_open_vip, new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            mDownloadWhenPlayItem.setChecked(false);
                            VipFragmentTransUtils.showVipOpenPage(4);
                        }
                    });
                    dialog.setCancelBtn(R.string.alert_cancel, new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            mDownloadWhenPlayItem.setChecked(false);
                        }
                    });
                    dialog.show();
                    return;
                }
			    
				// Reached only when no upsell dialog was shown, so both turning the item off and
				// turning it on without VIP restrictions are stored here.
				ConfigManager.setBoolValue("", "download_when_play_setting_enable", (boolean) ischecked, false);
				if (!ischecked) {
					// When the item is turned off while goto_setting_by_click_dialog_btn is set,
					// the event is logged once and the flag is cleared. Later turn-offs log
					// nothing until the flag is set again.
					if (ConfigManager.getBoolValue("", "goto_setting_by_click_dialog_btn", false)) {
						EventStatistics.onEvent(getActivity(), "onDownloadWhenPlayTurnedOff");
						ConfigManager.setBoolValue("", "goto_setting_by_click_dialog_btn", false, false);
					}
				}
				break;
			case R.id.artist_big_pic:
				ConfigManager.setBoolValue("", "artist_big_picture_enable", (boolean) ischecked, true);
				// Same show/hide rule onCreateView uses: the auto-fetch item is visible only while
				// the big picture toggle is on.
				if (!ischecked) {
					mAutoGetArtistBigPicItem.setVisibility(View.GONE);
				} else {
					mAutoGetArtistBigPicItem.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.auto_get_artist_big_pic:
				ConfigManager.setBoolValue("", "2g3g_fecth_artist_big_picture_enable", (boolean) ischecked, false);
				break;
			case R.id.shake_sensor:
				ConfigManager.setBoolValue("", "manual_sensor_enable", (boolean) ischecked, false);
				// Besides storing the flag, this starts or stops the sensor right away, so the
				// change takes effect without waiting for the next launch.
				if (ischecked) {
					ShakeShuffleSensor.getInstance().start();
				} else {
					ShakeShuffleSensor.getInstance().stop();
				}
				break;
			case R.id.start_sound:
				ConfigManager.setBoolValue("", "need_play_start_sound", (boolean) ischecked, false);
				break;
			case R.id.push_msg:
				AppLogger.logWarn(TAG, "mpushmstitem:" + mPushMsgItem.getCheckedStatus());
				// isVipOn is taken from the quku subscribe switch, not from the user's VIP status.
				isVipOn = ConfigManager.getBoolValue("quku", "quku_subscribe_on", false);
				if (ischecked) {
					AppLogger.logDebugToFile(TAG, " mCbPushMsg  onCheckedChanged");
					// After the cancel button at 287 sets waitingSubscribeDialog, a checked event
					// with the subscribe switch on skips the dialog and the storage. The flag is
					// cleared on every checked event either way. On enable, saveInt stores 0 under
					// need_push_msg.
					if (!waitingSubscribeDialog || !isVipOn) {
						PushMsgController.getInstance().showPushTimeDialog(mPushTimeSettingCallBack, true);
						CfgStore.putBoolean(App.getInstance().getApplicationContext(), "need_push_msg", ischecked);
						saveInt("need_push_msg", 0);
					}
					waitingSubscribeDialog = false;
				} else {
				    int count = ConfigManager.getIntValue("", "quku_subscribe_count", 0);
					// If there are subscriptions (count above 0) and the subscribe switch is on,
					// turning push off asks first. In every other case, including a count of 0, it
					// is turned off immediately by the else branch.
					if (count > 0 && isVipOn) {
						UIUtils.showSimpleDialog("提示", "关闭后将收不到订阅内容提示，是否关闭？", "关闭", "取消", new UIUtils.SimpleDialogListener() {

							@Override
							public void onOKClick() {
								// Confirming does the same work as the direct-off branch below:
								// plain title, CfgStore flag false, and provider value 1.
								mPushMsgItem.setTitle(getString(R.string.setting_push_message));
								CfgStore.putBoolean(App.getInstance().getApplicationContext(), "need_push_msg", false);
								saveInt("need_push_msg", 1);
							}
						}, new UIUtils.SimpleDialogListener() {

							@Override
							public void onOKClick() {
								// Cancelling sets the flag before re-ticking the item, so a
								// checked event that follows with the subscribe switch on does not
								// reopen the push time dialog.
								waitingSubscribeDialog = true;
								mPushMsgItem.setChecked(true);
							}
						}, false);
					} else {
						mPushMsgItem.setTitle(getString(R.string.setting_push_message));
						CfgStore.putBoolean(App.getInstance().getApplicationContext(), "need_push_msg", false);
						saveInt("need_push_msg", 1);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives results from PushMsgController's time dialog. setPushClosed unticks the item, and
	 * refreshPushTime appends the given text to the title, for example "08:30-22:30" gives the
	 * title followed by a space and that range.
	 */
	PushTimeSettingCallBack mPushTimeSettingCallBack = new PushTimeSettingCallBack() {

		@Override
		public void setPushClosed() {
			mPushMsgItem.setChecked(false);
		}

		@Override
		public void refreshPushTime(String pushTime) {
			mPushMsgItem.setTitle(getString(R.string.setting_push_message) + " " + pushTime);
		}
	};

	/**
	 * Progress UI for cache clearing. It toggles the checking row and sets its message text, and
	 * it needs mCheckingCache and mCleanCacheTips from onCreateView.
	 */
	ClearCacheCallBack mClearCacheCallBack = new ClearCacheCallBack() {

		@Override
		public void showWaiting(String message) {
			mCheckingCache.setVisibility(View.VISIBLE);
			mCleanCacheTips.setText(message);
		}

		@Override
		public void hideWaiting() {
			mCheckingCache.setVisibility(View.GONE);
		}
	};


    /**
     * Loads build.prop from the system root directory into a Properties object. If opening or
     * parsing fails, prop stays empty, the property lookup returns null, and the result is false.
     */
    final boolean isV5System() {
        Properties prop = new Properties();
        FileInputStream fis = null;
        String version = null;
        try {
            fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            prop.load(fis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        version = prop.getProperty("ro.miui.ui.version.name");// 小米
        // Only the exact strings V5, V6 or V7 match. For example, "V8" or "v5" returns false.
        if (version != null && (version.equals("V5") || version.equals("V6") || version.equals("V7"))) {
            return true;
        }
        return false;
    }

	/**
	 * Writes one key/intvalue row to the push provider table. Rows whose key column equals key are
	 * deleted first, then a new row is inserted.
	 */
	final void saveInt(String key, int value) {
		ContentValues values = null;
		ContentResolver resolver = App.getInstance().getApplicationContext().getContentResolver();

		try {
			// The delete and the insert each catch and log their own exception, so a failed delete
			// still lets the insert run.
			resolver.delete(PushProviderMetaData.NoteTableMetaData.CONTENT_URI, "key= '" + key + "'", null);

		} catch (Exception e) {
			AppLogger.logError("PushHandler", e);
		}
		values = new ContentValues();
		values.put("key", key);
		values.put("intvalue", value);
		try {
			Uri uri = resolver.insert(PushProviderMetaData.NoteTableMetaData.CONTENT_URI, values);
			Log.i("PushHandler", "Save " + key + " uri =" + uri.toString());
		} catch (Exception e) {
			AppLogger.logError("PushHandler", e);
		}

	}

	/**
	 * Resume is the BaseFragment hook, not the platform onResume; this override only logs before
	 * returning.
	 */
	@Override
	public void Resume() {
		super.Resume();
		AppLogger.logDebugToFile(TAG, "onResume");
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Each toggle's state is set before its listener is attached. Items whose visibility depends
	 * on another toggle are hidden from that toggle's initial value, matching the rules the
	 * checked-change listener applies later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppLogger.logWarn(TAG, "start time:" + System.currentTimeMillis());
		View root = inflater.inflate(R.layout.settings, container, false);
		((KwTitleBar) root.findViewById(R.id.rl_setting_header)).setMainTitle(getString(R.string.setting)).setBackListener(
				new KwTitleBar.OnBackClickListener() {

					@Override
					public void onBackStack() {
						FragmentControl.getInstance().closeFragment();
					}
				});
		
		mDownloadWhenPlayItem = (KwSettingItem) root.findViewById(R.id.download_when_play);
        // With local_vip_on set and the user not VIP, the item is shown unchecked whatever is
        // stored. Otherwise the stored value is used, defaulting to the feature flag for
        // DOWNLOAD_WHEN_PLAY.
        if (ConfigManager.getBoolValue("", "local_vip_on", false) && !UserManager.getVipMgr().isVip(false)) {
            mDownloadWhenPlayItem.setChecked(false);
        } else {
	        boolean downloadWhenPlayDefault = BitmapSizeUtils.isEnabled(ConfigKey.DOWNLOAD_WHEN_PLAY);
	        mDownloadWhenPlayItem.setChecked(ConfigManager.getBoolValue("", "download_when_play_setting_enable", downloadWhenPlayDefault));
		}		
		mDownloadWhenPlayItem.setExternalClickListener(mOnCheckedChangeListener);

		KwSettingItem chooseMusicQualitySettingItem = (KwSettingItem) root.findViewById(R.id.choose_music_quality);
		chooseMusicQualitySettingItem.setExternalClickListener(mOnClickListener);

		KwSettingItem chooseMusicDirectorySettingItem = (KwSettingItem) root.findViewById(R.id.download_directory_setting);
		chooseMusicDirectorySettingItem.setExternalClickListener(mOnClickListener);

		mPushMsgItem = (KwSettingItem) root.findViewById(R.id.push_msg);
		// The push item is read from CfgStore with a default of true. It is given both listeners,
		// and each has its own push_msg case.
		mPushMsgItem.setChecked(CfgStore.getBoolean(App.getInstance().getApplicationContext(), "need_push_msg", true));
		mPushMsgItem.setExternalClickListener(mOnCheckedChangeListener);
		mPushMsgItem.setExternalClickListener(mOnClickListener);
		mPushMsgItem.setTitle(getString(R.string.setting_push_message));

		KwSettingItem bigPicItem = (KwSettingItem) root.findViewById(R.id.artist_big_pic);
		boolean bigPicDefault = BitmapSizeUtils.isEnabled(ConfigKey.ARTIST_PICTURE);
		bigPicItem.setChecked(ConfigManager.getBoolValue("", "artist_big_picture_enable", bigPicDefault));
		bigPicItem.setExternalClickListener(mOnCheckedChangeListener);

		mAutoGetArtistBigPicItem = (KwSettingItem) root.findViewById(R.id.auto_get_artist_big_pic);
		if (!bigPicItem.getCheckedStatus()) {
			mAutoGetArtistBigPicItem.setVisibility(View.GONE);
		}
		mAutoGetArtistBigPicItem.setChecked(ConfigManager.getBoolValue("", "2g3g_fecth_artist_big_picture_enable", false));
		mAutoGetArtistBigPicItem.setExternalClickListener(mOnCheckedChangeListener);

		KwSettingItem shareSettingSettingItem = (KwSettingItem) root.findViewById(R.id.share_setting);
		shareSettingSettingItem.setExternalClickListener(mOnClickListener);

		KwSettingItem ktvSettingSettingItem = (KwSettingItem) root.findViewById(R.id.ktv_setting);
		ktvSettingSettingItem.setExternalClickListener(mOnClickListener);

		KwSettingItem helpCenterSettingItem = (KwSettingItem) root.findViewById(R.id.check_help_center);
		helpCenterSettingItem.setExternalClickListener(mOnClickListener);

		if (ConfigManager.getBoolValue("", "need_push_msg", true)) {
			String startTime = CfgStore.getString(App.getInstance().getApplicationContext(), "push_msg_start_time");
			if (startTime == null) {
				startTime = "08:30";
			}
			String endTime = CfgStore.getString(App.getInstance().getApplicationContext(), "push_msg_end_time ");
			if (endTime == null) {
				endTime = "22:30";
			}
			mPushMsgItem.setTitle(getString(R.string.setting_push_message) + " " + startTime + "-" + endTime);
		}

		KwSettingItem cleanCacheItem = (KwSettingItem) root.findViewById(R.id.clear_cache);
		cleanCacheItem.setExternalClickListener(mOnClickListener);

		KwSettingItem checkNewVersion = (KwSettingItem) root.findViewById(R.id.check_new_version);
		// Unlike most items, these two rows get a plain setOnClickListener rather than
		// setExternalClickListener.
		checkNewVersion.setOnClickListener(mOnClickListener);
		
		mCheckAccountSecurity = (KwSettingItem) root.findViewById(R.id.check__account_security);
		mCheckAccountSecurity.setOnClickListener(mOnClickListener);

		KwSettingItem aboutItem = (KwSettingItem) root.findViewById(R.id.about);
		aboutItem.setExternalClickListener(mOnClickListener);

		mCheckingCache = (RelativeLayout) root.findViewById(R.id.rl_cache_checking);

		mCleanCacheTips = (TextView) root.findViewById(R.id.tv_progress_tips);

		KwSettingItem deskLrcItem = (KwSettingItem) root.findViewById(R.id.desk_lrc);
		deskLrcItem.setChecked(ConfigManager.getBoolValue("", "desk_lrc_enable", BitmapSizeUtils.isEnabled(ConfigKey.DESK_IRC)));
		deskLrcItem.setExternalClickListener(mOnCheckedChangeListener);

		mLockDeskIrcItem = (KwSettingItem) root.findViewById(R.id.lock_desk_lrc);
		if (!deskLrcItem.getCheckedStatus()) {
			mLockDeskIrcItem.setVisibility(View.GONE);
		}
		mLockDeskIrcItem.setChecked(ConfigManager.getBoolValue("", "desk_lrc_lock_status", false));
		mLockDeskIrcItem.setExternalClickListener(mOnCheckedChangeListener);

		KwSettingItem startSoundItem = (KwSettingItem) root.findViewById(R.id.start_sound);
		startSoundItem.setChecked(ConfigManager.getBoolValue("", "need_play_start_sound", true));
		startSoundItem.setExternalClickListener(mOnCheckedChangeListener);

		KwSettingItem lockScreenItem = (KwSettingItem) root.findViewById(R.id.lockscreen);
		boolean lockScreenDefault = BitmapSizeUtils.isEnabled(ConfigKey.LOCK_SCREEN);
		lockScreenItem.setChecked(ConfigManager.getBoolValue("", "lock_screen", lockScreenDefault));
		lockScreenItem.setExternalClickListener(mOnCheckedChangeListener); // 注册监听

		KwSettingItem setShakeSongItem = (KwSettingItem) root.findViewById(R.id.shake_sensor);
		setShakeSongItem.setChecked(ConfigManager.getBoolValue("", "manual_sensor_enable", false));
		setShakeSongItem.setExternalClickListener(mOnCheckedChangeListener);

		// The lock screen toggle is hidden on systems that isBadSysRom reports, but its stored
		// value is still applied above.
		if (LockScreenCompatibilityUtil.isBadSysRom(getActivity())) {
			if (lockScreenItem != null) {
				lockScreenItem.setVisibility(View.GONE);
			}
		}

		mLogout = root.findViewById(R.id.rl_logout);
		mLogout.setOnClickListener(mOnClickListener);
		// Logout and account security rows are visible for any login status other than NOT_LOGIN.
		// askLogout hides both again after confirmation.
		if (UserInfo.NOT_LOGIN != UserManager.getUserInfoMgr().getLoginStatus()) {
			mLogout.setVisibility(View.VISIBLE);
			mCheckAccountSecurity.setVisibility(View.VISIBLE);
		} else {
			mCheckAccountSecurity.setVisibility(View.GONE);
			mLogout.setVisibility(View.GONE);
		}
		return root;
	}

    /**
     * Implemented by mClearCacheCallBack and handed to ClearCacheController.clearAll, which gets
     * these two methods for showing and hiding progress on this screen.
     */
    public interface ClearCacheCallBack {
        void showWaiting(String message);

        void hideWaiting();
    }

    /**
     * Implemented by mPushTimeSettingCallBack and handed to PushMsgController.showPushTimeDialog,
     * which gets a way to untick the push item or update its title.
     */
    public interface PushTimeSettingCallBack {
        void setPushClosed();

        void refreshPushTime(String pushTime);
    }
}

/*
 * Acts as the app's main screen: onCreate builds the drawer layout, the main, mini-player and menu
 * controllers, attaches observers and posts a set of delayed startup jobs. onDispatchIntent routes
 * each incoming intent through a chain of handle* methods that each return true when they consume
 * it, so the first match stops the chain. Most handlers overwrite or remove their trigger extra
 * after acting, so a re-dispatched intent does not repeat the jump. onActivityResult sorts picture
 * pick and crop results, login callbacks and search results by request code. The lifecycle methods
 * pair the registrations: observers, headset receiver, timer and controllers are set up in
 * onCreate or onResume and released in onPause or onDestroy, while one-shot flags such as
 * adClicked, shareStartPicHandled and firstResume limit repeats within one activity instance.
 */
package cn.zenrevik.player.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.zenrevik.base.bean.AdClickInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.RootInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.bean.quku.ValueHolder;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.image.BitmapLoader;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.KwProgressDialog2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.ActionBarHelper;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.ImageCache2;
import cn.zenrevik.base.utils.IresearchTracker;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PageTrace;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.ProcessUtils;
import cn.zenrevik.base.utils.RunTimer;
import cn.zenrevik.base.utils.SDCardUtils2;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.TimerListener;
import cn.zenrevik.base.utils.UninstallUtil;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.base.utils.UserProfileUploader;
import cn.zenrevik.base.utils.YiGuanUtil;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.navi.NaviArgs;
import cn.zenrevik.core.navi.NaviRequest;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.observer2.ConfigMgrObserver;
import cn.zenrevik.core.listener.music.AppObserver2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.flow.FlowManager;
import cn.zenrevik.mod.flow.FlowUtils;
import cn.zenrevik.mod.flow.FlowUtils.SimOperator;
import cn.zenrevik.mod.flow.unicom.UnicomFlowStartDialog;
import cn.zenrevik.mod.flow.unicom.UnicomFlowUtils;
import cn.zenrevik.mod.flow.unicom.traffic.MobileTrafficManager;
import cn.zenrevik.mod.flow.unicom.traffic.TrafficManager;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.mobilead.AdDownloadRunner;
import cn.zenrevik.mod.mobilead.ad.AdButtonManager;
import cn.zenrevik.mod.offlinemusic.OfflineMusicDialogUtils;
import cn.zenrevik.mod.playcontrol.HeadsetControlReceiver;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.push.PushHandler;
import cn.zenrevik.mod.push.PushProviderMetaData;
import cn.zenrevik.mod.push.useraction.UserActionRunner;
import cn.zenrevik.mod.push.useraction.WebViewActionExcutor;
import cn.zenrevik.mod.push.useraction.utils.Logger;
import cn.zenrevik.mod.show.ShowItem;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.mod.welcome.WelComeConstants;
import cn.zenrevik.player.ActivityLifecycleHelper;
import cn.zenrevik.player.App;
import cn.zenrevik.player.MainIntentHandler;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.service.milock.MiLockUtils;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.ui.fragment.play.KSingNowPlayFragment;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.KSingUploader;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.MainController;
import cn.zenrevik.ui.fragment.MenuDrawerActivity;
import cn.zenrevik.ui.fragment.MenuController;
import cn.zenrevik.ui.fragment.MiniPlayController;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.listenmusic.ListenMusicMainFragment;
import cn.zenrevik.ui.nowplay.CurListDialog;
import cn.zenrevik.ui.nowplay.NowPlayFragment;
import cn.zenrevik.ui.online.OnlineFragment;
import cn.zenrevik.ui.online.extra.JumpUtilsV3;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.online.library.LibraryTemplateAreaFragment;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.quku.BaseQukuFragment.SENCE;
import cn.zenrevik.ui.quku.LibraryContentFragment;
import cn.zenrevik.ui.search.SearchFragment;
import cn.zenrevik.ui.search.SearchResultFragment;
import cn.zenrevik.ui.settings.CropImageActivity;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.share.SinaEntryFragment;
import cn.zenrevik.ui.share.TencentQzoneEntryFragment;
import cn.zenrevik.ui.show.ShowLibFragment;
import cn.zenrevik.ui.show.adapter.LibListAdapter;
import cn.zenrevik.ui.userinfo.SsoFactory;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.KwShopShow;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.web.WebFragment;

import com.sijla.HBee;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * Implements ConfigMgrObserver so the IConfigMgrObserver_* callbacks below run once onCreate
 * attaches this activity to OBSERVER_CONF; onDestroy detaches it again.
 */
public class MainActivity extends MenuDrawerActivity implements ConfigMgrObserver {
		
	/**
	 * The three controllers are created in onCreate and released and nulled in onDestroy; onPause
	 * and onResume call mainController and miniPlayController without null checks, so they rely on
	 * onCreate having got past the EntryActivity early return.
	 */
	MainController mainController;
	MiniPlayController miniPlayController;
	MenuController menuController;
	private ViewGroup rootView = null;
	/**
	 * Stays null until showFlowAdBanner first inflates the ViewStub, so hideFlowAdBanner does
	 * nothing before the banner has ever been shown.
	 */
	private LinearLayout flowAdView = null;
	private LinearLayout bannerLayout = null;
	
	/**
	 * Volatile and only flipped inside the synchronized reportNetworkAvailable, so the Unicom
	 * start event is logged once per activity instance.
	 */
	private volatile boolean firstNetworkCheck = true;
	/**
	 * Set at the start of handleShareStartPic, which makes onResume attempt the
	 * share-start-picture handling once per activity instance.
	 */
	private boolean shareStartPicHandled = false;
	
	/**
	 * The three menu items are assigned only in onCreateOptionsMenu when an action bar is present;
	 * without one they stay null.
	 */
	private MenuItem menuPlayItem;
	private MenuItem menuIconItem;
	private MenuItem menuPreItem;
	private KwProgressDialog2 loadingDialog;
	
	/**
	 * Set by handleAdClickIntent once an intent carries the ad button click extra; onResume and
	 * onDispatchIntent skip the ad handler afterwards.
	 */
	private boolean adClicked = false;
	/**
	 * Read and cleared only in handleAdClickIntent, where a true value posts DrawerRefreshRunner
	 * 400 ms after an ad click.
	 */
	private boolean adClickPending = false;
	/**
	 * Attached to OBSERVER_MOBILEAD in onCreate and detached in onDestroy when observersRegistered
	 * is set.
	 */
	final FloatAdObserver floatAdObserver = new FloatAdObserver(this);
	/**
	 * Looked up in onCreate only when the SDK level is neither 15 nor 17; scheduleUserAction does
	 * nothing while it is null.
	 */
	WebView webView = null;
	
	/**
	 * Mirrors the last value passed to onWindowFocusChanged.
	 */
	public boolean windowFocused = false;
	/**
	 * Registered on the activity in each onResume; onDestroy registers this same receiver on the
	 * application context and keeps it in appHeadsetReceiver.
	 */
	public HeadsetControlReceiver headsetReceiver = new HeadsetControlReceiver();
	/**
	 * Built lazily on the first registerHeadsetReceiver call; its being non-null is the only guard
	 * unregisterHeadsetReceiver checks.
	 */
	IntentFilter headsetFilter = null;
	/**
	 * Static so the receiver that the last destroyed activity left on the application context
	 * outlives it; the next onDestroy unregisters it before registering its own.
	 */
	private static HeadsetControlReceiver appHeadsetReceiver = null;
	
	/**
	 * Set in onCreate before the EntryActivity check and cleared in onDestroy only when it still
	 * points to this object, so a newer instance is not wiped; getInstance can return null.
	 */
	private static MainActivity instance;
	public static MainActivity getInstance() {return instance;}

	/**
	 * 从uri解析出path
	 */
	private String getPathFromUri(Uri uri) {
		if (uri == null) {
			return null;
		}
		String picPath = null;
		if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
			ContentResolver contentResolver = getContentResolver();
			if (contentResolver == null) {
				return null;
			}
			// A failed lookup leaves picPath null: an exception from a missing column or an empty
			// cursor is caught and printed, and the method falls through to return null.
			Cursor cursor = contentResolver.query(uri, new String[] { "_data" }, null, null, null);
			if (cursor != null) {
				try {
					int pathIndex = cursor.getColumnIndexOrThrow("_data");
					cursor.moveToFirst();
					picPath = cursor.getString(pathIndex);
					return picPath;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The cursor is closed in finally on both the success return and the exception
					// path.
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		} else {
			picPath = uri.getPath();
		}
		return picPath;
	}

	/**
	 * Reads the newest value stored for the key in the push note table,
	 * falling back to the local config store.
	 */
	private String queryNoteValue(String key){
		
		// Starts as the empty string, which is returned unchanged when the provider query throws
		// or returns no cursor; the CfgStore fallback is only reached when a cursor came back.
		String value = "";
		Cursor cursor = null;
		Context context = App.getInstance().getApplicationContext();
		try{     
			cursor=context.getContentResolver().query(PushProviderMetaData.NoteTableMetaData.CONTENT_URI, null, null,null,null);      
		}catch(Exception e){
			cursor = null;
			AppLogger.logWarn("MainActivity",e.toString());
		}
		if(cursor!=null){
			// On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs
			// and the value falls back to the config store.
			cursor.moveToFirst();     
			int maxId = 0;
			
			while(!cursor.isAfterLast()){
				String valueKey = cursor.getString(cursor.getColumnIndex("key"));
				String tmpValue = cursor.getString(cursor.getColumnIndex("stringvalue"));
				int temId = cursor.getInt(cursor.getColumnIndex("_id"));
				// Keeps the row with the highest _id for the key: with rows (3, k, "a") and (7, k,
				// "b") the result is "b"; because the test is strictly greater than a start of 0,
				// ties keep the first row and ids of 0 or below are never chosen.
				if(valueKey.equals(key) && temId > maxId){
					maxId = temId;
					value = tmpValue;
				}
				cursor.moveToNext();
			}			
			cursor.close();
			// The config store is consulted only when no matching row supplied a non-empty value.
			if(TextUtils.isEmpty(value)){
				value = CfgStore.getString(context, key, "");
			}
			AppLogger.logFatal("MainActivity", "get"+ key+"=" + value);
		}
		return value;
		
	}
	
	
	private void uploadHeadPic(Bitmap bitmap) {
		// Shows the non-cancelable spinner; nothing in this method closes it, so hideLoadingDialog
		// or dismissLoadingDialog must be called once the upload ends.
		showLoadingDialog();
		UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
		// Prefixing with "" turns the numeric uid into the string the URL builder takes.
		String uid = "" + userInfo.getUid();
		String nickName = userInfo.getNickName();
		// The bitmap is written to a file first because the uploader works from a file path; the
		// same path is handed to PhotoUploadListener.
		String filePath = ImageCache2.saveBitmap(bitmap);
		String uploadUrl = KSingUrls.buildUploadHeadUrl(uid, userInfo.getSessionId(), nickName);
		// 通过KSingUploader上传头像
		KSingUploader.getInstance().upload("headPic", filePath, uploadUrl, new PhotoUploadListener(this, userInfo, filePath));
	}


	private void bindAdBannerActions(View bannerView) {
		// The close button and the whole banner get separate listeners; this runs once per
		// inflation of the banner, so the Unicom banner impression is logged at most once per
		// activity.
		Button adClose = (Button) bannerView.findViewById(R.id.btnAdBottomCancel);
		adClose.setOnClickListener(new BottomFlowAdCloseListener(this));
		flowAdView.setOnClickListener(new BottomFlowAdClickListener(this));
		SimOperator op = FlowUtils.getSimOperator();
		if (op == SimOperator.UNICOM) {
			StatLogger.logEventWithLevel(LogEvent.FLOW_SHOW_UNICOM.name(), "FLOW_TYPE:BANNER", 0);
		}

	}

	/**
	 * 引导图跳转到模板化专区
	 */
	private boolean handleTemplateAreaIntent(Intent intent) {
		// Both an id other than -1 and a non-empty name are required; for example id 12 with name
		// "X" opens an area whose id is the string "12", with the digest fixed at "43".
		boolean handled = false;
		int mId = intent.getIntExtra("TEMPLATE_AREA_ID",-1);
		String title = intent.getStringExtra("TEMPLATE_AREA_NAME");
		if ((mId != -1)&&(!TextUtils.isEmpty(title))) {

			TemplateAreaInfo area=new TemplateAreaInfo();
			area.setId(String.valueOf(mId));
			area.setName(title);
			area.setDigest("43");
			OnlineFragment fragment = LibraryTemplateAreaFragment.newInstance("引导图",area);
			FragmentControl.getInstance().showSubFrag(fragment, fragment.toString());
			handled = true;
		}
		return handled;
	}
	
	/**
	 * jump from share
	 */
	private boolean handleShareIntent(Intent intent) {
		if (null == intent) {
			return false;
		}
		String url = intent.getStringExtra("cn_zenrevik_from_share_uri");
		if (!StringUtils2.isNotEmpty(url)) {
			return false;
		}
		if (url.contains("kwapp://open")) {
			String[] data = url.split("t=");
			if (data.length > 1) {
				String[] typeParts = data[1].split("&");
				if (!TextUtils.isEmpty(typeParts[0])) {
					String[] paraArray = url.split("&");
					String id = "";
					String name = "";
					// Only the second and third "&" parts are looked at, each either as the u= id
					// or as the n= name; when neither matches, id or name stays empty.
					if (paraArray.length > 1) {
						if (paraArray[1].contains("u=")) {
							String[] para = paraArray[1].split("u=");
							id = para[1];
						} else if (paraArray[1].contains("n=")) {
							String[] para = paraArray[1].split("n=");
							name = para[1];
						}
					}
					if (paraArray.length > 2) {
						if (paraArray[2].contains("u=")) {
							String[] para = paraArray[2].split("u=");
							id = para[1];
						} else if (paraArray[2].contains("n=")) {
							String[] para = paraArray[2].split("n=");
							name = para[1];
						}
					}
					// The top fragment's tag is used to detect the now-playing page; each branch
					// below navigates back to TabFragment first when it is on top, so the target
					// page opens above the tabs.
					String topTag = "";
					Fragment topFrag = FragmentControl.getInstance().getTopFragment();
					if (topFrag != null) {
						topTag = topFrag.getTag();
					}
					KSingProduction mKSing = null;
					int shareType = -1;
					// A non-numeric type leaves -1, which matches no case, yet the method still
					// returns true below.
					try {
						shareType = Integer.parseInt(typeParts[0]);
					} catch (NumberFormatException e) {
					}
					switch (shareType) {
					case 4:  // 歌手
						// Each case parses the id inside its own try, so a non-numeric id silently
						// ends that case without navigating.
						try{
							long musicianId = Long.parseLong(id);
							if (NowPlayFragment.class.getSimpleName().equals(topTag)) {
								FragmentControl.getInstance().naviFragment("TabFragment");
							}
							
							JumpUtilsV3.jumpLibraryArtistFragment(musicianId, name, "", "分享");
						}catch(Exception e){
							break;
						}
						break;
					case 5:  //歌曲
						
						try{
							Music music = new Music();
							long rid = Long.parseLong(id);
							// The song name is expected as "title-artist": "A-B" gives name A and
							// artist B, while a name without a hyphen throws on nameArray[1], is
							// caught, and nothing is played.
							String[] nameArray = name.split("-");
							music.rid = rid;
							music.name = nameArray[0];
							music.artist = nameArray[1];
							OnlineUtils.doNetworkPlay(this, new AddMusicToDefaultListListener(this, rid, music), true);
						}catch(Exception e){
							break;
						}
						
						break;
					case 6:  // 列表
						try{
							long listId1 = Long.parseLong(id);
							if (NowPlayFragment.class.getSimpleName().equals(topTag)) {
								FragmentControl.getInstance().naviFragment("TabFragment");
							}
							
							JumpUtilsV3.jumpLibraryListFragment(listId1, name, "", "分享");
						}catch(Exception e){
							break;
						}
						break;
					case 8:   // 歌单
						
						try{
							long listId = Long.parseLong(id);
							if (NowPlayFragment.class.getSimpleName().equals(topTag)) {
								FragmentControl.getInstance().naviFragment("TabFragment");
							}
							
							JumpUtilsV3.jumpLibrarySonglistFragment(listId, name, "", "分享");
						}catch(Exception e){
							break;
						}
						
						break;
					case 13:   //专辑
						
						try{
							long albumid = Long.parseLong(id);
							if (NowPlayFragment.class.getSimpleName().equals(topTag)) {
								FragmentControl.getInstance().naviFragment("TabFragment");
							}
							
							
							JumpUtilsV3.jumpLibraryAlbumFragment(albumid, name, "", "分享");
						}catch(Exception e){
							break;
						}
						
						
						break;
					case 14:  // KSing 作品详情
						try{
							long works = Long.parseLong(id);
							if (NowPlayFragment.class.getSimpleName().equals(topTag)) {
								FragmentControl.getInstance().naviFragment("TabFragment");
							}
							mKSing = new KSingProduction();
							mKSing.setWid(works);
							mKSing.setTitle(name);
							SingUtils.jumpToProduction(mKSing, "分享");
						}catch(Exception e){
							break;
						}					
						break;
					case 15:  // KSing 用户主页
						try{
							long musicianId = Long.parseLong(id);
							if (NowPlayFragment.class.getSimpleName().equals(topTag)) {
								FragmentControl.getInstance().naviFragment("TabFragment");
							}
							
							
							KSingNavigator.jumpToUserHome("分享", name, musicianId);
						}catch(Exception e){
							break;
						}					
						break;
					// The web case passes the id text through unparsed as the page argument, so it
					// has no try block.
					case 27:  // 网页
						if (NowPlayFragment.class.getSimpleName().equals(topTag)) {
							FragmentControl.getInstance().naviFragment("TabFragment");
						}
						JumpUtilsV3.jumpWebFragment(true, name, id, "分享");
						
						break;
					}
				}
			}

		}
		return true;

	}
	
	/**
	 * jump from unicomflow
	 */
	private boolean handleUnicomFlowIntent(Intent intent) {
		// Returns true whenever the extra is non-empty, but posts MainFlowJumpTask only for a
		// Unicom SIM; the extra is not cleared here.
		if(intent != null){
			String url = intent.getStringExtra("cn.zenrevik.gotounicomflow.uri");
			if(!TextUtils.isEmpty(url)){
				if(FlowUtils.getSimOperator() == SimOperator.UNICOM){
					ObserverManager.getInstance().post(new MainFlowJumpTask(this));
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * 处理直接进入扫歌
	 */
	private boolean handleJumpScanLocalIntent(Intent intent) {
		boolean handled = false;
		if (intent != null) {
			boolean b = intent.getBooleanExtra("cn.zenrevik.player.JUMP_ACTION", false);
			if (b) {
				JumperUtils.JumpToScanLocalMusic();
				// Reset to false so the same intent dispatched again does not start a second scan.
				intent.putExtra("cn.zenrevik.player.JUMP_ACTION", false);
				handled = true;
			}
		}
		return handled;
	}

	private boolean handleWidgetIntent(Intent intent) {
		if (intent != null) {
			String actionName = null;
			// Assigns inside the condition; overwriting the extra with "" makes the next check on
			// this intent fail, so each widget event is sent once.
			if (StringUtils2.isNotEmpty(actionName = intent.getStringExtra("widget_type"))) {
				EventStatistics.sendWidgetEvent(this, actionName);
				intent.putExtra("widget_type", "");
				return true;
			}
		}
		return false;
	}

	private void showV5TipDialogIfNeeded() {
		// The stored flag is tested first, so the build.prop read in isMiuiV5Rom only happens
		// while the tip has not been recorded.
		if (!ConfigManager.getBoolean("", "desk_lrc_v5_tip", false) && isMiuiV5Rom()) {
			UIUtils.showV5TipDialog(this, false);
		}
		// Stored on every call, even on other ROMs, so the check runs at most until the flag has
		// been written once.
		ConfigManager.setBoolean("", "desk_lrc_v5_tip", true, false);
	}

	/**
	 * 桌面快捷方式跳转
	 */
	private boolean handleShortcutIntent(Intent intent) {
		// Logs at error level on every call, including intents without a shortcut id.
		Log.e("MainActivity", "in ShortCutId");
		if (intent != null){	
			int shortCutId = intent.getIntExtra("cn.zenrevik.player.shortcut_action", -1);
			// Any id of 0 or more is consumed and reset, but only 0, 8, 9, 10 and 11 trigger a
			// jump; other values just close a now-playing or listen-music page on top.
			if (shortCutId >= 0) {
				if (FragmentControl.getInstance().getTopFragmentName().equals("NowPlayFragment") || FragmentControl.getInstance().getTopFragment() instanceof ListenMusicMainFragment) {
					FragmentControl.getInstance().closeFragment();
				}
				if (shortCutId == 0) {
					JumperUtils.JumpToQukuRingList();
				} else if (shortCutId == 8) {
					// For id 8 the menu is passed to showMenu only when the drawer already reports
					// it visible, before the listen-music jump.
					if (mDrawer.isMenuVisible()) {
						FragmentControl.getInstance().showMenu();
					}
					JumperUtils.JumpToListenMusic();
				} else if (shortCutId == 9) {
					String singerName = intent.getStringExtra("cn.zenrevik.player.shortcut_singer");
					if (singerName != null) {
						Singer mSinger = new Singer(singerName);
						// An adapter with no data is built only to reach jumpToShowWithAlert for
						// the named singer.
						LibListAdapter libListAdapter=new LibListAdapter(null);
						libListAdapter.jumpToShowWithAlert(mSinger);	
					}
				} else if (shortCutId == 10) {
					String mId = intent.getStringExtra("cn.zenrevik.player.shortcut_areaid");
					if (mId != null) {
						TemplateAreaInfo mTemplateAreaInfo=new TemplateAreaInfo(mId);
						Fragment topFragment=FragmentControl.getInstance().getTopFragment();
						// When the same template area is already on top it is closed first, so the
						// new instance replaces it instead of sitting over a copy.
						if(topFragment instanceof LibraryTemplateAreaFragment && ((LibraryTemplateAreaFragment) topFragment).getmId() == mTemplateAreaInfo.getAreaId()){
							FragmentControl.getInstance().closeFragment();
						}
						OnlineFragment fragment = LibraryTemplateAreaFragment.newInstance("快捷方式->模板化专区",mTemplateAreaInfo);
						if (fragment != null) {
							String tag=fragment.toString();
							FragmentControl.getInstance().showSubFrag(fragment, tag);
						}
						StatLogger.log(LogAction.TEMPAREAICONUSE.toString(), "|RETAIN:1|AREA_NAME:" + mTemplateAreaInfo.getName() + "|AREA_ID:" + mTemplateAreaInfo.getAreaId()); 
					}
				} else if(shortCutId == 11) {
					Bundle bundle = intent.getExtras();
					JumperUtils.JumpToGameHallAndLogin(this, "15", null, bundle);
				}
				// Reset to -1 so the shortcut acts once per intent.
				intent.putExtra("cn.zenrevik.player.shortcut_action", -1);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Reads build.prop from the system root directory; on a read failure the properties stay empty
	 * and the result is false.
	 */
	private boolean isMiuiV5Rom() {
		boolean v5 = false;
		Properties prop = new Properties();
		FileInputStream propStream = null;
		try {
			propStream = new FileInputStream(new File(Environment
					.getRootDirectory(), "build.prop"));
			prop.load(propStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (propStream != null) {
				try {
					propStream.close();
				} catch (Exception e) {
				}
			}
		}
		String uiversion = prop.getProperty("ro.miui.ui.version.name");
		if (uiversion != null) {
			// Only V5 is compared after upper-casing, so "v5" counts while "v6" does not; V6 and
			// V7 must match exactly.
			boolean b = uiversion.toUpperCase().equals("V5")
					|| uiversion.equals("V6") || uiversion.equals("V7");
			if (b)
				v5 = true;
		}
		return v5;
	}

	private boolean isDowningIntent(Intent intent) {
		boolean isDownloading = false;
		if (intent != null) {
			isDownloading = intent.getBooleanExtra("cn.zenrevik.notification.downing", false);
			return isDownloading;
		}
		return isDownloading;
	}

	private void scheduleUserAction() {
		// Runs only with a WebView, no run in progress and none done today; marking it running
		// before the 60 s delay keeps a second call inside that window from posting twice.
		boolean isDing = WebViewActionExcutor.isRunning();
		boolean todayDid = UserActionRunner.isTodayUserActionDid(this);
		if (webView != null && !isDing && !todayDid) {
			WebViewActionExcutor.setRunning(true);
			Logger.d("ajh.main", "60秒后执行");
			ObserverManager.getInstance().postDelayed(60000, new UserActionExecuteRunner(this));
		}
	}

	private boolean isMvDowningIntent(Intent intent) {
		boolean isMvDning = false;
		if(intent != null){
			isMvDning = intent.getBooleanExtra("cn.zenrevik.notification.mvdowning", false);
		}
		return isMvDning;
	}

	private boolean isNewDay() {
		boolean isNewday = false;
		// The default "00000000" matches no formatted date, so the first call ever counts as a new
		// day.
		String date = CfgStore.getString(this, "key_toady_date", "00000000");
		Date day = new Date();
		// Fixing the locale keeps the yyyyMMdd string in plain digits whatever the device language
		// is.
		String sdate = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE).format(day);
		// Writing today's string here makes only the first call of each calendar day return true.
		if (!sdate.equals(date)) {
			CfgStore.putString(this, "key_toady_date", sdate);
			isNewday = true;
		}
		return isNewday;
	}

	private boolean handlePushFeedbackIntent(Intent intent) {
		if (intent != null) {
			// The flag is removed before the type is read, so the intent is not handled twice even
			// when the type turns out to be missing and the method returns false.
			boolean handled = intent.getBooleanExtra("cn.zenrevik.player.feedback_PushHandler", false);
			if (handled) {
				intent.removeExtra("cn.zenrevik.player.feedback_PushHandler");
				int type = intent.getIntExtra("PushHandler.type", -1);
				if (type != -1) {
					switch (type) {
					// Types 4 and 8 search by album with mode 2; every other type searches by the
					// key extra with a Music built from the id, album and artist extras and mode
					// 1.
					case 4:
					case 8:
						AppLogger.logFatal("MainActivity","jump to search album");
						Music music = new Music();
						music.album = intent.getStringExtra("album");
						String searchKey = music.album;
						AppLogger.logFatal("MainActivity",music.album);
						EventStatistics.sendPushSearchEvent(getApplicationContext());
						JumperUtils.JumpToSearchResultAdd(searchKey, null, 2);
						break;
					default:
						AppLogger.logFatal("MainActivity","jump to search");
						searchKey = intent.getStringExtra("key");
						music = new Music();
						music.rid = intent.getLongExtra("id", 0l);
						music.name = searchKey;
						music.album = intent.getStringExtra("album");
						music.artist = intent.getStringExtra("artist");
						EventStatistics.sendPushSearchEvent(getApplicationContext());
						JumperUtils.JumpToSearchResultAdd(searchKey, music, 1);
						break;
					}
					return true;

				}
			} else {
				AppLogger.logFatal("MainActivity", "oncreate false");
			}
		}
		return false;
	}
	
	private boolean isDeskLrcDisabled() {
		// When the user never set desk_lrc_enable, the feature toggle supplies the default.
		return !ConfigManager.getBoolean("", "desk_lrc_enable",
				BitmapSizeUtils.isEnabled(ConfigKey.DESK_IRC));
	}

	private boolean handlePushIntent(Intent intent) {
		
		if (intent != null) {
			// Resetting the flag to false keeps a re-dispatched intent from repeating the push
			// action.
			boolean handled = intent.getBooleanExtra("cn.zenrevik.player.PushHandler", false);
			if (handled) {
				long pushid = intent.getLongExtra("PushHandler.pushid", 0l);
				int type = intent.getIntExtra("PushHandler.type", 0);
				boolean isPushEntry = intent.getBooleanExtra("PushHandler.ispush", true);
				String title = intent.getStringExtra("PushHandler.title");
				String content = intent.getStringExtra("PushHandler.content");
				intent.putExtra("cn.zenrevik.player.PushHandler", false);
				AppLogger.logDebugToFile("push","ys:"+"|pushID=" + pushid + " pushType=" + type + " pushTitle=" + title + " pushContent=" + content);
				// The tab page is always shown before the type-specific jump, so each target opens
				// above the tabs.
				FragmentControl.getInstance().naviFragment("TabFragment");
				StatLogger.log(LogAction.XMCLICK.toString(), null);

				// Types 1 and 6 go through the Wi-Fi limit dialog with a listener that continues
				// afterwards; 4 and 8 open the same album page; only type 3 passes isPushEntry;
				// unknown types only log.
				switch (type) {
				case 1:
					WifiLimitHelper.showLimitDialog(new WebPageConnectListener(this, content, title, pushid));
					break;
				case 2:
					JumperUtils.JumpToDefaultWeb(this, content);
					break;
				case 3:
					JumperUtils.JumpToQukuSongList(content, title,isPushEntry);
					break;
				case 4:
					JumperUtils.JumpToQukuAlbum(content, title,true, null);
					break;
				case 5:
					JumperUtils.JumpToMine();
					break;
				case 6:
					WifiLimitHelper.showLimitDialog(new SubscribeConnectListener(this, content, title, pushid));
					break;
				case 7:
					JumperUtils.JumpToQukuSongList(content, title,true);
					break;
				case 8:
					JumperUtils.JumpToQukuAlbum(content, title, true,null);
					break;

				}

				AppLogger.logFatal("MainActivity", "PushCommand："+ pushid);
				// isPushEntry defaults to true when absent; otherwise the click is logged as a
				// changed push with its source read from the note table.
				if(isPushEntry){
					PushHandler.sendPushLog("click", 0, pushid, null);
					PushHandler.sendABPushLog("click", pushid);	
					StatLogger.log(LogAction.PUSH.toString(), null); 
				}else{
					String from = this.queryNoteValue("change_push_package");
					PushHandler.sendChangePushLog("change_click", 3, pushid, null,from);
				}
				return true;
			}
		}
		return false;
	}
	
	private void scheduleLaunchTask() {
		// Runs SpeedTestTask 6 s after startup.
		ObserverManager.getInstance().postDelayed(6000, new SpeedTestTask(this));
	}

	private boolean handleStormStartIntent(Intent intent) {
		if (intent != null) {
			// The method extra is blanked before branching, so the intent counts as used even on
			// the false returns below.
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String method = bundle.getString("method");
				if (!TextUtils.isEmpty(method)) {
					intent.putExtra("method", "");
					if (method.equals("search")) {
						// Navigation to the tabs happens before the key check, so an empty search
						// key still leaves the tabs shown and returns false.
						FragmentControl.getInstance().naviFragment("TabFragment");

						String searchKey = bundle.getString("key");
						if (TextUtils.isEmpty(searchKey))
							return false;
						FragmentControl.getInstance().setReturnStormStatus(2);
						JumperUtils.JumpToSearchResult(searchKey);
					}
					else if (method.equals("playmusic")) {
						String rid = bundle.getString("rid");
						long musicId = 0;
						try {
							// A missing or non-numeric rid leaves musicId at 0, which returns
							// false without playing.
							musicId = Long.parseLong(rid);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (musicId == 0)
						{
							return false;
						}
						Music music = new Music();
						music.rid = musicId;
						music.name = bundle.getString("title");
						music.artist = bundle.getString("artist");
						music.album = bundle.getString("album");
						// The song is inserted into the default list and played from the returned
						// index; -1 stops here.
						int index = UserManager.getListMgr().insertMusic("默认列表",music);
						
						if (index == -1) {
							return false;
						}
						MusicList list = UserManager.getListMgr().getList("默认列表");
						ConfigManager.setBoolean("nowplay", "nowplay_firstshow", false, false);
						UserManager.getPlayControl().play(list, index);

						FragmentControl.getInstance().naviFragment("TabFragment");
						// Status 1 marks a play start and 2 a search start; onPause resets it to
						// 0.
						FragmentControl.getInstance().setReturnStormStatus(1);
						StatLogger.log(LogAction.NOWPLAY.toString(), null);  
						FragmentControl.getInstance().showMainFrag(new NowPlayFragment(),"NowPlayFragment");
					} else {
						return false;
					}
					AppLogger.logDebugToFile("MainActivity", "startUpFromStorm");
					return true;
				}
			}
		}
		return false;
	}

	private void scheduleStartupTask5s() {
		ObserverManager.getInstance().postDelayed(5000, new StartupScanRunner(this));
	}

	private boolean handleShareStartPic(Intent intent) {
		// The flag is set before the null check, so onResume tries only once even when the intent
		// is null.
		shareStartPicHandled = true;
		if (intent != null) {
			AppLogger.logDebugToFile("MainActivity", "shareStartPic");
			if (intent.getBooleanExtra("share_start_pic", false)) {
				ShareUtils.isStartPic = true;
				Music music = new Music();
				// When the default start picture is shown, its music id replaces the current one
				// before sharing.
				if (WelComeConstants.isDefaultPic) {
					WelComeConstants.CURPIC_MUSIC_ID = WelComeConstants.DEFAULT_MUSIC_ID;
				}
				music.rid = WelComeConstants.CURPIC_MUSIC_ID;
				music.artist = "";
				ShareUtils.getInstance().shareMusic(music);
			}
			// Returns true for any non-null intent, whether or not the share extra was set.
			return true;
		}
		return false;
	}	

	final void scheduleStartupTask1s() {
		// Runs UserActionStartRunner 1 s after startup.
		ObserverManager.getInstance().postDelayed(1000, new UserActionStartRunner(this));
	}
	
	private void handleAdClickIntent(Intent intent) {
		if (intent != null) {
			// Nothing happens unless the ad action type stored in config is non-empty.
			String actionType = ConfigManager.getString("", "kaiping_btn_type", null);
			if (!TextUtils.isEmpty(actionType)) {
				// isShowAdButton is a one-shot impression flag cleared here; game and show
				// impressions are sampled: Math.random()*10+1 lies in [1, 11), the cast gives 1 to
				// 10, and only 6 reports, about one call in ten; other types always report.
				if (AdButtonManager.getInstance().isShowAdButton) {
					AdButtonManager.getInstance().isShowAdButton = false;
					if (actionType.equals(WelComeConstants.AD_GAME)) {
						double num = Math.random() * 10d + 1d;
						if ((int) num == 6){
							UserManager.getAdMgr().sendCommClickStatic("text_ad_2857");
							
						}
					} else if (actionType.equals(WelComeConstants.AD_SHOW)) {
						double num = Math.random() * 10d + 1d;
						if ((int) num == 6){
							UserManager.getAdMgr().sendCommClickStatic("text_ad_2859");
							
						}
					} else {
						UserManager.getAdMgr().sendCommClickStatic("text_ad_2137");
						
					}
				}
				// The click branch needs the ad_button_type extra; click statistics are sent
				// unsampled.
				if (intent.getBooleanExtra("ad_button_type", false)) {
					if (actionType.equals(WelComeConstants.AD_GAME)) {
						UserManager.getAdMgr().sendCommClickStatic("text_ad_2858");
						
					} else if (actionType.equals(WelComeConstants.AD_SHOW)) {
						UserManager.getAdMgr().sendCommClickStatic("text_ad_2860");
						
					} else {
						UserManager.getAdMgr().sendCommClickStatic("text_ad_2138");
						
					}
					// Set before the info and cache checks, so even when those return early the ad
					// handler does not run again for this activity.
					adClicked = true;
					AdClickInfo adClickInfo = UserManager.getAdMgr().getAdClickInfo();
					if (adClickInfo == null|| !AdDownloadRunner.isCacheAvailable()) {
						return;
					}
					AppLogger.logFatal("MainActivity", "doAdClick()");

					if (adClickPending) {
						ObserverManager.getInstance().postDelayed(400, new DrawerRefreshRunner(this));
						adClickPending = false;
					}
					if (mainController != null) {
						mainController.hideGuideView();
					}
					// Game ads need the network and open the game hall 500 ms later; with no
					// network only a toast is shown.
					if (actionType.equals(WelComeConstants.AD_GAME)) {
						if (!NetworkStateUtil.isAvailable()) {
							{
								ToastUtils2.show(getResources().getString( R.string.l_no_network));
								return;
							}
						} else {
							GameInfo mInfo = adClickInfo.getGameInfo();
							if (mInfo == null) {
								AppLogger.logWarn("MainActivity", "gameinfo is null");
							} else {
								ObserverManager.getInstance().postDelayed(500,
										new GameHallJumpRunner(this, mInfo));
							}
						}
					} else if (actionType.equals(WelComeConstants.AD_BOARD)) {
						SongListInfo mSonglistInfo = adClickInfo.getSongListInfo();
						if (mSonglistInfo != null) {
							// The fragment tag is the class name with "1" appended.
							String id = LibraryContentFragment.class.getName() + "1";
							ValueHolder vh = BaseQukuFragment.getValueHolder(
									SENCE.SENCE_SONGLIST, mSonglistInfo, null,"开屏广告");
							LibraryContentFragment fragment = new LibraryContentFragment();
							fragment.currentRootInfo = new RootInfo();
							fragment.currentRootInfo.setExtras(vh);
							FragmentControl.getInstance().showSubFrag(fragment, id);
						}
					} else if (actionType.equals(WelComeConstants.AD_H5)) {
						String title = adClickInfo.getTitle();
						String url = adClickInfo.getUrl();
						if (!TextUtils.isEmpty(title)
								&& !TextUtils.isEmpty(url)) {
							JumperUtils.JumpToWebFragment(url, title,"开屏广告->" + title);
						}
					} else if (actionType.equals(WelComeConstants.AD_MV)) {
					    if (!NetworkStateUtil.isAvailable()){
					        ToastUtils2.show(getResources().getString( R.string.l_no_network));
					    }else{
    						Music mMvInfo = adClickInfo.getMvInfo();
    						if (mMvInfo != null) {
    							ObserverManager.getInstance().postDelayed(500,
    									new MvPlayRunner(this, mMvInfo));
    						}
					    }

					} else if (actionType.equals(WelComeConstants.AD_SHOW)) {
						String id = adClickInfo.getShowId();
						String types = adClickInfo.getShowType();
						String actionName = adClickInfo.getShowName();
						if (!TextUtils.isEmpty(id)) {
							// A show id of "0" opens the show home; any other id also needs a show
							// type to open a show list.
							if ("0".equals(id)) {
								JumperUtils.JumpToShow();
							} else if (!TextUtils.isEmpty(types)) {
								ShowLibFragment fragment = new ShowLibFragment();
								ShowItem mShowInfo = new ShowItem();
								mShowInfo.name = actionName;
								mShowInfo.showtype = types;
								fragment.setType(mShowInfo);
								FragmentControl.getInstance().showMainFrag(fragment, ShowLibFragment.class.getName());
								
							}
						}
					}else if (actionType.equals(WelComeConstants.AD_SONG)) {
						Music music = adClickInfo.getSongMusic();
						if (music != null) {
							if (music != null) {
								boolean hasLocalFile = false;
								// A song already stored locally sets the ignore flag, so
								// checkNetworkThen calls the listener without any network or
								// storage check.
								if (ServiceMgr.getDownloadProxy() != null && ServiceMgr.getDownloadProxy()
										.syncCheckHasLocalFile(music, Quality.Q_AUTO)) {
										hasLocalFile = true;
								}
								checkNetworkThen(new ListenChargeListener(this, music), true, hasLocalFile);
							}
						}
					} else {
						// Any other action type needs the network and then passes through the
						// Wi-Fi limit dialog.
						if (!NetworkStateUtil.isAvailable()) {
							ToastUtils2.show(getResources().getString( R.string.l_no_network));
						} else {
							WifiLimitHelper.showLimitDialog(new AdClickListener(this, actionType, adClickInfo));
						}
					}

				}
			}
		}
	}
	
	final synchronized void reportNetworkAvailable() {
		// If the network is not up at this call, the flag stays true and a later call can still
		// log the event.
		if (firstNetworkCheck == true && NetworkStateUtil.isAvailable()) {
			firstNetworkCheck = false;
			if (FlowUtils.getSimOperator() == SimOperator.UNICOM) {
				StatLogger.logEventWithLevel(LogEvent.WO_UNICOM.name(), "WO_UNICOM:S", 900);
				
			}
		}
	}
	
	private void showFlowAdBanner() {
		if(flowAdView == null){
			// A ViewStub can be inflated only once, so caching the result in flowAdView is what
			// keeps a second call from inflating again.
			ViewStub stub = (ViewStub) findViewById(R.id.main_flowad_stub);
			flowAdView = (LinearLayout)stub.inflate();
			bindAdBannerActions(flowAdView);
		}
		if(flowAdView != null){
			flowAdView.setVisibility(View.VISIBLE);
		}
	}
   
	private void logXmPushInit() {
		AppLogger.logWarn("XMPush", "in init");
	}
	
	/**
	 * Created lazily and started with 600000 ms, ten minutes; onDestroy stops and nulls it.
	 */
	private CountdownTimer periodicTimer = null;
	/**
	 * Attached to OBSERVER_APP in onCreate and detached in onDestroy.
	 */
	private AppObserver2 appObserver = new MainActivityAppObserver(this);
	
	private TimerListener periodicTimerListener = new UserInfoTimerListener(this);
	
	private void startPeriodicTimer() {
		if (periodicTimer == null) {
			periodicTimer = new CountdownTimer(periodicTimerListener);
		}
		// Each call reuses the existing timer and starts it again with the ten-minute interval.
		periodicTimer.start(600000);
	}
	
	private void stopPeriodicTimer() {
		if (periodicTimer != null) {
			periodicTimer.stop();
			periodicTimer = null;
		}
	}	

	private void showLoadingDialog() {
		// Built once as a non-cancelable spinner, so the back key cannot close it; only the two
		// dismiss methods below do.
		if (loadingDialog == null) {
			loadingDialog = new KwProgressDialog2(this);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setCancelable(false);
			loadingDialog.setMessage("请稍候...");
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	void hideLoadingDialog() {
		// Checks isShowing first, unlike dismissLoadingDialog, which dismisses unconditionally and
		// swallows any exception.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public boolean handlePlayLocalIntent(Intent intent){
		boolean playLocalSwitch = false;
		// Assigns inside the condition; the switch is reset before the uri is read, so an empty
		// uri returns false yet still uses up the switch.
		if(intent != null && (playLocalSwitch = intent.getBooleanExtra("cn.zenrevik.playlocal.switch", false))){
			intent.putExtra("cn.zenrevik.playlocal.switch", false);
			String localUri = intent.getStringExtra("cn.zenrevik.playlocal.uri");
			if(!TextUtils.isEmpty(localUri)){
				StatLogger.log(LogAction.NOWPLAY.toString(), null);
				// When a karaoke now-playing page exists, the tabs are restored first so only one
				// now-playing page is stacked.
				if (FragmentControl.getInstance().getFragment(KSingNowPlayFragment.class.getName()) != null) {
					FragmentControl.getInstance().naviFragment("TabFragment");
				}
				// The now-playing page is shown and its first-show flag cleared before playback of
				// the uri starts.
				FragmentControl.getInstance().showMainFrag(new NowPlayFragment(), "NowPlayFragment");
				ConfigManager.setBoolean("nowplay", "nowplay_firstshow", false, false);
				Uri uri = Uri.parse(localUri);
				UserManager.getLocalMgr().addAndPlayUri(uri);
				return true;
			}
		}
		return false;
	}
	
	final void dismissLoadingDialog() {
		if(loadingDialog != null){
			try{
				loadingDialog.dismiss();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void IConfigMgrObserver_ItemChanged(String group, String key) {
		// Reacts only to the lock_screen key on devices that support the lock-screen service; the
		// feature toggle gives the default value.
		if (MiLockUtils.isSupportXiaoMiLockScreen() && "lock_screen".equals(key)) {
			boolean isLockScreenEnable = ConfigManager.getBoolean("", "lock_screen", BitmapSizeUtils.isEnabled(ConfigKey.LOCK_SCREEN));
			if (isLockScreenEnable) {
				MiLockUtils.startMiLockService(this);
			} else {
				MiLockUtils.stopMiLockService(this);
			}
			AppLogger.logWarn("MiLockService", "LockScreen Config change " + isLockScreenEnable);
		}
	}
	@Override
	public void IConfigMgrObserver_VipUpdateFinish(boolean success, String name,boolean isActive) {
		// 清空缓存的公共参数和包月开关
		if (success) {
			AppLogger.logInfo("MusicChargeTask","MainActivity IConfigMgrObserver_VipUpdateFinish");
			// On success the cached common URL parameters and monthly switch are reset to null,
			// the same reset IConfigMgrObserver_UpdateFinish does.
			UrlManagerUtils2.commonParams = null;
			MusicChargeUtils.mMusicMonthlySwitch = null;
		}
	}				

	@Override
	public void IConfigMgrObserver_UpdateFinish(boolean success) {
		AppLogger.logDebugToFile("UnicomFlow", "[IConfigMgrObserver_UpdateFinish] bSuccess = " + success);
		// The flow banner state is refreshed whether or not the update succeeded.
		this.refreshFlowAdState();
		if (success) {
			AppLogger.logInfo("MusicChargeTask","MainActivity IConfigMgrObserver_UpdateFinish");
			UrlManagerUtils2.commonParams = null;
			MusicChargeUtils.mMusicMonthlySwitch = null;
		}
	}

	@Override
	public void IConfigMgrObserver_OtherUpdateFinish(boolean success,String name, boolean isActive) {
	}
	public void registerHeadsetReceiver(Context context) {
		// The filter is built once with the highest priority, so this receiver ranks first among
		// receivers of ordered media button broadcasts.
		if (headsetFilter == null) {
			headsetFilter = new IntentFilter();
			headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
			headsetFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
			headsetFilter.setPriority(Integer.MAX_VALUE);
		}
		// Any failure to register is swallowed, so registration can fail silently.
		try {
			context.registerReceiver(headsetReceiver, headsetFilter);
		}catch (Throwable e){
		
		}
	}
	public void startCropImage(Uri uri, int outputX, int outputY, int requestCode) {  
        // The crop result comes back to onActivityResult under requestCode; this file uses 102 for
        // 300x300 and 20 for 600x600 crops.
        Intent intent = new Intent(this, CropImageActivity.class);  
        intent.setDataAndType(uri, "image/*");  
        intent.putExtra("outputX", outputX);  
        intent.putExtra("outputY", outputY);  
        intent.putExtra("rotateEnable", true);  
        intent.putExtra("return-data", true);  
        startActivityForResult(intent, requestCode);  
	}
	
	public void checkNetworkThen(BaseQukuFragment.OnNetWorkAvailableListener onNetWorkAvailable, boolean isChecklimit,
			boolean ingoreNetWorkAvilable) {
		// Order of checks: the ignore flag skips everything, then network, then storage mount,
		// then the Wi-Fi-only setting; the listener is called with false on each success path.
		if (ingoreNetWorkAvilable && onNetWorkAvailable != null) {
			onNetWorkAvailable.onNetWorkAvailable(false);
			return;
		} else if (!NetworkStateUtil.isAvailable()) {
			ToastUtils2.show(this.getString(R.string.network_no_available));
			return;
		} else if (!SDCardUtils2.isMounted()) {
			ToastUtils2.show(this.getString(R.string.alert_no_sdcard));
			return;
		} else if (isChecklimit && NetworkStateUtil.isOnlyWifiConnect()) {
			// In Wi-Fi-only mode the listener is handed to WifiLimitRetryListener instead of being
			// called here.
			WifiLimitHelper.showLimitDialog(new WifiLimitRetryListener(this, onNetWorkAvailable));
		} else {
			if (onNetWorkAvailable != null) {
				onNetWorkAvailable.onNetWorkAvailable(false);
			}
		}
	}

	public void updatePlayIcon(boolean play) {
		if (AppEnvironment.hasActionBar && menuPlayItem != null) {
			// A true argument sets the nowplayplay_normal icon and false the nowplaypause_normal
			// icon, only while the action bar menu item exists.
			if (play) {
				menuPlayItem.setIcon(R.drawable.nowplayplay_normal);
			} else {
				menuPlayItem.setIcon(R.drawable.nowplaypause_normal);
			}
		}
	}

	/**
	 * 打开全部主播列表
	 */
	protected void jumpToAllShows() {
		// Id 0 with show type "0" selects the full host list.
		ShowItem mShowInfo = new ShowItem();
		mShowInfo.id = 0L;
		mShowInfo.name = "全部主播";
		mShowInfo.showtype = "0";
		ShowLibFragment fragment = new ShowLibFragment();
		fragment.setType(mShowInfo);
		FragmentControl.getInstance().showMainFrag(fragment, ShowLibFragment.class.getName());
		StatLogger.log(LogAction.SHOW.name(), "DETAIL:clickshowlib0");
	}
	
	public void unregisterHeadsetReceiver(Context context) {
		// The filter stays set after the first registration, so this guard does not show whether
		// the receiver is registered on the given context.
		if (headsetFilter != null) {
			context.unregisterReceiver(headsetReceiver);
		}
	}
	
	public void refreshFlowAdState(){
	
		// All six conditions must hold to show the banner, and the WebView cache must also be
		// available; otherwise it is hidden.
		if (!ConfigManager.getBoolean("appconfig", "is_display_wokuwo", false)
				&& FlowManager.getInstance().isFlowUser() == false && FlowUtils.getSimOperator() == SimOperator.UNICOM
				&& NetworkStateUtil.isAvailable() && UnicomFlowUtils.isDisplayBottomFlowAd() && !UnicomFlowStartDialog.notShowFlowBottomAdWhenStartFlowAd) {
			boolean webviewInitOk = ProcessUtils.isWebViewCacheAvailable(this, false);
			if(webviewInitOk){
				showFlowAdBanner();
			}else{
				this.hideFlowAdBanner();
			}
		} else {
			this.hideFlowAdBanner();
		}
		// The refresh flag is stored on every call, whichever branch ran.
		ConfigManager.setBoolean("", "is_refresh_flow_unicom", true, true);
	}

	public void hideFlowAdBanner(){
		if(flowAdView != null){
			flowAdView.setVisibility(View.GONE);
		}	
	}	

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Tab and D-pad keys return false without reaching super, so they are not delivered to the
		// views or to onKeyDown.
		if (event.getKeyCode() == KeyEvent.KEYCODE_TAB || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	public MainController getMainController(){
		return mainController;
	}

	public void showPreMenuItem(){
		// Swaps the now-playing entry for the previous-track item; the back key restores the pair
		// when leaving the now-playing page.
		menuPreItem.setVisible(true);
		menuIconItem.setVisible(false);
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLogger.logDebugToFile("MainActivity", "requestCode = " + requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Runs after super and before any request-specific branch.
		AppEnvironment.onActivityStateChanged(this, false);
		Uri url = null;
		// Request 100 is a picked or captured photo; with no returned data the camera is assumed
		// to have written the temp file in directory 9, which is then cropped to 300x300 under
		// request 102.
		if (resultCode == RESULT_OK && requestCode == 100) {
			if(data != null){
				url = data.getData();
			}else{
				String tempname=ConfigManager.getString("", "pic_temp_mine_menu", "temp");
				url = Uri.fromFile(new File(PathUtils.getDir(9), tempname));
			}		
			
			final DisplayMetrics dm = new DisplayMetrics();
			getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
			if (url == null) {
				ToastUtils2.show("相机没有提供图片哦，请换个相机试试");
				return;
			}
			startCropImage(url, 300, 300, 102);			
        } else if (resultCode == RESULT_OK && requestCode == 102) {
            if (data != null) {
                url = data.getData();
            }
            Bitmap bitmap = null;
            if (url != null) {
                // The 102 crop result is decoded from the returned file path first, with the
                // bitmap in the extras under "data" as fallback.
                bitmap = BitmapFactory.decodeFile(url.getPath());
            }
            if (bitmap != null) {
                ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_USERPIC, new UserPicBitmapNotifier(this,bitmap));
            } else {
                Bundle extra = null;
                if (data != null) {
                    extra = data.getExtras();
                }
                if (extra != null) {
                    bitmap = (Bitmap) extra.get("data");
                    if (bitmap != null) {
                        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_USERPIC, new UserPicBitmapNotifier(this,bitmap));
                    }
                }
            }
        } else if (requestCode == 32973) {
			if (SsoFactory.getSsoInstance() != null) {
				SsoFactory.getSsoInstance().authorizeCallBack(requestCode, resultCode, data);
			}
		} else if (requestCode < 5656 || requestCode > 6656) {
			if (resultCode == RESULT_OK && requestCode == 19) {
				if(data != null){
					url = data.getData();
				}else{
					String tempname=ConfigManager.getString("", "pic_temp_mine_menu", "temp");
					url = Uri.fromFile(new File(PathUtils.getDir(9), tempname));
				}		
				
				final DisplayMetrics dm = new DisplayMetrics();
				getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
				if (url == null) {
					ToastUtils2.show("相机没有提供图片哦，请换个相机试试");
					return;
				}
				startCropImage(url, 600, 600, 20);
			}else if (resultCode == RESULT_OK && requestCode == 20) {
				url = data.getData();
				Bitmap bitmap = null;
				if (url != null) {
					// Decoded with 600x600 as the limit, matching the crop size requested for code
					// 20.
					bitmap = BitmapLoader.decodeFile(url.getPath(), 600, 600);
				}
				if (bitmap == null) {
					Bundle extra = data.getExtras();
					if (extra != null) {
						bitmap = (Bitmap) extra.get("data");
					}
				}
				if (bitmap != null) {
					uploadHeadPic(bitmap);
				}
			}
		}

		// A second, independent chain evaluated after the first: 30 passes the uncropped path to
		// observers and 31 the cropped uri.
		if(resultCode == RESULT_OK && requestCode == 30){
			if(data != null){
				url = data.getData();
			}else{
				String tempname=ConfigManager.getString("", "pic_temp_web_h5", "");
				url = Uri.fromFile(new File(PathUtils.getDir(9), tempname));
			}		
			
			final DisplayMetrics dm = new DisplayMetrics();
			getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
			if (url == null) {
				ToastUtils2.show("相机没有提供图片哦，请换个相机试试");
				return;
			}
			if(url != null){
				String filePath = getPathFromUri(url);
				AppLogger.logFatal("MainActivity", "裁剪前图片路径：："+filePath);
				ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_USERPIC, new UserPicCompletedNotifier(this, filePath));

			}
		}else if(resultCode == RESULT_OK && requestCode == 31){
			url = data.getData();
			if(url != null){
				AppLogger.logFatal("MainActivity", "裁剪后图片路径：："+url.getPath());
				ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_USERPIC, new UserPicUriNotifier(this, url));

			}
		}else if (requestCode == 1000){
			// Code 1000 goes to the current tab, while 2000, 1001 and 2001 go to the top fragment,
			// each only when its type matches.
			Fragment f = mainController.getCurrentTab();
			if(f instanceof SearchFragment){
				f.onActivityResult(requestCode, resultCode, data);
			}
		}else if(requestCode == 2000){
			Fragment f = FragmentControl.getInstance().getTopFragment();
			if(f instanceof SearchFragment){
				f.onActivityResult(requestCode, resultCode, data);
			}
		}else if(requestCode == 1001){
			Fragment f = FragmentControl.getInstance().getTopFragment();
			if(f instanceof SearchResultFragment){
				f.onActivityResult(requestCode, resultCode, data);
			}
		}else if(requestCode == 2001){
			Fragment f = FragmentControl.getInstance().getTopFragment();
			if(f instanceof SearchResultFragment){
				f.onActivityResult(requestCode, resultCode, data);
			}
		}else if(requestCode == 29){    // webview
			Fragment f = FragmentControl.getInstance().getTopFragment();
			if (f != null) {
				if(f instanceof WebFragment){ 
					f.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
		// 0x800, which is 2048, is checked on its own after both chains.
		if (requestCode == 0x800 && resultCode == RESULT_OK) {    //KTV
			
			EventStatistics.sendKtvEvent(this);
			JumperUtils.JumpToKtvChoose();			
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@SuppressLint("NewApi")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Passing null instead of the saved state means the base class restores no previous state,
		// fragments included.
		super.onCreate(null);
		// Drops the window background drawable, leaving the content views to paint the screen.
		getWindow().setBackgroundDrawable(null);
		if (AppLogger.isDebugReady()) {
			LogMgr.sendClientLog();
		}
		instance = this;
		// When the entry screen is launched this activity finishes at once; observersRegistered
		// stays false and the controllers stay null, which the checks in onDestroy allow for.
		if (EntryActivity.startIfNeeded(this)) {
			finish();
			return;
		}

		// Set before the attach calls so onDestroy knows to detach them.
		observersRegistered = true;
		if (AppEnvironment.hasActionBar) {
			setTheme(R.style.MainStyledIndicatorsMeizu);
			ActionBarHelper.applyMeizuStyle(getActionBar(), true);
			getActionBar().setDisplayOptions(0);
		} else {
			setTheme(R.style.MainStyledIndicators);
			// requestWindowFeature has to run before content is set, so the theme and window
			// feature come before the drawer content view.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		initMenuDrawer();
		mDrawer.setContentView(R.layout.activity_main);
		MainIntentHandler.register(this);
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_APP, appObserver);
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_CONF, this);
		rootView = (ViewGroup) findViewById(R.id.MainRootView);
		// The controller is created and given rootView only after setContentView, because rootView
		// is looked up in that layout.
		mainController = new MainController(this);		
		mainController.onCreate();
		mainController.onCreateView(rootView);
		miniPlayController = new MiniPlayController(null);
		miniPlayController.createView(rootView.findViewById(R.id.playcontrol_panel));		
		FragmentControl.getInstance().init();
		menuController = new MenuController();
		menuController.init();
	
		ObserverManager.getInstance().post(new MainCheckTask(this));
		// On SDK levels 15 and 17 the user action runner and its WebView are skipped.
		if(Build.VERSION.SDK_INT != 15 && Build.VERSION.SDK_INT != 17){
			UserActionRunner.init(false);
			webView = (WebView) findViewById(R.id.webView);
			scheduleUserAction();
		}
		

		FlowManager.getInstance().queryAndManagerProxy("MainActivity onCreate");
		reportNetworkAvailable();
		ActivityLifecycleHelper.attach(this);
		UninstallUtil.init(this, ScreenUtils.channelId, AppEnvironment.apkFileName, AppEnvironment.channelSrc);
		// The static flag makes startup timing log once per process; guide time is subtracted only
		// if smaller, so 3000 ms with a 1200 ms guide logs 1800, while a 3500 ms guide leaves
		// 3000.
		if (!AppEnvironment.isShielded) {
			AppEnvironment.isShielded = true;
			long startup = System.currentTimeMillis() - AppEnvironment.checkTime;
			if (getIntent().hasExtra("guide_runtime")) {
				long guideTime = getIntent().getLongExtra("guide_runtime", 0);
				if (startup > guideTime) {
					startup -= guideTime;
				}
			}
			String infos = "STARTTM:" + startup;
			AppLogger.logDebugToFile("MainActivity", infos);
			StatLogger.logEventWithLevel(LogEvent.AppStart.name(), infos, 0);
		}
		YiGuanUtil.getInstance().attachContext(this);
		UserProfileUploader.getInstance().attach(this);
		IresearchTracker.init(this);
		// The third-party service runs only when quest_enabled is on, and its exceptions are
		// swallowed; onResume and onPause apply the same gate.
		if (ConfigManager.getBoolean("appconfig", "quest_enabled", false)) {
			try {
				HBee.getInstance().startService(getApplicationContext(), AppEnvironment.channelSrc);
			} catch (Exception e) {}
		}
		logXmPushInit();
		// Delayed jobs run at 1 s, 5 s (two jobs), 6 s and 10 s after creation.
		scheduleStartupTask1s();
		scheduleStartupTask5s();
		scheduleLaunchTask();
		// isNewDay stores today's date, so these daily statistics are sent at most once per
		// calendar day.
		if (isNewDay()) {
			if (ConfigManager.getBoolean("", "audition_use_only_wifi_enable", false)) {
				EventStatistics.sendWifiOnlyEvent(this);
			}
			if (isDeskLrcDisabled()) {
				EventStatistics.sendDeskLrcDisabledEvent(this);
			}
		}
		ObserverManager.getInstance().postDelayed(10000, new FeedbackRunner(this));
		UserManager.getCrowdFundingMgr().asyncRequestCrowdFoundingInfo();
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_MOBILEAD, floatAdObserver);
		UserManager.getAdMgr().asyncRequestFloatAdParams();
		ObserverManager.getInstance().postDelayed(5000, new ActivityLogRunner(this));

		if (OfflineMusicDialogUtils.isShowInRecommendTab()) {
			ConfigManager.setBoolean("", "has_show_offlinemusic_guidedialog", true, false);
			OfflineMusicDialogUtils.showOfflineTipDialog(true, true);
		}
		// The shop view is created only when the WebView cache is available.
		boolean webviewInitOk = ProcessUtils.isWebViewCacheAvailable(this, false);
		if(webviewInitOk){
			new KwShopShow(this);
		}
		showV5TipDialogIfNeeded();
		startPeriodicTimer();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (AppEnvironment.hasActionBar) {
			getMenuInflater().inflate(R.menu.action_bar_list_menu, menu);
			menuPlayItem = menu.findItem(R.id.menu_play_b);
			menuIconItem = menu.findItem(R.id.menu_icon_b);
			menuPreItem = menu.findItem(R.id.menu_pre_b);
			// The previous-track item starts hidden; showPreMenuItem and the now-playing icon
			// reveal it.
			menuPreItem.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected final void onDestroy() {
		// Stopped first so the ten-minute listener cannot fire during teardown.
		stopPeriodicTimer();
		// On a Unicom mobile connection the flow manager's status picks which of the two traffic
		// managers stops counting.
		if (FlowManager.getInstance().isFlowUser() && (FlowUtils.getSimOperator() == SimOperator.UNICOM)
				&& FlowUtils.isMobileNetwork()) {
			TrafficManager.getInstance().stopTraffic(android.os.Process.myUid(),
					SimOperator.UNICOM);
		}
		if (FlowManager.getInstance().isFlowUser() == false && FlowUtils.getSimOperator() == SimOperator.UNICOM
				&& FlowUtils.isMobileNetwork()) {
			MobileTrafficManager.getInstance().stopTraffic(android.os.Process.myUid(),
					SimOperator.UNICOM);
		}

		if (observersRegistered) {
			ObserverManager.getInstance().detach(ObserverType.OBSERVER_APP, appObserver);
			ObserverManager.getInstance().detach(ObserverType.OBSERVER_CONF, this);
			ObserverManager.getInstance().detach(ObserverType.OBSERVER_MOBILEAD, floatAdObserver);
			ActivityLifecycleHelper.detach(this);
		}
		if (null != menuController) {
			menuController.release();
			menuController = null;
		}
		if (null != mainController) {
			mainController.onDestroy();
			mainController = null;
		}
		if (null != miniPlayController) {
			miniPlayController.release();
			miniPlayController = null;
		}
		
		// Unregistered on every destroy, even when onCreate returned early after EntryActivity.
		MainIntentHandler.unregister(this);
		observersRegistered = false;
		if (instance == this) {
			instance = null;
		}
		// The receiver is removed from the activity, the previous application-level one is
		// removed, and this one is registered on the application context so headset events keep
		// arriving after the activity is gone.
		unregisterHeadsetReceiver(this);
		if (appHeadsetReceiver != null) {
			try {
				App.getInstance().unregisterReceiver(appHeadsetReceiver);
			} catch (Throwable e) {
			}
		}
		registerHeadsetReceiver(App.getInstance());
		appHeadsetReceiver = headsetReceiver;
		UserProfileUploader.getInstance().detach(this);
		super.onDestroy();
	}
	
	@Override
	protected final void onDispatchIntent(Intent intent) {
		// If any handler in this first group consumes the intent, nothing else runs; Java's ||
		// stops at the first true.
		if (MainIntentHandler.handleIntent(intent) || handlePushIntent(intent) || handlePushFeedbackIntent(intent) || handlePlayLocalIntent(intent)
				|| handleUnicomFlowIntent(intent)) {
		} else {
			// The ad handler runs only until an ad click has been handled once.
			if (!adClicked) {
				AppLogger.logDebugToFile("MainActivity", "From OnNewIntent");
				handleAdClickIntent(intent);
			}
			if (isDowningIntent(intent)) {
				if (FragmentControl.getInstance().getTopFragmentName().equals("NowPlayFragment")) {
					FragmentControl.getInstance().closeFragment();
				}
				JumperUtils.JumpToDownloading();
			} else if (isMvDowningIntent(intent)) {
				if (FragmentControl.getInstance().getTopFragmentName().equals("NowPlayFragment")) {
					FragmentControl.getInstance().closeFragment();
				}
				// handleWidgetIntent runs twice: on the dispatched intent and, later in the chain,
				// on the activity's original intent from getIntent.
				JumperUtils.JumpToMvDownloading();
			} else if(handleJumpScanLocalIntent(intent) || handleWidgetIntent(intent) || handleShortcutIntent(intent) || handleStormStartIntent(intent) || handleShareIntent(intent) || handleWidgetIntent(getIntent()) || handleTemplateAreaIntent(intent)) {
			}
		}
	}	
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment stack gets the first chance at every key.
		if (FragmentControl.getInstance().onKeyDown(keyCode, event)){
			return true;
		}
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				FragmentControl.getInstance().showMenu();
				UIUtils.hideKeyboard(getCurrentFocus());
				break;
			// Volume keys update the player's volume and then fall through to super, so the system
			// volume change still happens.
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
				PlayProxy proxy = ServiceMgr.getPlayProxy();
				if (proxy != null) {
					proxy.updateVolume();
				}
				break;
			case KeyEvent.KEYCODE_BACK:
				if (mDrawer.isMenuVisible()) {
					mDrawer.closeMenu();
				} else {
					if (AppEnvironment.hasActionBar) {
						if ("NowPlayFragment".equals(FragmentControl.getInstance().getTopFragmentName())) {
							menuPreItem.setVisible(false);
							menuIconItem.setVisible(true);
						}
					}
					
					FragmentControl instance = FragmentControl.getInstance();
					Fragment topFragment = instance.getTopFragment();
					boolean closeDrawer = (topFragment instanceof TencentQzoneEntryFragment)||
							(topFragment instanceof SinaEntryFragment);
					// Share entry pages are closed synchronously; when nothing is left to close,
					// the task moves to the back instead of finishing the activity.
					boolean closing = closeDrawer? instance.closeFragmentSync(): instance.closeFragment();
					if (!closing) {
						moveTaskToBack(true);
					}
				}
				return true;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onLowMemory() {
		// The flag is set before observers are notified, then the framework handler runs and a
		// garbage collection is requested.
		PageTrace.lowMemory = true;
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_APP, new LowMemoryNotifier(this));
		super.onLowMemory();
		System.gc();
	}	

	@Override
	public boolean onNavigate(NaviRequest request, NaviTarget target, NaviArgs args) {
		AppLogger.logDebugToFile("show", "navi:main");
		// Returns false on every path, whether or not a target matched.
		if (target == NaviTarget.NAVI_MAIN_LOGIN) {
			JumperUtils.JumpToLogin(UserInfo.LOGIN_SOURCE_NAVI);
		} else if (target == NaviTarget.NAVI_MAIN_PROFILE) {
			String type = args.getString("type1");
			String uid = args.getString("uid");
			// Profile type "11" opens the user page with mode 11; any other value uses mode 1.
			if("11".equals(type)){
				JumperUtils.jumpToUserInfoFragment(11, -1, uid);
			}else{
				JumperUtils.jumpToUserInfoFragment(1, -1, uid);
			}
		} else if (target == NaviTarget.NAVI_MAIN_CHARGE) {
			JumperUtils.jumpToPayFragment();
		} else if (target == NaviTarget.NAVI_MAIN_SHOW) {
			JumperUtils.JumpToShow();
		} else if(target == NaviTarget.NAVI_MAIN_SHOW_HELP){
			JumperUtils.jumpToShowHelp();
		}else if (target == NaviTarget.NAVI_KSING_MAIN) {
			KSingNavigator.jumpToMain(args.getString("jump_flag"), args.getString("from"));
		}
		return false;
	}
	
	/**
	 * Static, so the double-click guard spans activity instances.
	 */
	private static long lastOptionsClickTime = 0l;	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isContinue = false;
		long now = System.currentTimeMillis();
		// Clicks less than 500 ms after the last accepted one are ignored: last 1000 and now 1300
		// returns false, now 1600 is handled; a clock set back gives now below the last time and
		// is not ignored.
		if (lastOptionsClickTime == 0) {
			lastOptionsClickTime = now;
		} else if (now - lastOptionsClickTime < 500) {
			if ((now > lastOptionsClickTime)) {
				return isContinue;
			}
		}
		// Updated only for accepted clicks, so ignored clicks do not extend the window.
		lastOptionsClickTime = now;
		if (item != null) {
			IPlayControl p = UserManager.getPlayControl();
			switch (item.getItemId()) {
			case R.id.menu_play_b:
				// The play item toggles between pause and continue depending on the current player
				// status.
				if (p.getStatus() == PlayProxy.Status.PLAYING) {
					p.pause();
				} else {
					p.continuePlay();
				}
				break;
			case R.id.menu_next_b:
				p.playNext();
				break;
			case R.id.menu_pre_b:
				p.playPre();
				break;
			case R.id.menu_icon_b:
				StatLogger.log(LogAction.NOWPLAY.toString(), null);  
				FragmentControl.getInstance().showMainFragAnimation(new NowPlayFragment(),
						"NowPlayFragment", R.anim.slide_bottom_in);
				menuPreItem.setVisible(true);
				menuIconItem.setVisible(false);
				break;
			case R.id.menu_curlist_b:
				CurListDialog.popUp(90);
				break;
			default:
				break;
			}
			return super.onOptionsItemSelected(item);

		} else {
			return isContinue;
		}
	}

	@Override
	protected final void onPause() {
		super.onPause();
		AppLogger.logDebugToFile("MainActivity", "onPause");
		mainController.onPause();
		miniPlayController.pause();
		// Resets the status that handleStormStartIntent set.
		FragmentControl.getInstance().setReturnStormStatus(0);
		if (EventStatistics.isStatEnabled()) {
			EventStatistics.onPageEnd(this);
		}
	
		// Uses firstResume so the picture cache clear runs once, on the first pause with the
		// network up.
		if (firstResume && NetworkStateUtil.isAvailable()) {
			firstResume = false;
			TaskExecutor.run(ThreadType.NORMAL, new ListPicCacheClearTask(this));
		}
		
		if (ConfigManager.getBoolean("appconfig", "quest_enabled", false)) {
			try {
				HBee.getInstance().pageStop(getApplicationContext());
			} catch (Exception e) {}
		}
		IresearchTracker.onAppPaused(this);
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}
	
	private boolean firstResume = true;
	/**
	 * Set true in onCreate just before the observer attaches and reset to false in onDestroy.
	 */
	private boolean observersRegistered;

	@Override
	protected final void onResume() {
		RunTimer.startTimer("MainActivity->onResume");
		super.onResume();
		refreshFlowAdState();
		if (EventStatistics.isStatEnabled()) {
			EventStatistics.onPageStart(this);
		}
		EventStatistics.sendSkinEvent(this, UserManager.getSkinMgr().getCurrentSkinId());
		// Registered on each resume; HeadsetControlReceiver is enabled only when the Xiaomi lock
		// screen is not in use.
		registerHeadsetReceiver(this);
		if (!MiLockUtils.isUseXiaoMiLockScreen()) {
			HeadsetControlReceiver.enable(this);
		}
		
		AppLogger.logDebugToFile("MainActivity", "onResume");
		mainController.onResume();
		FragmentControl.getInstance().onResume();
		miniPlayController.resume();
		// Connects to the service with no callback.
		ServiceMgr.connect(null);
		// The share picture and ad click are handled here for the launch intent, each limited by
		// its one-shot flag.
		if (!shareStartPicHandled) {
			this.handleShareStartPic(getIntent());
		}
		if (!adClicked) {
			this.handleAdClickIntent(getIntent());
		}
		RunTimer.stopTimer("MainActivity->onResume");
		if (ConfigManager.getBoolean("appconfig", "quest_enabled", false)) {
			try {
				HBee.getInstance().pageStart(getApplicationContext());
			} catch (Exception e) {}
		}
		IresearchTracker.onAppResumed(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Mirrors onDestroy's traffic manager choice, but updates the count instead of stopping
		// it.
		if (FlowManager.getInstance().isFlowUser() && (FlowUtils.getSimOperator() == SimOperator.UNICOM)
				&& FlowUtils.isMobileNetwork()) {
			TrafficManager.getInstance().updateTraffic(android.os.Process.myUid(),
					SimOperator.UNICOM);
		}
		if (FlowManager.getInstance().isFlowUser() == false
				&& FlowUtils.getSimOperator() == SimOperator.UNICOM && FlowUtils.isMobileNetwork()) {
			MobileTrafficManager.getInstance().updateTraffic(android.os.Process.myUid(),
					SimOperator.UNICOM);
		}
	}	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			windowFocused = true;
		} else {
			windowFocused = false;
		}
	}
}

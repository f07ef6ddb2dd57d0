/*
 * Runs the app's main screen: it builds a ViewPager of four tab fragments driven by a
 * TabPageIndicator, and opens the now-playing screen on an upward swipe from the play control
 * panel. It also manages three badges on the tab bar: the download dot, the new-singing dot and
 * the menu message dot. onCreate finds the views, creates TabsAdapter, picks the start page and
 * registers the message-center observer. onResume and onPause call Resume and Pause only when the
 * bActive flag changes; these register or remove the config and shield observers and forward the
 * lifecycle to created tab fragments. Page selection flows from the indicator into
 * TabsAdapter.onPageSelected, which sets the sliding-menu touch mode, records PageTrace, logs
 * statistics and notifies app observers. Badge state is persisted through ConfigManager keys and,
 * for the menu message flag, a content provider with a file fallback.
 */
package cn.zenrevik.ui.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PageTrace;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.RunTimer;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.observer2.AppObserver2;
import cn.zenrevik.observer2.ConfigMgrObserver;
import cn.zenrevik.core.listener.music.KSingMsgObserverAdapter;
import cn.zenrevik.core.listener.music.ShieldObserverAdapter;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.push.PushManager;
import cn.zenrevik.mod.push.PushProviderMetaData;
import cn.zenrevik.mod.show.ShowItem;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.msg.KSingMsgError;
import cn.zenrevik.sing.bean.msg.KSingNewMsgNum;
import cn.zenrevik.sing.ui.fragment.main.KSingMainFragment;
import cn.zenrevik.ui.mine.adapter.MineAdapter;
import cn.zenrevik.ui.mine.fragment.MineFragment;
import cn.zenrevik.ui.nowplay.NowPlayFragment;
import cn.zenrevik.ui.online.OnlineFragment;
import cn.zenrevik.ui.online.library.LibraryRecommendFragment;
import cn.zenrevik.ui.search.ViewMode;
import cn.zenrevik.ui.show.ShowFragment;
import cn.zenrevik.ui.show.ShowLibFragment;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.utils.pageindicator.TabPageIndicator;

import java.io.File;
import java.util.ArrayList;

/**
 * As a ConfigMgrObserver this instance is registered for OBSERVER_CONF only between Resume and
 * Pause.
 */
public class MainController extends ViewMode implements ConfigMgrObserver {

	/**
	 * Ordinals double as pager positions (MINE 0 to SEARCH 3); onPageSelected indexes
	 * Pages.values() by position, so there must be no more tabs than constants.
	 */
	public enum Pages {
		MINE, RECOMMEND, KSING, SEARCH
	};

	private static final String TAG = "MainController";

	private TabsAdapter tabsAdapter;
	/**
	 * Pager item saved by Pause and fed back into setSlidingMenuMode by Resume.
	 */
	private int tabIndex = 0;
	private ViewPager pagerView;
	View playCotrolPanel;
	ImageView mCollectGuidePoint;
	/**
	 * Keeps Resume and Pause paired so observers are not added or removed twice.
	 */
	boolean bActive = false;
	private TabPageIndicator pageIndicator;
	/**
	 * Page index set in onCreate or on tab reselection; setIsShouldShow compares it with KSING.
	 */
	int curIndex = 0;
	/**
	 * Whether Resume shows the new-singing dot; computed by setIsShouldShow and cleared by
	 * showNewKSing.
	 */
	private boolean isShouldShow = false;
	private boolean isShowKSingTab = false;
	private ImageView tabMenuImg;
	private RelativeLayout mainGuideLayout = null;
	/**
	 * Last reported unread count, reduced as messages are read.
	 */
	int saveNewMsgNum = 0;
	ImageView tabMenuHasMsg;
	boolean bTouchPlayControlPanel = false;

	/**
	 * The listener is attached to the play control panel, so event y is relative to the panel top.
	 * With a 60px panel, releasing at y = -80 opens NowPlayFragment, but releasing at -40 does
	 * not.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean isResult = true;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN && v == playCotrolPanel) {
				bTouchPlayControlPanel = true;
			} else {
				if (bTouchPlayControlPanel && event.getAction() == MotionEvent.ACTION_UP
						&& event.getY() < -playCotrolPanel.getHeight()) {
					bTouchPlayControlPanel = false;
					StatLogger.log(LogAction.NOWPLAY.toString(), null);
					FragmentControl.getInstance().showMainFragAnimation(new NowPlayFragment(), "NowPlayFragment",
							R.anim.slide_bottom_in);
				}
				// Once a down on the panel set the flag, true is returned so the panel keeps
				// receiving the rest of the gesture.
				isResult = bTouchPlayControlPanel;
			}
			return isResult;
		}
	};

	/**
	 * Keeps the tab list in add order, creates each tab fragment lazily and receives page changes
	 * through the indicator.
	 */
	class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

		final MainController controller;

		/**
		 * Holds the fragment class and arguments used to build one tab, plus the instance once
		 * built.
		 */
		class TabInfo {
			final TabsAdapter owner;

			public String title;
			final Class clss;
			final Bundle args;
			/**
			 * Null until getItem first instantiates it; Pause, Resume and getFragment skip or
			 * return null for it until then.
			 */
			public Fragment tabFragment;

			TabInfo(TabsAdapter thisowner, String _tag, String _title, Class _class, Bundle _args) {
				owner = thisowner;
				clss = _class;
				args = _args;
				title = _title;
				tabFragment = null;
			}
		}

		private final Context mContext;
		private final TabPageIndicator mPageIndicator;
		private final ViewPager mViewPager;

		private final ArrayList mTabs = new ArrayList();

		/**
		 * Calls onPause directly on each created, still-added tab fragment; tabs never shown are
		 * skipped.
		 */
		public void Pause() {
			for (int i = 0; i < mTabs.size(); i++) {
				TabInfo info = (TabInfo) mTabs.get(i);
				if (info != null && info.tabFragment != null && info.tabFragment.isAdded()) {
					info.tabFragment.onPause();
				}
			}
		}

		public void Resume() {
			for (int i = 0; i < mTabs.size(); i++) {
				TabInfo info = (TabInfo) mTabs.get(i);
				if (info != null && info.tabFragment != null && info.tabFragment.isAdded()) {
					info.tabFragment.onResume();
				}
			}
		}

		public TabsAdapter(MainController _controller, FragmentActivity activity, TabPageIndicator pageIndicator, ViewPager pager) {
			// The FragmentManager comes from the MainActivity singleton, not from the activity
			// argument.
			super(MainActivity.getInstance().getSupportFragmentManager());
			controller = _controller;
			mContext = activity;
			mPageIndicator = pageIndicator;
			mViewPager = pager;
			// The indicator, not the pager, forwards page changes to this adapter's listener
			// methods.
			mViewPager.setAdapter(this);
			mPageIndicator.setOnPageChangeListener(this);
		}

		/**
		 * Page index equals the order of addTab calls.
		 */
		public void addTab(String tag, String title, Class _class, Bundle args) {
			mTabs.add(new TabInfo(this, tag, title, _class, args));
			notifyDataSetChanged();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		/**
		 * Unlike getItem, this never instantiates: it returns null for out-of-range positions or
		 * tabs not yet created.
		 */
		public Fragment getFragment(int pos) {
			Fragment fragment = null;
			if ((pos < mTabs.size()) && (pos >= 0)) {
				TabInfo info = (TabInfo) mTabs.get(pos);
				if (info != null) {
					fragment = info.tabFragment;
				}
			}
			return fragment;
		}

		@Override
		public Fragment getItem(int pos) {

			if (pos >= mTabs.size()) {

				return null;
			}

			TabInfo info = (TabInfo) mTabs.get(pos);
			// The instance is cached in TabInfo so later Pause, Resume and getFragment calls see
			// the same fragment.
			if (info.tabFragment == null) {

				info.tabFragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);
			}

			return info.tabFragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			if (mTabs.size() == 0) {
				return null;
			}

			// The position is reduced modulo the tab count; for example, 5 with four tabs gives
			// the title of tab 1.
			final TabInfo info = (TabInfo) mTabs.get(position % mTabs.size());
			return info.title;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(final int position) {

			controller.setSlidingMenuMode(position);

			PageTrace.pageIndex = position;
			PageTrace.pageTime = System.currentTimeMillis();

			controller.sendFeatureLoggerForTab(Pages.values()[position]);
			ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_APP, new Message2() {
				@Override
				public void call() {
					((AppObserver2) ob).IAppObserver_OnTabClicked(Pages.values()[position]);
				}

			});
			// This statistic is sent only from page 0, while the MineAdapter flags allow it and
			// the current tab really is a MineFragment.
			if (position == 0 && MineAdapter.isNeedSendShowMyGame && MineAdapter.isAllowSendShowMyGame
					&& !MineAdapter.isSentShowMyGame && (controller.getCurrentTab() instanceof MineFragment)) {
				UserManager.getRecommendMgr().sendReCommClickStatic("text_ad_2425");
				MineAdapter.isSentShowMyGame = true;// 已经发送了，防止多次调用
			}
		}
	}

	public MainController(Activity a) {
		super(a);
	}

	@Override
	public void onCreate() {
		RunTimer.startTimer("MainController->onCreate");
		super.onCreate();
		View mainView = activity.findViewById(R.id.MainRootView);

		playCotrolPanel = mainView.findViewById(R.id.playcontrol_panel);
		mCollectGuidePoint = (ImageView) playCotrolPanel.findViewById(R.id.playcontrol_guide);
		// With an action bar the panel is hidden, but its listeners are still attached.
		if (AppEnvironment.hasActionBar) {
			playCotrolPanel.setVisibility(View.GONE);
		}
		playCotrolPanel.setOnTouchListener(touchListener);
		// Lets OnlineFragment show or hide the collect-guide dot on the play panel.
		OnlineFragment.regCollectGuide(new OnlineFragment.IcollectGuide() {

			@Override
			public void setVisible(int visible) {
				mCollectGuidePoint.setVisibility(visible);
			}

			@Override
			public void clear() {
				mCollectGuidePoint.setVisibility(View.GONE);
			}
		});
		pageIndicator = (TabPageIndicator) mainView.findViewById(R.id.main_indicator);
		pageIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {

			@Override
			public void onTabReselected(int position) {

				// Reselecting the singing tab counts as seeing it: the day is marked acknowledged
				// and the dot is hidden.
				curIndex = position;
				if (position == Pages.KSING.ordinal()) {
					saveTodayIntoKSing(true);
					hideNewKSing();

				}
			}
		});

		pagerView = (ViewPager) mainView.findViewById(R.id.main_pager);
		// With four tabs, a limit of 4 keeps every tab fragment alive while paging, so TabInfo
		// instances stay valid.
		pagerView.setOffscreenPageLimit(4); // 设置屏幕外的加载页数

		int mainIndicatorLeft = (int) (MainActivity.getInstance().getResources()
				.getDimension(R.dimen.main_indicator_marginleft));
		int playPanelHeight = (int) (MainActivity.getInstance().getResources()
				.getDimension(R.dimen.playcontrol_panel_height));

		ImageView downCount = (ImageView) mainView.findViewById(R.id.tab_download_count);
		RelativeLayout.LayoutParams downLayoutParams = (RelativeLayout.LayoutParams) downCount.getLayoutParams();

		// Screen width minus the indicator margin and the panel height is split into
		// Pages.values().length equal tab widths, and the dot sits 15dp before the end of the
		// first tab. For example, (1080 - 40 - 120) / 4 = 230, and 230 - 45 (15dp at density 3) =
		// 185.
		downLayoutParams.leftMargin = (ScreenUtils.screenWidth - mainIndicatorLeft - playPanelHeight)
				/ Pages.values().length
				- DensityUtils.dipToPx(15.0F);
		downCount.setLayoutParams(downLayoutParams);

		ImageView iv = (ImageView) mainView.findViewById(R.id.tab_new_ksing);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();

		// Integer division happens before the multiplication, placing this dot 15dp before the end
		// of the third tab: 230 * 3 - 45 = 645 with the numbers above.
		params.leftMargin = (ScreenUtils.screenWidth - mainIndicatorLeft - playPanelHeight) / Pages.values().length * 3
				- DensityUtils.dipToPx(15.0F);

		iv.setLayoutParams(params);

		tabMenuImg = (ImageView) mainView.findViewById(R.id.tab_menu_img);
		tabMenuImg.setOnClickListener(topbarBtnClickListener);
		tabMenuHasMsg = (ImageView) mainView.findViewById(R.id.tab_menu_hasmsg);

		tabsAdapter = new TabsAdapter(this, (MainActivity) activity, pageIndicator, pagerView);
		// The add order must match the Pages ordinals, because onPageSelected maps positions to
		// Pages.
		tabsAdapter.addTab("Mine", "我的", MineFragment.class, null);
		tabsAdapter.addTab("Recommend", "乐库", LibraryRecommendFragment.class, null);
		tabsAdapter.addTab("KSing", "唱歌", KSingMainFragment.class, null);
		tabsAdapter.addTab("Show", "视频", ShowFragment.class, null);

		pagerView.setAdapter(tabsAdapter);


		if(!NetworkStateUtil.isWifi() && NetworkStateUtil.isAvailable()){
			// Starts on page 3 (Pages.SEARCH), the fourth tab added, and mirrors it into curIndex.
			pageIndicator.setViewPager(pagerView, Pages.SEARCH.ordinal());
			curIndex = 3;
		}else{
			pageIndicator.setViewPager(pagerView, Pages.SEARCH.ordinal());
			curIndex = 3;
		}

		RunTimer.stopTimer("MainController->onCreate");
		// Must run after curIndex is set, since the badge decision depends on it.
		setIsShouldShow();
		// Registered once here and removed in onDestroy, so message counts keep arriving while
		// paused.
		ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_MSGCENTER, msgCenterObserver);
	}

	@Override
	public void onResume() {
		RunTimer.startTimer("MainController->onResume");
		super.onResume();
		// Tabs resume only while the main layer is showing; the flag stops a second Resume without
		// a Pause.
		if (!bActive && FragmentControl.getInstance().isMainLayerShow()) {
			bActive = true;
			Resume();
		}
		RunTimer.stopTimer("MainController->onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		if (bActive) {
			bActive = false;
			Pause();
		}
	}

	@Override
	public void onDestroy() {
		ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_MSGCENTER, msgCenterObserver);
		super.onDestroy();
	}

	private ShieldObserverAdapter shieldObserver = new ShieldObserverAdapter() {
		@Override
		public void onShieldDownloadFailed(int uid) {
			super.onShieldDownloadFailed(uid);
		}

		@Override
		public void onShieldDownloadSuccess(ShieldInfo uid) {

		}
	};

	/**
	 * Deletes provider rows whose key column equals key and returns the count; any exception is
	 * logged and 0 is returned.
	 */
	private int deleteByKey(String key) {
		Context ctx = App.getInstance().getApplicationContext();
		ContentResolver resolver = ctx.getContentResolver();
		int nCount = 0;

		try {
			Uri uri = PushProviderMetaData.NoteTableMetaData.CONTENT_URI;
			// where语句
			String strWhere = "key= ?";
			nCount = resolver.delete(uri, strWhere, new String[] { key });

		} catch (Exception e) {
			AppLogger.logFatal(TAG, "deletekey:" + e.toString());
		}
		return nCount;
	}

	/**
	 * Full-screen sliding-menu touch is enabled only on page 3; every other page disables it.
	 */
	final void setSlidingMenuMode(int newIndex) {
		if (newIndex == Pages.SEARCH.ordinal()) {
			FragmentControl.getInstance().setTouchModeFULLSCREEN();

		} else {
			FragmentControl.getInstance().setTouchModeNONE();
		}
	}

	final void hideNewKSing() {
		ImageView iv = (ImageView) activity.findViewById(R.id.tab_new_ksing);
		iv.setVisibility(View.GONE);
	}

	void showNewKSing() {

		ImageView iv = (ImageView) activity.findViewById(R.id.tab_new_ksing);
		iv.setVisibility(View.VISIBLE);
		isShouldShow = false;

	}

	/**
	 * The config flag is read and then reset to false, so each time it is set the dot appears for
	 * one Resume or config change.
	 */
	void setDownCount() {
		ImageView iv = (ImageView) activity.findViewById(R.id.tab_download_count);
		if (ConfigManager.getBoolean("toppanelnew", "top_panel_new", false)) {
			iv.setVisibility(View.VISIBLE);
			ConfigManager.setBoolean("toppanelnew", "top_panel_new", false, false);
		} else {
			iv.setVisibility(View.GONE);
		}
	}

	/**
	 * True only when DateTime.difference between now and the stored last-shown date, with unit
	 * argument 86400, is positive.
	 */
	private boolean isOutToOneDayTime(DateTime time) {
		String strLastShowDate = ConfigManager.getString("", "key_new_ksing_show_last_date", "0000-00-00");
		DateTime last = new DateTime(strLastShowDate);
		long diff = DateTime.difference(time, last, 86400);
		AppLogger.logDebugToFile("xsp", "last:" + strLastShowDate + " sub:" + diff);
		if (diff > 0) {

			return true;
		}

		return false;
	}

	/**
	 * Records whether the singing dot has been acknowledged for the stored date.
	 */
	void saveTodayIntoKSing(boolean isToday) {
		ConfigManager.setBoolean("", "key_new_ksing_is_today_show", isToday, false);

	}

	void saveTodayTime() {
		DateTime now = new DateTime();
		ConfigManager.setString("", "key_new_ksing_show_last_date", now.format("yyyy-MM-dd"), false);
	}

	/**
	 * On the singing tab, the dot is suppressed and today is stored as seen. Otherwise, on a new
	 * day with fewer than three shows, it is shown and the counter rises. On the same day, it is
	 * shown if not yet acknowledged. For example, counter 2 on a new day shows it and stores 3;
	 * the next new day shows nothing.
	 */
	void setIsShouldShow() {
		if (curIndex == Pages.KSING.ordinal()) {
			isShouldShow = false;
			saveTodayIntoKSing(true);
			saveTodayTime();
		} else {
			int iRet = ConfigManager.getInt("", "key_new_ksing_show_time", 0);
			boolean isOutToOneDayTime = isOutToOneDayTime(new DateTime());
			if (isOutToOneDayTime && iRet < 3) {
				isShouldShow = true;
				saveTodayTime();
				saveTodayIntoKSing(false);
				iRet++;
				ConfigManager.setInt("", "key_new_ksing_show_time", iRet, false);
			} else {
				if (!isOutToOneDayTime) {

					if (!ConfigManager.getBoolean("", "key_new_ksing_is_today_show", false)) {
						isShouldShow = true;
					}
				}
			}
		}
	}

	private View.OnClickListener topbarBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tab_menu_img:
				// The persisted feedback flag is cleared and the dot hidden before the menu
				// toggles.
				saveInt("has_new_content_feedback_msg", 0);
				tabMenuHasMsg.setVisibility(View.INVISIBLE);
				moreBtnClick();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * If getCurrentTab returns null or the fragment has no activity, the resulting exception is
	 * caught, so the menu toggle still takes effect.
	 */
	final void moreBtnClick() {
		FragmentControl.getInstance().toggleMenu();
		try {
			UIUtils.hideKeyboard(getCurrentTab().getActivity().getCurrentFocus());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives message-center counts for the menu dot; this observer stays registered from
	 * onCreate to onDestroy.
	 */
	private KSingMsgObserverAdapter msgCenterObserver = new KSingMsgObserverAdapter() {
		@Override
		public void onNewMsgNumSuccessed(KSingNewMsgNum msg) {
			if (msg != null) {
				updateMsgNum(msg.total);
			}
		}

		@Override
		public void onNewMsgNumError(KSingMsgError e) {
			AppLogger.logDebugToFile(TAG, e.toString());
		}

		@Override
		public void onReadNewMsgNumChanged(int readMsgNum) {
			// Only a count below 1 refreshes the view. With 5 new messages, reading 3 leaves 2 and
			// the dot stays; reading 2 more gives 0 and hides it.
			saveNewMsgNum = saveNewMsgNum - readMsgNum;
			if (saveNewMsgNum < 1) {
				updateMsgNum(saveNewMsgNum);
			}
		}
	};

	/**
	 * Stores the count and shows the menu dot only for a positive value; it is safe to call before
	 * onCreate because the view is null-checked.
	 */
	final void updateMsgNum(int msgNum) {
		saveNewMsgNum = msgNum;
		if (tabMenuHasMsg != null) {
			if (saveNewMsgNum > 0) {
				tabMenuHasMsg.setVisibility(View.VISIBLE);
			} else {
				tabMenuHasMsg.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Deleting first keeps one row per key. When no push context exists or the insert throws, the
	 * value is written instead to a file named key + ".text" in PathUtils.getDir(12).
	 */
	final void saveInt(String key, int data) {
		deleteByKey(key);
		ContentValues v = new ContentValues();
		v.put("key", key);
		v.put("intvalue", data);

		Context ctx = PushManager.getPushManager().getPushContext();
		if (ctx != null) {
			try {
				Uri uri = PushProviderMetaData.NoteTableMetaData.CONTENT_URI;
				ctx.getContentResolver().insert(uri, v);
			} catch (Exception e) {
				AppLogger.logFatal(TAG, e.toString());
				FileUtils.writeString(PathUtils.getDir(12) + File.separator + key + ".text",
						String.valueOf(data));
			}
		} else {
			FileUtils.writeString(PathUtils.getDir(12) + File.separator + key + ".text",
					String.valueOf(data));
		}
		AppLogger.logWarn(TAG, "Save " + key + " value =" + data);

	}

	/**
	 * The first RECOMMEND selection is not logged; every later one is.
	 */
	boolean isAuto = true;

	final void sendFeatureLoggerForTab(Pages position) {

		switch (position) {
		case RECOMMEND:

			if (!isAuto) {
				StatLogger.log(LogAction.RECOMMEND.toString(), null);
			}
			isAuto = false;
			break;
		case MINE:
			StatLogger.log(LogAction.MYCHANNEL.toString(), null);
			break;
		default:
			break;
		}

	}

	public void selectKSingTab() {

		isShowKSingTab = true;

	}

	public void checkNeedShowGuide() {

	}

	public void setMsgHintView(boolean hasMsg) {
		if (tabMenuHasMsg != null) {
			tabMenuHasMsg.setVisibility(hasMsg ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void hideGuideView() {
		if (mainGuideLayout != null && mainGuideLayout.getVisibility() == View.VISIBLE) {
			mainGuideLayout.setVisibility(View.INVISIBLE);
			return;
		}
	}

	/**
	 * Returns null before onCreate, or when the current page's fragment has not been instantiated
	 * yet.
	 */
	public Fragment getCurrentTab() {
		Fragment frg = null;
		if (pagerView != null && tabsAdapter != null) {
			int item = pagerView.getCurrentItem();
			frg = tabsAdapter.getFragment(item);
		}
		return frg;
	}

	/**
	 * Saves the page before removing the observers and pausing the tab fragments.
	 */
	void Pause() {
		tabIndex = pagerView.getCurrentItem();
		ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_CONF, this);
		ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_SHIELD, shieldObserver);
		tabsAdapter.Pause();
	}

	/**
	 * Touch mode is restored from the index saved by Pause; the observers are re-added before the
	 * tabs resume.
	 */
	void Resume() {
		setSlidingMenuMode(tabIndex);
		setDownCount();
		if (isShouldShow) {
			showNewKSing();

		}
		ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_CONF, this);
		ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_SHIELD, shieldObserver);
		tabsAdapter.Resume();
	}

	/**
	 * Switches to page 3 and then pushes a ShowLibFragment whose ShowItem has showtype "0".
	 */
	public void showAllSingerPage() {
		this.setCurrentTab(Pages.SEARCH.ordinal());
		ShowLibFragment libFragment = new ShowLibFragment();
		ShowItem item = new ShowItem();
		item.name = "全部主播";
		item.showtype = "0";
		libFragment.setType(item);
		FragmentControl.getInstance().showMainFrag(libFragment, ShowLibFragment.class.getName());
	}

	public void setCurrentTab(int index) {
		// Goes through the indicator bound to the pager in onCreate; before onCreate pageIndicator
		// is null.
		pageIndicator.setCurrentItem(index);
	}

	@Override
	public void IConfigMgrObserver_VipUpdateFinish(boolean isSucess, String errorReason, boolean isKWSuccess) {

	}

	@Override
	public void IConfigMgrObserver_OtherUpdateFinish(boolean isSucess, String errorReason, boolean isKWSuccess) {

	}

	@Override
	public void IConfigMgrObserver_UpdateFinish(boolean isUpdateSuccess) {

	}

	/**
	 * Only the toppanelnew/top_panel_new item refreshes the download dot.
	 */
	@Override
	public void IConfigMgrObserver_ItemChanged(String mgr, String key) {
		if ("toppanelnew".equals(mgr)) {
			if ("top_panel_new".equals(key)) {
				setDownCount();
			}
		}

	}

}

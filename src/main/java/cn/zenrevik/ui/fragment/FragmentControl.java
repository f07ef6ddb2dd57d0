/*
 * Keeps a stack of (tag, fragment) pairs in step with the support FragmentManager back stack of
 * the MainActivity instance, so each shown fragment adds one back-stack entry and one pair, and
 * each close pops both by matching counts. Showing pauses the layer that was on top. Popping
 * resumes whichever layer is then on top and updates PageTrace. A close can instead go through the
 * current NaviRequest; the asynchronous form sets closeOnResume so the pop happens on the next
 * onResume. When returnStormStatus marks a search or play-music launch and that page is on top,
 * closing sends the task to the background instead of popping.
 */
package cn.zenrevik.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.navi.NaviRequest;
import cn.zenrevik.core.navi.Navigator;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.menudrawer.DrawerStateListener;
import cn.zenrevik.base.uilib.menudrawer.MenuDrawer;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.PageTrace;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.bean.CrowdFoundingInfo;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.ui.search.SearchResultFragment;

import java.util.Map;
import java.util.Stack;

public class FragmentControl {

	/**
	 * The single shared instance is created when the class loads; getInstance calls
	 * KwDebug.mustMainThread before returning it, and all fragment state lives on this object.
	 */
	private static FragmentControl inst = new FragmentControl();

	/**
	 * The type picks the container: Type_Sub_Flag fragments go into R.id.first_frame and the
	 * others into R.id.main_frame. A Sub fragment is refused when a non-empty stack has a
	 * Main-type fragment on top.
	 */
	enum FragType {
		Type_Sub_Flag, Type_Main_Flag, Type_Content_Flag
	}

	public static final String NOWPLAY_FRAGMENT = "NowPlayFragment";

	static final String Tag = "FragmentControl";
	/**
	 * Raw Stack of Pair(tag, fragment), bottom entry first, so index i lines up with back-stack
	 * entry i. An empty stack means the main tab layer is on top.
	 */
	Stack fragmentStack = new Stack();
	public static final String MAIN_FRAGMENT = "TabFragment";

	public static final int STORM_PLAYMUSIC = 1;
	public static final int STORM_SEARCH = 2;
	/**
	 * Compared with STORM_SEARCH and STORM_PLAYMUSIC in the close methods; the initial 0 matches
	 * neither, so closes pop normally.
	 */
	int returnStormStatus = 0; // 来自于被拉起的状态（用于判断退出时的跳转）

	/**
	 * Popping entry 0 inclusively removes every entry above it as well, and then the pair stack is
	 * cleared and the main controller resumed. With an empty back stack nothing is popped and
	 * fragmentStack is left as it is.
	 */
	private void clearBackStack() {
		FragmentManager svm = MainActivity.getInstance()
				.getSupportFragmentManager();
		int count = svm.getBackStackEntryCount();
		if (count > 0) {
			FragmentManager.BackStackEntry e1 = svm.getBackStackEntryAt(0);
			svm.popBackStack(e1.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			popAllFragment();
		}
	}

	public static FragmentControl getInstance() {
		KwDebug.mustMainThread();
		return inst;
	}

	private void initSlidingMenu(int width) {
		fragmentStack.clear();
		getMenu().setOnDrawerStateChangeListener(new DrawerStateListener() {

			@Override
			public void onDrawerStateChange(int oldState, int newState) {
				// Only new state 8 triggers the work: sendCommonStatic is called when crowdfunding
				// text is non-empty, and the message hint is always hidden.
				if (newState == 8) {
					CrowdFoundingInfo crowdFoundingInfo = UserManager.getCrowdFundingMgr()
							.getCrowdFoundingInfo();
					if (crowdFoundingInfo != null
							&& !TextUtils.isEmpty(crowdFoundingInfo.getText())) {
						UserManager.getCrowdFundingMgr().sendCommonStatic("text_ad_2025", null);
					}
					getMainControl().setMsgHintView(false);
				}
			}

			@Override
			public void onDrawerSlide(float openRatio, int offsetPixels) {

			}

		});
	}

	/**
	 * Matches by substring on the entry name, not equality, and stops at the first entry from the
	 * bottom. Everything above the match is popped and the match is kept. Example: 4 entries with
	 * a match at i=1 pops entries 2 and 3 and 4-1-1=2 pairs. A match on the top entry pops nothing
	 * but still returns true.
	 */
	private boolean naviMainFragment(String name) {
		boolean backOnce = false;
		FragmentManager svm = MainActivity.getInstance()
				.getSupportFragmentManager();
		int count = svm.getBackStackEntryCount();
		for (int i = 0; i < count; i++) {
			FragmentManager.BackStackEntry e1 = svm.getBackStackEntryAt(i);
			if (e1 != null && !TextUtils.isEmpty(name)
					&& e1.getName().contains(name)) {
				if (i < count - 1) {
					FragmentManager.BackStackEntry e2 = svm.getBackStackEntryAt(i + 1);
					svm.popBackStack(e2.getId(),
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
					popFragment(fragmentStack.size() - i - 1);
				}
				backOnce = true;
				break;
			}
		}
		return backOnce;
	}

	public boolean closeFragment() {
		return closeFragment(null, null);
	}

	/**
	 * withNavi null means navigate only if the current NaviRequest is valid, TRUE forces
	 * navigation, and FALSE always uses the plain back-stack pop below.
	 */
	public boolean closeFragment(Boolean withNavi, Map map) {
		boolean closeFragmentResult = true;
		AppLogger.logDebugToFile(Tag, "closeFragment ");

		if (withNavi == null) {
			NaviRequest naviTag = Navigator.getCurrentRequest();
			if (naviTag != null && naviTag.isValid()) {
				return closeFragmentWithNavigate(map);
			}
		} else {
			if (withNavi) {
				return closeFragmentWithNavigate(map);
			}
		}

		// 返回直接退出状态
		if ((getReturnStormStatus() == STORM_SEARCH && getTopFragmentName()
				.equals(SearchResultFragment.class.getName()))
				|| (getReturnStormStatus() == STORM_PLAYMUSIC && getTopFragmentName()
						.equals(NOWPLAY_FRAGMENT))) {
			// The launch status matches the page on top, so the app is backgrounded and the stacks
			// are left untouched; the result stays true. getTopFragmentName returns MAIN_FRAGMENT
			// on an empty stack, so these comparisons cannot hit a null name.
			if (MainActivity.getInstance() != null) {
				MainActivity.getInstance().moveTaskToBack(true);
			}
		} else {
			// 删除BackStack中的最后一个
			try {
				// Removes only the top entry and exactly one pair. popBackStack is queued while
				// popFragment updates the pair stack at once. An empty back stack or any
				// exception, such as no MainActivity, returns false.
				FragmentManager svm = MainActivity.getInstance()
						.getSupportFragmentManager();
				FragmentManager.BackStackEntry e1;
				int count = svm.getBackStackEntryCount();
				if (count > 0) {
					e1 = svm.getBackStackEntryAt(count - 1);
					svm.popBackStack(e1.getId(),
							FragmentManager.POP_BACK_STACK_INCLUSIVE);

					popFragment(1);
				} else {
					closeFragmentResult = false;
				}
			} catch (Exception e) {
				AppLogger.logDebugToFile(Tag, "closeFragment error!");
				closeFragmentResult = false;
			}
		}

		return closeFragmentResult;
	}

	public boolean closeFragmentSync() {
		return closeFragmentSync(null, null);
	}

	/**
	 * Same as closeFragment except that the navigate path goes to closeFragmentWithNavigateSync,
	 * which pops immediately instead of waiting for onResume.
	 */
	public boolean closeFragmentSync(Boolean withNavi, Map map) {
		boolean closeFragmentResult = true;
		AppLogger.logDebugToFile(Tag, "closeFragment ");

		if (withNavi == null) {
			NaviRequest naviTag = Navigator.getCurrentRequest();
			if (naviTag != null && naviTag.isValid()) {
				return closeFragmentWithNavigateSync(map);
			}
		} else {
			if (withNavi) {
				return closeFragmentWithNavigateSync(map);
			}
		}

		// 返回直接退出状态
		if ((getReturnStormStatus() == STORM_SEARCH && getTopFragmentName()
				.equals(SearchResultFragment.class.getName()))
				|| (getReturnStormStatus() == STORM_PLAYMUSIC && getTopFragmentName()
						.equals(NOWPLAY_FRAGMENT))) {
			if (MainActivity.getInstance() != null) {
				MainActivity.getInstance().moveTaskToBack(true);
			}
		} else {
			// 删除BackStack中的最后一个
			try {
				FragmentManager svm = MainActivity.getInstance()
						.getSupportFragmentManager();
				FragmentManager.BackStackEntry e1;
				int count = svm.getBackStackEntryCount();
				if (count > 0) {
					e1 = svm.getBackStackEntryAt(count - 1);
					svm.popBackStack(e1.getId(),
							FragmentManager.POP_BACK_STACK_INCLUSIVE);

					popFragment(1);
				} else {
					closeFragmentResult = false;
				}
			} catch (Exception e) {
				AppLogger.logDebugToFile(Tag, "closeFragment error!");
				closeFragmentResult = false;
			}
		}

		return closeFragmentResult;
	}

	/**
	 * Unlike naviMainFragment, the matched entry itself is popped too, so size - i pairs are
	 * removed. Example: 4 pairs with a match at i=1 pops entries 1 to 3 and 3 pairs. Exceptions
	 * are logged and leave backOnce false.
	 */
	public boolean closeFragmentUp(String toFragment) {
		AppLogger.logDebugToFile(Tag, "closefragmentinclude to: "
				+ toFragment);
		boolean backOnce = false;
		try {
			FragmentManager svm = MainActivity.getInstance()
					.getSupportFragmentManager();
			int count = svm.getBackStackEntryCount();
			for (int i = 0; i < count; i++) {
				FragmentManager.BackStackEntry e1 = svm.getBackStackEntryAt(i);
				if (e1 != null && !TextUtils.isEmpty(toFragment)
						&& e1.getName().contains(toFragment)) {
					if (i < count) {
						FragmentManager.BackStackEntry e2 = svm.getBackStackEntryAt(i);
						svm.popBackStack(e2.getId(),
								FragmentManager.POP_BACK_STACK_INCLUSIVE);
						popFragment(fragmentStack.size() - i);
					}
					backOnce = true;
					break;
				}
			}
		} catch (Exception e) {
			AppLogger.logTrace(Tag, "closefragmentinclude to: "
					+ toFragment + "error!");
		}
		return backOnce;
	}

	/**
	 * Static flag set once a navigate has started and consumed by onResume, which then performs
	 * the deferred single close.
	 */
	private static boolean closeOnResume = false;

	/**
	 * Without a valid request it falls back to a plain close and returns true whatever that close
	 * returned. Otherwise it copies the request, attaches the current UserPageInfo as "myinfo",
	 * and adds each map entry with a non-empty key to the root-activity target. Keys and values
	 * are cast to String.
	 */
	public boolean closeFragmentWithNavigate(Map mapData) {
		NaviRequest naviTag = Navigator.getCurrentRequest();
		if (naviTag == null || !naviTag.isValid()) {
			// use defalut navi
			closeFragment(false, null);
			return true;
		}

		UserPageInfo pageInfo = UserManager.getUserInfoManager()
				.getCurrentUserPageInfo();
		NaviRequest rq = naviTag
				.copy()
				.addParam(NaviTarget.NAVI_ROOT_ACTIVITY, "myinfo", pageInfo);
		if (mapData != null) {
			for (Object o : mapData.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				String key = (String) e.getKey();
				String value = (String) e.getValue();
				if (!TextUtils.isEmpty(key)) {
					rq = rq.addParam(NaviTarget.NAVI_ROOT_ACTIVITY, key, value);
				}
			}
		}
		rq.navigate(MainActivity.getInstance());
		closeOnResume = true;
		return true;
	}

	/**
	 * Builds the same request but closes straight after navigate and returns that close's result;
	 * closeOnResume is not set.
	 */
	public boolean closeFragmentWithNavigateSync(Map mapData) {
		NaviRequest naviTag = Navigator.getCurrentRequest();
		if (naviTag == null || !naviTag.isValid()) {
			// use defalut navi
			return closeFragment(false, null);
		}

		UserPageInfo pageInfo = UserManager.getUserInfoManager()
				.getCurrentUserPageInfo();
		NaviRequest rq = naviTag
				.copy()
				.addParam(NaviTarget.NAVI_ROOT_ACTIVITY, "myinfo", pageInfo);
		if (mapData != null) {
			for (Object o : mapData.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				String key = (String) e.getKey();
				String value = (String) e.getValue();
				if (!TextUtils.isEmpty(key)) {
					rq = rq.addParam(NaviTarget.NAVI_ROOT_ACTIVITY, key, value);
				}
			}
		}
		rq.navigate(MainActivity.getInstance());
		return closeFragment(false, null);
	}

	/**
	 * Linear search from the bottom that returns the first pair with an equal tag, or null.
	 * showFragment uses this to refuse a tag that is already shown.
	 */
	public Fragment getFragment(String tag) {
		Fragment fragment = null;
		int num = fragmentStack.size();
		for (int i = 0; i < num; i++) {
			Pair pair = (Pair) fragmentStack.get(i);
			if (((String) pair.first).equals(tag)) {
				fragment = (Fragment) pair.second;
				break;
			}
		}

		return fragment;
	}

	public MainController getMainControl() {
		return MainActivity.getInstance() == null ? null
				: MainActivity.getInstance().getMainController();
	}

	public MenuDrawer getMenu() {
		return MainActivity.getInstance().getMenuDrawer();
	}

	public int getReturnStormStatus() {
		return returnStormStatus;
	}

	/**
	 * With an empty stack it falls back to the main controller's current tab, and returns null
	 * when there is no MainActivity or controller.
	 */
	public Fragment getTopFragment() {
		Fragment fragment = null;
		if (fragmentStack == null || fragmentStack.size() <= 0) {
			// 如果stack是空，那么当前页是主tab fragment
			MainController mainController = getMainControl();
			if (mainController == null)
				return null;
			fragment = mainController.getCurrentTab();
		} else {
			int num = fragmentStack.size();
			Pair pair = (Pair) fragmentStack.get(num - 1);
			fragment = (Fragment) pair.second;
		}
		return fragment;
	}

	/**
	 * The fallback MAIN_FRAGMENT lets isMainLayerShow treat an empty stack as the main layer; a
	 * pair tagged "TabFragment" would count as the main layer too.
	 */
	public String getTopFragmentName() {
		String fragmentName;
		if (fragmentStack.size() > 0) {
			fragmentName = (String) ((Pair) fragmentStack.get(fragmentStack
					.size() - 1)).first;
		} else {
			fragmentName = MAIN_FRAGMENT;
		}
		return fragmentName;
	}

	public void init() {
		// 20% of the screen width, for example 1080 px gives 216.
		int width = (int) (ScreenUtils.screenWidth * 0.2);
		initSlidingMenu(width);
	}

	public boolean isMainLayerShow() {
		return getTopFragmentName().equals(MAIN_FRAGMENT);
	}

	public boolean naviFragment(String to) {
		AppLogger.logDebugToFile(Tag, "naviMainFragment to: " + to);
		boolean backOnce = false;
		try {
			if (MAIN_FRAGMENT.equals(to)) {
				clearBackStack();
				backOnce = false;
			} else {
				backOnce = naviMainFragment(to);
			}
		} catch (Exception e) {
			AppLogger.logDebugToFile(Tag, "naviMainFragment to:" + to
					+ "error!");
		}
		return backOnce;
	}

	/**
	 * Key events reach only a BaseFragment on top, which may be the current tab when the stack is
	 * empty; otherwise false is returned so the caller handles the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment fragment = getTopFragment();
		if (fragment == null || !(fragment instanceof BaseFragment)) {
			return false;
		}
		return ((BaseFragment) fragment).onKeyDown(keyCode, event);
	}

	public void onResume() {
		if (closeOnResume) {
			closeOnResume = false;
			// Passing false skips the navigate path, so the deferred close cannot start another
			// navigation.
			closeFragment(false, null);
		}
	}

	void popAllFragment() {
		fragmentStack.clear();
		getMainControl().onResume();
		PageTrace.currentPageName = MAIN_FRAGMENT;
	}

	/**
	 * Pops up to num pairs and logs an error for each pop beyond the stack size. It then resumes
	 * the new top: the main controller when the main layer shows, or else the top fragment, whose
	 * PageTrace start time is reset.
	 */
	void popFragment(int num) {
		for (int i = 0; i < num; i++) {
			if (fragmentStack.size() > 0) {
				String tag = (String) ((Pair) fragmentStack.pop()).first;
				AppLogger.logDebugToFile(Tag, "pop fragment:" + tag);
			} else {
				AppLogger.logDebugToFile(Tag, "pop fragment error");
			}
		}

		// resume top f
		if (isMainLayerShow()) {
			getMainControl().onResume();
			PageTrace.currentPageName = MAIN_FRAGMENT;
		} else {
			Fragment topFragment = getTopFragment();
			if (topFragment != null) {
				topFragment.onResume();
				PageTrace.currentPageName = topFragment.getClass()
						.getName();
				PageTrace.pageStartTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Pauses the layer currently on top before pushing, so the new fragment becomes the top that
	 * getTopFragment and getTopFragmentName report.
	 */
	void pushFragment(Fragment f, String tag) {
		if (isMainLayerShow()) {
			getMainControl().onPause();
		} else {
			Fragment topFragment = getTopFragment();
			if (topFragment != null) {
				topFragment.onPause();
			}
		}
		Pair pair = new Pair(tag, f);
		fragmentStack.push(pair);
		PageTrace.currentPageName = f.getClass().getName();
		PageTrace.pageStartTime = System.currentTimeMillis();
		AppLogger.logDebugToFile(Tag, "show fragment:"
				+ f.getClass().getName());
	}

	public void realese() {
		fragmentStack.clear();
	}

	public void setReturnStormStatus(int status) {
		returnStormStatus = status;
	}

	public void setTouchModeFULLSCREEN() {
		MainActivity.getInstance().setTouchModeFULLSCREEN();
	}

	public void setTouchModeNONE() {
		MainActivity.getInstance().setTouchModeNONE();
	}

	/**
	 * Refuses duplicate tags and Sub-over-Main requests with false and no changes. Otherwise it
	 * adds f with tag t and records a back-stack entry named t, which the substring searches later
	 * match. An animation of 0 sets no custom animation. The pair is pushed before
	 * commitAllowingStateLoss, so the stack is updated before the queued transaction runs.
	 */
	boolean showFragment(Fragment f, String t, FragType type, int animation) {
		KwDebug.classicAssert(f instanceof BaseFragment,
				"FragmentControl 没有继承basefragment");
		FragmentManager svm = MainActivity.getInstance()
				.getSupportFragmentManager();
		boolean bOK = true;
		if (getFragment(t) != null) {
			bOK = false;
			AppLogger.logDebugToFile(Tag, "Fragment:"
					+ f.getClass().getName() + " Tag:" + t + " has exist!");
		} else {
			BaseFragment fragOld = (BaseFragment) f;
			fragOld.setFragType(type);
			Fragment topFragment = getTopFragment(); // 获取当前最顶层的fragment
			// The size check means a Sub fragment is always allowed from the main tab layer; the
			// top fragment is assumed to be a BaseFragment here.
			if (type == FragType.Type_Sub_Flag
					&& fragmentStack.size() > 0
					&& topFragment != null
					&& ((BaseFragment) topFragment).getFragType() == FragType.Type_Main_Flag) { // 如果当前页为主页，不能从主页进入二级页
				bOK = false;
				AppLogger.logDebugToFile(Tag,
						"禁止从Type_Main_Flag页面调用showSubFrag from:"
								+ getTopFragmentName() + " to:"
								+ f.getClass().getName());
			} else {
				FragmentTransaction transaction = svm.beginTransaction();
				if (animation != 0)
					transaction.setCustomAnimations(animation, 0);
				if (type == FragType.Type_Sub_Flag)
					transaction.add(R.id.first_frame, f, t);
				else
					transaction.add(R.id.main_frame, f, t);

				if (fragmentStack.size() > 1) {
					transaction.hide((Fragment) ((Pair) fragmentStack
							.get(fragmentStack.size() - 2)).second);
				}

				transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
				transaction.addToBackStack(t);
				pushFragment(f, t);
				transaction.commitAllowingStateLoss();
			}
		}
		return bOK;
	}

	public boolean showMainFrag(Fragment f, String tag) {
		boolean result = false;

		try {
			// Any Throwable, including a failed BaseFragment cast, is logged and reported as
			// false.
			result = showFragment(f, tag, FragType.Type_Main_Flag, 0);
		} catch (Throwable e) {
			AppLogger.logDebugToFile(Tag, "show main fragement error");
		}

		return result;
	}

	public boolean showMainFragAnimation(Fragment f, String tag, int animation) {
		boolean result = false;
		try {
			result = showFragment(f, tag, FragType.Type_Main_Flag, animation);
		} catch (Throwable e) {
			AppLogger.logDebugToFile(Tag, "show main fragement error");
		}

		return result;
	}

	/**
	 * Same toggle as toggleMenu plus a SIDETAB statistics log.
	 */
	public void showMenu() {
		getMenu().toggleMenu();
		StatLogger.log(LogAction.SIDETAB.toString(), null);
	}

	public boolean showSubFrag(Fragment f, String tag) {
		boolean result = false;

		try {
			if (AppEnvironment.hasActionBar) {
				// With an action bar, sub requests are shown as Main type in main_frame, so the
				// Sub-over-Main refusal never applies to them.
				result = showFragment(f, tag, FragType.Type_Main_Flag, 0);
			} else {
				result = showFragment(f, tag, FragType.Type_Sub_Flag, 0);
			}
		} catch (Exception e) {
			AppLogger.logDebugToFile(Tag, "show sub fragement error");
		}

		return result;
	}

	public void toggleMenu() {
		getMenu().toggleMenu();

	}

}

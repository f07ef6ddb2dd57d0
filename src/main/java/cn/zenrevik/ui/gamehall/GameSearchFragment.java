/*
 * Search landing screen: shows a paged, auto-flipping block of hot games and a list of past search
 * keywords. onCreateView reads the screen height, asks the game hall manager for hot games, and
 * fills the history list from the saved comma-separated keywords, newest first. The hot list
 * arrives through gameHallMgrObserver; initViews then builds one three-column grid page per group
 * of APP_PAGE_SIZE games in the flipper. Lifecycle methods show the keyboard on start and resume
 * and hide it on pause and detach. They also start flipping on start and stop it on stop.
 */
package cn.zenrevik.ui.gamehall;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.core.listener.music.GameHallObserverAdapter;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameRootInfo;
import cn.zenrevik.mod.gamehall.bean.GameSectionInfo;
import cn.zenrevik.ui.gamehall.adapter.AdapterSearchHot;
import cn.zenrevik.ui.gamehall.adapter.AdapterSearchRemind;
import cn.zenrevik.ui.gamehall.utils.DisplayUtils;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.ui.gamehall.view.MarketDetialViewFliper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索主界面
 * 
 */
public class GameSearchFragment extends GameBaseFragment {

	/**
	 * 每页显示的热门游戏数
	 */
	private static final float APP_PAGE_SIZE = 6.0f;

	/**
	 * Hot games from the latest onHotTextCompleted, read by initViews.
	 */
	List gameList;

	private MarketDetialViewFliper hotContent;

	RelativeLayout hot;// 总的热门游戏

	private ListView listView;// 历史记录

	private List keywordsList;
	private AdapterSearchRemind adapterSearchRemind;
	private RelativeLayout history;

	private boolean isout = false;
	private int screenHeight; // 屏幕高

	public GameSearchFragment() {
		super();
	}

	public GameSearchFragment(ImageLoader imageloader) {
		super(imageloader);
	}

	private GameHallObserverAdapter gameHallMgrObserver = new GameHallObserverAdapter() {

		// Reads the root section ""; a non-empty list builds the hot pages, and an empty or null
		// one hides the whole hot block.
		@Override
		public void onHotTextCompleted(GameRootInfo sections) {
			// 获取游戏列表
			GameSectionInfo sec_root = sections.getSection("");
			gameList = sec_root.gameList;
			if (gameList != null && gameList.size() > 0) {
				initViews();
			} else {
				hot.setVisibility(View.GONE);
			}
		}

		@Override
		public void onHotListError(int errorcode) {
		}

	};

	/**
	 * 隐藏输入法软键盘!
	 */
	final void hideKeyboard() {// 隐藏输入法软键盘
		EditText edtText = null;
		InputMethodManager imm = null;
		// If getActivity() is null or a lookup throws, the error is logged and the keyboard is
		// left alone.
		try {
			edtText = (EditText) getActivity().findViewById(
					R.id.et_gamehall_search_input);
			imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (edtText != null && imm != null)
			imm.hideSoftInputFromWindow(edtText.getWindowToken(), 0);
	}

	/**
	 * 给热词ViewFlipper添加动画效果
	 */
	private void hotwordShowAndAnimation(
			final ViewFlipper hotContent) {
		// Pages slide in from one parent width to the right and out one width to the left, 500 ms
		// each, and flip every 10 seconds.
		TranslateAnimation trinInAnimation = new TranslateAnimation(

		Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f,

		Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
		trinInAnimation.setDuration(500);

		hotContent.setInAnimation(trinInAnimation);

		TranslateAnimation trinOutAnimation = new TranslateAnimation(

		Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f,

		Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
		trinOutAnimation.setDuration(500);
		hotContent.setOutAnimation(trinOutAnimation);

		hotContent.setFlipInterval(10 * 1000);
		hotContent.setAutoStart(true);
		hotContent.startFlipping();
	}

	/**
	 * 将list中的元素反转位置
	 */
	private List reversal(List list) {
		// Builds a new list and leaves the input unchanged: [a, b, c] gives [c, b, a].
		int i = list.size() - 1;
		List lst = new ArrayList();
		for (; i >= 0; i--) {
			lst.add(list.get(i));
		}
		return lst;
	}

	/**
	 * 显示键盘!
	 */
	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		EditText editText = ((EditText) getActivity().findViewById(
				R.id.et_gamehall_search_input));
		// Forces the keyboard to show for the search field, then toggles it again with the same
		// forced flag.
		imm.showSoftInput(editText,
				InputMethodManager.SHOW_FORCED);// 强制键盘显示
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public void initViews() {
		int size = gameList.size();
		// Padding of 2 dp converted to pixels using the screen density.
		int padding = DisplayUtils
				.dip2px(2.0f, getResources().getDisplayMetrics().density);// 给GridView设置全局的缩进

		// APP_PAGE_SIZE is a float, so a partial last page is also made. For example, 14 games give 3
		// pages, and the last page holds 2 games.
		int pageNum = (int) Math.ceil(size / APP_PAGE_SIZE);
		// Each page is its own GridView and gets the full game list plus its page index, so the
		// adapter picks the page's games.
		for (int i = 0; i < pageNum; i++) {
			GridView gridView = new GridView(getActivity());
			gridView.setPadding(padding, padding, padding, padding);
			gridView.setGravity(Gravity.CENTER);
			gridView.setVerticalScrollBarEnabled(false);
			// A transparent selector removes the highlight on a pressed cell.
			gridView.setSelector(new ColorDrawable(0x00000000));
			gridView.setAdapter(new AdapterSearchHot(getActivity(), gameList,
					i, screenHeight));
			gridView.setNumColumns(3);
			hotContent.addView(gridView);
		}
		hot.setVisibility(View.VISIBLE);
		hotwordShowAndAnimation(hotContent);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// Registered after super here; detached again in onDetach.
		super.onAttach(activity);
		ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_GAMEHALL,
				gameHallMgrObserver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获得手机屏幕高度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored before the hot request so it is set when initViews builds the grids.
		screenHeight = dm.heightPixels;
		// The result arrives later through gameHallMgrObserver.
		UserManager.getGameHallMgr().requestSearchHotGame(96);
		View view = inflater.inflate(R.layout.fragment_gamehall_search_main,
				container, false);
		listView = (ListView) view
				.findViewById(R.id.lv_game_search_remind);
		// 隐藏软键盘,如果已点击到listview条目,则事件走listView的条目点击事件
		listView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				// Returning false lets the touch go on, so a tapped history row still gets its
				// item click.
				return false;
			}
		});
		// 热门游戏
		hotContent = (MarketDetialViewFliper) view
				.findViewById(R.id.rl_gamesearchmain_hotcontent);
		history = (RelativeLayout) view
				.findViewById(R.id.rl_gamesearchmain_history);
		hot = (RelativeLayout) view.findViewById(R.id.rl_gamesearchmain_hot);
		// Keywords are saved comma-separated in the order added. After splitting and reversal,
		// "a,b,c" is shown as c, b, a, and the first row matches the keyword the detail screen
		// searches.
		String keywords = ConfigManager.getString("game",
				"game_search_remind", "");
		if (!TextUtils.isEmpty(keywords)) {
			String[] strings = keywords.split(",");
			if (keywordsList == null) {
				keywordsList = new ArrayList();
			} else {
				keywordsList.clear();
			}
			for (int i = 0; i < strings.length; i++) {
				keywordsList.add(strings[i].toString());
			}
			keywordsList = reversal(keywordsList);
		}

		// With no saved keywords the history block is hidden but still takes its space.
		if (keywordsList == null || keywordsList.size() == 0) {
			history.setVisibility(View.INVISIBLE);
		} else {
			if (listView.getAdapter() == null) {
				adapterSearchRemind = new AdapterSearchRemind(getActivity(),
						keywordsList);
				listView.setAdapter(adapterSearchRemind);
			} else {
				adapterSearchRemind.notifyDataSetChanged();
			}
			history.setVisibility(View.VISIBLE);
			Animation am = AnimationUtils.loadAnimation(getActivity(),
					R.anim.hot_word_viewflipper_out);
			// The history block appears after a 500 ms delay.
			am.setStartOffset(500);
			history.startAnimation(am);
		}
		return view;
	}

	@Override
	public void onDetach() {
		hideKeyboard();
		ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_GAMEHALL,
				gameHallMgrObserver);
		super.onDetach();

	}

	@Override
	public void onPause() {
		hideKeyboard();
		super.onPause();
	}

	public void onResume() {
		showKeyboard();
		super.onResume();
	}

	@Override
	public void onStart() {
		mCallback.setFragmentTitle("");
		mCallback.tittleChangedToBe("detail");
		showKeyboard();
		// Flipping restarts only when pages exist and it is not already running; onStop stops it.
		if (hotContent != null && hotContent.getChildCount() > 0
				&& !hotContent.isFlipping())
			hotContent.startFlipping();
		super.onStart();
	}

	public void onStop() {
		if (hotContent != null && hotContent.isFlipping())
			hotContent.stopFlipping();
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}

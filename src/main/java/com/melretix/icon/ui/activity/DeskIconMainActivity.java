/*
 * Hosts three pages in a ViewPager (accelerate, hot and download) under a clickable tab header. A
 * rocket footer is shown and animated only on the accelerate page, and the download page shows a
 * footer that leads to the hot page. currentFragment holds the shown page: tab clicks, swipes and
 * jumpToRecom update it through indicatorChanged, and fragments read it through
 * getCurrentFragment. A red dot view is raised once a day has passed since the stored opening
 * time, and is hidden when the hot page is shown. When fragmentToBack allows it, the back key goes
 * to exit, which asks first while DownloadMgr reports a running download.
 */
package com.melretix.icon.ui.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melretix.icon.base.DeskApp;
import com.melretix.icon.base.download.DownloadMgr;
import cn.zenrevik.base.image.ImageLoader;
import com.melretix.icon.ui.IFragmentEventListener;
import com.melretix.icon.ui.adapter.GamePagerAdapter;
import com.melretix.icon.ui.fragment.AccelerateFragment;
import com.melretix.icon.ui.fragment.DownCenterFragment;
import com.melretix.icon.ui.fragment.RecomFragment;
import com.melretix.icon.util.ResInfoUtil;
import com.melretix.icon.util.StatUtil;

import java.util.ArrayList;
import java.util.List;

public class DeskIconMainActivity extends FragmentActivity implements
		IFragmentEventListener, View.OnClickListener, DeskIconDialogTip {
	/**
	 * These page indices must match the order in which the fragments are added to the pager in
	 * onCreate.
	 */
	public static final int ACC = 0;
	public static final int HOT = 1;
	public static final int DOWN = 2;

	private LinearLayout acc;
	private RelativeLayout hot;
	private LinearLayout gift;

	private FragmentManager mFragmentManager;
	private TextView tvHot;
	private TextView tvAcc;
	private TextView tvGift;

	private View lineHot;
	private View lineAcc;
	private View lineGift;

	private ViewPager pager;
	private DownCenterFragment downFragment;
	private RecomFragment recFragment;
	private AccelerateFragment accFragment;

	private ImageView red;
	public static final String DESK_RED = "desk_red";
	public static final String DESK_OPENED_TIME = "desk_opened_time";
	private SharedPreferences redSP;
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private long day = 24 * 60 * 60 * 1000;

	private SharedPreferences.Editor editor;

	private RelativeLayout likefoot;
	private RelativeLayout rocketfoot;
	private ImageView headim;
	private ImageView footim;
	private ImageView middleim;

	private AnimationDrawable head;
	private AnimationDrawable foot;
	private AnimationDrawable middle;

	private ScaleAnimation scAnima;
	/**
	 * The shown speed-up figure is MIN_PROGRESS plus (int)(Math.random() * RANGE), a whole number
	 * from 0 to 8, so it falls in 7 to 15; for example, a random value of 0.5 gives 7 + 4 = 11%.
	 */
	private int MIN_PROGRESS = 7;
	private int RANGE = 9;
	private int progress = 0;

	// 0：加速游戏，1：热门游戏，2：赠送游戏，用于标识当前显示的Fragment
	private int currentFragment = 0;
	private ImageLoader mImageLoader = null;

	/**
	 * The loader is created lazily and kept for the activity's life, and onDestroy releases it
	 * only if one was made.
	 */
	public ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(this);
		}
		return mImageLoader;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getImageLoader();
		DeskApp.init(this);

		// initUI must run before the red-dot check and indicatorChanged below, because both use
		// views that it looks up.
		initUI();

		redSP = getSharedPreferences(DESK_RED, MODE_PRIVATE);

		editor = redSP.edit();
		long lastTime = redSP.getLong(DESK_OPENED_TIME, 0);
		long nowTime = System.currentTimeMillis();
		// On first launch the stored time defaults to 0, so the difference exceeds a day, the dot
		// is shown and the current time is saved; an open within 86,400,000 ms of that does not
		// show it here.
		if (nowTime - lastTime > day) {
			editor.putLong(DESK_OPENED_TIME, nowTime);
			editor.commit();
			red.setVisibility(View.VISIBLE);
		}

		mFragmentManager = getSupportFragmentManager();
		indicatorChanged(ACC);
		currentFragment = ACC;
		pager = (ViewPager) findViewById(ResInfoUtil.getResIdByName(this, "id",
				"desk_icon_main_frame"));
		pager.setOnPageChangeListener(pageChanged);
		// With three pages, a limit of 2 keeps every fragment alive whichever page is shown.
		pager.setOffscreenPageLimit(2);
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		downFragment = new DownCenterFragment();
		recFragment = new RecomFragment();
		accFragment = new AccelerateFragment();
		// The order of adding fixes the page indices: ACC is accFragment, HOT is recFragment and
		// DOWN is downFragment.
		fragmentList.add(accFragment);
		fragmentList.add(recFragment);
		fragmentList.add(downFragment);
		GamePagerAdapter adapter = new GamePagerAdapter(mFragmentManager,
				fragmentList);
		pager.setAdapter(adapter);

		StatUtil.sendStat("INIT", 0);

	}

	ViewPager.OnPageChangeListener pageChanged = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int page) {
			// This runs for swipes and for setCurrentItem alike, so the indicator follows the page
			// however it changed.
			indicatorChanged(page);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@Override
	protected void onDestroy() {
		DeskApp.release();
		if (mImageLoader != null) {
			mImageLoader.releaseAll();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		long lastTime = redSP.getLong(DESK_OPENED_TIME, 0);
		long nowTime = System.currentTimeMillis();
		// This is the same daily check as in onCreate, but it is skipped while the hot page is
		// current, so the dot is not raised on the page that clears it, and the stored time stays
		// unchanged.
		if (nowTime - lastTime > day && currentFragment != HOT) {
			editor.putLong(DESK_OPENED_TIME, nowTime);
			editor.commit();
			red.setVisibility(View.VISIBLE);
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void exit() {
		// Without a running download, the activity simply finishes.
		boolean hasTaskDowning = DownloadMgr.getInstance().hasTaskDowning();
		if (hasTaskDowning) {
			AlertDialog.Builder builder;
			// THEME_HOLO_LIGHT needs API 11, so older systems get the default dialog theme.
			if (Build.VERSION.SDK_INT >= 11) {
				builder = new AlertDialog.Builder(
						DeskIconMainActivity.this,
						AlertDialog.THEME_HOLO_LIGHT);
			} else {
				builder = new AlertDialog.Builder(
						DeskIconMainActivity.this);
			}
			// Stopping only finishes the activity; continuing calls hideActivity, which brings the
			// home screen forward and leaves this activity in the background.
			builder.setTitle("温馨提示")
					.setMessage("当前有任务正在下载，您是否要停止？")
					.setPositiveButton("停止下载",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									DeskIconMainActivity.this.finish();
								}
							})
					.setNegativeButton("继续下载",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									hideActivity();
								}
							}).show();
		} else {
			DeskIconMainActivity.this.finish();
		}

	}

	@Override
	public void dialogShow() {

	}

	private void initUI() {
		// The figure is computed only while progress is 0, and the formula never yields 0, so it
		// is picked once per activity instance.
		if (progress == 0) {
			progress = MIN_PROGRESS + (int) (Math.random() * RANGE);
		}
		// The figure is rendered in bold white through Html.fromHtml below.
		String text = "预计可加速<font color='#ffffff'><b>   " + progress
				+ "%</b></font>";

		setContentView(ResInfoUtil.getResIdByName(this, "layout",
				"desk_icon_main_activity"));
		View main = findViewById(ResInfoUtil.getResIdByName(this, "id",
				"desk_icon_main"));
		acc = (LinearLayout) findViewById(ResInfoUtil.getResIdByName(this, "id",
				"ll_game_acc"));
		hot = (RelativeLayout) findViewById(ResInfoUtil.getResIdByName(this, "id",
				"ll_game_hot"));
		gift = (LinearLayout) findViewById(ResInfoUtil.getResIdByName(this, "id",
				"ll_game_gift"));
		lineHot = findViewById(ResInfoUtil.getResIdByName(this, "id",
				"line_game_hot"));
		lineGift = findViewById(ResInfoUtil.getResIdByName(this, "id",
				"line_game_gift"));
		lineAcc = findViewById(ResInfoUtil.getResIdByName(this, "id",
				"line_game_acc"));
		tvGift = (TextView) findViewById(ResInfoUtil.getResIdByName(this, "id",
				"tv_game_gift"));
		tvHot = (TextView) findViewById(ResInfoUtil.getResIdByName(this, "id",
				"tv_game_hot"));
		tvAcc = (TextView) findViewById(ResInfoUtil.getResIdByName(this, "id",
				"tv_game_acc"));
		red = (ImageView) findViewById(ResInfoUtil.getResIdByName(this, "id",
				"iv_desk_icon_red"));
		likefoot = (RelativeLayout) findViewById(ResInfoUtil.getResIdByName(this,
				"id", "rl_likefoot"));
		rocketfoot = (RelativeLayout) findViewById(ResInfoUtil.getResIdByName(this,
				"id", "rl_rocketfoot"));

		TextView rocketFootTv = (TextView) rocketfoot
				.findViewById(ResInfoUtil.getResIdByName(this, "id",
						"tv_main_foottv"));
		rocketFootTv.setText(Html.fromHtml(text));

		headim = (ImageView) findViewById(ResInfoUtil.getResIdByName(this, "id",
				"iv_main_headim"));
		footim = (ImageView) findViewById(ResInfoUtil.getResIdByName(this, "id",
				"iv_roc_footim"));
		middleim = (ImageView) findViewById(ResInfoUtil.getResIdByName(this, "id",
				"iv_roc_middleim"));
		// The image backgrounds are cast to AnimationDrawable; a view with no background yields
		// null, which animationStart checks before starting.
		head = (AnimationDrawable) headim.getBackground();
		foot = (AnimationDrawable) footim.getBackground();
		middle = (AnimationDrawable) middleim.getBackground();
		// The animation scales the width from 90% to 100% with the height fixed, pivoting on the
		// default left edge, 1000 ms each way, reversing forever.
		scAnima = new ScaleAnimation(0.9f, 1.0f, 1f, 1f);
		scAnima.setRepeatCount(ScaleAnimation.INFINITE);
		scAnima.setDuration(1000);
		scAnima.setRepeatMode(ScaleAnimation.REVERSE);
		animationStart();
		acc.setOnClickListener(this);
		hot.setOnClickListener(this);
		gift.setOnClickListener(this);
		main.setOnClickListener(this);
		likefoot.setOnClickListener(this);
	}

	private void animationStart() {
		// One ScaleAnimation instance drives all three views, so they pulse in step.
		headim.startAnimation(scAnima);
		footim.startAnimation(scAnima);
		middleim.startAnimation(scAnima);
		if (head != null) {
			head.start();
		}
		if (foot != null) {
			foot.start();
		}
		if (middle != null) {
			middle.start();
		}
	}

	/**
	 * Clears the scale animation and stops each frame animation that is running; indicatorChanged
	 * calls this when leaving the accelerate page.
	 */
	private void animationStop() {
		headim.clearAnimation();
		footim.clearAnimation();
		middleim.clearAnimation();
		if (head.isRunning()) {
			head.stop();
		}
		if (foot.isRunning()) {
			foot.stop();
		}
		if (middle.isRunning()) {
			middle.stop();
		}
	}

	private void hideActivity() {
		// Starts the default home activity instead of finishing, so this activity stays in the
		// background; if no home activity resolves or the start throws, the activity finishes
		// instead.
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
		if (resolveInfo != null) {
			try {
				ActivityInfo activity = resolveInfo.activityInfo;
				Intent mIntent = new Intent(Intent.ACTION_MAIN);
				mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName(activity.packageName,
						activity.name);
				mIntent.setComponent(cn);
				startActivity(mIntent);
			} catch (Exception e) {
				this.finish();
				e.printStackTrace();
			}
		} else {
			this.finish();
		}
	}

	/**
	 * @return false 有fragment需要回退 true recomfragment 直接退出
	 */
	private boolean fragmentToBack() {
		// Back exits only when the back stack is empty or its top entry is named FragType.RECOM;
		// any other top entry returns false, so the default back handling runs.
		int count = mFragmentManager.getBackStackEntryCount();
		if (count > 0) {

			FragmentManager.BackStackEntry topFrag = mFragmentManager
					.getBackStackEntryAt(count - 1);
			if (!FragType.RECOM.toString().equals(topFrag.getName())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with nothing to pop goes to exit and is consumed; other keys, and back with a
		// fragment to pop, go to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && fragmentToBack()) {
			exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Updates tab colours, footers, animations and currentFragment, but never moves the pager. A
	 * tab click runs it, and the resulting page change runs it again via onPageSelected, so it must
	 * stay repeatable.
	 */
	public void indicatorChanged(int index) {
		switch (index) {
		case ACC:
			choosedView(tvAcc, lineAcc);
			UnchoosedView(tvHot, lineHot);
			UnchoosedView(tvGift, lineGift);
			rocketfoot.setVisibility(View.VISIBLE);
			likefoot.setVisibility(View.INVISIBLE);
			animationStart();
			currentFragment = ACC;
			break;
		case HOT:
			choosedView(tvHot, lineHot);
			UnchoosedView(tvAcc, lineAcc);
			UnchoosedView(tvGift, lineGift);
			rocketfoot.setVisibility(View.INVISIBLE);
			likefoot.setVisibility(View.INVISIBLE);
			animationStop();
			currentFragment = HOT;
			// Entering the hot page hides the red dot, and because the time was saved when the dot
			// was shown, onResume raises it again only after another day has passed.
			if (red.getVisibility() == View.VISIBLE) {
				red.setVisibility(View.GONE);
			}
			break;
		case DOWN:
			choosedView(tvGift, lineGift);
			UnchoosedView(tvHot, lineHot);
			UnchoosedView(tvAcc, lineAcc);
			rocketfoot.setVisibility(View.INVISIBLE);
			likefoot.setVisibility(View.VISIBLE);
			animationStop();
			currentFragment = DOWN;
			break;
		default:
			break;
		}
	}

	private void choosedView(TextView t, View l) {
		// The colour resource is looked up by name on each call, read as text and parsed with
		// Color.parseColor.
		t.setTextColor(Color.parseColor(getResources().getString(
				ResInfoUtil.getResIdByName(this, "color",
						"desk_icon_indicatior_choosed"))));
		l.setVisibility(View.VISIBLE);
	}

	private void UnchoosedView(TextView t, View l) {
		t.setTextColor(Color.parseColor(getResources().getString(
				ResInfoUtil.getResIdByName(this, "color",
						"desk_icon_indicatior_unchoosed"))));
		l.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name through ResInfoUtil on each click and compared in turn, and the
		// first match wins.
		int clickId = v.getId();
		if (clickId == ResInfoUtil.getResIdByName(this, "id", "desk_icon_main")) {
			// A tap on the root view sends the user to the home screen rather than closing the
			// activity.
			hideActivity();
		} else if (clickId == ResInfoUtil.getResIdByName(this, "id",
				"desk_icon_main_frame")) {
			return;
		} else if (clickId == ResInfoUtil.getResIdByName(this, "id",
				"ll_game_acc")) {
			// The guard skips taps on the tab already shown; otherwise the indicator changes first
			// and the pager then scrolls, which runs indicatorChanged again through
			// onPageSelected.
			if (currentFragment != ACC) {
				indicatorChanged(ACC);
				currentFragment = ACC;
				pager.setCurrentItem(ACC, true);
			}
		} else if (clickId == ResInfoUtil.getResIdByName(this, "id",
				"ll_game_hot")) {
			if (currentFragment != HOT) {
				indicatorChanged(HOT);
				currentFragment = HOT;
				pager.setCurrentItem(HOT, true);
			}
		} else if (clickId == ResInfoUtil.getResIdByName(this, "id",
				"ll_game_gift")) {
			if (currentFragment != DOWN) {
				indicatorChanged(DOWN);
				rocketfoot.setVisibility(View.INVISIBLE);
				likefoot.setVisibility(View.VISIBLE);
				animationStop();
				currentFragment = DOWN;
				pager.setCurrentItem(DOWN, true);
			}
		} else if (clickId == ResInfoUtil.getResIdByName(this, "id", "rl_likefoot")) {
			// Only the page and currentFragment change here; the indicator update comes from
			// onPageSelected.
			pager.setCurrentItem(HOT, true);
			currentFragment = HOT;
		}

	}

	@Override
	public int getCurrentFragment() {
		return currentFragment;
	}

	@Override
	public void jumpToRecom() {
		// These are the same steps as a tap on the hot tab, but without the guard, so they also
		// run when the hot page is already shown.
		indicatorChanged(HOT);
		currentFragment = HOT;
		pager.setCurrentItem(HOT, true);
	}

}

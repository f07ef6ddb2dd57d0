/*
 * Hosts the now-playing screen. It inflates the layout and hands the root view to a
 * NowPlayController created in onCreate. It also wires two touch handlers: a drag down from the
 * top panel that closes the screen, and a tap that toggles full-screen lyrics. Pause and Resume
 * forward to the lyric view and the controller, set the static PageTrace.nowPlayingShown flag and
 * tell app observers asynchronously whether the screen is showing. The skin observer is attached
 * in onCreateView and detached in onDestroy, where the controller is released. The lyric view is
 * released earlier, in onDestroyView.
 */
package cn.zenrevik.ui.nowplay;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.AppObserver2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.PageTrace;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.mobilead.concert.ConcertManager;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.UIUtils;

@SuppressLint("NewApi")
public class NowPlayFragment extends BaseFragment {
	public static final String Tag = "NowPlayFragment";
	public static boolean isLriyShow = false;
	View rootView = null;
	private View bottomView = null;
	/**
	 * Read only in onCreateView, so showLeadView has to be called before the view is created for
	 * the lead hint to appear.
	 */
	private boolean bShowLeadView = false;
	/**
	 * True while a gesture that began inside the top panel is in progress; it arms the slide-out
	 * in the touch listener.
	 */
	boolean bTouchTitle = false;
	boolean bShowFloatView = false;
	private DrawLyricView lyricView;
	NowPlayController nowplayController;
	View topPanel;

	public NowPlayFragment() {
	}

	@Override
	public void ISkinManagerOb_ChangeSkin(int skinFlag) {
		// Reapplies the background with the controller's current lyric-background flag. The null
		// check makes this a no-op once onDestroy has cleared the controller.
		if (nowplayController != null) nowplayController.setBkImage(nowplayController.bShowLyricBk, null);
	}

	@Override
	public void Pause() {
		super.Pause();
		lyricView.pause();
		nowplayController.pause();

		// The flag changes at once, while observers are notified asynchronously and may run later.
		PageTrace.nowPlayingShown = false;
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_APP, new Message2() {
			public void call() {
				((AppObserver2) ob).IAppObserver_OnNowplayingShow(false);
			}
		});
	}

	@Override
	public void Resume() {
		super.Resume();
		FragmentControl.getInstance().setTouchModeNONE();
		lyricView.resume();
		nowplayController.resume();
		// Keep-screen-on follows the playback status at resume time: it is on only for PLAYING or
		// BUFFERING and off for every other status.
		if (UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING || UserManager.getPlayControl().getStatus() == PlayProxy.Status.BUFFERING) {
			if (rootView != null) rootView.setKeepScreenOn(true);
		} else if (rootView != null) {
			rootView.setKeepScreenOn(false);
		}

		PageTrace.nowPlayingShown = true;
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_APP, new Message2() {
			public void call() {
				((AppObserver2) ob).IAppObserver_OnNowplayingShow(true);
			}
		});
	}

	public void close() {
		super.close();
		EventStatistics.onNowPlayClose(getActivity());
	}

	/**
	 * Drag-down-to-close gesture: a DOWN within the top panel's height arms it, and an UP below
	 * 1.5 times that height slides the whole view out. Returning bTouchTitle consumes events only
	 * while the gesture is armed. Example: with a 100 px panel, a DOWN at y=40 arms it; an UP at
	 * y=160 (above 150) closes the screen, while an UP at y=120 only disarms.
	 */
	View.OnTouchListener createOnTouchListener() {
		return new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if ((event.getAction() == MotionEvent.ACTION_DOWN) && (event.getY() < topPanel.getHeight())) {
					bTouchTitle = true;
				} else {
					if (bTouchTitle && (event.getAction() == MotionEvent.ACTION_UP) && (event.getY() > topPanel.getHeight() * 1.5)) {
						bTouchTitle = false;
						UIUtils.slideOut(rootView);
					}
					// Any UP or CANCEL, and any DOWN outside the panel, disarms the gesture so a
					// leftover flag cannot carry into the next touch.
					if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_DOWN)) {
						bTouchTitle = false;
					}
				}
				return bTouchTitle;
			}
		};
	}

	public NowPlayController getNowPlayController() {
		return nowplayController;
	}

	public boolean isFloatViewVisible() {
		return bShowFloatView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.bSpecialLayer = false;
		this.bIsNeedSwipeBack = true;
		// Created before onCreateView because onCreateView passes the root view to it through
		// createView; it lives until onDestroy releases it.
		nowplayController = new NowPlayController(this);
		nowplayController.init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.nowplay_fragment, container, false);

		bottomView = rootView.findViewById(R.id.Nowplay_BottomPanel);
		// With an action bar the bottom panel is hidden.
		if (AppEnvironment.hasActionBar) {
			bottomView.setVisibility(View.GONE);
			SeekBar pro = (SeekBar) rootView.findViewById(R.id.Nowplay_Progress);
			pro.setBottom(5);
		}

		isLriyShow = true;
		rootView.setOnTouchListener(createOnTouchListener());

		lyricView = (DrawLyricView) rootView.findViewById(R.id.Nowplay_LyricView);
		ConcertManager.initConcertView(rootView);
		nowplayController.createView(rootView);
		topPanel = rootView.findViewById(R.id.Nowplay_TopPanel);
		// A finger-up on the lyric area toggles full-screen lyrics; returning false lets the event
		// keep propagating.
		rootView.findViewById(R.id.Nowplay_LyricInter).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) nowplayController.setFullScreenLyric(!nowplayController.bFullLyric);
				return false;
			}
		});

		// The lead hint goes to the action bar menu when one exists, otherwise to the lead panel
		// in the layout.
		if ((AppEnvironment.hasActionBar) && (this.bShowLeadView)) {
			MainActivity.getInstance().showPreMenuItem();
		} else if (this.bShowLeadView) {
			rootView.findViewById(R.id.Nowplay_LeadPanel).setVisibility(View.VISIBLE);
		}

		EventStatistics.onNowPlayShow(MainActivity.getInstance());

		// Paired with the detach in onDestroy, so skin callbacks arrive for the whole period
		// between the two.
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_SKINMANAGER, this);
		return rootView;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_SKINMANAGER, this);
		nowplayController.release();
		// Nulling the controller is what turns ISkinManagerOb_ChangeSkin into a no-op after
		// destruction.
		nowplayController = null;
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		lyricView.release();
		lyricView = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			EventStatistics.onNowPlayBackKey(getActivity());
		}
		// Always returns false, so the back key is only recorded and its handling is left to the
		// caller.
		return false;
	}

	public void showLeadView(boolean bShow) {
		bShowLeadView = bShow;
	}

}

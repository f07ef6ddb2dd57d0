/*
 * Shows a music control screen over the system lock screen: title, play/pause/prev/next buttons,
 * an animated arrow hint, half-screen lyrics and a background picture. onCreate attaches
 * observers, then fills the views from the shared play control. Play-control and lyrics callbacks
 * come back through refreshState, refreshTitle and setBg, which post their view changes to the UI
 * thread. Unlock broadcasts, the back key, leaving the screen and app exit all end in finish(),
 * and onDestroy detaches the same observers that onCreate attached. The static isLockCreate and
 * PageTrace.lockScreenShowing flags let other code see whether the screen exists.
 */
package cn.zenrevik.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.AppObserver2;
import cn.zenrevik.observer2.LockScreenObserver;
import cn.zenrevik.observer2.LyricObserver;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.uilib.swipeback.app.SwipeBackActivity;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.PageTrace;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.lockscreen.ManageKeyguard;
import cn.zenrevik.mod.lockscreen.ManageKeyguard.LaunchOnKeyguardExit;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.service.PlayDelegate.PlayContent;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.ui.nowplay.DrawLyricView;

// 锁屏界面
public final class LockScreenActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private static final String TAG = "LockScreenActivity";
	/**
	 * Set in onCreate and cleared in onDestroy, so it is true only while an instance is alive.
	 */
	public static boolean isLockCreate = false;// 锁屏界面是否已创建
	KwImageView play_btn = null;
	// 解锁成功消息
	public static int MSG_LOCK_SUCESS = 1;
	IPlayControl mPlayControl;
	private KwImageView play_pre = null;
	private KwImageView play_nxt = null;
	KwImageView mbackground = null;
	TextView song_artist = null;
	private KwImageView imgView_getup_arrow;
	AnimationDrawable  animArrowDrawable = null;
	private DrawLyricView lyricView;
	private static final int MASKCOLOR = 0x4C000000;
	/**
	 * Filled from the default display in onCreate; getResizedDrawable reads it for the screen's
	 * aspect ratio.
	 */
	private DisplayMetrics mMetrics = new DisplayMetrics();
	private boolean bShowLyricBk;
	/**
	 * Records which observer type onCreate attached playControlObserver to, so onDestroy detaches
	 * from that same type even if the content type has changed since.
	 */
	private boolean mAttachedMusic;
	
	/**
	 * Posted 300 ms after onResume and removed in onPause, so the arrow animation and title
	 * refresh never run once the screen is paused.
	 */
	private Runnable AnimationDrawableTask = new Runnable() {
        public void run() {
            if(animArrowDrawable != null)
                animArrowDrawable.start();
            
            refreshTitle();
        }
    };

	
	/**
	 * Copies pic into a new ARGB_8888 bitmap and draws maskColor over it. The source is recycled
	 * in every case, so callers must not use pic afterwards. If creation or drawing throws, the
	 * result may be null or partly drawn.
	 */
	private Bitmap ConformBitmap(Bitmap pic, int maskColor) {
		if (pic == null) {
			return null;
		}
		Bitmap bd = null;
		try {
			int picWidth = pic.getWidth();
			int picHeight = pic.getHeight();

			bd = Bitmap.createBitmap(picWidth, picHeight,
					Bitmap.Config.ARGB_8888);
			if (bd == null) {
				return null;
			}

			Canvas canvas = new Canvas(bd);
			canvas.drawBitmap(pic, 0, 0, null);
			// MASKCOLOR as an int is positive, so the mask is drawn for it; a colour whose int
			// value is zero or negative is skipped.
			if (maskColor > 0) {
				canvas.drawColor(maskColor);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		pic.recycle();
		return bd;
	}

	/**
	 * Closes the lock screen when the app announces it is about to exit.
	 */
	private AppObserver2 appObserver = new cn.zenrevik.core.listener.music.AppObserver2() {

		@Override
		public void IAppObserver_PrepareExitApp() {
			finish();
		}

	};

	/**
	 * Crops pic from its top-left corner to the screen's aspect ratio, then darkens it through
	 * ConformBitmap. Example on a 1080x1920 screen (ratio 0.5625): a 1000x1000 picture (ratio 1.0)
	 * keeps width 1000*1080/1920 = 562 and height 1000. A 500x1000 picture (ratio 0.5) keeps width
	 * 500 and height 500*1920/1080 = 888. Returns null on null input or out-of-memory.
	 */
	private Drawable getResizedDrawable(Bitmap pic) {
		int iScreenHeight = mMetrics.heightPixels;
		int iScreenWidth = mMetrics.widthPixels;
		Bitmap resizedPic = pic;

		BitmapDrawable ret = null;

		if (pic == null) {
			return null;
		}

		try {
			int orgHeight = pic.getHeight();
			int orgWidth = pic.getWidth();
			float wscale = (float) orgWidth / orgHeight;
			float sscale = (float) iScreenWidth / iScreenHeight;
			float scaleDiff = wscale - sscale;

			// A ratio difference between zero and 1e-6 counts as already matching, so resizedPic
			// stays pic and no crop or recycle happens.
			if (scaleDiff < 0) {
				resizedPic = Bitmap.createBitmap(pic, 0, 0, orgWidth,
						orgWidth * iScreenHeight / iScreenWidth);
				// The original is recycled only after the cropped copy exists.
				pic.recycle();
			} else if (scaleDiff > java.lang.Math.pow(10, -6)) {
				resizedPic = Bitmap.createBitmap(pic, 0, 0, orgHeight
						* iScreenWidth / iScreenHeight, orgHeight);
				pic.recycle();
			}
			if (resizedPic == null) {
				return null;
			}

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}

		Bitmap bkgRgnPic = ConformBitmap(resizedPic, MASKCOLOR);
		if (bkgRgnPic == null) {
			return null;
		}
		
		try {
			ret = new BitmapDrawable(getResources(), bkgRgnPic);
		} catch (OutOfMemoryError e) {			
			e.printStackTrace();
			return null;
		}

	    return ret;
	}

	/**
	 * Only the background picture callback acts; it passes pictures that have started or finished
	 * downloading to setBg.
	 */
	private LyricObserver mLyricsObserver = new LyricObserver() {

		@Override
		public void ILyricObserver_Lyrics(DownloadStatus status, ILyrics lyric,
				ILyrics oldLyrics, boolean isSingLyric) {

		}

		@Override
		public void ILyricObserver_HeadPic(DownloadStatus status, Bitmap picture) {

		}

		@Override
		public void ILyricObserver_BackgroundPic(DownloadStatus status,
				Bitmap picture, boolean isSingPic) {
			if (DownloadStatus.SUCCESS == status
					|| DownloadStatus.BEGIN == status) {
				setBg(picture);
			}
		}

		@Override
		public void ILyricObserver_SearchList(DownloadStatus status, List list) {

		}

		@Override
		public void ILyricObserver_AutoDownloadFinished(Music music) {

		}

		@Override
		public void ILyricObserver_AutoDownloadNotify(int count,
				int downloadCount) {

		}

	};

	private PlayControlObserverAdapter playControlObserver;

	{
		// Assigned in an instance initializer, so it exists before onCreate attaches it. Play
		// resets the title and the default background; every other state change only redraws the
		// play button.
		playControlObserver = new PlayControlObserverAdapter() {
			public void IPlayControlObserver_Continue() {
				refreshState();
			}

			public void IPlayControlObserver_Pause() {
				refreshState();
			}

			public void IPlayControlObserver_Play() {
				refreshTitle();
				setBg(null);
			}

			public void IPlayControlObserver_PlayFailed(ErrorCode errCode) {
				refreshState();
			}

			public void IPlayControlObserver_PlayStop(boolean playcontinue) {
				refreshState();
			}

			// 开始真正播放
			@Override
			public void IPlayControlObserver_RealPlay() {
				refreshState();
			}
		};
	}

	/**
	 * Runs on the thread that created the activity. The keyguard is disabled before the secure
	 * exit is requested, then the activity closes with no transition animation.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (MSG_LOCK_SUCESS == msg.what) {
				ManageKeyguard.disableKeyguard(getApplicationContext());// 先取消
																	// 再进行解锁
				ManageKeyguard.exitKeyguardSecurely(new LaunchOnKeyguardExit() {
					@Override
					public void LaunchOnKeyguardExitSuccess() {
					}
				});
				finish();
				overridePendingTransition(0, 0);
			}
		}
	};

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Maps the three button ids to the play-control actions; any other view id is ignored.
	 */
	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		case R.id.play_pre:
			playPrev();
			break;
		case R.id.play_play:
			playOrPause();
			break;
		case R.id.play_nxt:
			playNext();
			break;
		default:
			break;
		}
	}

	/**
	 * 接到解锁的广播之后自动关闭自己
	 */
	ReceiverHelper receiverHelper = new ReceiverHelper(this) {

		@Override
		public void regist() {
			if (!isRegist) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(UNLOCK_RECEIVER_ACTION);
				// Android 13 and later want the export flag; the action comes only from this app.
				if (android.os.Build.VERSION.SDK_INT >= 33) {
					getApplicationContext().registerReceiver(mUnlockReceiver,
							filter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					getApplicationContext().registerReceiver(mUnlockReceiver,
							filter);
				}
				isRegist = true;
			}
		}

		@Override
		public void unregist() {
			if (isRegist) {
				getApplicationContext().unregisterReceiver(
						mUnlockReceiver);
				isRegist = false;
			}
		}

	};
	/** 解锁 */
	public static final String UNLOCK_RECEIVER_ACTION = "com.kuwo.player.intent.action.unlock";
	/**
	 * Any broadcast carrying the unlock action closes this screen; exceptions from finish are
	 * swallowed.
	 */
	BroadcastReceiver mUnlockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			UserManager.getPlayControl().getStatus();
			try {
				if (UNLOCK_RECEIVER_ACTION.equals(action)) {
					finish();

				}
			} catch (Exception e) {

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flags below let the activity appear above the keyguard and wake the screen.
		// The translucent status bar needs API 19 or later.
		super.onCreate(savedInstanceState); 
		isLockCreate = true;
		AppLogger.logDebugToFile("jdoe", "name" + LogAction.LOCKSCREEN.toString());
		StatLogger.log(LogAction.LOCKSCREEN.toString(), null);
		// 拦截锁屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// 锁屏点亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		// 透明状态栏
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// If the layout fails to inflate, onCreate returns before any view lookup or observer
		// attach, and onDestroy then finds lyricView null and mbackground unset.
		try {
			setContentView(R.layout.lock_screen);
		} catch (Throwable e) {
			AppLogger.logError(TAG, e);
			return;
		}

		play_btn = (KwImageView) findViewById(R.id.play_play);
		play_btn.setOnClickListener(this);
		play_pre = (KwImageView) findViewById(R.id.play_pre);
		play_pre.setOnClickListener(this);
		play_nxt = (KwImageView) findViewById(R.id.play_nxt);
		play_nxt.setOnClickListener(this);
		song_artist = (TextView) findViewById(R.id.song_artist);
		song_artist.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mbackground = (KwImageView) findViewById(R.id.lockscreen_bg);
		imgView_getup_arrow = (KwImageView) findViewById(R.id.getup_arrow);
		
		// If the resource is not an AnimationDrawable the cast throws and animArrowDrawable stays
		// null. The null checks in the runnable and in onPause handle that.
		try
		{
			animArrowDrawable = (AnimationDrawable)getResources().getDrawable(R.anim.slider_tip_anim);
			imgView_getup_arrow.setImageDrawable(animArrowDrawable);
		}
		catch(Throwable e)
		{
		}

		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(mMetrics);

		ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_APP, appObserver); // 监听关闭程序消息
		// Music playback listens to play control and lyrics; other content listens to the K-sing
		// control. onDestroy uses the recorded result to detach from the same type.
		mAttachedMusic = isPlayMusic();
		if (mAttachedMusic) {
			ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL,
					playControlObserver);
			ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_LYRICS,
					mLyricsObserver);
		} else {
			ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_KSINGCONTROL,
					playControlObserver);
		}
		// Assigned after the observers are attached; a callback arriving first finds it null, and
		// refreshState and refreshTitle then do nothing.
		mPlayControl = UserManager.getPlayControl();
		receiverHelper.regist();

		refreshState();
		refreshTitle();

		// The config value defaults to the artist-picture feature switch. When big pictures are
		// off, or the content is not music, the background stays on the current default image;
		// otherwise lyrics callbacks supply it.
		bShowLyricBk = ConfigManager.getBoolValue("", "artist_big_picture_enable",
				BitmapSizeUtils.isEnabled(ConfigKey.ARTIST_PICTURE));
		if (!bShowLyricBk || !isPlayMusic()) {
			mbackground.setImageBitmap(UserManager.getBkImageManager()
					.getCurBkImage());
		}
		PageTrace.lockScreenShowing = true;
		// Sent synchronously so lock-screen observers learn of creation before onCreate finishes.
		ObserverManager.getInstance().syncNotify(ObserverType.OBSERVER_LOCKSCREEN,
				new Message2() {
					@Override
					public void call() {

						((LockScreenObserver) ob)
								.onLockScreenCreate();
					}
				});

		lyricView = (DrawLyricView) findViewById(R.id.Lock_LyricView);
		if (isPlayMusic()) {
			lyricView.setFullLyric(false);// 设置为半屏显示
		} else {
			lyricView.setVisibility(View.GONE);
		}
	}
	/**
	 * 播放或者暂停
	 */
	private void playOrPause() {
		if (mPlayControl != null) {
			Status s = mPlayControl.getStatus();
			if (Status.PAUSE == s) {
				mPlayControl.publicContinuePlay();
			} else if (Status.PLAYING == s) {
				mPlayControl.pause();
			}
		}
	}

	/**
	 * 播放上一首
	 */
	private void playPrev() {
		if (mPlayControl != null) {
			mPlayControl.publicPlayPre();
		}
	}

	/**
	 * 播放下一首
	 */
	private void playNext() {
		if (mPlayControl != null) {
			mPlayControl.publicPlayNext();
		}
	}

	/**
	 * Queries the shared play control each time, so the answer follows the current content type
	 * rather than the one seen in onCreate.
	 */
	private boolean isPlayMusic() {
		PlayContent pc = UserManager.getPlayControl().getContentType();
		return pc == PlayContent.MUSIC;
	}

	/**
	 * Reads the status on the calling thread, which may be an observer thread, and posts only the
	 * image change to the UI thread. A null status leaves the button as it is.
	 */
	final void refreshState() {
		if (mPlayControl != null) {
			final Status status = mPlayControl.getStatus();
			if (status == null) {
				return;
			}
			final boolean isPlaying = status == Status.PLAYING;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (isPlaying) {
							play_btn.setStatusImage("player_btn_pause",
									LockScreenActivity.this);
						} else {
							play_btn.setStatusImage("player_btn_play",
									LockScreenActivity.this);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Shows "name—artist" with both parts trimmed. If either is null, the previous text is kept.
	 */
	final void refreshTitle() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mPlayControl != null) {
					IContent content = mPlayControl.getNowPlayingContent();
					if (content != null) {
						String artist = content.getSonger();
						String name = content.getName();
						if ((artist != null) && (name != null)) {
							try {
								song_artist.setText(name.trim() + "—"
										+ artist.trim());
							} catch (Throwable e) {
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Uses the event's key code. Back finishes the screen and consumes the key; other keys go to
	 * the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键直接关闭锁屏
		final int iKey = event.getKeyCode();
		switch (iKey) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onLowMemory() {
		PageTrace.lowMemory = true;
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_APP, new Message2() {
			@Override
			public void call() {

				((AppObserver2) ob)
						.IAppObserver_OnLowMemory();

			}
		});
		super.onLowMemory();
		System.gc();
	}

	@Override
	protected void onDestroy() {		
		// Detaches with the recorded mAttachedMusic rather than a new isPlayMusic check, so each
		// attach in onCreate is undone.
		super.onDestroy();
		isLockCreate = false;
		if (lyricView != null)
			lyricView.release();
		PageTrace.lockScreenShowing = false;
		AppEnvironment.postUpdateTask();
		receiverHelper.unregist();
		{
			ObserverManager.getInstance()
					.detachObserver(ObserverType.OBSERVER_APP, appObserver);
			if (mAttachedMusic) {
				ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL,
						playControlObserver);
				ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_LYRICS,
						mLyricsObserver);
			} else {
				ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_KSINGCONTROL,
						playControlObserver);
			}
		}
		ManageKeyguard.release(getApplicationContext());
		try{
			mbackground.setImageDrawable(null);
		}
		catch (Throwable e){}
		
		// Observers hear of destruction synchronously, after keyguard release and listener
		// removal.
		ObserverManager.getInstance().syncNotify(ObserverType.OBSERVER_LOCKSCREEN,
				new Message2() {
					@Override
					public void call() {
						((LockScreenObserver) ob)
								.onLockScreenDestroy();
					}
				});
	}

	/**
	 * Does nothing unless music is playing. A null picture restores the current default
	 * background; otherwise the picture is stretched with FIT_XY to fill the view.
	 */
	public void setBg(final Bitmap pic) {
		if (isPlayMusic()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (pic == null) {
							mbackground.setImageBitmap(UserManager.getBkImageManager()
									.getCurBkImage());
						} else if (pic != null) {
							mbackground.setImageBitmap(pic);
							mbackground.setScaleType(ImageView.ScaleType.FIT_XY);
						}

					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	@Override
	protected void onPause() {
		// Stops the arrow and drops any pending start, so the 300 ms task cannot restart it after
		// pause.
		if(animArrowDrawable!=null)
			animArrowDrawable.stop();
		mHandler.removeCallbacks(AnimationDrawableTask);	
		super.onPause();
		if (isPlayMusic() && lyricView != null) {
			lyricView.pause();
		}
		
		// Background pictures are requested only while resumed, under the same condition that
		// onResume uses to show them.
		if (bShowLyricBk && isPlayMusic()) {
			UserManager.getLyricsManager()
					.closeBackgroundPic();
		}
	}

	@Override
	protected void onResume() {		
		super.onResume();
		
		if (isPlayMusic() && lyricView != null) {
			lyricView.resume();
		}
		// The delay lets the window settle before the arrow animation starts and the title is
		// refreshed.
		mHandler.postDelayed(AnimationDrawableTask, 300);

		if (bShowLyricBk && isPlayMusic()) {
			UserManager.getLyricsManager()
					.showBackgroundPic();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Leaving through Home or a similar action closes the lock screen rather than leaving it
		// in the background.
		finish();
	}
}

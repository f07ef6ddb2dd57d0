/*
 * Plays a music video for one Music item through the shared SystemVideoPlayer that the play proxy
 * hands out, inside a fullscreen landscape fragment. Resume pauses audio playback, starts a
 * one-second CountdownTimer and picks a quality ("MP4" or "MP4L") from downloaded files, network
 * type and cached files. It then asks the MV cache manager for a play URL asynchronously. Pause
 * stops the timer, detaches the player listeners, saves the position and stops the player off the
 * calling thread. Seek bar, swipe, gesture and key input change progress or volume or close the
 * screen. closeFragment sends one stat line before the fragment is closed.
 */
package cn.zenrevik.ui.nowplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.CacheObserver;
import cn.zenrevik.observer2.DownloadTaskObserver;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.TimerListener;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.flow.FlowManager;
import cn.zenrevik.mod.flow.FlowUtils;
import cn.zenrevik.mod.mvcache.MVCacheMgrImpl;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.service.remote.kwplayer.core.BaseVideoPlayer;
import cn.zenrevik.service.remote.kwplayer.core.SystemVideoPlayer;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements TimerListener so the CountdownTimer field calls onTimer on each tick; Resume starts
 * it every timeRefreshInter ms and Pause stops it.
 */
public class MVFragment extends BaseFragment implements TimerListener {
	public static final String ErrorHint = "网络异常，重新播放试试~";
	public static final String Tag = "MVFragment";
	/**
	 * Quality codes passed to the cache and download managers; a null mvQuality means no quality
	 * has been chosen yet, which makes loadMVUrl pick one.
	 */
	public static final String QUALITYTYPE_HIGH = "MP4";
	public static final String QUALITYTYPE_LOW = "MP4L";
	/**
	 * Cleared when the view is created and set back to true through ObserverManager.run during
	 * Pause.
	 */
	public static boolean isMVNow = true;
	Music mvMusic = null;
	public String mvQuality = null;
	/**
	 * Holds the current MV first, then each other list item that has an MV, skipping any with the
	 * same rid as the current one.
	 */
	private List playList = null;
	MVPlayListAdapter playListAdapter = null;
	VideoView mVideoView = null;
	MVFragment$ViewHolder viewHolder = null;
	SurfaceHolderCallback mSHCallback = null;
	CountdownTimer timer = new CountdownTimer(this);
	int lowCachePlayPosition = 0;// 低清晰度播放的位置
	/**
	 * Position saved in Pause, and shown by getPlayingTimeStr while bChangingQuality is set.
	 */
	int oldPlayPos = 0;
	int oldDuration = 0;
	int playingPosition = 0;
	/**
	 * While true, getPlayingTimeStr shows oldPlayPos and oldDuration instead of asking the player,
	 * which changeQuality has just stopped.
	 */
	boolean bChangingQuality = false;
	int timeFail = 30000;
	/**
	 * Load timeout counter: -1 disables it; once it is 0 or more, each tick adds one and the
	 * screen closes after more than 30000 / 1000 = 30 ticks.
	 */
	int timeCount = -1;
	int timeRefreshInter = 1000;
	/**
	 * endType is 1 for a back key or swipe exit and 2 for a load timeout; a 2 is never overwritten
	 * by 1.
	 */
	MvLogInfo loginfo = new MvLogInfo();
	boolean mHasCache = false;
	int mDownloadStatus = 0;

	float touchDownX = 0;
	float touchDownY = 0;
	/**
	 * A right swipe of more than 100 px between down and up closes the screen, for example down at
	 * x=50 and up at x=180; every other event returns false so later handlers still see it.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchDownX = event.getX();
				touchDownY = event.getY();
				return false;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (event.getX() - touchDownX > 100) {
					if (loginfo.endType != 2)
						loginfo.endType = 1;
					closeFragment("onTouchListener()-->close()");
					return true;
				}
				return false;
			}
			return false;
		}
	};
	/**
	 * Reset to false in Resume and playNextMv; showLoading acts only while it is false and
	 * showChangeQualityLoading only while it is true.
	 */
	boolean isLoadingShowed = false;
	boolean isUnFinishCachePlaying = false;
	boolean userDownloading = false;
	String curPlayingBitrate = "";
	/**
	 * Closes the screen only when an unfinished cache file is playing and
	 * needDownloadedCloseFragment is set.
	 */
	private CacheObserver mvCacheObserver = new MVFragmentCacheObserver(this) {
		@Override
		public void onNoCacheFile() {
			if (isUnFinishCachePlaying && needDownloadedCloseFragment) {
				closeFragment("mvCacheObserver()-->onNoCacheFile()-->close()");
				showTip("下载失败~");
			}
		}
	};
	int highCachePlayPosition = 0;

	/**
	 * Builds a new VideoView, adds it through viewHolder centred at wrap_content size, then wires
	 * this fragment's listeners into the player; viewHolder must already exist.
	 */
	void initVedio() {
		mSHCallback = new SurfaceHolderCallback(this);
		mVideoView = new VideoView(this, getActivity());
		mVideoView.setOnClickListener(clicklistener);
		mVideoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		viewHolder.addVideoView(mVideoView);
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.gravity = Gravity.CENTER;
		mVideoView.setLayoutParams(layout);
		mVideoView.setBackgroundColor(Color.TRANSPARENT);
		mVideoView.setFocusable(true);
		mVideoView.setFocusableInTouchMode(true);
		mVideoView.requestFocus();
		oldDuration = 0;
		// getPlayer may fetch a fresh player here, because Pause and changeQuality drop the cached
		// reference, so the listeners go to the current instance.
		SystemVideoPlayer mediaPlayer = getPlayer();
		mediaPlayer.setOnErrorListener(mErrorListener);
		mediaPlayer.setOnPreparedListener(mPreparedListener);
		mediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
		mediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
		mediaPlayer.setOnStateChangedListener(mStateChangedListener);
		mediaPlayer.setVideoContext(getActivity());
	}

	final void showChangeQualityLoading(boolean show) {
		if(!isAdded() || !isLoadingShowed)
			return;
		viewHolder.showChangeQuality(show);
	}

	final void showLoading(boolean show, String msg) {
		if(!isAdded() || isLoadingShowed)
			return;
		viewHolder.showLoadingView(show,msg);
	}

	/**
	 * Seek bar progress is in seconds; only user changes are applied, as an absolute target in ms.
	 */
	final SeekBar.OnSeekBarChangeListener createSeekBarOnClickListener() {
		return new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					changeProgress(true, progress * 1000);
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				bdragingseekbar = true;

			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				bdragingseekbar = false;

			}
		};
	}

	/**
	 * curProgressValue is a relative offset in seconds that endGesture applies when a progress
	 * gesture ends.
	 */
	int curProgressValue = 0, curVolumnValue = 0;

	/**
	 * Ending a progress gesture seeks by curProgressValue seconds from the current position.
	 * Clearing showToasted lets the next failed seek show its toast again, and the hint is hidden
	 * in every state.
	 */
	protected void endGesture() {
		showToasted = false;
		if (mTouchState == STATE_PROGRESS) {
			changeProgress(false, curProgressValue*1000);
			EventStatistics.onSeekGesture(getActivity());
		} else if (mTouchState == STATE_VOLMNUE) {
			EventStatistics.onVolumeGesture(getActivity());
		}
		viewHolder.setHintVisible(false);
	}

	/**
	 * Which gesture is in progress: idle, seeking or volume; endGesture reads it.
	 */
	private final static int STATE_IDEL = 1;
	private final static int STATE_PROGRESS = 2;
	private final static int STATE_VOLMNUE = 3;
	private static final int VOLUMNCHANGE_LIMIT = 4;
	private static final int PROGRESSCHANGE_LIMIT = 10;
	int mTouchState = STATE_IDEL;

	/**
	 * With absValue false, value is an offset added to the current position. The target is turned
	 * into a percent of duration: 50000 ms of 200000 ms is 25%, so with 40% buffered it seeks at
	 * once. Past the buffer it clamps to duration and seeks only if the cache manager allows
	 * dragging, otherwise it toasts once. Returns true only when a seek was issued.
	 */
	protected boolean changeProgress(boolean absValue, int value) {
		boolean result = false;
		SystemVideoPlayer player = getPlayer();
		if (player != null) {
			int duration = player.getDuration();
			if (!absValue)
				value += player.getCurrentPosition();
			int bufferPercent = player.getBufferPercentage();
			int currPercent = (int) ((float) value / duration * 100f);
			if (currPercent <= bufferPercent) {
				int newPos = (int) value;
				// A backward offset can give a negative value, whose percent is always below the
				// buffer percent, so it lands in this branch and is clamped to 0.
				if (newPos < 0) {
					newPos = 0;
				}
				AppLogger.logDebugToFile("SeekTo","at buffer inner:"+currPercent+"<"+bufferPercent);
				player.seekTo(newPos);
				player.start();
				result = true;
			} else {
				if (value > duration)
					value = duration;
				if (UserManager.getMvCacheMgr().canDragProcess()) {
					// ---------------可以拖动进度条
					int value_target = (int) value;
					// The current cache file is broken off before seeking outside the buffered
					// range.
					UserManager.getMvCacheMgr().breakCacheFile();
					player.seekTo(value_target);
					player.start();
					result = true;
					AppLogger.logDebugToFile("SeekTo","at buffer outter:"+currPercent+">"+bufferPercent+",but <"+duration);
				} else {
					if(!showToasted){
						showToasted = true;
						showToast("无法调整进度，请下载完成后重试");
					}
				}
			}
		}
		return result;
	}

	boolean showToasted = false;

	/**
	 * Returns strUrl, which logMV also writes into the SERVER field.
	 */
	final Uri getPlayAddr() {
		return strUrl;
	}

	/**
	 * Sets the buffering text view; the isAdded check comes before getView.
	 */
	void updateTip(String info) {
		if(!isAdded())
			return;
		TextView txt = (TextView) getView().findViewById(
				cn.zenrevik.live0.player.R.id.playBufferingTxt);
		txt.setText(info);
	}

	/**
	 * Detaches all five player callbacks, so a stopped or reused player no longer calls into this
	 * fragment.
	 */
	void clearMedia() {
		SystemVideoPlayer player = getPlayer();
		player.setOnErrorListener(null);
		player.setOnPreparedListener(null);
		player.setOnBufferingUpdateListener(null);
		player.setOnVideoSizeChangedListener(null);
		player.setOnStateChangedListener(null);
	}

	SystemVideoPlayer mediaPlayer;

	/**
	 * Lazily fetched from the play proxy and kept until Pause or changeQuality sets it to null,
	 * after which the next call fetches again.
	 */
	SystemVideoPlayer getPlayer() {
		if (mediaPlayer == null)
			mediaPlayer = ServiceMgr.getPlayProxy().getVideoPlayer();
		return mediaPlayer;
	}

	void showTip(String msg) {
		if(!isAdded())
			return;
		viewHolder.showLoadingView(true,msg);
	}

	Uri strUrl;

	static final String IMAGE_PLAY = "nowplayplay";
	static final String IMAGE_PAUSE = "nowplaypause";

	/**
	 * Each volume key press increments this and its delayed runner keeps the value from its
	 * creation. After 1000 ms the hint is hidden only if no newer press came: presses at 0 ms and
	 * 600 ms leave the hint up until 1600 ms.
	 */
	static int keyVersion = 0;
	/**
	 * Steps the volume by one within 0..fullVol and shows it as a percentage: 7 of 15 shows
	 * 7*100/15 = 46. It returns early when fullVol is not positive, which also keeps the
	 * percentage from dividing by zero. Always returns false.
	 */
	public boolean onSound(KeyEvent event) {

		int currVol = UserManager.getPlayControl().getVolume();
		int fullVol = UserManager.getPlayControl().getMaxVolume();
		if (fullVol <= 0)
			return false;
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if(currVol>0)
					currVol--;
				UserManager.getPlayControl().setVolume(currVol);

				if (viewHolder != null) {
					keyVersion++;
					viewHolder.updateToVol(currVol*100/fullVol);
					ObserverManager.getInstance().runDelayed(1000, new ObserverManager.Runner() {
						int tempKeyVersion = keyVersion;

						@Override
						public void call() {
							if (tempKeyVersion == keyVersion && viewHolder != null) {
								viewHolder.setHintVisible(false);
							}
						}
					});
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:

				if(currVol<fullVol)
					currVol++;
				UserManager.getPlayControl().setVolume(currVol);
				if (viewHolder != null) {
					keyVersion++;
					viewHolder.updateToVol(currVol*100/fullVol);
					ObserverManager.getInstance().runDelayed(1000, new ObserverManager.Runner() {
						int tempKeyVersion = keyVersion;

						@Override
						public void call() {
							if (tempKeyVersion == keyVersion && viewHolder != null) {
								viewHolder.setHintVisible(false);
							}
						}
					});
				}
				break;
		}
		return false;
	}

	/**
	 * Back closes the screen, menu is swallowed, both volume keys go to onSound; any other key is
	 * left unconsumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				AppLogger.logDebugToFile("111111", "KEYCODE_BACK");
				if (loginfo.endType != 2)
					loginfo.endType = 1;
				closeFragment("onKeyDown()--->KEYCODE_BACK-->close()");
				consume = true;
				break;
			case KeyEvent.KEYCODE_MENU:
				consume = true;
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
				onSound(event);
				consume = true;
				break;
			default:
				break;
		}
		return consume;
	}

	/**
	 * Logs first, while loginfo still describes this playback, then removes the surface callback
	 * and ends the cache proxy work before FragmentControl closes the fragment.
	 */
	final void closeFragment(String from) {
		AppLogger.logDebugToFile("MVFragment","MV---closeFragment---"+from);
		logMV(from);
		if(mVideoView!=null){
			mVideoView.getHolder().removeCallback(mSHCallback);
		}
		UserManager.getMvCacheMgr().closeCacheProxyWork();
		FragmentControl.getInstance().closeFragment();
	}

	float downX = 0;

	float downY = 0;

	/**
	 * floatcount counts timer ticks; after more than 5 the float view and playlist panel are
	 * hidden.
	 */
	boolean bShowFloatView = true;
	int floatcount = 0;
	boolean bdragingseekbar = false;
	protected static final int ERROR_REPLAY_MAX = 5;
	/**
	 * Holds the rid of the last MV that failed, so addPlayErrorCount counts each MV once.
	 */
	protected long playErrorMvId = 0;
	protected int playErrorCount = 0;
	private Date logDate = null;
	@Override
	public void onTimer(CountdownTimer timer) {
		viewHolder.refreshView();
		floatcount++;
		if (floatcount > 5) {
			viewHolder.showFloatView(false);
			viewHolder.showPlayListPanel(false);
		}

		if (timeCount >= 0) {
			timeCount++;
			if (timeCount > timeFail/timeRefreshInter) {
				timeCount = 0;
				showToast("加载失败");
				loginfo.endType = 2;
				closeFragment("timer()--->onTimer()-->close()");
			}
		}

		if (userDownloading) {
			if (isUnFinishCachePlaying) {
			}
		}
	}

	/*******************实现接口监听**************************/
	private BaseVideoPlayer.OnStateChangedListener mStateChangedListener = new MvStateChangedListener(this);
	private BaseVideoPlayer.OnErrorListener mErrorListener = new MVFragmentErrorListener(this);
	private BaseVideoPlayer.OnPreparedListener mPreparedListener = new MVFragmentPreparedListener(this);
	private BaseVideoPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MVFragmentBufferingListener(this);
	private BaseVideoPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MVFragmentVideoSizeListener(this);

	/**
	 * Sets the surface buffer to the video size, ignoring reports with a zero width or height.
	 */
	public void doVideoSizeChanged(int videoWidth, int videoHeight) {
		if (mVideoView != null) {
			if (videoWidth != 0 && videoHeight != 0)
				mVideoView.getHolder().setFixedSize(videoWidth, videoHeight);
		}
	}

	boolean needDownloadedCloseFragment = false;
	protected int curPlayingMvIndex = 0;
	protected boolean needShowDlg = true;
	/**
	 * On a mobile network the first playNextMv sets this once and turns needShowDlg on.
	 */
	protected boolean isFirstPlayNextEvent = false;
	private DownloadTaskObserver mvDownloadObserver = new MVFragmentDownloadObserver(this);

	/**设置当前mv播放音质**/
	final void changeQuality(final String quality) {
		mvQuality = quality;
		bChangingQuality = true;
		viewHolder.resetDownBtn();
		viewHolder.updateQualityUI(quality);
		getPlayer().stop();
		mediaPlayer = null;
		showChangeQualityLoading(true);
		requestMvUrl();
	}

	/**
	 * Setting loginfo.logMusic here is what lets logMV send anything.
	 */
	private void requestMvUrl() {
		if (mvMusic != null) {
			AppLogger.logDebugToFile("MVFragment", "requestMvUrl");
			loginfo.logMusic = mvMusic;
			UserManager.getMvCacheMgr().asyncRequestMVPlayUrl(mvMusic, mvQuality);
		}
	}

	/**
	 * Prefers the low quality, then the high one; with neither it only toasts. The loading tip is
	 * shown in every case.
	 */
	private void doPlayListener() {
		if (mvMusic.hasLowQualityMv()) {
			changeQuality(QUALITYTYPE_LOW);
		} else if (mvMusic.hasHighQualityMv()) {
			changeQuality(QUALITYTYPE_HIGH);
		} else {
			AppLogger.logDebugToFile("MVFragment", "没有高清或者流畅的mv资源");
			Toast.makeText(getActivity(), "没有联网，暂时不能用哦", Toast.LENGTH_SHORT).show();
		}
		mobileLoadShowTip();
	}

	/**
	 * On a mobile network a different tip is shown when the flow proxy is active or useWoProxy is
	 * set; otherwise the plain loading tip is shown.
	 */
	private void mobileLoadShowTip() {
		if (FlowUtils.isMobileNetwork()) {
			if (FlowManager.getInstance().isProxying()) {
				showTip("正在免流量加载...");
			} else if (MVCacheMgrImpl.useWoProxy) {
				showTip("正在免流量加载...");
			} else {
				showTip("正在加载...");
			}
		} else {
			showTip("正在加载...");
		}
	}

	/**
	 * With no quality chosen, the order is: high download, then wifi rules, then low download,
	 * then mobile cache, then any other cache. On wifi with the config off and both sources
	 * present, low is chosen; with the config on, high. A chosen HIGH is re-requested; a chosen
	 * LOW goes through doPlayListener, which can fall back to high.
	 */
	protected void loadMVUrl() {
		mHasCache = false;
		if (TextUtils.isEmpty(mvQuality)) {
			// 未指定清晰度时，依次根据已下载文件、网络类型和缓存文件选择
			Boolean wifiHighQuality = BitmapSizeUtils.isEnabled(ConfigKey.MV_WIFI_HIGH_QUALITY);
			// A downloaded high quality file wins whatever the network type.
			if (UserManager.getMvDownloadMgr().hasHighQualityDownedFile(mvMusic)) {
				changeQuality(QUALITYTYPE_HIGH);
			} else if (NetworkStateUtil.isWifi()) {
				if (!wifiHighQuality) {
					if (mvMusic.hasLowQualityMv()) {
						changeQuality(QUALITYTYPE_LOW);
					} else {
						if (!mvMusic.hasHighQualityMv()) {
							showTip("没有高清或者流畅的mv资源");
							return;
						}
						changeQuality(QUALITYTYPE_HIGH);
					}
				} else if (mvMusic.hasHighQualityMv()) {
					changeQuality(QUALITYTYPE_HIGH);
				} else {
					if (!mvMusic.hasLowQualityMv()) {
						showTip("没有高清或者流畅的mv资源");
						return;
					}
					changeQuality(QUALITYTYPE_LOW);
				}
				showTip("正在加载...");
			} else if (UserManager.getMvDownloadMgr().hasLowQualityDownedFile(mvMusic)) {
				changeQuality(QUALITYTYPE_LOW);
			} else if (FlowUtils.isMobileNetwork()) {
				String highCachedFile = UserManager.getMvCacheMgr().getCachedMvFile(mvMusic, QUALITYTYPE_HIGH);
				String lowCachedFile = UserManager.getMvCacheMgr().getCachedMvFile(mvMusic, QUALITYTYPE_LOW);
				if (highCachedFile != null) {
					changeQuality(QUALITYTYPE_HIGH);
					mobileLoadShowTip();
				} else if (lowCachedFile != null) {
					changeQuality(QUALITYTYPE_LOW);
					mobileLoadShowTip();
				} else {
					doPlayListener();
				}
			} else if (UserManager.getMvCacheMgr().hasCacheFile(mvMusic, QUALITYTYPE_HIGH)) {
				changeQuality(QUALITYTYPE_HIGH);
			} else if (UserManager.getMvCacheMgr().hasCacheFile(mvMusic, QUALITYTYPE_LOW)) {
				changeQuality(QUALITYTYPE_LOW);
			} else {
				AppLogger.logDebugToFile("MVFragment", "没有高清或者流畅的mv资源");
				showTip("没有联网，暂时不能用哦");
			}
		} else if (QUALITYTYPE_HIGH.equals(mvQuality)) {
			changeQuality(mvQuality);
			mobileLoadShowTip();
		} else if (QUALITYTYPE_LOW.equals(mvQuality)) {
			doPlayListener();
		}
	}

	/**
	 * Rebuilds playList in place, with the current MV first; see playList for the filtering.
	 */
	private void loadPlayingMusicMvs(MusicList listCurrent) {
		if (playList == null) {
			playList = new ArrayList();
		}
		if (playList == null)
			return;
		playList.clear();
		if (mvMusic != null)
			playList.add(mvMusic);
		if (listCurrent != null) {
			for (Music music : listCurrent) {
				if (!music.hasMv)
					continue;
				if (mvMusic != null && mvMusic.rid == music.rid)
					continue;
				playList.add(music);
			}
		}
	}

	/**
	 * Sets the view's layout size directly to the given width and height.
	 */
	private void setVideoViewScale(int maxWidth, int maxHeight) {
		if (mVideoView != null) {
			ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();

			AppLogger.logDebugToFile("VideoSize",
					lp.width + "-->" + maxWidth + " , " + lp.height + "--->"
							+ maxHeight);
			lp.height = (int) maxHeight;
			lp.width = (int) maxWidth;
			mVideoView.setLayoutParams(lp);
		}
	}

	/**设置界面全屏模式**/
	private void setFullscreen(boolean on) {
		Window win = MainActivity.getInstance().getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	boolean enableTouchProgress = false;

	View.OnClickListener clicklistener = new MVFragmentClickListener(this);

	protected boolean isCurrentHighQuality() {
		return QUALITYTYPE_HIGH.equals(mvQuality);
	}

	/**
	 * Created in onCreate with VideoGestureListener.
	 */
	GestureDetector mGestureDetector;

	@Override
	public void onAttach(Activity activity) {
		mvQuality = null;
		UserManager.getMvCacheMgr().autoClearOldCacheFiles();
		ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_MVCACHE, mvCacheObserver);
		ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_MVDOWNLOAD,
				mvDownloadObserver);
		super.onAttach(activity);
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		mGestureDetector = new GestureDetector(getActivity(), new VideoGestureListener(this));
		super.onCreate(savedInstanceState);
	}



	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_mvplayer, container, false);
		bSpecialLayer = false;

		isMVNow = false;

		Resources res = getActivity().getResources();
		viewHolder = new MVFragment$ViewHolder(this);
		viewHolder.init(v);

		if (mvMusic != null) {
			playListAdapter = new MVPlayListAdapter(getActivity(), playList);
			viewHolder.updateMusicInfo(mvMusic);
			EventStatistics.onMvPlayerShown(getActivity());
			if (AppEnvironment.hasActionBar)
				MainActivity.getInstance().getActionBar().hide();
		}
		return v;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onDetach() {
		ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_MVCACHE, mvCacheObserver);
		ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_MVDOWNLOAD,mvDownloadObserver);
		super.onDetach();
	}

	@Override
	public void Pause() {
		super.Pause();
		AppLogger.logDebugToFile("MVFragment", "fragment pasue");
		timer.stop();
		clearMedia();
		final SystemVideoPlayer player = getPlayer();
		if (player.getPlayState() != 2) {
			oldPlayPos = player.getCurrentPosition();
			// 边缓存边播放时记下对应清晰度的播放位置
			if (oldPlayPos > 0) {
				if (isCurrentHighQuality()) {
					if (highCachePlayPosition == 0 && UserManager.getMvCacheMgr().isCacheing()) {
						highCachePlayPosition = oldPlayPos;
					}
				} else if (lowCachePlayPosition == 0 && UserManager.getMvCacheMgr().isCacheing()) {
					lowCachePlayPosition = oldPlayPos;
				}
			}
		}
		TaskExecutor.runThread(ThreadType.IMMEDIATELY, new Runnable() {
			@Override
			public void run() {
				player.stop();
			}
		});
		mediaPlayer = null;
		ObserverManager.getInstance().run(new ObserverManager.Runner() {
			@Override
			public void call() {
				isMVNow = true;
			}
		});
		if (mVideoView != null) {
			mVideoView.setVisibility(View.INVISIBLE);
			mVideoView = null;
		}
		if (mSHCallback != null) {
			mSHCallback = null;
		}
		if (getActivity().getRequestedOrientation() == 0) {
			getActivity().setRequestedOrientation(1);
		}
		setFullscreen(false);
	}

	@Override
	public void Resume() {
		super.Resume();
		isLoadingShowed = false;
		AppLogger.logDebugToFile("MVFragment", "fragment resume");
		viewHolder.showFloatView(false);
		timer.start(timeRefreshInter);
		if (UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
			UserManager.getPlayControl().pause();
		}
		FragmentControl.getInstance().setTouchModeNONE();
		setFullscreen(true);
		if (getActivity().getRequestedOrientation() != 0) {
			getActivity().setRequestedOrientation(0);
		}
		loadMVUrl();
	}

	
	/**
	 * Scales the view's current size so one side matches the screen while keeping its ratio. A
	 * 640x360 view on a 1280x720 screen becomes 1280x720, because height 360 / (640/1280) = 720.
	 * The result is saved for remodelScreen.
	 */
	final void resetVideoViewSize(SystemVideoPlayer mediaPlayer) {
		if (mediaPlayer == null || mVideoView == null)
			return;
		Display defaultDisplay = MainActivity.getInstance().getWindowManager().getDefaultDisplay();
		int screenHeight = defaultDisplay.getHeight();
		int screenWidth = defaultDisplay.getWidth();
		int videoWidth = mVideoView.getWidth();
		int videoHeight = mVideoView.getHeight();
		if (videoWidth < screenWidth) {
			videoHeight = (int) (videoHeight / ((videoWidth * 1.0f) / screenWidth));
			videoWidth = screenWidth;
			setVideoViewScale(videoWidth, videoHeight);
			screenHeight = videoHeight;
		} else if (videoHeight < screenHeight) {
			videoWidth = (int) (videoWidth / ((videoHeight * 1.0f) / screenHeight));
			videoHeight = screenHeight;
			setVideoViewScale(videoWidth, videoHeight);
			screenWidth = videoWidth;
		} else if (videoWidth > screenWidth) {
			videoHeight = (int) (videoHeight * ((screenWidth * 1.0f) / videoWidth));
			videoWidth = screenWidth;
			screenHeight = videoHeight;
			setVideoViewScale(videoWidth, videoHeight);
		} else if (videoHeight > screenHeight) {
			videoWidth = (int) ((screenHeight * 1.0f / videoHeight) * videoWidth);
			videoHeight = screenHeight;
			screenWidth = videoWidth;
			setVideoViewScale(videoWidth, videoHeight);
		}
		userVideoWidth = videoWidth;
		userVideoHeight = videoHeight;
	}

	private int userVideoWidth = 0;
	private int userVideoHeight = 0;
	/**
	 * Fits the video ratio into the screen by cross multiplying. A 640x480 video on 1280x720 gives
	 * 640*720 < 1280*480, so width = 720*640/480 = 960 and the size is 960x720. Sizes saved by
	 * resetVideoViewSize take precedence.
	 */
	final void remodelScreen(SystemVideoPlayer mediaPlayer) {
		if (mediaPlayer == null)
			return;
		Display defaultDisplay = MainActivity.getInstance()
				.getWindowManager().getDefaultDisplay();
		int screenHeight = defaultDisplay.getHeight();
		int screenWidth = defaultDisplay.getWidth();
		int w = mediaPlayer.getVideoWidth();
		int h = mediaPlayer.getVideoHeight();

		if (w > 0 && h > 0) {
			if (w * screenHeight > screenWidth * h) {
				screenHeight = screenWidth * h / w;
				AppLogger.logDebugToFile("VideoSize", screenWidth + "-scale Height-->"
						+ screenHeight);
			} else if (w * screenHeight < screenWidth * h) {
				screenWidth = screenHeight * w / h;
				AppLogger.logDebugToFile("VideoSize", screenHeight + "-scale Width-->"
						+ screenWidth);
			}
		}

		if (userVideoWidth > 0 && userVideoHeight > 0) {
			setVideoViewScale(userVideoWidth, userVideoHeight);
		} else {
			setVideoViewScale(screenWidth, screenHeight);
		}
	}


	/**
	 * Sends one stat line per exit. It does nothing until requestMvUrl has set logMusic. The date
	 * comes from addTime when nonzero, otherwise from the current time. DELAY and BCT are -1
	 * when their times were never set, and PT is in seconds. Timeouts (endType 2) also send a PLAY
	 * event. Any exception is swallowed.
	 */
	public void logMV(String from) {
		try {
			if (loginfo == null || loginfo.logMusic == null)
				return;
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			String psrcDate = null;
			// logDate is reused across calls and only its time is reset.
			if(logDate == null)
				logDate = new Date();
			if (loginfo.logMusic.addTime != 0L) {
				logDate.setTime(loginfo.logMusic.addTime);
			} else {
				logDate.setTime(System.currentTimeMillis());
			}
			psrcDate = format.format(logDate);
			AppLogger.logDebugToFile("MVFragment", "psrc:logInfo.logMusic: "+loginfo.logMusic.rid);
			StringBuilder psrcStr;
			// The source label has the formatted date appended in parentheses; with no psrc a
			// fixed label is used.
			if (loginfo.logMusic.psrc != null) {
				psrcStr = new StringBuilder(loginfo.logMusic.psrc)
						.append("(").append(psrcDate).append(")");
				AppLogger.logDebugToFile("MVFragment", "psrc:get psrc from db : "+psrcStr);
			} else {
				psrcStr = new StringBuilder("其他").append("(").append(psrcDate).append(")");
			}
			AppLogger.logDebugToFile("MVFragment", "psrc:final psrc : "+psrcStr);
			// Fields are joined as "|KEY:value"; MVQUALITY is 1 for high and 2 otherwise.
			StringBuilder sb = new StringBuilder(2048);
			sb.append("|SERVER:").append(strUrl).append("|NA:")
					.append(loginfo.logMusic.name).append("|AR:")
					.append(loginfo.logMusic.artist).append("|RID:")
					.append(loginfo.logMusic.rid)
					.append("|T:")
					.append(2)
					.append("|DELAY:")
					.append(loginfo.startPlayTime != 0L ? (loginfo.startPlayTime - loginfo.startBufferingTime)
							: -1L)
					.append("|BCT:")
					.append(loginfo.bufferCompleteTime != 0L ? (loginfo.bufferCompleteTime - loginfo.startBufferingTime)
							: -1L)
					.append("|DUR:").append(loginfo.logMusic.duration)
					.append("|PCENT:").append(loginfo.bufPercent)
					.append("|MVQUALITY:")
					.append(isCurrentHighQuality() ? 1 : 2)
					.append("|BR:").append(curPlayingBitrate)
					.append("|ISSEEK:").append(loginfo.isSeek)
					.append("|CACHE:").append(mHasCache ? "mv1" : "mv0")
					.append("|PSRC:").append(psrcStr.toString())
					.append("|EXITSRC:").append(from)
					.append("|WOPROXY:")
					.append(MVCacheMgrImpl.useWoProxy ? "1" : "0")
					.append("|ENDTYPE:").append(loginfo.endType)
					.append("|PT:").append(playingPosition/1000);
			StatLogger.logEventWithLevel(LogEvent.PLAY_MUSIC.name(),
					sb.toString(), 0);
			if (loginfo.endType == 2) {
				StatLogger.logEventWithLevel(LogEvent.PLAY.name(),
						sb.toString(), 900);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any exception while building or showing the toast is ignored.
	 */
	void showToast(String msg) {
		try {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {

		}
	}

	/**
	 * Pauses when the play state is 4 and resumes in any other state.
	 */
	public void playOrPause(){
		SystemVideoPlayer player = getPlayer();
		if (player.getPlayState() == 4){
			player.pause();
			}
		else {
			player.resume();
		}
	}

	public void playMv(){
		getPlayer().resume();
	}

	public void pauseMv(){
		getPlayer().pause();
	}

	/**
	 * Must be called before the view is created, since onCreateView builds the adapter from
	 * mvMusic and playList.
	 */
	public void setMvMusic(Music mvmusic,MusicList playListMusic) {
		mvMusic = mvmusic;
		loadPlayingMusicMvs(playListMusic);
	}

	/**
	 * Logs the previous MV first, while loginfo still refers to it. It then clears the quality and
	 * saved positions so loadMVUrl chooses afresh, and stops the player. Returns false and does
	 * nothing for null.
	 */
	protected boolean playNextMv(Music mvMusic) {
		boolean result = false;
		if (mvMusic != null) {
			logMV("playNextMv()");
			isLoadingShowed = false;
			mvQuality = null;
			this.mvMusic = mvMusic;
			playListAdapter.updatePlayingItemIndex(curPlayingMvIndex);
			viewHolder.updateMusicInfo(this.mvMusic);
			oldPlayPos = 0;
			highCachePlayPosition = 0;
			lowCachePlayPosition = 0;
			if (NetworkStateUtil.isMobile() && !isFirstPlayNextEvent) {
				isFirstPlayNextEvent = true;
				needShowDlg = true;
			}
			getPlayer().stop();
			loadMVUrl();
			result = true;
		}
		return result;
	}

	/**
	 * Counts at most once per MV: two failures on rid 10 give 1, then a failure on rid 11 gives 2.
	 */
	protected void addPlayErrorCount() {
		if (mvMusic != null) {
			if (playErrorMvId == mvMusic.rid)
				return;
			playErrorMvId = mvMusic.rid;
			playErrorCount += 1;
		}
	}

	/**
	 * Resets only when the current MV differs from the last failed one, so a repeat failure on the
	 * same MV keeps its count.
	 */
	protected void resetPlayErrorCount() {
		if (mvMusic != null && playErrorMvId != mvMusic.rid) {
			playErrorMvId = 0;
			playErrorCount = 0;
		}
	}

	/**
	 * extraTime is in seconds and the result is clamped to 0..duration. Position 125000 ms plus 10
	 * s, with duration 245000 ms, gives "02:15 | 04:05".
	 */
	protected String getPlayingTimeStr(int extraTime) {
		int currentPosition;
		int duration;
		if(bChangingQuality){
			currentPosition = oldPlayPos;
			duration = oldDuration;
		}else{
			SystemVideoPlayer player = getPlayer();
			currentPosition = player.getCurrentPosition();
			duration = (int)player.getDuration();
		}
		currentPosition += extraTime*1000;
		if (currentPosition > duration) {
			currentPosition = duration;
		}else if(currentPosition < 0){
			currentPosition = 0;
		}
		int currentSeconds = (currentPosition / 1000) % 60;
		int currentMinute = currentPosition / (60 * 1000);
		int totalSeconds = (duration / 1000) % 60;
		int totalMinute = duration / (60 * 1000);
		return String.format(Locale.getDefault(), "%02d:%02d | %02d:%02d", currentMinute, currentSeconds,totalMinute,totalSeconds);
	}

}

/*
 * Coordinates playback as a single instance, choosing one of three controllers (local file,
 * network music, KSing work) as current and forwarding transport and query calls to it. It also
 * reacts to audio focus and call interruptions by pausing, then later resumes with a volume
 * fade-in. It manages music stream volume and mute, and reports changes to the delegate through
 * messages posted via ObserverManager. It prefetches songs through DownloadMgr and deletes the
 * cached file when a different song starts. init must run first, because the message it posts sets
 * audioMgr and maxVolume, and the controllers and prefetch use the thread it stores.
 */
package cn.zenrevik.service.remote.kwplayer;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.SDCardUtils2;
import cn.zenrevik.base.utils.TimerListener;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.MessageThread;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy.DownGroup;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.service.PlayDelegate.PlayContent;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.service.local.DownloadHelper;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.service.remote.downloader.DownloadMgr;
import cn.zenrevik.service.remote.kwplayer.core.BaseAudioPlayer;
import cn.zenrevik.sing.bean.KSingProduction;

/**
 * 
 * 播放控制，分播放和播放网络歌曲。<br>
 * 播放中的控制，如声音控制，播放控制也在此处理。
 * 
 */
public final class PlayManager {
	private static final String TAG = "PlayManager";
	/**
	 * Created eagerly when the class loads; the constructor calls KwDebug.mustMainThread, so the
	 * class is expected to be first touched from the main thread.
	 */
	private static PlayManager instance = new PlayManager();
	private AudioManager audioMgr;
	private LocalPlayCtrl localPlayCtrl;
	private MusicNetPlayCtrl musicNetPlayCtrl;
	private KSingNetPlayCtrl ksingNetPlayCtrl;
	/**
	 * The controller that every transport and query call goes to; it stays null until the first
	 * play call picks one, which is why most public methods check playCtrl() for null.
	 */
	private IPlayCtrl curentPlayCtrl;
	private KwOnAudioFocusChangeListener onAudioFocusChangeListener;

	private MessageThread threadHandler;
	/**
	 * Set through setDelegate, which also passes it to any controllers already created; every
	 * notification checks it for null first.
	 */
	AIDLPlayDelegate delegate;

	/**
	 * Stream volume restored on unmute; setVolume also overwrites it with each new target.
	 */
	private int volumeBeforeMute;
	private int maxVolume;
	/**
	 * Ordinal of the PlayContent kind of the last play call, either MUSIC or KSING.
	 */
	private int curPlayContent = PlayContent.MUSIC.ordinal();

	private PlayManager() {
		KwDebug.mustMainThread();
	}

	/**
	 * Clearing the listener makes the next requestAudioFocus build a new one.
	 */
	private void abandonAudioFocus() {
		if (onAudioFocusChangeListener != null) {
			audioMgr.abandonAudioFocus(onAudioFocusChangeListener);
			onAudioFocusChangeListener = null;
		}
	}

	/**
	 * Assigns audioMgr and maxVolume, so volume and focus calls depend on it having run. If
	 * registering the call-state listener fails, the failure goes to classicAssert and playback
	 * carries on without call interruption.
	 */
	void attachEvent() {
		audioMgr = (AudioManager) App.getInstance().getSystemService(
				Context.AUDIO_SERVICE);
		maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// 注册电话状态监听器
		TelephonyManager telephonyMgr = (TelephonyManager) App.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);

		try {
			telephonyMgr.listen(new KwPhoneStateListener(this),
					PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
			KwDebug.classicAssert(false, e);
		}
	}

	/**
	 * Records a prefetch download's path in prefetchFile once DownCacheMgr reports it as a cache
	 * song, both at start and again on a successful finish. Any finish, even a failed one, resets
	 * prefetchID, so canclePrefetch no longer removes that task.
	 */
	private DownloadDelegate prefetchDelegate = new DownloadDelegate() {

		@Override
		public void DownloadDelegate_Start(int mID, String url, String path,
				int nType, int fileSize, int startLength,
				DataSrc dataSrc) {
			if (DownCacheMgr.isCacheSong(path)) {
				prefetchFile = path;
			}

		}

		@Override
		public void DownloadDelegate_Progress(int mID, int percent,
				int fileLength, float speed) {
		}

		@Override
		public void DownloadDelegate_Finish(int mID, ErrorCode errorno,
				String path) {
			if (errorno == ErrorCode.SUCCESS) {
				if (DownCacheMgr.isCacheSong(path)) {
					prefetchFile = path;
				}
			}
			prefetchID = -1;
		}
	};

	/**
	 * Non-null only while a fade-in runs; onLostAudioFocus stops it, and a gain starts no second
	 * fade while one exists.
	 */
	CountdownTimer fadeTimer;
	/**
	 * Volume that the running fade climbs to.
	 */
	int fadingVolumeTarget;
	/**
	 * Volume to restore after a transient loss; zero means nothing to restore, so a gain then only
	 * clears pauseByFocusChange and does not resume.
	 */
	private volatile int lastVolumeWhenLostFocus;
	/**
	 * Set only when an interruption actually paused playback; setNoRecoverPause clears it so that
	 * a later gain will not resume.
	 */
	boolean pauseByFocusChange;

	/**
	 * The delegate receives !isLocal, so true means the source is the network.
	 */
	private void notifyPreStart(final boolean isLocal) {
		if (delegate != null) {
			ObserverManager.getInstance().post(new VersionedMessage() {

				@Override
				public void call() {
					try {
						delegate.PlayDelegate_PreStart(!isLocal);
					} catch (Throwable e) {
						AppLogger.logError(TAG, e);
					}
				}
			});
		}

	}

	/**
	 * Resumes only when an earlier loss paused playback and recorded a volume above zero. The fade
	 * runs as a message on threadHandler.
	 */
	void onGainAudioFocus() {
		if (playCtrl() != null) {
			if (pauseByFocusChange) {
				pauseByFocusChange = false;
				if (lastVolumeWhenLostFocus > 0) {
					fadingVolumeTarget = lastVolumeWhenLostFocus;
					lastVolumeWhenLostFocus = 0;
					ObserverManager.getInstance().postToHandler(threadHandler.getHandler(),
							(Message2) new VersionedMessage() {

								@Override
								public void call() {
									// Rechecks the state, because a new loss may have paused again
									// or started a fade before this message ran; it then drops the
									// stream to 0 before resuming, so playback fades in from
									// silence.
									if (fadeTimer == null
											&& !pauseByFocusChange) {
										setVolume(0);
										resume();
										fadeTimer = new CountdownTimer(
												new TimerListener() {

													@Override
													public void onTimer(
															CountdownTimer timer) {
														// Volume rises in 16 steps; with a target of 12,
														// tick 4 gives 12*4/16 = 3, and the last tick sets
														// exactly 12 and clears fadeTimer.
														int volume = fadingVolumeTarget
																* timer.getTickCount()
																/ 16;
														if (timer.getRemainingCount() == 0) {
															volume = fadingVolumeTarget;
															fadeTimer = null;
														}
														setVolume(volume);
													}
												});
										fadeTimer.start(50, 16);
									}
								}
							});
				}
			}

		}

	}

	/**
	 * If a fade-in is still running, it is cancelled and its target becomes the volume to restore,
	 * so a quick loss after a gain stores the full level rather than a half-faded one. Otherwise
	 * only a duckable loss records the current volume, and a permanent loss or call leaves the
	 * stored value as it is.
	 */
	void onLostAudioFocus(boolean canDuck) {
		if (playCtrl() != null) {
			if (fadeTimer == null) {
				if (canDuck) {
					lastVolumeWhenLostFocus = getVolume();
				}
			} else {
				fadeTimer.stop();
				fadeTimer = null;
				lastVolumeWhenLostFocus = fadingVolumeTarget;
			}

			// Pauses only while playing or buffering, so a song the user already paused keeps
			// pauseByFocusChange false and is not started by the next gain.
			boolean isPlaying = playCtrl().getStatus() == PlayProxy.Status.PLAYING
					|| playCtrl().getStatus() == PlayProxy.Status.BUFFERING;
			if (isPlaying) {
				pause();
				pauseByFocusChange = true;
			}
		}
	}

	private IPlayCtrl playCtrl() {
		return curentPlayCtrl;
	}

	/**
	 * 开始播放本地歌曲
	 */
	private void playLocal(Music info, boolean play, int startpos) {
		useLocalPlayCtrl(info);
		notifyPreStart(true);
		ErrorCode err = playCtrl().play(startpos);
		// When the local file fails and the song has a network id (rid > 0), playback falls back
		// to playNet with the same arguments.
		if (err != ErrorCode.SUCCESS) {
			if (info.rid > 0) {
				playNet(info, play, startpos);
			} else {
				notifyError(err);
			}
		}

	}

	/**
	 * 开始播放网络歌曲
	 */
	private void playNet(Music info, boolean play, int startpos) {
		useMusicNetPlayCtrl(info, play);
		boolean isLocalFile = DownloadHelper.syncCheckHasLocalFile(info,
				Quality.Q_AUTO);

		// Without a local copy at Q_AUTO quality, network playback needs
		// AppEnvironment.hasCopyright; with a local copy it plays regardless.
		if (!isLocalFile && !AppEnvironment.hasCopyright) {
			notifyError(ErrorCode.NOCOPYRIGHT);
		} else {
			notifyPreStart(isLocalFile);
			ErrorCode err = playCtrl().play(startpos);
			if (err != ErrorCode.SUCCESS) {
				notifyError(err);
			}
		}

	}

	/**
	 * 开始播放网络歌曲 此为联唱作品
	 */
	private void playNetKSing(KSingProduction info, int startpos) {
		useKSingNetPlayCtrl(info);
		ErrorCode err = playCtrl().play(startpos);
		if (err != ErrorCode.SUCCESS) {
			notifyError(err);
		}
	}

	/**
	 * Acts on whichever controller is current; when there is none, only the focus request and the
	 * pre-start notice take place.
	 */
	public void addToDownloadTask(long rid, String savePath) {
		requestAudioFocus();
		notifyPreStart(false);
		if (playCtrl() != null) {
			playCtrl().beginDownloadMusicFile(rid, savePath);
		}
	}

	public void cancel() {
		if (playCtrl() != null) {
			playCtrl().stop(false);
		}
	}

	/**
	 * Removes the task only while it still runs (prefetchID > -1); prefetchFile is left as it is,
	 * so a file already fetched stays on disk.
	 */
	public void canclePrefetch() {
		if (prefetchID > -1) {
			DownloadMgr.removeTask(prefetchID);
			prefetchID = -1;
		}
		prefetchRid = -1;
	}

	public int getBufferPos() {
		if (playCtrl() == null)
			return 0;

		return playCtrl().getBufferPos();
	}

	public int getCurrentPos() {
		if (playCtrl() == null)
			return 0;

		return playCtrl().getCurrentPos();
	}

	public int getDuration() {
		if (playCtrl() == null)
			return 0;

		return playCtrl().getDuration();
	}

	public int getMaxVolume() {
		return maxVolume;
	}

	public int getPlayContentType() {
		return curPlayContent;
	}

	/**
	 * Unlike the other getters this has no null check, so it needs an earlier play call.
	 */
	public PlayLogInfo getPlayLogInfo() {
		PlayLogInfo playLogInfo = new PlayLogInfo();
		playCtrl().getPlayLogInfo(playLogInfo);
		return playLogInfo;
	}

	public int getPreparingPercent() {
		if (playCtrl() == null)
			return 0;

		return playCtrl().getPreparingPercent();
	}

	public Status getStatus() {
		// INIT is reported before any controller exists.
		if (playCtrl() == null)
			return Status.INIT;

		return playCtrl().getStatus();
	}

	public int getVolume() {
		return audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Stores the thread used by the controllers and by prefetch, then runs attachEvent and the
	 * first focus request as a message on that thread.
	 */
	public void init(MessageThread thread) {
        this.threadHandler = thread;
		ObserverManager.getInstance().postToHandler(this.threadHandler.getHandler(),
				(Message2) new VersionedMessage() {
					@Override
					public void call() {
						attachEvent();
						requestAudioFocus();
					}
				});

	}

	public boolean isMute() {
		int nowVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		return (nowVolume == 0);
	}

	protected void notifyError(final ErrorCode errorCode) {
		ObserverManager.getInstance().post(new VersionedMessage() {

			@Override
			public void call() {
				if (delegate != null) {
					try {
						delegate.PlayDelegate_Failed(errorCode
								.ordinal());
					} catch (Throwable e) {
						KwDebug.classicAssert(false, e);
					}
				}
			}
		});
	}

	public void pause() {
		if (playCtrl() != null
				&& (playCtrl().getStatus() == PlayProxy.Status.PLAYING || playCtrl()
						.getStatus() == PlayProxy.Status.BUFFERING)) {
			playCtrl().pause();
		}
	}

	/**
	 * Stops the current controller with false (stop() passes true), requests focus, then picks a
	 * source: an existing local file first, then the network when rid > 0.
	 */
	public void play(Music info, boolean play, int startpos) {
		curPlayContent = PlayContent.MUSIC.ordinal();

		if (playCtrl() != null) {
			playCtrl().stop(false);
		}

		requestAudioFocus();

		if (!SDCardUtils2.isMounted()) {
			notifyError(ErrorCode.NO_SDCARD);
		} else {
			// 播放本地
			if (FileUtils.isExist(info.filePath)) {
				playLocal(info, play, startpos);
			}
			// 播放网络歌曲
			else if (info.rid > 0) {
				playNet(info, play, startpos);
			}

			else {
				notifyError(ErrorCode.FILENOTEXIST);
			}

			// Deletes a prefetched file that belongs to a different song; a matching rid keeps it
			// for this play. Runs only when the SD card is mounted.
			if (prefetchRid != -1 && info.rid != prefetchRid) {
				deletePrefetchFile();
			}
		}

	}

	/**
	 * 播放联唱作品
	 */
	public void play(KSingProduction info, int startpos) {
		curPlayContent = PlayContent.KSING.ordinal();

		if (playCtrl() != null) {
			playCtrl().stop(false);
		}

		requestAudioFocus();

		if (!SDCardUtils2.isMounted()) {
			notifyError(ErrorCode.NO_SDCARD);
		}

		// 播放网络歌曲
		else if (null != info && info.getWid() > 0) {
			playNetKSing(info, startpos);
		}

		else {
			notifyError(ErrorCode.DECODE_FAILE);
		}

	}

	/**
	 * -1 when no prefetch task is running.
	 */
	int prefetchID = -1;
	/**
	 * Song id of the last prefetch, -1 when none; play compares it with the song it starts.
	 */
	private long prefetchRid = -1;
	String prefetchFile;

	/**
	 * With the VIP switch on, the cached file is kept when download-while-play is enabled; that
	 * config value defaults to the feature flag. With the switch off, the file is deleted whenever
	 * it exists. All three prefetch fields are reset in either case.
	 */
	private void deletePrefetchFile() {

		boolean vipSwitch = MusicChargeUtils.isVipSwitch();

		boolean vipCanDownload = ConfigManager.getBoolValue("",
				"download_when_play_setting_enable",
				BitmapSizeUtils.isEnabled(ConfigKey.DOWNLOAD_WHEN_PLAY));

		if (vipSwitch) {
			if (FileUtils.isExist(prefetchFile) && !vipCanDownload) {
				DownCacheMgr.deleteCacheFile(this.prefetchFile);
			}
		} else {
			if (FileUtils.isExist(prefetchFile)) {
				DownCacheMgr.deleteCacheFile(this.prefetchFile);
			}
		}

		prefetchID = -1;
		prefetchRid = -1;
		prefetchFile = null;
	}

	public void prefetch(Music item) {
		// Prefetches only a song that has no local file and has rid > 0, and only when
		// NetworkStateUtil.isOnlyWifiConnect() is false.
		if (!FileUtils.isExist(item.filePath) && !NetworkStateUtil.isOnlyWifiConnect()
				&& item.rid > 0) {
			AppLogger.logWarn(TAG, "prefetch:" + item.name);
			prefetchRid = item.rid;

			// The config value, which defaults to 0 when the user-chosen quality feature is on and
			// 1 otherwise, is used directly as an index into Quality.values().
			int quality_when_play = ConfigManager.getIntValue("",
					"music_quality_when_play",
					BitmapSizeUtils.isEnabled(ConfigKey.LISTEN_MUSIC_QUALITY_USER_CHOOSE) ? 0 : 1);

			prefetchID = DownloadMgr.getInstance(DownGroup.MUSIC)
					.addTask(item, false, DownType.PREFETCH,
							Quality.values()[quality_when_play],
							prefetchDelegate, threadHandler.getHandler());
		}
	}

	public void resume() {
		// Resumes only from PAUSE.
		if (playCtrl() != null && playCtrl().getStatus() == PlayProxy.Status.PAUSE) {
			playCtrl().resume();
		}
	}

	/**
	 * Keeps one listener so that every request and the abandon use the same object. Focus is
	 * requested for the music stream and then for the alarm stream, and each request is retried
	 * once if it is not granted. Exceptions are swallowed, so playback goes on without focus.
	 */
	final void requestAudioFocus() {
		try {
			if (onAudioFocusChangeListener == null) {
				onAudioFocusChangeListener = new KwOnAudioFocusChangeListener(
						this);
			}
		} catch (Throwable e) {
			return;
		}
		try {
			int retcode = audioMgr.requestAudioFocus(
					onAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
			if (retcode != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				audioMgr.requestAudioFocus(onAudioFocusChangeListener,
						AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN);
			}
		} catch (Throwable e) {

		}
		
		try {
			int retcode = audioMgr.requestAudioFocus(onAudioFocusChangeListener,
					AudioManager.STREAM_ALARM,
					AudioManager.AUDIOFOCUS_GAIN);

			if (retcode != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				audioMgr.requestAudioFocus(onAudioFocusChangeListener,
						AudioManager.STREAM_ALARM,
						AudioManager.AUDIOFOCUS_GAIN);
			}

		} catch (Throwable e) {

		}

	}

	public void seek(int seconds) {
		if (playCtrl() != null) {
			playCtrl().seek(seconds);
		}
	}

	public void setDelegate(AIDLPlayDelegate delegate) {
		this.delegate = delegate;
		if (localPlayCtrl != null) {
			localPlayCtrl.setDelegate(this.delegate);
		}
		if (musicNetPlayCtrl != null) {
			musicNetPlayCtrl.setDelegate(this.delegate);
		}
		if (ksingNetPlayCtrl != null) {
			ksingNetPlayCtrl.setDelegate(this.delegate);
		}
	}

	/**
	 * Also stored in the static BaseAudioPlayer.mEQItem; only the local and music-network
	 * controllers are updated here.
	 */
	public void setEqulizer(EqualizerItem eqItem) {
		BaseAudioPlayer.mEQItem = eqItem;
		if (localPlayCtrl != null) {
			localPlayCtrl.setEqulizer(eqItem);
		}
		if (musicNetPlayCtrl != null) {
			musicNetPlayCtrl.setEqulizer(eqItem);
		}
	}

	public void setMute(boolean on) {
		boolean isMute = isMute();
		// Does nothing when already in the requested state, judged by whether the stream volume is
		// 0.
		if (on == isMute) {
			return;
		}

		if (on) {
			volumeBeforeMute = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		} else {
			// Clears the stream mute flag before restoring the saved volume.
			audioMgr.setStreamMute(AudioManager.STREAM_MUSIC, false);
			audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC,
					volumeBeforeMute, 0);
		}

		final boolean isNowMute = on;
		ObserverManager.getInstance().post(new VersionedMessage() {

			@Override
			public void call() {
				if (delegate != null) {
					try {
						delegate.PlayDelegate_SetMute(isNowMute);
					} catch (Throwable e) {
						AppLogger.logError(TAG, e);
					}
				}
			}
		});

	}

	public void setNoRecoverPause() {
		pauseByFocusChange = false;

	}

	public void setStrength(short strength) {
		if (localPlayCtrl != null) {
			localPlayCtrl.setStrength(strength);
		}
		if (musicNetPlayCtrl != null) {
			musicNetPlayCtrl.setStrength(strength);
		}
	}

	public void setVolume(final int volume) {
		// Values outside 0..maxVolume are rejected through classicAssert.
		if (volume < 0 || volume > maxVolume) {
			KwDebug.classicAssert(false, "音量范围应该在0到getMaxVolume");
			return;
		}
		int nowVolume = getVolume();
		if (volume != nowVolume) {
			boolean isMute = isMute();
			// Stored before setMute runs: setting 5 while muted makes setMute(false) restore 5,
			// while setting 0 at volume 8 calls setMute(true), which overwrites this with 8 so
			// that a later unmute returns to 8.
			this.volumeBeforeMute = volume;
			if (((volume > 0) && isMute) || ((volume <= 0) && !isMute)) {
				this.setMute(!isMute);
			}
			audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			ObserverManager.getInstance().post(new VersionedMessage() {

				@Override
				public void call() {
					if (delegate != null) {
						try {
							delegate.PlayDelegate_SetVolume(volume);
						} catch (Throwable e) {
							AppLogger.logError(TAG, e);
						}
					}
				}
			});
		}
	}

	public void stop() {
		if (playCtrl() != null) {
			// Passes true, unlike cancel and play, which pass false.
			playCtrl().stop(true);
		}
	}

	public void updateVolume() {
		ObserverManager.getInstance().post(new VersionedMessage() {

			@Override
			public void call() {
				if (delegate != null) {
					try {
						// Both values are read when the posted message runs, not when updateVolume
						// is called.
						delegate.PlayDelegate_SetMute(isMute());
						delegate.PlayDelegate_SetVolume(getVolume());
					} catch (Throwable e) {
						AppLogger.logError(TAG, e);
					}
				}
			}
		});
	}

	/**
	 * Creates the controller on first use with threadHandler and the current delegate, then makes
	 * it current with the new work.
	 */
	private void useKSingNetPlayCtrl(KSingProduction info) {
		if (ksingNetPlayCtrl == null) {
			ksingNetPlayCtrl = new KSingNetPlayCtrl(threadHandler);
			ksingNetPlayCtrl.setDelegate(delegate);
		}
		ksingNetPlayCtrl.setPlayInfo(info);
		curentPlayCtrl = ksingNetPlayCtrl;
	}

	private void useLocalPlayCtrl(Music info) {
		if (localPlayCtrl == null) {
			localPlayCtrl = new LocalPlayCtrl(threadHandler);
			localPlayCtrl.setDelegate(delegate);
		}
		localPlayCtrl.setPlayInfo(info);
		curentPlayCtrl = localPlayCtrl;
	}

	private void useMusicNetPlayCtrl(Music info, boolean finishAutoStart) {
		if (musicNetPlayCtrl == null) {
			musicNetPlayCtrl = new MusicNetPlayCtrl(threadHandler);
			musicNetPlayCtrl.setDelegate(delegate);
		}
		// finishAutoStart receives the play flag that the caller passed to play().
		musicNetPlayCtrl.setPlayInfo(info, finishAutoStart);
		curentPlayCtrl = musicNetPlayCtrl;
	}

	public final static PlayManager getInstance() {
		return instance;
	}
}

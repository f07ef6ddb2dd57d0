/*
 * Drives playback through a small state machine: subclasses set currentStep and call process,
 * which runs step handlers until one returns WAITING. The controller uses one of two audio player
 * instances shared by all controllers and registers itself as that player's listener. It reports
 * playback events to an AIDL delegate by posting messages through ObserverManager. Each play call
 * takes a new notify version and stop sets it to zero, so versioned messages posted earlier see
 * the change and skip the delegate call. A countdown timer, whose period depends on whether the
 * app is in the foreground, calls back into the subclass's onTimer.
 */
package cn.zenrevik.service.remote.kwplayer;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.TimerListener;
import cn.zenrevik.observer.MessageThread;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.player.App;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.service.remote.kwplayer.core.BaseAudioPlayer;
import cn.zenrevik.service.remote.kwplayer.core.KwAudioPlayer;
import cn.zenrevik.service.remote.kwplayer.core.SystemAudioPlayer;

/**
 * 播放控制器
 */
abstract public class BasePlayCtrl implements TimerListener, IPlayCtrl, //
		BaseAudioPlayer.OnBufferingUpdateListener, //
		BaseAudioPlayer.OnCompletionListener, //
		BaseAudioPlayer.OnErrorListener, //
		BaseAudioPlayer.OnInfoListener, //
		BaseAudioPlayer.OnPreparedListener, //
		BaseAudioPlayer.OnStateChangedListener //
{

	static String TAG = "BasePlayCtrl";
	/**
	 * The step processStep last logged, kept only so each step change is logged once.
	 */
	private Step lastStep;
	/**
	 * The player in use, set by useSystemPlayer or useKwPlayer and read through player().
	 */
	private BaseAudioPlayer currentPlayer;
	/**
	 * Milliseconds allowed by isOutOfTime.
	 */
	protected static final long PLAY_TIME_OUT = 5000;
	/**
	 * Read inside posted messages, most of which skip the delegate call once this is STOP.
	 */
	protected volatile PlayProxy.Status status = PlayProxy.Status.INIT;
	private CountdownTimer timer;
	protected AIDLPlayDelegate delegate;
	protected MessageThread msgHandler;
	protected Step currentStep;
	protected PlayDelegate.ErrorCode lastError;
	protected String savePath;
	/**
	 * Static, so a cache file remembered by one controller can be removed by another in
	 * doDeleteWhenNext.
	 */
	protected static String lastNeedDelete;
	/**
	 * Both players are static and shared by every controller, and each is created lazily the first
	 * time it is chosen.
	 */
	private static BaseAudioPlayer kwAudioPlayer;
	private static BaseAudioPlayer systemAudioPlayer;
	/**
	 * The version that posted messages compare against: play copies nextNotifyVersion here and
	 * increments it, so the first play gets 100 and the next gets 101, while stop writes 0.
	 */
	protected static int currentNotifyVersion;
	protected static int nextNotifyVersion = 100;
	/**
	 * One shared instance, refilled by pack and posted for every progress update.
	 */
	protected static ProgressRunner progressRunner = new ProgressRunner();
	/**
	 * Timer periods in milliseconds, picked in startTimer.
	 */
	public static final int TIME_FORGROUND = 1000;
	public static final int TIME_BACKAGE = 3000;
	protected int mTimerTime = TIME_BACKAGE;

	/**
	 * Must be constructed on the main thread, checked by KwDebug.mustMainThread.
	 */
	public BasePlayCtrl(MessageThread msgHandler) {
		KwDebug.mustMainThread();
		this.msgHandler = msgHandler;
	}

	/**
	 * Runs after every player switch so that the chosen player reports state, errors and
	 * completion to this controller; subclasses hook in further setup through initNetPlayer.
	 */
	private void initPlayer() {
		currentPlayer.setOnStateChangedListener(this);
		currentPlayer.setOnErrorListener(this);
		currentPlayer.setOnCompletionListener(this);

		initNetPlayer();
	}

	@Override
	public void onInfo(BaseAudioPlayer player, int what, int extra) {
	}

	/**
	 * 
	 * 状态机：根据当前状态执行对应步骤，返回下一个状态
	 * 
	 * 涉及的音乐状态：等待，缓冲，播放，暂停，完成，出错，停止
	 */
	private final Step processStep() {

		if (currentStep != lastStep) {
			AppLogger.logWarn(TAG, "processStep：" + currentStep);
			lastStep = currentStep;
		}

		switch (currentStep) {
		case BUFFERING: {
			return stepBuffering();
		}
		case PLAYING: {
			return stepPlaying();
		}
		case PAUSED: {
			return stepPaused();
		}
		case COMPLETE: {
			return stepComplete();
		}
		case ERROR: {
			return stepError();
		}
		case STOP: {
			return stepStop();
		}
		// WAITING has no case and falls here, asserting and returning WAITING, which ends the
		// process loop.
		default: {
			KwDebug.classicAssert(false);
			return Step.WAITING;
		}
		}
	}

	protected int getPlayType() {
		return PlayDelegate.PlayContent.MUSIC.ordinal();
	}

	@Override
	public void beginDownloadMusicFile(long downID, String savePath) {

	}

	/**
	 * Stops the timer and the player, then returns WAITING so that process returns.
	 */
	protected Step stepStop() {
		status = PlayProxy.Status.STOP;

		stopTimer();

		player().stop();

		return Step.WAITING;
	}

	protected Step stepPaused() {
		return Step.WAITING;
	}

	protected Step stepPlaying() {
		return Step.WAITING;
	}

	protected Step stepBuffering() {
		return Step.WAITING;
	}

	/**
	 * Returning STOP makes process run stepStop next, so completion goes COMPLETE, then
	 * notifyStop(true), then STOP, then WAITING.
	 */
	protected Step stepComplete() {
		status = PlayProxy.Status.STOP;
		notifyStop(true);
		return Step.STOP;
	}

	/**
	 * Same chain as completion, but it reports lastError: ERROR, then STOP, then WAITING.
	 */
	protected Step stepError() {
		status = PlayProxy.Status.STOP;
		notifyError(lastError);
		return Step.STOP;
	}

	protected void goError(PlayDelegate.ErrorCode err) {
		goError(err, null);
	}

	/**
	 * Records the error, moves to ERROR and runs the machine at once, which ends in stepStop.
	 */
	protected void goError(PlayDelegate.ErrorCode err, String errmsg) {
		setError(err);
		currentStep = Step.ERROR;
		process();
	}

	protected void setError(PlayDelegate.ErrorCode err) {
		setError(err, null);
	}

	protected void setError(PlayDelegate.ErrorCode err, String errmsg) {
		lastError = err;
		if (errmsg != null)
			AppLogger.logTrace(TAG, "setError:" + err + "," + errmsg);
		else
			AppLogger.logTrace(TAG, "setError:" + err);
	}

	/**
	 * Maps each download error to its play error; any unlisted value asserts and falls back to
	 * OTHERDOWNERR.
	 */
	protected PlayDelegate.ErrorCode downErr2playErr(DownloadDelegate.ErrorCode derr) {
		PlayDelegate.ErrorCode perr;
		switch (derr) {
		case SUCCESS:
			perr = PlayDelegate.ErrorCode.SUCCESS;
			break;
		case ANTISTEALING_FAILED:
			perr = PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING;
			break;
		case NO_NET:
			perr = PlayDelegate.ErrorCode.NO_NETWORK;
			break;
		case NET_ERROR:
			perr = PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR;
			break;
		case IO_ERROR:
			perr = PlayDelegate.ErrorCode.IO_ERROR;
			break;
		case NO_SDCARD:
			perr = PlayDelegate.ErrorCode.NO_SDCARD;
			break;
		case NOSPACE:
			perr = PlayDelegate.ErrorCode.NO_SPACE;
			break;
		case ONLYWIFI:
			perr = PlayDelegate.ErrorCode.ONLYWIFI;
			break;
		case KSING_ONLYWIFI:
			perr = PlayDelegate.ErrorCode.KSING_ONLYWIFI;
			break;
		case OTHERS:
			perr = PlayDelegate.ErrorCode.OTHERDOWNERR;
			break;
		default:
			KwDebug.classicAssert(false);
			perr = PlayDelegate.ErrorCode.OTHERDOWNERR;
			break;
		}

		return perr;
	}

	/**
	 * Each handler returns the next step. WAITING ends the loop without being stored, so
	 * currentStep keeps the last step that acted, such as STOP.
	 */
	protected final void process() {
		while (true) {
			Step step = processStep();
			if (step == Step.WAITING)
				return;
			currentStep = step;
		}
	}

	/**
	 * True only when more than 5000 ms have passed since time: 6000 ms ago gives true, and exactly
	 * 5000 ms gives false.
	 */
	protected boolean isOutOfTime(long time) {
		long val = System.currentTimeMillis() - time;
		if (val > PLAY_TIME_OUT) {
			return true;
		}
		return false;
	}

	@Override
	public PlayProxy.Status getStatus() {
		return status;
	}

	/**
	 * A plain prefix match against the directory from PathUtils.getDir(7); filePath must be
	 * non-null.
	 */
	protected boolean isCacheFile(String filePath) {
		String tempDir = PathUtils.getDir(7);
		return filePath.startsWith(tempDir);
	}

	protected abstract void rememberNeedDeleteWhenNext(String filePath);

	/**
	 * Deletes the remembered file only when the next path differs from it, so replaying the same
	 * file keeps it; a file already gone just clears the field.
	 */
	protected void doDeleteWhenNext(String nextPath) {
		if (lastNeedDelete != null && !lastNeedDelete.equals(nextPath)) {
			if (!FileUtils.isExist(lastNeedDelete))
				lastNeedDelete = null;
			else {
				DownCacheMgr.deleteCacheFile(lastNeedDelete);
				lastNeedDelete = null;
			}
		}
	}

	protected final void stopTimer() {

		if (timer != null) {
			timer.stop();
		}
	}

	/**
	 * Creates the timer once and reuses it, choosing the period on each start: 1000 ms in the
	 * foreground and 3000 ms in the background.
	 */
	protected final void startTimer() {
		if (timer == null) {
			timer = new CountdownTimer(this);
		}
		timer.setListener(this);
		mTimerTime = AppEnvironment.isAppForeground ? TIME_FORGROUND : TIME_BACKAGE;
		timer.start(mTimerTime);
	}

	@Override
	abstract public void onTimer(CountdownTimer timer);

	@Override
	public void setDelegate(AIDLPlayDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * A serverStartTime of 0 means the current wall-clock time is used. The message carries the
	 * version at post time and is skipped if the app is exiting, the delegate is cleared, the
	 * version has changed or status is STOP; delegate exceptions are logged.
	 */
	protected void notifyStart(long serverStartTime) {
		if (delegate != null) {

			final long realTime = serverStartTime == 0 ? System.currentTimeMillis() : serverStartTime;
			AppLogger.logWarn(TAG, "notifyStart");
			ObserverManager.getInstance().post(
					new VersionedMessage(currentNotifyVersion) {

						@Override
						public void call() {
							if (App.isExiting() || delegate == null
									|| callVersion != currentNotifyVersion
									|| status == PlayProxy.Status.STOP) {
								return;
							}

							try {
								delegate.PlayDelegate_RealStart(realTime);
							} catch (Throwable e) {
								AppLogger.logError(TAG, e);
							}

						}
					});

		}
	}

	protected void notifyResume() {
		if (delegate != null) {
			AppLogger.logWarn(TAG, "notifyResume");
			ObserverManager.getInstance().post(
					new VersionedMessage(currentNotifyVersion) {

						@Override
						public void call() {
							if (App.isExiting() || delegate == null
									|| callVersion != currentNotifyVersion
									|| status == PlayProxy.Status.STOP) {
								return;
							}

							try {
								delegate.PlayDelegate_Continue();
							} catch (Throwable e) {
								AppLogger.logError(TAG, e);
							}

						}
					});
		}
	}

	protected void notifyPause() {
		if (delegate != null) {
			AppLogger.logWarn(TAG, "notifyPause");
			ObserverManager.getInstance().post(
					new VersionedMessage(currentNotifyVersion) {

						@Override
						public void call() {
							if (App.isExiting() || delegate == null
									|| callVersion != currentNotifyVersion
									|| status == PlayProxy.Status.STOP) {
								return;
							}

							try {
								delegate.PlayDelegate_Pause();
							} catch (Throwable e) {
								AppLogger.logError(TAG, e);
							}
						}
					});
		}
	}

	protected void notifyBuffering() {
		if (delegate != null) {
			ObserverManager.getInstance().post(
					new VersionedMessage(currentNotifyVersion) {

						@Override
						public void call() {
							if (App.isExiting() || delegate == null
									|| callVersion != currentNotifyVersion
									|| status == PlayProxy.Status.STOP) {
								return;
							}

							try {
								delegate.PlayDelegate_WaitForBuffering();
							} catch (Throwable e) {
								AppLogger.logError(TAG, e);
							}
						}
					});

		}
	}

	/**
	 * Unlike notifyBuffering, this is still delivered when status is STOP.
	 */
	protected void notifyBufferingFinish() {
		if (delegate != null) {
			ObserverManager.getInstance().post(
					new VersionedMessage(currentNotifyVersion) {

						@Override
						public void call() {
							if (App.isExiting() || delegate == null
									|| callVersion != currentNotifyVersion) {
								return;
							}

							try {
								delegate.PlayDelegate_WaitForBufferingFinish();
							} catch (Throwable e) {
								AppLogger.logError(TAG, e);
							}
						}
					});
		}
	}

	/**
	 * Has no version check, and because the runner is shared, a post carries whatever values were
	 * packed last.
	 */
	protected void notifyProgress(int totalTime, int playProgress,
			int bufferProgress) {

		if (delegate != null) {
			ObserverManager.getInstance().post(
					progressRunner.pack(delegate, totalTime, playProgress,
							bufferProgress));

		}
	}

	/**
	 * Releases the wifi lock taken in play. The message is delivered even after STOP, which
	 * stepError sets just before calling this.
	 */
	protected void notifyError(final PlayDelegate.ErrorCode errCode) {
		KwWifiLock.unLock();
		if (delegate != null) {
			ObserverManager.getInstance().post(
					new VersionedMessage(currentNotifyVersion) {

						@Override
						public void call() {
							if (App.isExiting() || delegate == null
									|| callVersion != currentNotifyVersion) {
								return;
							}

							try {
								delegate.PlayDelegate_Failed(errCode.ordinal());
							} catch (Throwable e) {
								AppLogger.logError(TAG, e);
							}
						}
					});

		}
	}

	/**
	 * Posted without a version, so it reaches the delegate even after stop() has zeroed
	 * currentNotifyVersion; savePath is captured at post time.
	 */
	protected void notifyStop(final boolean bEnd) {
		KwWifiLock.unLock();
		if (delegate != null) {
			AppLogger.logWarn(TAG, "notifyStop");
			final String tidySavePath = this.savePath;

			ObserverManager.getInstance().post(
					new VersionedMessage() {

						@Override
						public void call() {
							if (App.isExiting() || delegate == null) {
								return;
							}

							try {
								delegate.PlayDelegate_Stop(bEnd, tidySavePath,
										getPlayType());
							} catch (Throwable e) {
								AppLogger.logError(TAG, e);
							}
						}
					});

		}
	}

	/**
	 * Swallows any delegate exception without logging it.
	 */
	static class ProgressRunner extends VersionedMessage {
		private AIDLPlayDelegate delegate;
		int totalTime;
		int currentTime;
		int bufferTime;
		@Override
		public void call() {
			if (App.isExiting()) {
				return;
			}
			try {
				delegate.PlayDelegate_PlayProgress(totalTime, currentTime,
						bufferTime);
			} catch (Throwable e) {
			}
		}

		/**
		 * Overwrites the fields and returns this same instance.
		 */
		public ProgressRunner pack(AIDLPlayDelegate delegate, int totalTime,
				int currentTime, int bufferTime) {
			this.delegate = delegate;
			this.totalTime = totalTime;
			this.currentTime = currentTime;
			this.bufferTime = bufferTime;
			return this;
		}
	}

	protected void initNetPlayer() {
	}

	/**
	 * Stops the current player even when it is already the system player, then reuses the shared
	 * instance and registers the listeners again.
	 */
	protected final synchronized void useSystemPlayer() {
		AppLogger.logWarn(TAG, "useSystemPlayer");
		if (currentPlayer != null) {
			currentPlayer.stop();
		}

		if (currentPlayer == null || currentPlayer != systemAudioPlayer) {
			if (systemAudioPlayer == null) {
				systemAudioPlayer = new SystemAudioPlayer();
			}
			currentPlayer = systemAudioPlayer;
		}

		initPlayer();
	}

	/**
	 * Same steps as useSystemPlayer, for the shared KwAudioPlayer instance.
	 */
	protected final synchronized void useKwPlayer() {
		AppLogger.logWarn(TAG, "useKwPlayer");
		if (currentPlayer != null) {
			currentPlayer.stop();
		}

		if (currentPlayer == null || currentPlayer != kwAudioPlayer) {
			if (kwAudioPlayer == null) {
				kwAudioPlayer = new KwAudioPlayer();
			}
			currentPlayer = kwAudioPlayer;
		}

		initPlayer();
	}

	protected synchronized BaseAudioPlayer player() {
		// Falls back to the system player when none has been chosen yet. Synchronized with
		// useSystemPlayer and useKwPlayer: the binder's queries (getDuration, getCurrentPos) get here on their own
		// thread while the play thread picks the player for a downloaded song.
		if (currentPlayer == null) {
			useSystemPlayer();
		}

		return currentPlayer;
	}

	/**
	 * Taking a new version invalidates messages still queued from the previous playback. The wifi
	 * lock is released later by notifyError or notifyStop.
	 */
	@Override
	public PlayDelegate.ErrorCode play(int chargeType) {
		currentNotifyVersion = nextNotifyVersion++;
		KwWifiLock.lock();
		return open(chargeType);
	}

	abstract public PlayDelegate.ErrorCode open(int chargeType);

	@Override
	public void onPrepared(BaseAudioPlayer player) {
	}

	@Override
	public void onBufferingUpdate(BaseAudioPlayer player, int percent) {
	}

	/**
	 * A zero version makes every pending versioned message skip its call; notifyStop messages are
	 * unaffected because they carry no version.
	 */
	@Override
	public void stop(boolean bBuffer) {
		currentNotifyVersion = 0;
		cancle(bBuffer);
	}

	abstract public void cancle(boolean bBuffer);

	/**
	 * WAITING is the only value that ends process, and processStep handles it only through its
	 * default branch.
	 */
	public enum Step {
		BUFFERING, PLAYING, PAUSED, COMPLETE, ERROR, WAITING, STOP
	};
}

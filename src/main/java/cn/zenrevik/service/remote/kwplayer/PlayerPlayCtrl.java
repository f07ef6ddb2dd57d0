package cn.zenrevik.service.remote.kwplayer;

import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.observer.MessageThread;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.service.remote.kwplayer.core.BaseAudioPlayer;

/**
 * What the three controllers share: a file on the device is played by the audio player, whose
 * state changes become the controller's status and the delegate's callbacks, and a timer reports
 * the progress while it plays.
 */
abstract class PlayerPlayCtrl extends BasePlayCtrl {
	protected int startPos;
	private boolean started;
	protected int bitrate;

	PlayerPlayCtrl(MessageThread msgHandler) {
		super(msgHandler);
	}

	/** Plays the file at path from startPos; the status is BUFFERING until sound starts. */
	protected PlayDelegate.ErrorCode playFile(String path) {
		savePath = path;
		started = false;
		useSystemPlayer();
		status = PlayProxy.Status.BUFFERING;
		if (!player().playAsync(path)) {
			status = PlayProxy.Status.STOP;
			return PlayDelegate.ErrorCode.DECODE_FAILE;
		}
		return PlayDelegate.ErrorCode.SUCCESS;
	}

	@Override
	public void onStateChanged(BaseAudioPlayer player) {
		if (player != player()) {
			return;
		}
		int state = player.getPlayState();
		if (state == BaseAudioPlayer.STATE_PLAYING) {
			if (!started) {
				started = true;
				status = PlayProxy.Status.PLAYING;
				if (startPos > 0) {
					player.seekTo(startPos);
				}
				player.applyEffects();
				notifyStart(0);
				startTimer();
			} else if (status == PlayProxy.Status.PAUSE) {
				status = PlayProxy.Status.PLAYING;
				notifyResume();
				startTimer();
			}
		} else if (state == BaseAudioPlayer.STATE_PAUSED && status == PlayProxy.Status.PLAYING) {
			status = PlayProxy.Status.PAUSE;
			stopTimer();
			notifyPause();
		}
	}

	@Override
	public void onCompletion(BaseAudioPlayer player) {
		stopTimer();
		currentStep = Step.COMPLETE;
		process();
	}

	@Override
	public void onError(BaseAudioPlayer player, int what, String message) {
		stopTimer();
		goError(PlayDelegate.ErrorCode.DECODE_FAILE, message);
	}

	@Override
	public void onTimer(CountdownTimer timer) {
		if (status == PlayProxy.Status.PLAYING) {
			notifyProgress(getDuration(), getCurrentPos(), getBufferPos());
		}
	}

	@Override
	public void pause() {
		if (status == PlayProxy.Status.PLAYING) {
			player().pause();
		}
	}

	@Override
	public void resume() {
		if (status == PlayProxy.Status.PAUSE) {
			player().resume();
		}
	}

	@Override
	public void seek(int pos) {
		if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.PAUSE) {
			player().seekTo(pos);
		} else {
			startPos = pos;
		}
	}

	@Override
	public int getCurrentPos() {
		return player().getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return player().getDuration();
	}

	@Override
	public int getBufferPos() {
		return getDuration();
	}

	@Override
	public int getPreparingPercent() {
		return started ? 100 : 0;
	}

	@Override
	public void getPlayLogInfo(PlayLogInfo info) {
		info.bitrate = bitrate;
		info.format = DownCacheMgr.getSongFormat(savePath);
		info.download = savePath != null && !DownCacheMgr.isCacheSong(savePath);
	}

	@Override
	public void cancle(boolean bBuffer) {
		stopTimer();
		boolean active = status != PlayProxy.Status.STOP && status != PlayProxy.Status.INIT;
		player().stop();
		status = PlayProxy.Status.STOP;
		if (bBuffer && active) {
			notifyStop(false);
		}
	}

	@Override
	protected void rememberNeedDeleteWhenNext(String filePath) {
		doDeleteWhenNext(filePath);
		lastNeedDelete = filePath;
	}

	/** Tells the delegate that a download for keeping has finished into path. */
	protected void notifyDownloadFinished(final String path) {
		ObserverManager.getInstance().post(new VersionedMessage() {
			@Override
			public void call() {
				if (delegate != null) {
					try {
						delegate.PlayDelegate_DownloadFinished(path);
					} catch (Throwable e) {
						AppLogger.logError(TAG, e);
					}
				}
			}
		});
	}

	/** Applies the equalizer to what plays now and what plays next. */
	public void setEqulizer(EqualizerItem item) {
		BaseAudioPlayer.mEQItem = item;
		player().applyEffects();
	}

	/** Applies the bass strength (0 to 1000) to what plays now and what plays next. */
	public void setStrength(short strength) {
		BaseAudioPlayer.bassStrength = strength;
		player().applyEffects();
	}
}

/*
 * Forwards player commands and queries from the UI process to the remote AIDLRemoteInterface,
 * which is looked up anew from RemoteConnection on each call. Each method fetches the interface,
 * skips the call when it is null, and sends any RemoteException to onFailed instead of throwing,
 * so the caller gets a fallback value. The two play methods share lastPlayTime through tooFast.
 * The delegate is only stored here; AIDLPlayDelegateImpl reads it when a callback arrives. The MV
 * player is the one object kept locally.
 */
package cn.zenrevik.service;

import android.os.RemoteException;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.connection.RemoteConnection;
import cn.zenrevik.service.remote.AIDLRemoteInterface;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.service.remote.kwplayer.core.SystemVideoPlayer;
import cn.zenrevik.sing.bean.KSingProduction;

/**
 * The player of the remote process as the UI process sees it. Every call goes through the
 * connected AIDLRemoteInterface; with no connection, or when the call fails, commands do nothing
 * and queries answer INIT, 0 or false. Callbacks go to the delegate set here.
 */
public final class PlayProxy {
	private static final String TAG = "PlayProxy";
	/**
	 * A play request coming sooner than this after the last one is refused with TOOFAST.
	 */
	private static final long MIN_PLAY_INTERVAL = 200;

	/** Player states; the remote process reports them as ordinals in this order. */
	public enum Status {
		/**
		 * getStatus indexes values() with the reported int, so a reported 2 reads as PLAYING;
		 * reordering these constants changes how every state is read.
		 */
		INIT, BUFFERING, PLAYING, PAUSE, STOP
	}

	/** Result of a play request. */
	public enum ErrorCode {
		/**
		 * TOOFAST is the only result meaning the request was not sent; SUCCESS also comes back
		 * when there was no connection or the remote call failed.
		 */
		SUCCESS, TOOFAST
	}

	/**
	 * Read by AIDLPlayDelegateImpl when a callback is delivered; while it is null, callbacks are
	 * dropped.
	 */
	private PlayDelegate delegate;
	/**
	 * Wall-clock ms of the last accepted play request; it starts at 0, so the first request
	 * passes.
	 */
	private long lastPlayTime;
	private SystemVideoPlayer videoPlayer;

	/**
	 * Package-private; ServiceMgr holds the instance the app uses.
	 */
	PlayProxy() {
	}

	/**
	 * Not cached, so a reconnect is picked up at once and a dropped connection yields null.
	 */
	private AIDLRemoteInterface remote() {
		return RemoteConnection.getInstance().getInterface();
	}

	/**
	 * Only logs; the caller then falls through to its fallback return.
	 */
	private void onFailed(RemoteException e) {
		AppLogger.logError(TAG, e);
	}

	public void setDelegate(PlayDelegate delegate) {
		this.delegate = delegate;
	}

	public PlayDelegate getDelegate() {
		return delegate;
	}

	/**
	 * Records the time only when it accepts, so refused calls do not push the window forward.
	 * Example: accepted at 1000, a call at 1150 is refused (150 < 200) and lastPlayTime stays
	 * 1000; a call at 1200 is accepted. If the clock has gone back (now < lastPlayTime), the
	 * second test fails and the request is accepted, which resets the baseline.
	 */
	private boolean tooFast() {
		long now = System.currentTimeMillis();
		if (now - lastPlayTime < MIN_PLAY_INTERVAL && now >= lastPlayTime) {
			return true;
		}
		lastPlayTime = now;
		return false;
	}

	/**
	 * The throttle runs before the connection check, so an accepted request updates lastPlayTime
	 * even when no remote interface exists.
	 */
	public ErrorCode play(Music music, boolean isRadio, int continuePos) {
		if (tooFast()) {
			return ErrorCode.TOOFAST;
		}
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				r.play(music, isRadio, continuePos);
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
		return ErrorCode.SUCCESS;
	}

	/**
	 * Shares lastPlayTime with the Music overload, so a song and a sung work requested within 200
	 * ms of each other throttle each other.
	 */
	public ErrorCode play(KSingProduction production, int continuePos) {
		if (tooFast()) {
			return ErrorCode.TOOFAST;
		}
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				r.playKSing(production, continuePos);
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
		return ErrorCode.SUCCESS;
	}

	/** Starts saving the sung work wid from url while it plays. */
	public void beginDownloadMusicFile(long wid, String url) {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				r.addToDownloadTask(wid, url);
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
	}

	public Status getStatus() {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				// The remote int indexes Status.values() and must lie within 0..4.
				return Status.values()[r.getStatus()];
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
		return Status.INIT;
	}

	public void pause() {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				r.pause();
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
	}

	/** True once the play process has taken the request. */
	public boolean resume() {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				// The true result reflects only that the binder call returned without
				// RemoteException.
				r.resume();
				return true;
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
		return false;
	}

	public void stop() {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				r.stop();
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
	}

	public void cancel() {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				r.cancel();
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
	}

	public void seek(int pos) {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				r.seek(pos);
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
	}

	public void prefetch(Music music) {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				r.prefetch(music);
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
	}

	public void canclePrefetch() {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				r.canclePrefetch();
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
	}

	public int getDuration() {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				return r.getDuration();
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
		return 0;
	}

	public int getCurrentPos() {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				return r.getCurrentPos();
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
		return 0;
	}

	public int getBufferPos() {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				return r.getBufferPos();
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
		return 0;
	}

	public int getPreparingPercent() {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				return r.getPreparingPercent();
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
		return 0;
	}

	public PlayLogInfo getPlayLogInfo() {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				return r.getPlayLogInfo();
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
		// Unlike the other queries, this falls back to null, so callers must check for it.
		return null;
	}

	public boolean isMute() {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				return r.isMute();
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
		return false;
	}

	public void setMute(boolean mute) {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				r.setMute(mute);
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
	}

	public int getVolume() {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				return r.getVolume();
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
		// 0 here is also what a disconnected proxy reports; it cannot be told apart from a real
		// zero volume.
		return 0;
	}

	public void setVolume(int volume) {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				r.setVolume(volume);
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
	}

	public void updateVolume() {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				r.updateVolume();
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
	}

	public int getMaxVolume() {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				return r.getMaxVolume();
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
		return 0;
	}

	public void setUseAudioEffect(boolean use) {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				r.setUseAudioEffect(use);
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
	}

	public void setEqulizer(EqualizerItem item) {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				r.setEqulizer(item);
			} catch (RemoteException e) {
				onFailed(e);
			}
		}
	}

	/** MVs play in the UI process, on one shared video player. */
	public SystemVideoPlayer getVideoPlayer() {
		if (videoPlayer == null) {
			videoPlayer = new SystemVideoPlayer();
		}
		return videoPlayer;
	}
}

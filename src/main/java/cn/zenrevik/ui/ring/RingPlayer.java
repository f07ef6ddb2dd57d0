/*
 * Wraps one Android MediaPlayer as a BaseAudioPlayer, relays its callbacks to the listeners held
 * by the base class, and tracks a numeric play state. playAsync resets the player, marks state 4
 * and prepares in the background; onPrepared then starts playback, sets state 2 and fires the
 * state-change listener. play does the same work synchronously, while pause, resume and
 * onCompletion move the state to 1, 2 and 3. A failed load gets one retry after a reset before it
 * is reported to the error listener. After release the wrapped player is null; isPlaying then
 * returns false and playAsync skips loading.
 */
package cn.zenrevik.ui.ring;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.service.remote.kwplayer.core.BaseAudioPlayer;

public final class RingPlayer extends BaseAudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
	private static String TAG = "RingPlayer";
	/**
	 * Set only by playAsync, so onPrepared does not start playback for a synchronous play call.
	 */
	private boolean mIsAsync;
	private MediaPlayer mMediaPlayer;

	public RingPlayer() {
		this.mMediaPlayer = new MediaPlayer();
		this.mMediaPlayer.setOnCompletionListener(this);
		this.mMediaPlayer.setOnPreparedListener(this);
		this.mMediaPlayer.setOnErrorListener(this);
		this.mMediaPlayer.setOnBufferingUpdateListener(this);
	}

	public int getCurrentPosition() {
		return this.mMediaPlayer.getCurrentPosition();
	}

	public int getDuration() {
		// Returns 0 unless the player is playing or paused, since MediaPlayer has no valid
		// duration before it is prepared.
		return (isPlaying() || isPaused()) ? this.mMediaPlayer.getDuration() : 0;
	}

	public long getRealStartTime() {
		return 0;
	}

	public int getVideoHeight() {
		return this.mMediaPlayer.getVideoHeight();
	}

	public int getVideoWidth() {
		return this.mMediaPlayer.getVideoWidth();
	}

	public boolean isPlaying() {
		boolean z = false;
		try {
			// Any exception, including a NullPointerException after release, is treated as not
			// playing.
			z = this.mMediaPlayer.isPlaying();
		} catch (Exception e) {
		}
		return z;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (this.mOnBufferingUpdateListener != null) {
			this.mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
		}
	}

	public void onCompletion(MediaPlayer mp) {
		// State 3 is recorded before the listener runs, so listeners and playOrPauseRing see the
		// finished state.
		setPlayState(3);
		if (this.mOnCompletionListener != null) {
			mOnCompletionListener.onCompletion(this);
		}
	}

	// Certain error codes are ignored and not passed on to the listener
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The listed what/extra combinations are dropped silently, as is what -1 with extra 0, or
		// any error when no listener is set. Every path returns true, which tells MediaPlayer the
		// error was handled, so it does not go on to call onCompletion.
		if (!(what == -38 || what == 100 || what == Integer.MIN_VALUE || ((what == 1 && extra == -1004) || (extra == Integer.MIN_VALUE && what == 1)))) {
			if ((what == -1 && extra == 0) || this.mOnErrorListener == null) {
				return true;
			}
			mOnErrorListener.onError(this, what, new StringBuilder("error occurs in MediaPlayer. what = ").append(what).append(",extra = ").append(extra).toString());
		}
		return true;
	}

	public void onPrepared(MediaPlayer mp) {
		AppLogger.logInfo(TAG, "onPrepared");
		// Only async loads start playback here; play starts playback itself after prepare returns.
		if (this.mIsAsync) {
			if (this.OnPreparedListener != null) {
				this.OnPreparedListener.onPrepared(this);
			}
			try {
				this.mMediaPlayer.start();
				AppLogger.logDebugToFile(TAG, "set playstate");
				// Playback has started before the state-change listener fires, so the isPlaying
				// check in RingPlayControlImpl's listener sees a running player.
				setPlayState(2);
				if (this.mOnStateChangedListener != null) {
					this.mOnStateChangedListener.onStateChanged(this);
				}
			} catch (Exception e) {
				AppLogger.logWarn(TAG, "play failed!");
				AppLogger.logException(e);
				if (this.mOnErrorListener != null) {
					this.mOnErrorListener.onError(this, 1, "Error in SystemPlayer.onPrepared.\nException caught: ");
				}
			}
		}
	}

	public void pause() {
		if (isPlaying()) {
			// The pause listener is told before the MediaPlayer pauses; if nothing is playing,
			// neither the notification nor the state change happens.
			if (this.OnPaseRingListener != null) {
				this.OnPaseRingListener.OnPaseRing(this);
			}
			this.mMediaPlayer.pause();
			setPlayState(1);
		}
	}

	public boolean play(String url, String fileName) {
		// reset also sets state 0 and sleeps 100 ms, so each call blocks briefly before loading.
		reset();
		this.mIsAsync = false;
		try {
			try {
				this.mMediaPlayer.setDataSource(url);
				this.mMediaPlayer.prepare();
			} catch (Exception e) {
				// A failed first attempt is retried once after a fresh reset; a second failure
				// goes to the outer catch and the error listener.
				reset();
				this.mMediaPlayer.setDataSource(url);
				this.mMediaPlayer.prepare();
			}
			this.mMediaPlayer.start();
			setPlayState(2);
			return true;
		} catch (Exception e2) {
			e2.printStackTrace();
			if (this.mOnErrorListener == null) {
				return false;
			}
			this.mOnErrorListener.onError(this, 1, KwDebug.throwable2String(e2));
		}
		return false;
	}

	public synchronized boolean playAsync(String url) {
		if (this.mMediaPlayer != null) {
			// Clears any previous source first, since setDataSource is only allowed on a freshly
			// reset MediaPlayer.
			this.mMediaPlayer.reset();
			this.mIsAsync = true;
			// State 4 marks the pending load until onPrepared sets 2 or a failed retry sets 0.
			setPlayState(4);
			try {
				this.mMediaPlayer.setOnPreparedListener(this);
				this.mMediaPlayer.setDataSource(url);
				this.mMediaPlayer.prepareAsync();
			} catch (Exception e) {
				// One retry after a reset; if that also fails, the error is reported, the state
				// drops to 0 and false is returned.
				this.mMediaPlayer.reset();
				try {
					this.mMediaPlayer.setDataSource(url);
					this.mMediaPlayer.prepareAsync();
				} catch (Exception e2) {
					AppLogger.logWarn(TAG, new StringBuilder("play failed: ").append(url).toString());
					AppLogger.logException(e2);
					if (this.mOnErrorListener != null) {
						this.mOnErrorListener.onError(this, 1, new StringBuilder("error in SystemPlayer.playAsync. url = ").append(url).append("\nexception caught: \n").toString());
					}
					setPlayState(0);
					return false;
				}
			}
			return true;
		}
		return true;
	}

	public void release() {
		this.mMediaPlayer.release();
		// Nulls the player so the released instance is not used again; isPlaying then reports
		// false.
		this.mMediaPlayer = null;
		setPlayState(0);
	}

	public void reset() {
		this.mMediaPlayer.reset();
		setPlayState(0);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void resume() {
		// Does nothing unless the base class reports a paused state, so resuming an idle or
		// loading player has no effect.
		if (isPaused()) {
			this.mMediaPlayer.start();
			setPlayState(2);
		}
	}

	public void seekTo(int msec) {
		try {
			// An IllegalStateException, raised when the player is not in a seekable state, is
			// printed and ignored.
			this.mMediaPlayer.seekTo(msec);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void setDisplay(SurfaceHolder surfaceHolder) {
		this.mMediaPlayer.setDisplay(surfaceHolder);
	}

	public void setScreenOnWhilePlaying(boolean screenOn) {
		this.mMediaPlayer.setScreenOnWhilePlaying(screenOn);
	}

	public void setVolume(float leftVol, float rightVol) {
		this.mMediaPlayer.setVolume(leftVol, rightVol);
	}
}

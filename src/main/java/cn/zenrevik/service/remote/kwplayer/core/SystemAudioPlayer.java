/*
 * Wraps one system MediaPlayer for music playback and recreates it whenever it is missing or its
 * reset fails, so reset always leaves a usable player behind, even after release. play prepares
 * synchronously and starts at once. playAsync sets preparing, and onPrepared starts playback only
 * if the state is still preparing, so a reset in between cancels the start. State changes go
 * through changeState, MediaPlayer callbacks are forwarded to the matching listeners, and
 * MediaPlayer errors move the state to idle. Position, duration and seek are gated on the states
 * where MediaPlayer accepts them, and applyEffects attaches an equalizer and bass boost to the
 * player's audio session.
 */
package cn.zenrevik.service.remote.kwplayer.core;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.view.SurfaceHolder;

import cn.zenrevik.base.log2.AppLogger;

/**
 * The audio player over the system MediaPlayer. Every state change is reported to the state
 * listener; errors go to the error listener with what and extra in the message.
 */
public class SystemAudioPlayer extends BaseAudioPlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener {
	private static final String TAG = "SystemAudioPlayer";
	private MediaPlayer mediaPlayer;
	private long realStartTime;
	private Equalizer equalizer;
	private BassBoost bassBoost;

	public SystemAudioPlayer() {
		// Built eagerly so setDisplay and setVolume have a player before any play call.
		mediaPlayer = newPlayer();
	}

	private MediaPlayer newPlayer() {
		MediaPlayer mp = new MediaPlayer();
		// The callbacks are registered on every new instance because reset can replace the player
		// after a failed reset.
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setOnBufferingUpdateListener(this);
		mp.setOnCompletionListener(this);
		mp.setOnErrorListener(this);
		mp.setOnInfoListener(this);
		mp.setOnPreparedListener(this);
		return mp;
	}

	private void changeState(int state) {
		setPlayState(state);
		if (mOnStateChangedListener != null) {
			mOnStateChangedListener.onStateChanged(this);
		}
	}

	@Override
	public int getCurrentPosition() {
		int state = getPlayState();
		// Only playing and paused query MediaPlayer for the position; any other state, or an
		// exception from the call, yields 0.
		if (state == STATE_PLAYING || state == STATE_PAUSED) {
			try {
				return mediaPlayer.getCurrentPosition();
			} catch (Exception e) {
			}
		}
		return 0;
	}

	@Override
	public int getDuration() {
		int state = getPlayState();
		// Completed is allowed here as well, so a finished track still reports its full length.
		if (state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_COMPLETED) {
			try {
				return mediaPlayer.getDuration();
			} catch (Exception e) {
			}
		}
		return 0;
	}

	@Override
	public long getRealStartTime() {
		return realStartTime;
	}

	@Override
	public int getVideoHeight() {
		return 0;
	}

	@Override
	public int getVideoWidth() {
		return 0;
	}

	@Override
	public boolean isPlaying() {
		// Asks MediaPlayer directly rather than the cached state; a released (null) player or one
		// that throws counts as not playing.
		try {
			return mediaPlayer != null && mediaPlayer.isPlaying();
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void pause() {
		if (getPlayState() == STATE_PLAYING) {
			try {
				mediaPlayer.pause();
				changeState(STATE_PAUSED);
			} catch (Exception e) {
				AppLogger.logError(TAG, e);
			}
		}
	}

	@Override
	public boolean play(String url, String fileName) {
		reset();
		try {
			mediaPlayer.setDataSource(url);
			// prepare blocks the calling thread until the source is ready or fails; any failure in
			// these steps is logged with fileName and reported as error code 1.
			mediaPlayer.prepare();
			mediaPlayer.start();
			realStartTime = System.currentTimeMillis();
			changeState(STATE_PLAYING);
			return true;
		} catch (Exception e) {
			AppLogger.logWarn(TAG, "play failed: " + fileName);
			reportError(1, "Error in SystemAudioPlayer.play: " + e);
			return false;
		}
	}

	@Override
	public boolean playAsync(String url) {
		reset();
		try {
			mediaPlayer.setDataSource(url);
			// Preparing is set only after setDataSource succeeds, so a bad url ends idle with
			// error code 1 without ever entering preparing.
			changeState(STATE_PREPARING);
			mediaPlayer.prepareAsync();
			return true;
		} catch (Exception e) {
			AppLogger.logWarn(TAG, "playAsync failed: " + url);
			setPlayState(STATE_IDLE);
			reportError(1, "Error in SystemAudioPlayer.playAsync: " + e);
			return false;
		}
	}

	private void reportError(int what, String message) {
		if (mOnErrorListener != null) {
			mOnErrorListener.onError(this, what, message);
		}
	}

	@Override
	public void release() {
		// Effects are released before the player whose audio session they use; afterwards
		// mediaPlayer stays null until reset or a play call builds a new one.
		if (equalizer != null) {
			equalizer.release();
			equalizer = null;
		}
		if (bassBoost != null) {
			bassBoost.release();
			bassBoost = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		setPlayState(STATE_IDLE);
	}

	@Override
	public void reset() {
		if (mediaPlayer == null) {
			mediaPlayer = newPlayer();
		}
		// A failed reset leaves the player unusable, so it is released and replaced with a freshly
		// configured one.
		try {
			mediaPlayer.reset();
		} catch (Exception e) {
			mediaPlayer.release();
			mediaPlayer = newPlayer();
		}
		realStartTime = 0;
		if (getPlayState() != STATE_IDLE) {
			changeState(STATE_IDLE);
		}
	}

	@Override
	public void resume() {
		if (getPlayState() == STATE_PAUSED) {
			try {
				mediaPlayer.start();
				changeState(STATE_PLAYING);
			} catch (Exception e) {
				AppLogger.logError(TAG, e);
			}
		}
	}

	@Override
	public void seekTo(int msec) {
		int state = getPlayState();
		// Seeks in any state other than playing, paused or completed are ignored.
		if (state != STATE_PLAYING && state != STATE_PAUSED && state != STATE_COMPLETED) {
			return;
		}
		try {
			mediaPlayer.seekTo(msec);
		} catch (IllegalStateException e) {
			AppLogger.logError(TAG, e);
		}
	}

	@Override
	public void setDisplay(SurfaceHolder surfaceHolder) {
		mediaPlayer.setDisplay(surfaceHolder);
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		mediaPlayer.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	public void setVolume(float leftVol, float rightVol) {
		mediaPlayer.setVolume(leftVol, rightVol);
	}

	@Override
	public void applyEffects() {
		if (mediaPlayer == null) {
			return;
		}
		try {
			// Both effects attach to this player's session with priority 0; each is created on
			// first use and reused on later calls.
			int session = mediaPlayer.getAudioSessionId();
			if (mEQItem != null) {
				if (equalizer == null) {
					equalizer = new Equalizer(0, session);
				}
				short bands = equalizer.getNumberOfBands();
				// Bands are set up to the smaller of the device's band count and the item's band
				// count: with 5 device bands and 10 item bands, only bands 0 to 4 are set.
				for (short i = 0; i < bands && i < mEQItem.getNumberOfBands(); i++) {
					equalizer.setBandLevel(i, mEQItem.getEQBand(i).level);
				}
				equalizer.setEnabled(true);
			} else if (equalizer != null) {
				equalizer.setEnabled(false);
			}
			// A strength of 0 or less disables an existing bass boost rather than creating one.
			if (bassStrength > 0) {
				if (bassBoost == null) {
					bassBoost = new BassBoost(0, session);
				}
				bassBoost.setStrength(bassStrength);
				bassBoost.setEnabled(true);
			} else if (bassBoost != null) {
				bassBoost.setEnabled(false);
			}
		} catch (Throwable e) {
			// Throwable is caught because effect creation can fail on devices without support;
			// playback continues without effects.
			AppLogger.logWarn(TAG, "audio effects unavailable: " + e);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (mOnBufferingUpdateListener != null) {
			mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		changeState(STATE_COMPLETED);
		if (mOnCompletionListener != null) {
			mOnCompletionListener.onCompletion(this);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		setPlayState(STATE_IDLE);
		reportError(what, "error occurs in MediaPlayer. what = " + what + ",extra = " + extra);
		// Returning true tells MediaPlayer the error is handled, so it does not also call
		// onCompletion.
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (mOnInfoListener != null) {
			mOnInfoListener.onInfo(this, what, extra);
		}
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The prepared listener runs before the state check, so it fires even when a reset has
		// made the start obsolete.
		if (OnPreparedListener != null) {
			OnPreparedListener.onPrepared(this);
		}
		// Only a playAsync that is still preparing gets started; after a reset the state is idle,
		// and a late callback does nothing more.
		if (getPlayState() != STATE_PREPARING) {
			return;
		}
		try {
			mp.start();
			realStartTime = System.currentTimeMillis();
			changeState(STATE_PLAYING);
		} catch (Exception e) {
			reportError(1, "Error in SystemAudioPlayer.onPrepared: " + e);
		}
	}
}

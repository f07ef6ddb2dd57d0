/*
 * Plays audio through static native methods, each call guarded by whether the library loaded.
 * playAsync resets, moves to preparing and asks the native side to open the url. From then on the
 * native side drives the state through onNativeEvent: prepared moves to playing, completion to
 * completed, and an error back to idle. While idle, position and duration return 0 and seeks do
 * nothing, so callers can poll at any time. Video size is always 0 and the display and screen-on
 * calls do nothing.
 */
package cn.zenrevik.service.remote.kwplayer.core;

import android.view.SurfaceHolder;

import cn.zenrevik.base.log2.AppLogger;

/**
 * The app's own audio player, decoding in native code (library "kwplayer"). The native side
 * reports back through onNativeEvent. Used by the play controllers for formats they choose to
 * decode themselves.
 */
public class KwAudioPlayer extends BaseAudioPlayer {
	private static final String TAG = "KwAudioPlayer";
	/** Events of onNativeEvent. */
	static final int EVENT_PREPARED = 1;
	static final int EVENT_COMPLETED = 2;
	static final int EVENT_ERROR = 3;
	static final int EVENT_BUFFERING = 4;

	/**
	 * Set once in the static block; when false, the guarded native calls are skipped, playAsync
	 * fails at once with error code 1, and position and duration return 0.
	 */
	private static boolean libLoaded;

	static {
		// Catching Throwable also covers UnsatisfiedLinkError, so a missing library leaves the
		// class usable with libLoaded false instead of failing class initialisation.
		try {
			System.loadLibrary("kwplayer");
			libLoaded = true;
		} catch (Throwable e) {
			libLoaded = false;
		}
	}

	/**
	 * Wall-clock time at which the native side reported prepared; reset sets it back to 0.
	 */
	private long realStartTime;

	private static native boolean nativeOpen(KwAudioPlayer player, String url);

	private static native void nativePause();

	private static native void nativeResume();

	private static native void nativeStop();

	private static native void nativeSeek(int msec);

	private static native int nativeGetPosition();

	private static native int nativeGetDuration();

	private static native void nativeSetVolume(float left, float right);

	/** Called by the native player. */
	void onNativeEvent(int event, int arg) {
		// arg is the error code for EVENT_ERROR and the buffer percent for EVENT_BUFFERING; other
		// events ignore it, and unknown events are dropped.
		switch (event) {
		case EVENT_PREPARED:
			if (OnPreparedListener != null) {
				OnPreparedListener.onPrepared(this);
			}
			// Prepared means playback begins right away, so the start time is taken here and the
			// state goes straight to playing with no separate prepared step.
			realStartTime = System.currentTimeMillis();
			changeState(STATE_PLAYING);
			break;
		case EVENT_COMPLETED:
			// The state is completed before the completion listener runs, so a listener that reads
			// getPlayState already sees the end.
			changeState(STATE_COMPLETED);
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(this);
			}
			break;
		case EVENT_ERROR:
			setPlayState(STATE_IDLE);
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(this, arg, "error in native player: " + arg);
			}
			break;
		case EVENT_BUFFERING:
			if (mOnBufferingUpdateListener != null) {
				mOnBufferingUpdateListener.onBufferingUpdate(this, arg);
			}
			break;
		default:
			break;
		}
	}

	private void changeState(int state) {
		setPlayState(state);
		if (mOnStateChangedListener != null) {
			mOnStateChangedListener.onStateChanged(this);
		}
	}

	@Override
	public int getCurrentPosition() {
		// While idle nothing is open on the native side, so 0 is returned instead of querying it.
		return libLoaded && getPlayState() != STATE_IDLE ? nativeGetPosition() : 0;
	}

	@Override
	public int getDuration() {
		return libLoaded && getPlayState() != STATE_IDLE ? nativeGetDuration() : 0;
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
		return getPlayState() == STATE_PLAYING;
	}

	@Override
	public void pause() {
		if (getPlayState() == STATE_PLAYING) {
			nativePause();
			changeState(STATE_PAUSED);
		}
	}

	@Override
	public boolean play(String url, String fileName) {
		return playAsync(url);
	}

	@Override
	public boolean playAsync(String url) {
		// Resetting first stops any earlier native playback before the new url is opened.
		reset();
		if (!libLoaded) {
			AppLogger.logWarn(TAG, "native player not loaded");
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(this, 1, "native player not loaded");
			}
			return false;
		}
		// Preparing is set before the open; if nativeOpen returns false, the state drops back to
		// idle and error code 1 is reported with the url.
		changeState(STATE_PREPARING);
		if (!nativeOpen(this, url)) {
			setPlayState(STATE_IDLE);
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(this, 1, "native player cannot open " + url);
			}
			return false;
		}
		return true;
	}

	@Override
	public void release() {
		reset();
	}

	@Override
	public void reset() {
		// nativeStop runs only when something was opened, and the state change is skipped when
		// already idle to avoid a redundant notification.
		if (libLoaded && getPlayState() != STATE_IDLE) {
			nativeStop();
		}
		realStartTime = 0;
		if (getPlayState() != STATE_IDLE) {
			changeState(STATE_IDLE);
		}
	}

	@Override
	public void resume() {
		if (getPlayState() == STATE_PAUSED) {
			nativeResume();
			changeState(STATE_PLAYING);
		}
	}

	@Override
	public void seekTo(int msec) {
		if (libLoaded && getPlayState() != STATE_IDLE) {
			nativeSeek(msec);
		}
	}

	@Override
	public void setDisplay(SurfaceHolder surfaceHolder) {
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
	}

	@Override
	public void setVolume(float leftVol, float rightVol) {
		if (libLoaded) {
			nativeSetVolume(leftVol, rightVol);
		}
	}
}

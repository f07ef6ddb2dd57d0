/*
 * Defines the playback contract the MV screen drives: subclasses implement the transport and query
 * methods, and report progress through setPlayState and the protected listener fields. The private
 * play state changes only through setPlayState, which notifies the state listener just when the
 * value really changes, so repeating the same state stays silent. targetState is protected and
 * kept by subclasses; the base class only exposes it. Each listener is a single slot: a new set
 * replaces the previous listener, and null turns that callback off.
 */
package cn.zenrevik.service.remote.kwplayer.core;

/**
 * A video player as the MV screen uses it. Play state: -1 error, 0 idle, 1 preparing
 * (buffering), 2 prepared, 3 paused, 4 playing, 5 completed. The target state is what the caller
 * asked for; a start before the video is prepared only sets the target to playing.
 */
public abstract class BaseVideoPlayer {
	public static final int STATE_ERROR = -1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_PAUSED = 3;
	public static final int STATE_PLAYING = 4;
	public static final int STATE_COMPLETED = 5;

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(BaseVideoPlayer player, int percent);
	}

	public interface OnErrorListener {
		boolean onError(BaseVideoPlayer player, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(BaseVideoPlayer player);
	}

	public interface OnStateChangedListener {
		void onStateChanged(BaseVideoPlayer player);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(BaseVideoPlayer player, int width, int height);
	}

	/**
	 * Private so that every change passes through setPlayState and its notification.
	 */
	private int playState = STATE_IDLE;
	/**
	 * Starts idle; the base class never writes it, so it holds only what a subclass records from
	 * its own calls and events.
	 */
	protected int targetState = STATE_IDLE;
	protected OnBufferingUpdateListener mOnBufferingUpdateListener;
	protected OnErrorListener mOnErrorListener;
	protected OnPreparedListener mOnPreparedListener;
	protected OnStateChangedListener mOnStateChangedListener;
	protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;

	public int getPlayState() {
		return playState;
	}

	public int getTargetState() {
		return targetState;
	}

	/** Sets the state and tells the state listener when it changes. */
	protected void setPlayState(int state) {
		// Comparing first makes the call idempotent: setting 4 while already 4 neither writes nor
		// calls the listener.
		if (playState != state) {
			playState = state;
			if (mOnStateChangedListener != null) {
				mOnStateChangedListener.onStateChanged(this);
			}
		}
	}

	public boolean isComplete() {
		return playState == STATE_COMPLETED;
	}

	public boolean isPlaying() {
		return playState == STATE_PLAYING;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnStateChangedListener(OnStateChangedListener l) {
		mOnStateChangedListener = l;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
		mOnVideoSizeChangedListener = l;
	}

	public abstract void start();

	public abstract void pause();

	public abstract void resume();

	public abstract void stop();

	public abstract void seekTo(int msec);

	public abstract int getCurrentPosition();

	public abstract int getDuration();

	public abstract int getBufferPercentage();

	public abstract int getVideoWidth();

	public abstract int getVideoHeight();
}

package cn.zenrevik.service.remote.kwplayer.core;

import android.view.SurfaceHolder;

import cn.zenrevik.mod.audioeffect.EqualizerItem;

/**
 * An audio player as the play controllers and the ring player use it. Play state: 0 idle
 * (after reset, stop or release), 1 paused, 2 playing, 3 completed, 4 preparing.
 */
public abstract class BaseAudioPlayer {
	public static final int STATE_IDLE = 0;
	public static final int STATE_PAUSED = 1;
	public static final int STATE_PLAYING = 2;
	public static final int STATE_COMPLETED = 3;
	public static final int STATE_PREPARING = 4;

	/** Equalizer that players apply to what they play; set by PlayManager.setEqulizer. */
	public static EqualizerItem mEQItem;
	/** Bass boost strength, 0 (off) to 1000; set by PlayManager.setStrength. */
	public static short bassStrength;

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(BaseAudioPlayer player, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(BaseAudioPlayer player);
	}

	public interface OnErrorListener {
		void onError(BaseAudioPlayer player, int what, String message);
	}

	public interface OnInfoListener {
		void onInfo(BaseAudioPlayer player, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(BaseAudioPlayer player);
	}

	public interface OnStateChangedListener {
		void onStateChanged(BaseAudioPlayer player);
	}

	/** Told when the ring player pauses. */
	public interface OnPaseRingListener {
		void OnPaseRing(BaseAudioPlayer player);
	}

	private int playState = STATE_IDLE;
	protected OnBufferingUpdateListener mOnBufferingUpdateListener;
	protected OnCompletionListener mOnCompletionListener;
	protected OnErrorListener mOnErrorListener;
	protected OnInfoListener mOnInfoListener;
	protected OnPreparedListener OnPreparedListener;
	protected OnStateChangedListener mOnStateChangedListener;
	protected OnPaseRingListener OnPaseRingListener;

	public int getPlayState() {
		return playState;
	}

	protected void setPlayState(int state) {
		playState = state;
	}

	public boolean isPaused() {
		return playState == STATE_PAUSED;
	}

	public boolean isComplete() {
		return playState == STATE_COMPLETED;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnInfoListener(OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		OnPreparedListener = l;
	}

	public void setOnStateChangedListener(OnStateChangedListener l) {
		mOnStateChangedListener = l;
	}

	public void setOnPaseRingListener(OnPaseRingListener l) {
		OnPaseRingListener = l;
	}

	/** Applies mEQItem and bassStrength to the sound; players without effects ignore them. */
	public void applyEffects() {
	}

	/** Stops playback and returns to idle. */
	public void stop() {
		reset();
	}

	public abstract int getCurrentPosition();

	public abstract int getDuration();

	/** When sound really started, or 0 if the player does not know. */
	public abstract long getRealStartTime();

	public abstract int getVideoHeight();

	public abstract int getVideoWidth();

	public abstract boolean isPlaying();

	public abstract void pause();

	/** Plays url (a file path or address) at once; fileName names it for logs. */
	public abstract boolean play(String url, String fileName);

	/** Prepares url in the background and starts once prepared. */
	public abstract boolean playAsync(String url);

	public abstract void release();

	public abstract void reset();

	public abstract void resume();

	public abstract void seekTo(int msec);

	public abstract void setDisplay(SurfaceHolder surfaceHolder);

	public abstract void setScreenOnWhilePlaying(boolean screenOn);

	public abstract void setVolume(float leftVol, float rightVol);
}

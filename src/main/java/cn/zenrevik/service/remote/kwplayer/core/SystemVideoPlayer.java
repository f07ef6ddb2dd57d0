/*
 * Creates a new MediaPlayer for each video opened by setVideoURI, releasing the previous one
 * first, and prepares it asynchronously. targetState records what the caller last asked for: a
 * start before preparation only stores playing, and onPrepared then starts the video. Pause, stop,
 * completion and errors update the target as well. Buffering info moves the state to preparing and
 * back to the target, and the video size is cached from the prepared and size-change callbacks.
 * setVideoContext must be called before setVideoURI; otherwise the uri is ignored.
 */
package cn.zenrevik.service.remote.kwplayer.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import cn.zenrevik.base.log2.AppLogger;

/**
 * The MV player over the system MediaPlayer. setVideoURI opens the video; start plays it as soon
 * as it is prepared.
 */
public class SystemVideoPlayer extends BaseVideoPlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnInfoListener {
	private static final String TAG = "SystemVideoPlayer";
	private MediaPlayer mediaPlayer;
	private Context context;
	/**
	 * Kept so that a display set before the player exists is attached when setVideoURI creates the
	 * player.
	 */
	private SurfaceHolder surfaceHolder;
	/**
	 * Last percent from onBufferingUpdate; reset to 0 on each open.
	 */
	private int bufferPercent;
	private int videoWidth;
	private int videoHeight;

	public void setVideoContext(Context context) {
		this.context = context;
	}

	public void setDisplay(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (mediaPlayer != null) {
			try {
				mediaPlayer.setDisplay(holder);
			} catch (Exception e) {
				AppLogger.logError(TAG, e);
			}
		}
	}

	/** Opens the video at uri; a null uri only stops what plays. */
	public void setVideoURI(Uri uri) {
		// Releasing first ends any previous video and returns to idle, so a null uri or a missing
		// context leaves the player stopped.
		release();
		if (uri == null || context == null) {
			return;
		}
		bufferPercent = 0;
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setDataSource(context, uri);
			if (surfaceHolder != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.prepareAsync();
			// Preparing is set only after prepareAsync is issued; a failure in any step above goes
			// to onError, which sets the error state and passes MEDIA_ERROR_UNKNOWN to the
			// listener.
			setPlayState(STATE_PREPARING);
		} catch (Exception e) {
			AppLogger.logWarn(TAG, "open failed: " + uri);
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private boolean isInPlaybackState() {
		int state = getPlayState();
		// Error, idle and preparing are excluded because MediaPlayer does not accept start, seek
		// or position queries in them; prepared, paused, playing and completed pass.
		return mediaPlayer != null && state != STATE_ERROR && state != STATE_IDLE && state != STATE_PREPARING;
	}

	@Override
	public void start() {
		if (isInPlaybackState()) {
			mediaPlayer.start();
			setPlayState(STATE_PLAYING);
		}
		// The target is stored even when nothing is prepared yet, which is how onPrepared knows to
		// start.
		targetState = STATE_PLAYING;
	}

	@Override
	public void pause() {
		if (isInPlaybackState() && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			setPlayState(STATE_PAUSED);
		}
		targetState = STATE_PAUSED;
	}

	@Override
	public void resume() {
		start();
	}

	@Override
	public void stop() {
		release();
		targetState = STATE_IDLE;
	}

	private void release() {
		if (mediaPlayer != null) {
			try {
				// reset runs before release, and its exceptions are swallowed so that release
				// still runs.
				mediaPlayer.reset();
			} catch (Exception e) {
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		videoWidth = 0;
		videoHeight = 0;
		setPlayState(STATE_IDLE);
	}

	@Override
	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(msec);
		}
	}

	@Override
	public int getCurrentPosition() {
		return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public int getDuration() {
		return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
	}

	@Override
	public int getBufferPercentage() {
		// The percent applies only while a player exists; after stop this returns 0.
		return mediaPlayer != null ? bufferPercent : 0;
	}

	@Override
	public int getVideoWidth() {
		return videoWidth;
	}

	@Override
	public int getVideoHeight() {
		return videoHeight;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferPercent = percent;
		if (mOnBufferingUpdateListener != null) {
			mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The target also becomes completed, so a later buffering-end event does not move the
		// state back to playing.
		targetState = STATE_COMPLETED;
		setPlayState(STATE_COMPLETED);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		targetState = STATE_ERROR;
		setPlayState(STATE_ERROR);
		if (mOnErrorListener != null) {
			mOnErrorListener.onError(this, what, extra);
		}
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		setPlayState(STATE_PREPARED);
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();
		if (mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared(this);
		}
		// The state check avoids a second start when the prepared listener has already changed the
		// state: if it called start itself, the state is playing, and the check fails.
		if (targetState == STATE_PLAYING && getPlayState() == STATE_PREPARED) {
			start();
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoWidth = width;
		videoHeight = height;
		if (mOnVideoSizeChangedListener != null) {
			mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Buffering start shows as preparing. At buffering end, the state returns to playing, or
		// the player is paused if that was requested meanwhile: a pause during buffering fails
		// isInPlaybackState and only sets the target, so the pause is applied here.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			setPlayState(STATE_PREPARING);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && targetState == STATE_PLAYING) {
			setPlayState(STATE_PLAYING);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && targetState == STATE_PAUSED) {
			mp.pause();
			setPlayState(STATE_PAUSED);
		}
		return false;
	}
}

package cn.zenrevik.show.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

/**
 * The room's stream view. Decoding a live stream needs the device's native player, which this
 * host lacks; this stand-in takes the stream address and reports the stream as prepared when
 * started, so the room runs. The surface callback reports the view's size once the surface exists.
 */
public class VideoView extends SurfaceView {

	/** Told the size of the video surface and its aspect (sar) once known. */
	public interface MediaSurfaceCallback {
		void surfacePrepared(int width, int height, int sarWidth, int sarHeight);
	}

	private String path;
	private boolean playing = false;
	private boolean streamStop = false;
	private View bufferingIndicator;
	private MediaSurfaceCallback surfaceCallback;
	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private MediaPlayer.OnErrorListener onErrorListener;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				if (surfaceCallback != null) {
					surfaceCallback.surfacePrepared(width, height, width, height);
				}
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
	}

	public void setSurfaceCallback(MediaSurfaceCallback callback) {
		surfaceCallback = callback;
	}

	public void setMediaController(MediaController controller) {
	}

	public void setMediaBufferingIndicator(View indicator) {
		bufferingIndicator = indicator;
	}

	public void setVideoPath(String path) {
		this.path = path;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		onCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		onErrorListener = l;
	}

	/** Whether the stream was stopped because the room has no live show. */
	public void setStreamStop(boolean stop) {
		streamStop = stop;
	}

	/** Starts the stream: without an address it reports an error, else it reports it prepared. */
	public void start() {
		if (bufferingIndicator != null) {
			bufferingIndicator.setVisibility(View.VISIBLE);
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (bufferingIndicator != null) {
					bufferingIndicator.setVisibility(View.GONE);
				}
				if (path == null || path.length() == 0) {
					if (onErrorListener != null && !onErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
							&& onCompletionListener != null) {
						onCompletionListener.onCompletion(null);
					}
					return;
				}
				playing = true;
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(null);
				}
			}
		});
	}

	public void stopPlayback() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing && !streamStop;
	}
}

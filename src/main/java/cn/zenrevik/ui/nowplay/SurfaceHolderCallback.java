/*
 * Ties the player to the video surface. When the surface is created it attaches the display, sets
 * the source and starts playing from the saved position. When the surface size changes it calls
 * start again.
 */
package cn.zenrevik.ui.nowplay;

import android.view.SurfaceHolder;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.service.remote.kwplayer.core.SystemVideoPlayer;

class SurfaceHolderCallback implements android.view.SurfaceHolder.Callback {

	final MVFragment fragment;

	SurfaceHolderCallback(MVFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		SystemVideoPlayer player = fragment.getPlayer();
		if (player != null) {
			int videoWidth = player.getVideoWidth();
			int videoHeight = player.getVideoHeight();
			// target state 4: playing
			if (player.getTargetState() == 4
					&& videoWidth == width && videoHeight == height) {
				AppLogger.logDebugToFile("MVFragment",
						"surfaceChanged,player start.seekto "
								+ fragment.oldPlayPos);
				// Start runs only when the target state is playing and the surface is exactly the
				// video's size, e.g. 640x360 against 640x360; any other size waits for a later
				// change.
				player.start();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		SystemVideoPlayer player = fragment.getPlayer();
		if (null != player) {
			AppLogger.logDebugToFile("MVFragment",
					"surfaceCreated");
			player.setDisplay(holder);
			player.setVideoURI(fragment.getPlayAddr());
			// A saved position of 0 skips the seek, so playback begins at the start.
			if (fragment.oldPlayPos != 0) {
				player.seekTo(fragment.oldPlayPos);
			}
			player.start();
			fragment.timeCount = 0;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

}

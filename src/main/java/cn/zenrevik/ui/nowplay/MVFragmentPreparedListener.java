/*
 * Runs once the player has prepared a source. It starts playback only if the target state is 4,
 * stores the duration, and clears bChangingQuality so the next quality switch samples the position
 * again. It then lets the fragment fit the screen.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.service.remote.kwplayer.core.BaseVideoPlayer;
import cn.zenrevik.service.remote.kwplayer.core.SystemVideoPlayer;

/**
 * mv 缓冲完成
 */
class MVFragmentPreparedListener implements BaseVideoPlayer.OnPreparedListener {

	final MVFragment fragment;

	MVFragmentPreparedListener(MVFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPrepared(BaseVideoPlayer mp) {
		AppLogger.logDebugToFile("MVFragment", "onPrepared");
		final SystemVideoPlayer videoPlayer = fragment.getPlayer();
		if (videoPlayer.getTargetState() == 4) {
			videoPlayer.start();
		}
		fragment.oldDuration = videoPlayer.getDuration();
		fragment.bChangingQuality = false;

		fragment.remodelScreen(videoPlayer);

	}
}

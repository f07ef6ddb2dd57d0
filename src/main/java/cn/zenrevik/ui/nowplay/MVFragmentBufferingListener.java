/*
 * Copies the player's buffering percentage into the fragment's log info. Each time 100 is reported
 * it stamps the current wall-clock time as the buffer completion time, so a later 100 overwrites
 * an earlier one.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.service.remote.kwplayer.core.BaseVideoPlayer;

/**
 * 缓冲状态监听
 */
class MVFragmentBufferingListener implements BaseVideoPlayer.OnBufferingUpdateListener {

	final MVFragment fragment;

	MVFragmentBufferingListener(MVFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBufferingUpdate(BaseVideoPlayer mp, int percent) {
		fragment.loginfo.bufPercent = percent;
		if (percent == 100) {
			fragment.loginfo.bufferCompleteTime = System.currentTimeMillis();
		}
	}

}

/*
 * Forwards each video size the player reports straight to the fragment's doVideoSizeChanged,
 * adding no logic of its own.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.service.remote.kwplayer.core.BaseVideoPlayer;

/**
 * 视频尺寸监听
 */
class MVFragmentVideoSizeListener implements BaseVideoPlayer.OnVideoSizeChangedListener {

	final MVFragment fragment;

	MVFragmentVideoSizeListener(MVFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onVideoSizeChanged(BaseVideoPlayer mp, int width, int height) {
		fragment.doVideoSizeChanged(width, height);
	}
}

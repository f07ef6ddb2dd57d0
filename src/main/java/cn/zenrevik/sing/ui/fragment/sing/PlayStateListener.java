/*
 * Mirrors player states onto the processed fragment's play button and its isPlaying flag. Active
 * shows the pause icon and sets the flag; Pause, Stop and Complete show the play icon and clear
 * it. Complete also zeroes the progress bar, blanks the lyric line and calls seekTo(2000) when a
 * player exists. Any other state changes nothing.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.d.player.PlayState;
import cn.zenrevik.sing.d.player.StateListener;

class PlayStateListener implements StateListener {
	final KSingProcessedFragment fragment;
	PlayStateListener(KSingProcessedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStateChanged(PlayState state) {
		if (state == PlayState.Active) {
			fragment.playButton.setBackgroundResource(R.drawable.ksing_pause_small_selector);
			fragment.isPlaying = true;
		}else if (state == PlayState.Pause) {
			fragment.playButton.setBackgroundResource(R.drawable.ksing_play_small_selector);
			fragment.isPlaying = false;
		} else if (state == PlayState.Complete) {
			// 播放完毕，按钮置为准备状态
			fragment.playButton.setBackgroundResource(R.drawable.ksing_play_small_selector);
			fragment.progressBar.setProgress(0);
			if (fragment.player != null) {
				fragment.player.seekTo(2000);
			}
			fragment.lrcView.setText("");
			fragment.isPlaying = false;
		} else if (state == PlayState.Stop) {
			fragment.playButton.setBackgroundResource(R.drawable.ksing_play_small_selector);
			fragment.isPlaying = false;
		}
	}
}

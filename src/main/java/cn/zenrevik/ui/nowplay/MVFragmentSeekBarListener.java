/*
 * Handles both the playback progress bar and the volume slider. Any user move resets floatcount.
 * Volume follows the slider live as a percentage of the maximum. Seeking on mv_progress waits
 * until the drag ends, and only if the flag set at its start is still on.
 */
package cn.zenrevik.ui.nowplay;

import android.widget.SeekBar;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.service.remote.kwplayer.core.SystemVideoPlayer;

/**
 * 进度条监听
 */
class MVFragmentSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final MVFragment fragment;

	MVFragmentSeekBarListener(MVFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser)
			fragment.floatcount = 0;// 重新计算当完全无操作时隐藏工具条
		if (seekBar.getId() == R.id.mv_volumnslide && fromUser) {
			// Example: progress 50 with a maximum volume of 15 gives 750 / 100 = 7, because
			// integer division truncates.
			UserManager.getPlayControl().setVolume((progress * UserManager.getPlayControl().getMaxVolume()) / 100);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

		if (seekBar.getId() == R.id.mv_progress) {
			fragment.bdragingseekbar = true;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar.getId() == R.id.mv_progress) {
			if (fragment.bdragingseekbar) {
				SystemVideoPlayer videoPlayer = fragment.getPlayer();
				if (videoPlayer != null) {
					int duration = videoPlayer.getDuration();
					fragment.bdragingseekbar = false;
					// Progress is read as thousandths of the duration: 250 on a 200000 ms video
					// gives 50000 ms. The long cast stops duration times progress from overflowing
					// int, as 3600000 × 1000 would.
					int updatetmp = (int) ((long) duration * seekBar.getProgress() / 1000);
					fragment.loginfo.isSeek = fragment.changeProgress(true, updatetmp);
					EventStatistics.onMvSeek(fragment.getActivity());
				}
			}
		} else if (seekBar.getId() == R.id.mv_volumnslide) {
			EventStatistics.onMvVolumeChanged(fragment.getActivity());
			fragment.viewHolder.updateVolumnIcon();
		}
	}

}

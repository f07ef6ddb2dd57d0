/*
 * Applies user edits from the processed screen's sliders to the player. While dragging, the
 * accompaniment and vocal sliders store their raw value in the fragment and pass
 * AudioLogic.calculateValume of it to the player. Releasing the position slider seeks only during
 * playback; otherwise the bar snaps back to the last reported progress.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.logic.AudioLogic;

class SeekBarChangeListener implements OnSeekBarChangeListener {
	final KSingProcessedFragment fragment;
	SeekBarChangeListener(KSingProcessedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Programmatic progress changes are ignored, and nothing applies without a player.
		if (fromUser) {
			if (fragment.player == null) {
				return;
			}
			switch (seekBar.getId()) {
			case R.id.singcontrol_editbanzou:
				fragment.accompanyVolume = seekBar.getProgress();
				float balance = AudioLogic.calculateValume(seekBar.getProgress());
				fragment.player.setMusicVolume(balance);
				break;
			case R.id.singcontrol_editrensheng:
				fragment.singerVolume = seekBar.getProgress();
				float singerBalance = AudioLogic.calculateValume(seekBar.getProgress());
				fragment.player.setSingerVolume(singerBalance);
				break;
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (fragment.player == null) {
			return;
		}
		switch (seekBar.getId()) {
		case R.id.post_processed_seekbar:
			if (fragment.player.isPlaying()) {
				// Converts percent back to a position. For example, 50 with a duration of 200000
				// gives 100000.
				fragment.player.seekTo((int) Math.ceil(seekBar.getProgress() * fragment.duration / 100L));
			} else {
				fragment.progressBar.setProgress(fragment.progressValue);
			}
			break;
		}
	}
}

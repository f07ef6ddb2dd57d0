/*
 * Seeks the shared player when the user releases the seek bar; only onStopTrackingTouch acts.
 */
package cn.zenrevik.sing.ui.adapter;

import android.widget.SeekBar;

class PlaybackSeekListener implements SeekBar.OnSeekBarChangeListener {
	@SuppressWarnings("synthetic-access")

	final LocalRecordAdapter adapter;
	final long duration;

	@SuppressWarnings("synthetic-access")

	PlaybackSeekListener(LocalRecordAdapter adapter, long duration) {
		this.adapter = adapter;
		this.duration = duration;
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		if (adapter.player.isPlaying()) {
			// Progress is a percentage, so 40 of duration 180000 gives 7200000 / 100 = 72000, in
			// the units of duration. When not playing, the bar returns to the last reported
			// progress instead.
			long totalPos = seekBar.getProgress() * duration;
			int seekPosition = (int) Math.ceil(totalPos / 100L);
			adapter.player.seekTo(seekPosition);
		} else {
			seekBar.setProgress(adapter.seekProgress);
		}
	}
}

/*
 * Turns player position reports into a percentage for the expanded row's seek bar and shows the
 * time remaining.
 */
package cn.zenrevik.sing.ui.adapter;

import cn.zenrevik.sing.d.player.PositionListener;

public class PlaybackProgressListener implements PositionListener {

	final LocalRecordAdapter adapter;
	private LocalRecordHolder holder;
	private long duration;

	public PlaybackProgressListener(LocalRecordAdapter adapter,
			LocalRecordHolder holder, long duration) {
		this.adapter = adapter;
		this.holder = holder;
		this.duration = duration;
	}

	@Override
	public void onPosition(long position) {
		// Position 45000 of duration 180000 gives 25, and the remainder is 135000, shown as
		// "2分15秒". The remainder comes from the truncated percentage, so it moves in one-percent
		// steps.
		adapter.seekProgress = (int) (position * 100 / duration);
		holder.seekBar.setProgress(adapter.seekProgress);
		long remainTime = duration - duration * adapter.seekProgress / 100;
		holder.totalTimeView.setText(adapter.formatDuration(remainTime));
	}
}

/*
 * Row tap handler that toggles the inline player. Tapping the expanded row pauses any playback and
 * collapses it. Tapping another row marks it expanded, builds the file path from rid and compound
 * time, stops other playback and starts the file through playLocalFile.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.sing.bean.KSingLocalRecord;
import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.sing.util.SingUtils;

class LocalRecordClickListener implements View.OnClickListener {
	@SuppressWarnings("synthetic-access")
	final LocalRecordAdapter adapter;
	final int position;
	final KSingLocalRecord record;
	final LocalRecordHolder holder;
	final long duration;

	@SuppressWarnings("synthetic-access")
	LocalRecordClickListener(LocalRecordAdapter adapter, int position,
			KSingLocalRecord record, LocalRecordHolder holder, long duration) {
		this.adapter = adapter;
		this.position = position;
		this.record = record;
		this.holder = holder;
		this.duration = duration;
	}

	public void onClick(View v) {
		if (position == adapter.playingPosition) {
			if (adapter.player.isPlaying()) {
				adapter.player.pause();
			}
			adapter.playingPosition = -1;
		} else {
			// Set before playLocalFile so that a failure there can reset it to -1 ahead of the
			// refresh below.
			adapter.playingPosition = position;
			long uid = record.getRid();
			long compoundTime = record.getCompoundTime();
			AudioFiles aFiles = new AudioFiles();
			String uri = aFiles.composePath("" + uid, compoundTime);
			SingUtils.pauseOrStopPlayback();
			adapter.playLocalFile(uri, this.holder, this.duration);
		}
		// Rebinds every row so getView shows or hides each play layout from the new
		// playingPosition.
		adapter.notifyDataSetChanged();
	}
}

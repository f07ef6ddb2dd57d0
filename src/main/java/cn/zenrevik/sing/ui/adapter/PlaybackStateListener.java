/*
 * Keeps one row's play button image in step with the shared player. Active shows the stop image,
 * and Pause, Complete and Stop show the start image. Any other state leaves the button unchanged.
 * playLocalFile installs it for the row being played, replacing the previous row's listener.
 */
package cn.zenrevik.sing.ui.adapter;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.d.player.PlayState;
import cn.zenrevik.sing.d.player.StateListener;

public class PlaybackStateListener implements StateListener {

	@SuppressWarnings("synthetic-access")
	final LocalRecordAdapter adapter;
	private LocalRecordHolder holder;

	public PlaybackStateListener(LocalRecordAdapter adapter,
			LocalRecordHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onStateChanged(PlayState state) {
		if (state == PlayState.Active) {
			holder.playButton.setBackgroundResource(R.drawable.ksing_local_play_stop);
		} else if (state == PlayState.Pause) {
			holder.playButton.setBackgroundResource(R.drawable.ksing_local_play_start);
		} else if (state == PlayState.Complete) {
			holder.playButton.setBackgroundResource(R.drawable.ksing_local_play_start);
		} else if (state == PlayState.Stop) {
			holder.playButton.setBackgroundResource(R.drawable.ksing_local_play_start);
		}
	}
}

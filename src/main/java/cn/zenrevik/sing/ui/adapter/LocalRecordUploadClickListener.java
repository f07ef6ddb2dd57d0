/*
 * Play button handler that toggles the shared player: it pauses if playing, otherwise stops other
 * playback through SingUtils and then resumes this player.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.sing.util.SingUtils;

class LocalRecordUploadClickListener implements View.OnClickListener {
	@SuppressWarnings("synthetic-access")
	final LocalRecordAdapter adapter;

	@SuppressWarnings("synthetic-access")
	LocalRecordUploadClickListener(LocalRecordAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		if (adapter.player.isPlaying()) {
			adapter.player.pause();
		} else {
			SingUtils.pauseOrStopPlayback();
			adapter.player.start();
		}
	}
}

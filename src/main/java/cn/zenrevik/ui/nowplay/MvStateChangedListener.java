/*
 * Reacts to video player state changes on the MV screen. It refreshes the view and records play
 * and buffering times in the fragment's log info. On completion it moves to the next play-list
 * item or closes the fragment.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.service.remote.kwplayer.core.BaseVideoPlayer;
import cn.zenrevik.service.remote.kwplayer.core.BaseVideoPlayer.OnStateChangedListener;
import cn.zenrevik.service.remote.kwplayer.core.SystemVideoPlayer;

class MvStateChangedListener implements OnStateChangedListener {

	final MVFragment fragment;

	MvStateChangedListener(MVFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStateChanged(BaseVideoPlayer player) {
		fragment.viewHolder.refreshView();
		SystemVideoPlayer videoPlayer = fragment.getPlayer();
		AppLogger.logDebugToFile("MVFragment", "onStateChanged" + videoPlayer.getPlayState());
		// Reaching the playing state clears the error count, stamps the play start, hides both
		// loading indicators and enables drag-to-seek.
		if (videoPlayer.getPlayState() == 4) { // playing
			fragment.resetPlayErrorCount();
			fragment.loginfo.startPlayTime = System.currentTimeMillis();
			fragment.timeCount = -1;
			fragment.showLoading(false, "");
			fragment.isLoadingShowed = true;

			fragment.showChangeQualityLoading(false);
			fragment.enableTouchProgress = true;

			if (!ConfigManager
					.getBooleanValue("mv",
							"mvdownfirsthowed",
							false)) {
				ConfigManager.setBooleanValue(
						"mv",
						"mvdownfirsthowed",
						true, false); // 第一次下载显示提示
				fragment.showToast(fragment.getActivity().getResources()
						.getString(R.string.mv_toast_firstuse));
			}

		} else if (videoPlayer.getPlayState() == 1) { // buffering
			// Buffering restarts the timing, zeroing the complete and play times so values from an
			// earlier play are not kept.
			fragment.loginfo.startBufferingTime = System.currentTimeMillis();
			fragment.loginfo.bufferCompleteTime = 0;
			fragment.loginfo.startPlayTime = 0;
		}
		if (videoPlayer.isComplete()) {
			fragment.curPlayingMvIndex++;
			// The index is advanced first; e.g. with 3 items, index 2 becomes 3, which is past the
			// end, so the fragment closes as END_COMPLETE.
			if (fragment.playListAdapter == null
					|| fragment.curPlayingMvIndex >= fragment.playListAdapter
							.getCount()) {
				AppLogger
						.logDebugToFile(
								"MVCache",
								"###2###--------------OnStateChangedListener----player.isComplete()------######"
										+ player.getPlayState());
				fragment.loginfo.endType = MvLogInfo.END_COMPLETE;
				fragment.closeFragment("mStateChangedListener()--->player.isComplete()-->close()");
			} else {
				// Once 5 play errors have been counted, no further item is started and a tip is
				// shown instead.
				if (fragment.playErrorCount < 5) {
					fragment.playNextMv((Music) fragment.playListAdapter
							.getItem(fragment.curPlayingMvIndex));
				} else {
					fragment.showTip("无法播放MV");
				}
			}
		}
	}

}

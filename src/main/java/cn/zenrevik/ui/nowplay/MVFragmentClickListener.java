/*
 * Handles the MV screen's buttons: play-list, volume and quality panels, play/pause, closing, and
 * switching between the "MP4" and "MP4L" qualities. Quality switches save the playing position
 * before asking the fragment to change source, so the cache observer can resume from it.
 */
package cn.zenrevik.ui.nowplay;

import android.view.View;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.service.remote.kwplayer.core.SystemVideoPlayer;

/**
 * 按钮点击事件监听
 */
class MVFragmentClickListener implements View.OnClickListener {

	final MVFragment fragment;

	MVFragmentClickListener(MVFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mv_btnlist:

			fragment.floatcount = 0;// 重新计算当完全无操作时隐藏工具条
			EventStatistics.onMvListClick(fragment.getActivity());
			fragment.viewHolder.switchPlayListPanel();
			break;
		case R.id.mv_btnreturn:
			// endType 2 is set by the error listener; the back button only writes 1 when that
			// value is not already present.
			if (fragment.loginfo.endType != 2) {
				fragment.loginfo.endType = 1;
			}
			fragment.closeFragment("clicklistener()--->mv_btnreturn-->close()");
			break;
		case R.id.mv_btnplay:
			fragment.playOrPause();
			fragment.floatcount = 0;// 重新计算当完全无操作时隐藏工具条
			break;
		case R.id.mv_btnmute:
			fragment.viewHolder.switchVolumnPanel();
			fragment.floatcount = 0;// 重新计算当完全无操作时隐藏工具条
			break;
		case R.id.playBufferingAnimBack:
			fragment.closeFragment("clicklistener()--->playBufferingAnimBack-->close()");
			break;
		case R.id.mv_quality:
			EventStatistics.onMvQualityClick(fragment.getActivity());
			fragment.viewHolder.switchQualityPanel();
			fragment.floatcount = 0;// 重新计算当完全无操作时隐藏工具条
			break;
		case R.id.mv_btnquality_high: // 切换到高清品质
			// Pressing high while already on high does nothing.
			if (!fragment.isCurrentHighQuality()) {
				// bChangingQuality is cleared in onPrepared. Because of that, repeated taps before
				// the new source prepares keep the position sampled by the first switch.
				if (!fragment.bChangingQuality) {
					SystemVideoPlayer videoPlayer = fragment.getPlayer();
					fragment.oldPlayPos = videoPlayer.getCurrentPosition();
					// If the low-quality cache is still being written and no position has been
					// kept for it yet, this position is stored. The cache observer seeks there if
					// that partial cache is played again.
					if (fragment.lowCachePlayPosition == 0 && UserManager.getMvCacheManager().isCacheing()) {
						fragment.lowCachePlayPosition = fragment.oldPlayPos;
					}
				}
				// Stops caching this MV before the new quality is requested.
				UserManager.getMvCacheManager().cancelCacheMvById(fragment.mvMusic);
				EventStatistics.onMvQualityChanged(fragment.getActivity(), "LowToHigh");
				fragment.changeQuality("MP4");
				fragment.viewHolder.showChangeQuality(true);
			}
			break;
		case R.id.mv_btnquality_low: // 切换到流畅品质
			if (fragment.isCurrentHighQuality()) {
				if (!fragment.bChangingQuality) {
					SystemVideoPlayer videoPlayer = fragment.getPlayer();
					fragment.oldPlayPos = videoPlayer.getCurrentPosition();
					// Mirrors the high case, keeping a position for the high-quality cache
					// instead.
					if (fragment.highCachePlayPosition == 0 && UserManager.getMvCacheManager().isCacheing()) {
						fragment.highCachePlayPosition = fragment.oldPlayPos;
					}
				}
				UserManager.getMvCacheManager().cancelCacheMvById(fragment.mvMusic);
				EventStatistics.onMvQualityChanged(fragment.getActivity(), "HighToLow");
				fragment.changeQuality("MP4L");
				fragment.viewHolder.showChangeQuality(true);
			}
			break;
		default:
			break;
		}
	}

}

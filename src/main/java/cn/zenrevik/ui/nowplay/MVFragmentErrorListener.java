/*
 * Handles playback errors from the video player. With extra -1007 and what 1 or 260, the cache
 * file for the current MV and quality is checked. With extra -1004 and what 1, 260 or 261, the
 * position is saved and a retry is posted. Every other pair is reported, marks the session end
 * type as 2, and counts a play error.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.remote.kwplayer.core.BaseVideoPlayer;

/**
 * 错误监听
 */
class MVFragmentErrorListener implements BaseVideoPlayer.OnErrorListener {

	final MVFragment fragment;

	MVFragmentErrorListener(MVFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onError(BaseVideoPlayer mp, int what, int extra) {
		boolean neederrorlog = true;
		AppLogger.logDebugToFile("MVFragment", "onError" + what + "--->" + extra);
		// The -1007 check does not stop processing: the same error then reaches the reporting
		// branch below, since its extra is not -1004.
		if ((what == 1 || what == 260) && extra == -1007) {
			UserManager.getMvCacheManager().checkCacheFileIsValid(fragment.mvMusic, fragment.mvQuality);
		}
		if ((what == 1 || what == 260 || what == 261) && extra == -1004) {

			// oldPlayPos is the position onGetMVPlayerUrl seeks to once the retried URL arrives.
			fragment.oldPlayPos = fragment.playingPosition;
			AppLogger.logDebugToFile("MVFragment", "onError " + " position:" + fragment.oldPlayPos + "--->");
			ObserverManager.getInstance().post(new MVFragmentRetryTask(this));
			AppLogger.logDebugToFile("MVCache", fragment.oldPlayPos + "###2###" + "--------------OnErrorListener----" + what
					+ "-" + extra + "-----######" + mp.getPlayState());
		} else {
			EventStatistics.reportError(null, "OnErrorListener->what:" + what + ",extra:" + extra);
			StatLogger.logEventWithLevel(LogEvent.PLAY.name(), "OnErrorListener.onError what " + what + " extra " + extra,
					PlayDelegate.ErrorCode.UNKNOWN.ordinal());
			fragment.loginfo.endType = 2;
			fragment.addPlayErrorCount();
			neederrorlog = false;
		}
		// Returns true on the retry path and false after reporting.
		return neederrorlog;
	}

}

/*
 * Receives the cache manager's callbacks about where an MV can be played from, and starts playback
 * in the fragment. Three sources are handled: a streaming URL, a fully downloaded file, and a
 * cache file that may still be downloading. Each one resets the player with initVedio, attaches a
 * fresh video view, and sets fragment state such as mHasCache, curPlayingBitrate and oldPlayPos.
 * All three are ignored unless the fragment is resumed. A failed URL request counts an error and
 * moves on to the next playlist item until five errors have accumulated.
 */
package cn.zenrevik.ui.nowplay;

import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.zenrevik.core.listener.music.CacheObserverAdapter;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.service.remote.kwplayer.core.SystemVideoPlayer;

/**
 * MV缓存监听
 */
class MVFragmentCacheObserver extends CacheObserverAdapter {

	final MVFragment fragment;

	MVFragmentCacheObserver(MVFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * No cache file is left to play; MVFragment's observer overrides this.
	 */
	public void onNoCacheFile() {
	}

	/**
	 * Points the fragment at the new source and then swaps in its video view. The surface callback
	 * is registered before the view is attached, which is when its surface gets created. The view
	 * is laid out wrap-content and centred.
	 */
	private void setupVideoView(Uri mPath) {
		fragment.strUrl = mPath;
		fragment.viewHolder.clearVideoView();
		fragment.mVideoView.getHolder().addCallback(fragment.mSHCallback);
		fragment.mVideoView.setFocusable(true);
		fragment.mVideoView.setFocusableInTouchMode(true);
		fragment.mVideoView.requestFocus();
		fragment.viewHolder.addVideoView(fragment.mVideoView);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		fragment.mVideoView.setLayoutParams(layoutParams);
		fragment.viewHolder.showVideoView();
		fragment.mVideoView.requestLayout();
		fragment.mVideoView.invalidate();
		fragment.mVideoView.requestFocus();
	}

	@Override
	public void onGetMVPlayerUrl(Uri mUri, String curBitrate) {

		// Callbacks that arrive while the fragment is not resumed are dropped entirely, including
		// the download-button refresh at the end.
		if (fragment.isResumed()) {
			fragment.mHasCache = false;
			// Only the streaming path records a bitrate; both file paths below clear
			// curPlayingBitrate to an empty string.
			fragment.curPlayingBitrate = curBitrate;
			if (mUri != null) {
				fragment.isUnFinishCachePlaying = false;
				fragment.initVedio();
				setupVideoView(mUri);
				// A nonzero oldPlayPos is resumed by seeking, for example the position saved by
				// the error listener or by a quality switch; 0 starts from the beginning.
				if (fragment.oldPlayPos != 0) {
					SystemVideoPlayer player = fragment.getPlayer();
					player.seekTo(fragment.oldPlayPos);
					AppLogger.logDebugToFile("MVCache", "--1--------------onGetMVPlayerUrl---seekTo-" + fragment.oldPlayPos);
					AppLogger.logDebugToFile("MVFragment", "--1--------------onGetMVPlayerUrl---seekTo-" + fragment.oldPlayPos);
				}
				AppLogger.logDebugToFile("MVFragment", "startplay：" + mUri.toString() + " pos:" + fragment.oldPlayPos);
			} else {
				AppLogger.logDebugToFile("MVFragment", "get mv antistealingurl error!");
				StatLogger.logEventWithLevel(LogEvent.PLAY.name(), null, 8);
				fragment.showTip("无法播放MV");
			}
			fragment.viewHolder.checkDownBtnState();
		}
	}

	@Override
	public void onGetMVPlayerUrlFailed(int errorCode) {

		// Clears the bitrate and the quality-change loading state first, so these are reset
		// whichever branch follows.
		fragment.curPlayingBitrate = "";
		fragment.showChangeQualityLoading(false);
		fragment.isLoadingShowed = false;
		fragment.isUnFinishCachePlaying = false;
		AppLogger.logDebugToFile("MVFragment", "get mv antistealingurl error:" + errorCode);
		StatLogger.logEventWithLevel(LogEvent.PLAY.name(), null, 8);
		fragment.viewHolder.checkDownBtnState();

		fragment.addPlayErrorCount();
		// Example: at index 2 of a 3-item list the index becomes 3, which is not below getCount(),
		// so only the tip shows. The index stays advanced either way.
		if (fragment.playErrorCount < 5) {
			// 换列表中的下一个MV进行播放
			fragment.curPlayingMvIndex++;
			if (fragment.playListAdapter != null && fragment.curPlayingMvIndex < fragment.playListAdapter.getCount()) {
				fragment.playNextMv((Music) fragment.playListAdapter.getItem(fragment.curPlayingMvIndex));
			} else {
				fragment.showTip("无法播放MV");
			}
		} else {
			fragment.showTip("无法播放MV");
		}
	}

	@Override
	public void onDownCacheFileProcess(int percent) {
	}

	@Override
	public void onDownCacheFileSuccess(String path) {
	}

	@Override
	public void onDownCacheFileFailed(int errCode) {
	}

	@Override
	public void onDownCacheFileStart() {

	}

	@Override
	public void onOldCacheLoaded(long fileSize) {

	}

	@Override
	public void onWoProxyChanged(boolean wProxy) {
		// Any proxy change closes the player, with the new flag included in the close reason.
		fragment.closeFragment("IMVCacheObserver--->onWoProxyChanged-->proxy:" + wProxy);
	}

	@Override
	public void onGetMVPlayerDownedFile(Uri mPath) {

		if (fragment.isResumed()) {
			fragment.mHasCache = true;
			fragment.curPlayingBitrate = "";

			if (mPath != null) {
				fragment.isUnFinishCachePlaying = false;

				// Unlike the URL path, this does not seek to oldPlayPos after setting up the view.
				fragment.initVedio();
				setupVideoView(mPath);
				AppLogger.logDebugToFile("MVFragment", "startplay：" + mPath.toString() + " pos:" + fragment.oldPlayPos);
			} else {
				AppLogger.logDebugToFile("MVFragment", "get mv antistealingurl error!");
				StatLogger.logEventWithLevel(LogEvent.PLAY.name(), null, 8);
				fragment.showTip("无法播放MV");
			}

			fragment.viewHolder.checkDownBtnState();
		}
	}

	@Override
	public void onGetMVPlayerCacheFile(Uri mPath, boolean downloadfinish) {
		if (fragment.isResumed()) {
			fragment.mHasCache = true;
			fragment.curPlayingBitrate = "";

			if (mPath != null) {
				// When the cache is still downloading, oldPlayPos is overwritten with the position
				// the click listener saved for the current quality. A finished cache keeps
				// oldPlayPos unchanged.
				fragment.isUnFinishCachePlaying = !downloadfinish;
				fragment.initVedio();
				setupVideoView(mPath);
				if (fragment.isUnFinishCachePlaying) {
					if (fragment.isCurrentHighQuality()) {
						fragment.oldPlayPos = fragment.highCachePlayPosition;
					} else {
						fragment.oldPlayPos = fragment.lowCachePlayPosition;
					}
				}
				AppLogger.logDebugToFile("MVFragment", "startplay：" + mPath.toString() + " pos:" + fragment.oldPlayPos);
			} else {
				AppLogger.logDebugToFile("MVFragment", "get mv antistealingurl error!");
				StatLogger.logEventWithLevel(LogEvent.PLAY.name(), null, 8);
				fragment.showTip("无法播放MV");
			}
			fragment.viewHolder.checkDownBtnState();
		}
	}
}

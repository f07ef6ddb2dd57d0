package cn.zenrevik.mod.playcontrol;

import cn.zenrevik.service.PlayDelegate;

/**
 * The player callbacks that PlayControlImpl passes on to the music or sung-work player in
 * charge of the current content.
 */
public interface IPlayRemoteListener {

	/** Told when playback switches between songs and sung works. */
	interface OnPlayContentChangedListener {
		void onPlayContentChanged(PlayDelegate.PlayContent contentType);
	}

	void onDownloadFinished(String path);

	void onFailed(PlayDelegate.ErrorCode errorCode);

	void onOnRestart();

	void onPlayProgress(int duration, int progress, int percent);

	void onPreStart(boolean isCache);

	void onRealStart(long time);

	void onStop(boolean isEnd, String savePath, int contentType);

	void onWaitForBuffering();

	void onWaitForBufferingFinish();
}

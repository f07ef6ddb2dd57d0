package cn.zenrevik.service.remote.kwplayer;

import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;

/**
 * A play controller of the remote process: plays one kind of content (a local file, a network
 * song, a sung work) and reports to the AIDLPlayDelegate.
 */
public interface IPlayCtrl {
	/** Starts playing the content set before, from position startPos (ms). */
	PlayDelegate.ErrorCode play(int startPos);

	void stop(boolean bBuffer);

	void pause();

	void resume();

	void seek(int pos);

	PlayProxy.Status getStatus();

	int getCurrentPos();

	int getDuration();

	int getBufferPos();

	int getPreparingPercent();

	void getPlayLogInfo(PlayLogInfo info);

	void beginDownloadMusicFile(long downID, String savePath);

	void setDelegate(AIDLPlayDelegate delegate);
}

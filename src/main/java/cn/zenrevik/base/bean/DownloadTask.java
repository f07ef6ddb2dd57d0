package cn.zenrevik.base.bean;

import android.view.View;

import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.service.DownloadProxy;

/**
 * One song or MV download as the download pages see it: the song, its state, progress (0..1)
 * and speed, and the row views showing it.
 */
public class DownloadTask {
	public Music music;
	public DownloadState state;
	public DownloadProxy.Quality quality;
	/** Whether the download may replace a file already there. */
	public boolean downloadFlag;
	/** Id of the task in the download service. */
	public int proxyTaskId;
	public float progress;
	/** Bytes per second. */
	public float speed;
	/** 1 paused by the user, 0 by the program. */
	public int pauseType;
	public int retryTimes;
	/** Position of the row showing the task, and that row. */
	public int index;
	public int position;
	public View taskView;
	public View itemView;
}

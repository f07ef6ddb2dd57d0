/*
 * Plays a sung work from a file fetched through the MUSIC download group, and keeps the fetched
 * path so replaying the same work needs no new fetch. open either plays that file at once or marks
 * playWhenFetched and waits. The fetch starts from open when the work has an address, or later
 * from beginDownloadMusicFile. downloadDelegate's finish callback then calls playFile.
 */
package cn.zenrevik.service.remote.kwplayer;

import android.text.TextUtils;

import cn.zenrevik.observer.MessageThread;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy.DownGroup;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.downloader.DownloadMgr;
import cn.zenrevik.sing.bean.KSingProduction;

/**
 * Plays a sung work. Its file is fetched by the downloader, started either by play or by
 * beginDownloadMusicFile (once the user allowed the network); it plays as soon as it is fetched
 * if play was asked for.
 */
public class KSingNetPlayCtrl extends PlayerPlayCtrl {
	private KSingProduction production;
	/**
	 * -1 means no fetch is running; callbacks for any other task id are ignored.
	 */
	private int downloadId = -1;
	private int downloadPercent;
	private boolean playWhenFetched;
	private String fetchedPath;

	public KSingNetPlayCtrl(MessageThread msgHandler) {
		super(msgHandler);
	}

	public void setPlayInfo(KSingProduction production) {
		// The fetched file is kept only when the new work has the same wid as the current one; a
		// null on either side also drops it.
		if (this.production == null || production == null || this.production.getWid() != production.getWid()) {
			fetchedPath = null;
		}
		this.production = production;
	}

	@Override
	protected int getPlayType() {
		return PlayDelegate.PlayContent.KSING.ordinal();
	}

	private final DownloadDelegate downloadDelegate = new DownloadDelegate() {
		@Override
		public void DownloadDelegate_Start(int taskId, String url, String path, int fileSize, int startPos, int rate, DataSrc dataSrc) {
		}

		@Override
		public void DownloadDelegate_Progress(int taskId, int fileSize, int currentSize, float speed) {
			if (taskId == downloadId && fileSize > 0) {
				// The multiplication is widened to long so that large files do not overflow:
				// 3,000,000 of 12,000,000 bytes gives 25.
				downloadPercent = (int) (currentSize * 100L / fileSize);
			}
		}

		@Override
		public void DownloadDelegate_Finish(int taskId, ErrorCode errorCode, String path) {
			if (taskId != downloadId) {
				return;
			}
			// Cleared first so fetch may start a new task after a failure.
			downloadId = -1;
			if (errorCode != ErrorCode.SUCCESS) {
				// A failure reaches the delegate only when play is pending; a fetch started by
				// beginDownloadMusicFile alone fails silently.
				if (playWhenFetched) {
					goError(downErr2playErr(errorCode));
				}
				return;
			}
			downloadPercent = 100;
			fetchedPath = path;
			notifyDownloadFinished(path);
			if (playWhenFetched) {
				playWhenFetched = false;
				notifyBufferingFinish();
				PlayDelegate.ErrorCode err = playFile(path);
				if (err != PlayDelegate.ErrorCode.SUCCESS) {
					goError(err);
				}
			}
		}
	};

	private void fetch(long wid, String url) {
		// Allows one task at a time and none once the file is fetched, so calls from both open and
		// beginDownloadMusicFile do not start duplicates.
		if (downloadId == -1 && fetchedPath == null) {
			downloadPercent = 0;
			downloadId = DownloadMgr.getInstance(DownGroup.MUSIC).addTask(wid, url, downloadDelegate, msgHandler.getHandler());
		}
	}

	@Override
	public void beginDownloadMusicFile(long wid, String url) {
		// Ignores requests for a wid other than the current work, and requests with an empty
		// address.
		if (production != null && production.getWid() == wid && !TextUtils.isEmpty(url)) {
			fetch(wid, url);
		}
	}

	@Override
	public PlayDelegate.ErrorCode open(int startPos) {
		if (production == null) {
			return PlayDelegate.ErrorCode.KSING_PRO_NOT_EXIST;
		}
		this.startPos = startPos;
		if (fetchedPath != null) {
			return playFile(fetchedPath);
		}
		playWhenFetched = true;
		status = PlayProxy.Status.BUFFERING;
		// Play is asked for before the work's address is known; beginDownloadMusicFile fetches it then.
		if (!TextUtils.isEmpty(production.getPlayUrl())) {
			fetch(production.getWid(), production.getPlayUrl());
		}
		notifyBuffering();
		return PlayDelegate.ErrorCode.SUCCESS;
	}

	@Override
	public int getBufferPos() {
		// For example, a duration of 200000 ms at 40 percent downloaded gives 80000.
		return getDuration() * downloadPercent / 100;
	}

	@Override
	public int getPreparingPercent() {
		return downloadPercent;
	}

	@Override
	public void cancle(boolean bBuffer) {
		// Cleared so a fetch finishing after cancel does not start playback.
		playWhenFetched = false;
		if (downloadId != -1) {
			DownloadMgr.removeTask(downloadId);
			downloadId = -1;
		}
		super.cancle(bBuffer);
	}
}

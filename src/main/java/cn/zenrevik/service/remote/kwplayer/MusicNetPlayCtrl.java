/*
 * open first looks for a local file of the song; only when none is found does it queue a PLAY
 * task. downloadDelegate then tracks bitrate and percent for that task alone, and on finish hands
 * the file to playFile. cancle removes a task still running, and clearing downloadId makes later
 * callbacks for it ignored.
 */
package cn.zenrevik.service.remote.kwplayer;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.observer.MessageThread;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy.DownGroup;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.local.DownloadHelper;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.service.remote.downloader.DownloadMgr;
import cn.zenrevik.service.remote.downloader.DownloadSongInfo;

/**
 * Plays a network song. A song already downloaded plays from its file; otherwise the downloader
 * fetches it (PLAY task, in the quality set for playing) while the status is BUFFERING, and it
 * plays once fetched. A kept download is reported with PlayDelegate_DownloadFinished; a cache
 * file is deleted when another song plays.
 */
public class MusicNetPlayCtrl extends PlayerPlayCtrl {
	private Music music;
	private boolean finishAutoStart;
	private int downloadId = -1;
	private int downloadPercent;

	public MusicNetPlayCtrl(MessageThread msgHandler) {
		super(msgHandler);
	}

	public void setPlayInfo(Music music, boolean finishAutoStart) {
		this.music = music;
		this.finishAutoStart = finishAutoStart;
	}

	private final DownloadDelegate downloadDelegate = new DownloadDelegate() {
		@Override
		public void DownloadDelegate_Start(int taskId, String url, String path, int fileSize, int startPos, int rate, DataSrc dataSrc) {
			if (taskId != downloadId) {
				return;
			}
			// The rate reported at download start becomes the bitrate that getPlayLogInfo reports.
			bitrate = rate;
		}

		@Override
		public void DownloadDelegate_Progress(int taskId, int fileSize, int currentSize, float speed) {
			if (taskId != downloadId || fileSize <= 0) {
				return;
			}
			// Widened to long to avoid int overflow, so 5,000,000 of 10,000,000 bytes gives 50.
			downloadPercent = (int) (currentSize * 100L / fileSize);
		}

		@Override
		public void DownloadDelegate_Finish(int taskId, ErrorCode errorCode, String path) {
			if (taskId != downloadId) {
				return;
			}
			downloadId = -1;
			if (errorCode != ErrorCode.SUCCESS) {
				// Unlike the sung-work controller, a failed fetch always ends in an error, since a
				// fetch here only starts from open.
				goError(downErr2playErr(errorCode));
				return;
			}
			downloadPercent = 100;
			// A cache file is remembered for deletion; only a kept download is reported to the
			// delegate.
			if (DownCacheMgr.isCacheSong(path)) {
				rememberNeedDeleteWhenNext(path);
			} else {
				notifyDownloadFinished(path);
			}
			notifyBufferingFinish();
			PlayDelegate.ErrorCode err = playFile(path);
			if (err != PlayDelegate.ErrorCode.SUCCESS) {
				goError(err);
			}
		}
	};

	@Override
	public PlayDelegate.ErrorCode open(int startPos) {
		if (music == null) {
			return PlayDelegate.ErrorCode.FILENOTEXIST;
		}
		this.startPos = startPos;
		bitrate = 0;
		if (DownloadHelper.syncCheckHasLocalFile(music, Quality.Q_AUTO)) {
			// When the lookup finds no record, open falls through to downloading.
			DownloadSongInfo info = DownloadHelper.getDownloadSong(music.rid, 0);
			if (info != null) {
				bitrate = info.bitrate;
				downloadPercent = 100;
				return playFile(info.path);
			}
		}
		// The stored value, or by default 0 if the user-choice feature is enabled and 1 otherwise,
		// indexes Quality.values(). It must therefore be a valid ordinal, or the lookup throws
		// ArrayIndexOutOfBoundsException.
		int quality = ConfigManager.getIntValue("", "music_quality_when_play",
				BitmapSizeUtils.isEnabled(ConfigKey.LISTEN_MUSIC_QUALITY_USER_CHOOSE) ? 0 : 1);
		downloadPercent = 0;
		status = PlayProxy.Status.BUFFERING;
		downloadId = DownloadMgr.getInstance(DownGroup.MUSIC).addTask(music, true, DownType.PLAY,
				Quality.values()[quality], downloadDelegate, msgHandler.getHandler());
		notifyBuffering();
		return PlayDelegate.ErrorCode.SUCCESS;
	}

	@Override
	public int getBufferPos() {
		return getDuration() * downloadPercent / 100;
	}

	@Override
	public int getPreparingPercent() {
		return downloadPercent;
	}

	@Override
	public void cancle(boolean bBuffer) {
		// Removing the task and clearing downloadId makes any late callbacks for it ignored.
		if (downloadId != -1) {
			DownloadMgr.removeTask(downloadId);
			downloadId = -1;
		}
		super.cancle(bBuffer);
	}
}

package cn.zenrevik.service;

import android.os.RemoteException;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.service.connection.RemoteConnection;
import cn.zenrevik.service.local.DownloadHelper;
import cn.zenrevik.service.remote.AIDLRemoteInterface;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloader of the remote process as the UI process sees it. Tasks run in the remote
 * process and report to the DownloadDelegate given with them; the checks and deletions of local
 * files run here, on the shared files.
 */
public final class DownloadProxy {
	private static final String TAG = "DownloadProxy";

	/** Why a task downloads; decides its strategy (paths, url, what happens on success). */
	public enum DownType {
		PLAY, PREFETCH, SONG, WIFIDOWN, OFFLINE, MV, FILE, KSING
	}

	/** Task groups; each group downloads one task at a time. */
	public enum DownGroup {
		MUSIC, GAME
	}

	/**
	 * Download qualities, lowest to highest for songs, then the two MV qualities. Q_AUTO lets the
	 * bitrate follow the network.
	 */
	public enum Quality {
		Q_AUTO, Q_LOW, Q_HIGH, Q_PERFECT, Q_LOSSLESS, Q_MV_LOW, Q_MV_HIGH;

		/** The song quality a bitrate in kbps belongs to. */
		public static Quality bitrate2Quality(int bitrate) {
			if (bitrate <= 0) {
				return Q_AUTO;
			}
			if (bitrate <= 64) {
				return Q_LOW;
			}
			if (bitrate <= 192) {
				return Q_HIGH;
			}
			if (bitrate <= 320) {
				return Q_PERFECT;
			}
			return Q_LOSSLESS;
		}
	}

	/** Result of asyncCheckHasLocalFile. */
	public interface ChecHaskLocalFileDelegate {
		void checkHasLocalFileResult(List negQulityMusicList, int succeedCount, int failCount);
	}

	DownloadProxy() {
	}

	private AIDLRemoteInterface remote() {
		return RemoteConnection.getInstance().getInterface();
	}

	/** Turns the ordinals of the binder callbacks back into the delegate's enums. */
	private static AIDLDownloadDelegate wrap(final DownloadDelegate delegate) {
		if (delegate == null) {
			return null;
		}
		return new AIDLDownloadDelegate.Stub() {
			@Override
			public void DownloadDelegate_Start(int taskId, String url, String savePath, int fileSize, int startPos, int bitrate, int dataSrc) {
				delegate.DownloadDelegate_Start(taskId, url, savePath, fileSize, startPos, bitrate, DownloadDelegate.DataSrc.values()[dataSrc]);
			}

			@Override
			public void DownloadDelegate_Progress(int taskId, int fileSize, int currentSize, float speed) {
				delegate.DownloadDelegate_Progress(taskId, fileSize, currentSize, speed);
			}

			@Override
			public void DownloadDelegate_Finish(int taskId, int errorCode, String savePath) {
				delegate.DownloadDelegate_Finish(taskId, DownloadDelegate.ErrorCode.values()[errorCode], savePath);
			}
		};
	}

	/** Adds a song task; returns its id, or -1 when the service is not there. */
	public int addTask(Music music, boolean isReplace, DownType type, Quality quality, DownloadDelegate delegate) {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				return r.addTask(music, isReplace, type.ordinal(), quality.ordinal(), wrap(delegate));
			} catch (RemoteException e) {
				AppLogger.logError(TAG, e);
			}
		}
		return -1;
	}

	/** Adds a plain file task of the group; returns its id, or -1 when the service is not there. */
	public int addTask(DownGroup group, String url, String savePath, DownType type, DownloadDelegate delegate) {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				return r.addTask1(group.ordinal(), url, savePath, type.ordinal(), wrap(delegate));
			} catch (RemoteException e) {
				AppLogger.logError(TAG, e);
			}
		}
		return -1;
	}

	public void removeTask(int taskId) {
		AIDLRemoteInterface r = remote();
		if (r != null) {
			try {
				r.removeTask(taskId);
			} catch (RemoteException e) {
				AppLogger.logError(TAG, e);
			}
		}
	}

	public boolean syncCheckHasLocalFile(Music music, Quality quality) {
		return DownloadHelper.syncCheckHasLocalFile(music, quality);
	}

	/**
	 * Checks musics from index start (count of them, 0 for all to the end) on the observer thread
	 * and reports the ones whose local file is gone.
	 */
	public void asyncCheckHasLocalFile(final List musics, final int start, final int count, final ChecHaskLocalFileDelegate delegate) {
		ObserverManager.getInstance().post(new VersionedMessage() {
			@Override
			public void call() {
				List negQualityList = new ArrayList();
				int succeed = 0;
				int fail = 0;
				int end = count > 0 ? Math.min(musics.size(), start + count) : musics.size();
				for (int i = start; i < end; i++) {
					Music music = (Music) musics.get(i);
					if (DownloadHelper.syncCheckHasLocalFile(music, Quality.Q_AUTO)) {
						succeed++;
					} else {
						fail++;
						negQualityList.add(music);
					}
				}
				if (delegate != null) {
					delegate.checkHasLocalFileResult(negQualityList, succeed, fail);
				}
			}
		});
	}

	/** Deletes the temp and cache files of the music's unfinished download. */
	public void deleteDownloadCache(Music music) {
		DownCacheMgr.deleteDownloadCache(music);
	}

	/** Deletes the downloaded files of the musics and their bitrate records. */
	public void deleteDownloadMusic(List musics) {
		for (Object o : musics) {
			Music music = (Music) o;
			DownCacheMgr.deleteDownloadSong(music);
		}
	}

	/** Deletes the cached copy of a charged song once it has been played. */
	public void deleteVipCacheMusic(Music music) {
		DownCacheMgr.deleteCacheSong(music.rid);
	}

	public void deleteCacheFile(String path) {
		DownCacheMgr.deleteCacheFile(path);
	}
}

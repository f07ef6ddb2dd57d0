package cn.zenrevik.service.local;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.service.remote.downloader.DownloadSongInfo;

import java.io.File;

/**
 * Checks for a song's files on the device, used by both processes.
 */
public final class DownloadHelper {
	private DownloadHelper() {
	}

	/** Lowest bitrate in kbps that satisfies the quality; 0 for Q_AUTO and MV qualities. */
	private static int minBitrate(Quality quality) {
		switch (quality) {
		case Q_LOW:
			return 48;
		case Q_HIGH:
			return 128;
		case Q_PERFECT:
			return 320;
		case Q_LOSSLESS:
			return 1000;
		default:
			return 0;
		}
	}

	/** Whether the song is on the device: its own file, or a download of at least the quality. */
	public static boolean syncCheckHasLocalFile(Music music, Quality quality) {
		if (music == null) {
			return false;
		}
		if (!TextUtils.isEmpty(music.filePath) && new File(music.filePath).exists()) {
			return true;
		}
		return DownCacheMgr.getDownloadSong(music.rid, minBitrate(quality)) != null;
	}

	/** Whether a cached copy of the song of at least the quality is on the device. */
	public static boolean syncCheckHasCacheFile(Music music, Quality quality) {
		return music != null && DownCacheMgr.getCacheSong(music.rid, minBitrate(quality)) != null;
	}

	public static DownloadSongInfo getDownloadSong(long rid, int bitrate) {
		return DownCacheMgr.getDownloadSong(rid, bitrate);
	}
}

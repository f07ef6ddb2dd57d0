package cn.zenrevik.service.remote.downloader;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.service.DownloadProxy.DownType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Files of the downloader, shared by both processes. Songs being fetched live in the song cache
 * directory as "rid.bitrate.sig.format.dat"; a finished cache song is "rid.bitrate.format.song".
 * Bitrate records say which file holds a downloaded or cached song: one small file per song in
 * the record directory, so both processes see the same records.
 */
public final class DownCacheMgr {
	private static final String SUFFIX_UNFINISHED = ".dat";
	private static final String SUFFIX_FINISHED = ".song";
	private static final String INFO_SUFFIX = ".info";
	private static final String KEY_TOTAL = "total";
	private static final String KEY_POS = "pos";
	private static final String KEY_TYPE = "type";

	private DownCacheMgr() {
	}

	private static String cacheDir() {
		return PathUtils.getDir(7);
	}

	private static File recordFile(long rid, boolean download) {
		return new File(PathUtils.getDir(7), "bitrate" + File.separator + rid + (download ? ".down" : ".cache"));
	}

	public static boolean isCacheSong(String path) {
		return path != null && path.startsWith(cacheDir())
				&& (path.endsWith(SUFFIX_UNFINISHED) || path.endsWith(SUFFIX_FINISHED));
	}

	public static boolean isFinishedCacheSong(String path) {
		return isCacheSong(path) && path.endsWith(SUFFIX_FINISHED);
	}

	public static boolean isUnFinishedCacheSong(String path) {
		return isCacheSong(path) && path.endsWith(SUFFIX_UNFINISHED);
	}

	/** Whether the file was fetched by the automatic download (its name holds ".autodown."). */
	public static boolean isAutoDownCacheType(String path) {
		return path != null && path.contains(".autodown.");
	}

	/**
	 * The audio format of a song file: its extension, or for ".song" and ".dat" names the part
	 * before it, so "100.128.aac.song" gives "aac".
	 */
	public static String getSongFormat(String path) {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return "";
		}
		String ext = name.substring(dot + 1);
		if (!("song".equals(ext) || "dat".equals(ext))) {
			return ext.toLowerCase();
		}
		String rest = name.substring(0, dot);
		return rest.substring(rest.lastIndexOf('.') + 1).toLowerCase();
	}

	/** Deletes a cache file and its resume information. */
	public static void deleteCacheFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		new File(path).delete();
		new File(path + INFO_SUFFIX).delete();
	}

	/** Moves a finished temp file to its save path; true if the save path then holds it. */
	public static boolean moveTempFile2SavePath(String tempPath, String savePath, Music music) {
		if (TextUtils.isEmpty(tempPath) || TextUtils.isEmpty(savePath)) {
			return false;
		}
		if (tempPath.equals(savePath)) {
			return new File(savePath).exists();
		}
		File src = new File(tempPath);
		File dst = new File(savePath);
		if (!src.exists()) {
			return false;
		}
		File parent = dst.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		dst.delete();
		if (src.renameTo(dst)) {
			new File(tempPath + INFO_SUFFIX).delete();
			return true;
		}
		if (copy(src, dst)) {
			deleteCacheFile(tempPath);
			return true;
		}
		return false;
	}

	/** Copies a finished temp file to its save path, keeping the temp file. */
	public static boolean copyTempFile2SavePath(String tempPath, String savePath, Music music) {
		if (TextUtils.isEmpty(tempPath) || TextUtils.isEmpty(savePath)) {
			return false;
		}
		if (tempPath.equals(savePath)) {
			return new File(savePath).exists();
		}
		File dst = new File(savePath);
		File parent = dst.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return copy(new File(tempPath), dst);
	}

	private static boolean copy(File src, File dst) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			dst.delete();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	private static void saveRecord(File file, int bitrate, String path) {
		Properties p = new Properties();
		p.setProperty("bitrate", String.valueOf(bitrate));
		p.setProperty("path", path);
		store(file, p);
	}

	private static DownloadSongInfo readRecord(long rid, File file) {
		Properties p = load(file);
		String path = p.getProperty("path");
		if (path == null) {
			return null;
		}
		int bitrate = 0;
		try {
			bitrate = Integer.parseInt(p.getProperty("bitrate", "0"));
		} catch (NumberFormatException e) {
		}
		return new DownloadSongInfo(rid, bitrate, path);
	}

	private static void store(File file, Properties p) {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			p.store(out, null);
		} catch (IOException e) {
		} finally {
			close(out);
		}
	}

	private static Properties load(File file) {
		Properties p = new Properties();
		if (!file.exists()) {
			return p;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			p.load(in);
		} catch (IOException e) {
		} finally {
			close(in);
		}
		return p;
	}

	/** Records that song rid was downloaded at bitrate into path. */
	public static void saveDownloadSongBitrate(long rid, int bitrate, String path) {
		saveRecord(recordFile(rid, true), bitrate, path);
	}

	/** Records that song rid is cached at bitrate in path. */
	public static void saveCacheSongBitrate(long rid, int bitrate, String path) {
		saveRecord(recordFile(rid, false), bitrate, path);
	}

	public static void removeDownloadSongBitrateInfo(long rid) {
		recordFile(rid, true).delete();
	}

	/**
	 * The download record of song rid whose file still exists, or null. With a positive bitrate
	 * only a record of at least that bitrate counts.
	 */
	public static DownloadSongInfo getDownloadSong(long rid, int bitrate) {
		return getSong(rid, bitrate, true);
	}

	/** Like getDownloadSong, for the cache record. */
	public static DownloadSongInfo getCacheSong(long rid, int bitrate) {
		return getSong(rid, bitrate, false);
	}

	private static DownloadSongInfo getSong(long rid, int bitrate, boolean download) {
		if (rid <= 0) {
			return null;
		}
		DownloadSongInfo info = readRecord(rid, recordFile(rid, download));
		if (info == null || !new File(info.path).exists() || (bitrate > 0 && info.bitrate < bitrate)) {
			return null;
		}
		return info;
	}

	/** Deletes the cached copy of song rid and its record. */
	public static void deleteCacheSong(long rid) {
		DownloadSongInfo info = readRecord(rid, recordFile(rid, false));
		if (info != null && isCacheSong(info.path)) {
			deleteCacheFile(info.path);
		}
		recordFile(rid, false).delete();
	}

	/** Deletes the unfinished temp files of song music.rid. */
	public static void deleteDownloadCache(Music music) {
		if (music == null || music.rid <= 0) {
			return;
		}
		File[] files = new File(cacheDir()).listFiles();
		if (files == null) {
			return;
		}
		String prefix = music.rid + ".";
		for (File f : files) {
			if (f.getName().startsWith(prefix) && f.getName().endsWith(SUFFIX_UNFINISHED)) {
				deleteCacheFile(f.getPath());
			}
		}
	}

	/** Deletes the downloaded file of a song and its download record. */
	public static void deleteDownloadSong(Music music) {
		if (music == null) {
			return;
		}
		DownloadSongInfo info = readRecord(music.rid, recordFile(music.rid, true));
		if (info != null) {
			new File(info.path).delete();
		}
		if (!TextUtils.isEmpty(music.filePath)) {
			new File(music.filePath).delete();
		}
		removeDownloadSongBitrateInfo(music.rid);
	}

	/** Writes the resume information of a partly downloaded file: its type and full size. */
	public static File createInfoFile(String path, DownType type, long totalBytes) {
		File file = new File(path + INFO_SUFFIX);
		Properties p = new Properties();
		p.setProperty(KEY_TYPE, type.name());
		p.setProperty(KEY_TOTAL, String.valueOf(totalBytes));
		p.setProperty(KEY_POS, "0");
		store(file, p);
		return file;
	}

	/** Records how many bytes of the file are already downloaded. */
	public static void saveContinuePos(File infoFile, DownType type, long pos) {
		Properties p = load(infoFile);
		p.setProperty(KEY_TYPE, type.name());
		p.setProperty(KEY_POS, String.valueOf(pos));
		store(infoFile, p);
	}
}

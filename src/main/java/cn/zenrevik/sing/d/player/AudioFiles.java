/*
 * Builds the file paths for audio data kept under one base directory. The static initializer runs
 * once when the class loads and creates seven subdirectories. After that, each instance method
 * only joins one of those directories with a name and suffix. Only findLyricsFile checks the disk,
 * to see which file exists. The temp-file methods add .tmp to the .dat name in the same directory,
 * so a finished file and its temp file sit side by side.
 */
package cn.zenrevik.sing.d.player;

import cn.zenrevik.base.utils.PathUtils;

import java.io.File;

/**
 * Creates the audio directories: accompaniment 伴奏, music 音乐, lyrics 歌词, record
 * 
 */
public class AudioFiles {
	private static File musicDir;

	private static File accompanimentDir;

	private static File lyricsDir;

	/** store the record temp file */
	private static File recordDir;
	
	private static File composeDir;

	/** store the record zip files */
	private static File recordPicDir;
	
	private static File cacheDir;

	/**
	 * Lyrics suffixes in lookup order. findLyricsFile returns the first one that exists, so a
	 * .kdtx file wins over a .lrcx or .lrc file with the same name.
	 */
	public static final String[] SUFFIXES = { ".kdtx", ".lrcx", ".lrc" };

	static {
		String base = PathUtils.getDir(33);

		accompanimentDir = new File(base, "accompaniment");
		ensureDirectory(accompanimentDir);

		musicDir = new File(base, "music");
		ensureDirectory(musicDir);

		lyricsDir = new File(base, "lyrics");
		ensureDirectory(lyricsDir);

		recordDir = new File(base, "record");
		ensureDirectory(recordDir);
		
		composeDir = new File(base, "compose_music");
		ensureDirectory(composeDir);

		recordPicDir = new File(base, "record_pic");
		ensureDirectory(recordPicDir);
		
		cacheDir = new File(base, "cache");
		ensureDirectory(cacheDir);
	}

	public AudioFiles() {
		super();
	}

	/**
	 * Creates the directory and any missing parents. The boolean returned by mkdirs is not
	 * checked, so a failure here only shows when a later write fails.
	 */
	public static void ensureDirectory(File directory) {
		if (!directory.exists()) {
			directory.mkdirs();
		}
	}

	/**
	 * @return not null always
	 */
	public File recordFile() {
		return new File(recordDir, "record.raw");
	}

	public File recordPicZip(long recordId) {
		String recordPicZipName = String.valueOf(recordId) + ".zip";
		return new File(recordPicDir, recordPicZipName);
	}
	
	public File musicFile(String name) {
		return new File(musicDir, name + ".dat");
	}
	
	/**
	 * A null singer becomes an empty string. Singer "abc" with song 7 gives abc_7.dat, and a null
	 * singer with song 7 gives _7.dat.
	 */
	public File composeFile(String singerName, long songId) {
		if (singerName == null)
			singerName = "";
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(singerName).append("_").append(songId);
		sBuffer.append(".dat");
		return new File(composeDir, sBuffer.toString());
	}

	public File lyricsFile(String name, String suffix) {
		String filename = name + suffix;
		return new File(lyricsDir, filename);
	}

	/**
	 * Returns null when none of the suffixes matches an existing file.
	 */
	public File findLyricsFile(String name) {
		for (int i = 0; i < SUFFIXES.length; i++) {
			File fn = lyricsFile(name, SUFFIXES[i]);
			if (fn.exists()) {
				return fn;
			}
		}
		return null;
	}

	public File recordTempFile() {
		return new File(recordDir, "record_temp.raw");
	}
	
	/**
	 * The name is the url as given, then "_", then the type. For example, url "a" with type "img"
	 * gives a_img in the cache directory.
	 */
	public File cacheFile(String url, String type) {
		String filename = url + "_" + type;
		return new File(cacheDir, filename);
	}

	/**
	 * 
	 * @param musicName
	 *            may be null
	 * @return may be null
	 */
	public String musicPath(String musicName) {
		if (musicName == null)
			return null;
		File file = musicFile(musicName);
		return file.getAbsolutePath();
	}
	
	public String composePath(String singerName, long songId) {
		File file = composeFile(singerName, songId);
		return file.getAbsolutePath();
	}

	public File getRecordPicDir() {
		return recordPicDir;
	}

	/**
	 * Same name as musicFile with .tmp added, so "song" gives song.dat.tmp next to song.dat.
	 */
	public File musicTempFile(String name) {
		return new File(musicDir, name + ".dat" + ".tmp");
	}

	public File getCacheDir() {
		return cacheDir;
	}
	
	public File accompanimentFile(String name) {
		return new File(accompanimentDir, name + ".dat");
	}

	/**
	 * 
	 * @param name
	 *            may be null
	 * @return may be null
	 */
	public String accompanimentPath(String name) {
		if (name == null)
			return null;
		File file = accompanimentFile(name);
		return file.getAbsolutePath();
	}

	public File accompanimentTempFile(String name) {
		return new File(accompanimentDir, name + ".dat" + ".tmp");
	}
}

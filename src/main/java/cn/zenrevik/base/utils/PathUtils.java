package cn.zenrevik.base.utils;

import android.os.Environment;
import android.os.StatFs;
import android.util.SparseArray;

import java.io.File;

/**
 * The app's directories, by number. {@link #getDir(int)} gives a directory's absolute path with a
 * trailing separator and creates the directory when it is missing.
 */
public final class PathUtils {

    /** Space (bytes) a download directory must keep free to be usable. */
    public static long minFreeSpace = 20L * 1024 * 1024;

    private static final String ROOT_NAME = "zenrevik";

    private static final SparseArray<String> DIRS = new SparseArray<String>();

    static {
        DIRS.put(0, "");                      // home: databases, settings files
        DIRS.put(2, "cache/");                // general cache
        DIRS.put(5, "lyrics/");               // lyrics cache
        DIRS.put(7, "playcache/");            // songs cached while playing
        DIRS.put(8, "debug/");                // debug traces
        DIRS.put(9, "pictures/");             // taken pictures and files for the moment: emptied when the app exits
        DIRS.put(10, "log/");                 // log files
        DIRS.put(12, "data/");                // data and config files
        DIRS.put(13, "ring/");                // ringtones
        DIRS.put(14, "skin/");                // skins
        DIRS.put(15, "welcome/");             // start-screen config and pictures
        DIRS.put(16, "piccache/");            // picture cache
        DIRS.put(17, "apk/");                 // recommended apps
        DIRS.put(18, "game/");                // games
        DIRS.put(21, "download/");            // default download directory
        DIRS.put(24, "db/");                  // databases on the sd card
        DIRS.put(25, "mvcache/");             // MVs cached while playing
        DIRS.put(26, "mv/");                  // downloaded MVs
        DIRS.put(29, "autodownload/");        // songs downloaded automatically
        DIRS.put(30, "offline/");             // offline music
        DIRS.put(33, "ksing/");               // karaoke
        DIRS.put(34, "ksing/accompaniment/"); // karaoke accompaniments
        DIRS.put(35, "ksing/record/");        // karaoke recordings
        DIRS.put(36, "ksing/music/");         // karaoke originals
        DIRS.put(37, "ksing/lyric/");         // karaoke lyrics
        DIRS.put(103, "download/music/");     // downloaded songs
    }

    private PathUtils() {
    }

    /** The root of the external storage, where the app's home lies. */
    private static String storageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * The directory numbered type, with a trailing separator; 1 is the storage root itself.
     * Returns "" for an unknown number.
     */
    public static String getDir(int type) {
        if (type == 1) {
            return storageRoot();
        }
        String sub = DIRS.get(type);
        if (sub == null) {
            return "";
        }
        String path = storageRoot() + ROOT_NAME + File.separator + sub;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /** Free bytes on the volume holding path, 0 when it cannot be read. */
    public static long getAvailableSpace(String path) {
        try {
            StatFs fs = new StatFs(path);
            return fs.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Checks the download directory: mounted and present with more than minFreeSpace free gives
     * onSdcardAvailable; else onSdcardUnavailable with 11 (no space), 12 (not usable) or 13
     * (missing).
     */
    public static void checkSdcard(SdcardListener listener) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            listener.onSdcardUnavailable(12);
            return;
        }
        String path = getDir(21);
        File dir = new File(path);
        if (!dir.exists()) {
            listener.onSdcardUnavailable(13);
        } else if (!dir.canWrite()) {
            listener.onSdcardUnavailable(12);
        } else if (getAvailableSpace(path) <= minFreeSpace) {
            listener.onSdcardUnavailable(11);
        } else {
            listener.onSdcardAvailable(false, path);
        }
    }
}

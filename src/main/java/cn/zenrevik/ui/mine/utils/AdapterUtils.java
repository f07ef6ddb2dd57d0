package cn.zenrevik.ui.mine.utils;

import android.text.TextUtils;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.player.App;

import java.io.File;
import java.util.Locale;

/**
 * Helpers of the Mine tab's adapters: sizes and speeds as text, and the local copies of list
 * covers.
 */
public class AdapterUtils {

    private static final String LIST_PIC_DIR = "listpic";

    /**
     * Bytes as text: "512B", "3.2K", "4.5M", "1.20G".
     */
    public static String formatSize(long size) {
        if (size < 0) {
            size = 0;
        }
        if (size < 1024L) {
            return size + "B";
        }
        if (size < 1024L * 1024L) {
            return String.format(Locale.US, "%.1fK", size / 1024f);
        }
        if (size < 1024L * 1024L * 1024L) {
            return String.format(Locale.US, "%.1fM", size / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.2fG", size / (1024f * 1024f * 1024f));
    }

    /**
     * Bytes per second as text, in the same units; the caller adds "/s".
     */
    public static String formatSpeed(long bytesPerSecond) {
        return formatSize(bytesPerSecond);
    }

    /**
     * The picture cache's file for a cover address, or null when it holds none.
     */
    public static File getFileByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String path = CacheManager.getInstance().getFile("SMALLPIC_CACHE", key);
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    /**
     * Where the lasting copy of a list cover is kept; empty for an empty address.
     */
    public static String getCacheFilePath(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        File dir = new File(App.getInstance().getApplicationContext().getFilesDir(), LIST_PIC_DIR);
        return new File(dir, Integer.toHexString(key.hashCode())).getPath();
    }

    /**
     * Points the list's backup picture at the lasting copy of its cover, when there is one.
     */
    public static void getImageFromLocal(MusicList list) {
        if (list == null || !TextUtils.isEmpty(list.imageBackupPath) || TextUtils.isEmpty(list.getPicturePath())) {
            return;
        }
        String path = getCacheFilePath(list.getPicturePath());
        if (new File(path).exists()) {
            list.imageBackupPath = path;
        }
    }
}

/*
 * Every query goes through recordedPath, which reads the stored path and then checks that the file
 * is on disk. An entry whose file was removed therefore reads as absent but stays stored. Deleting
 * removes both the file and the entry; init and release do nothing.
 */
package cn.zenrevik.mod.mvcache.db;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigManager;

import java.io.File;

/**
 * Keeps the records in the config (section "mv_cache_down", key "rid_quality", value the path),
 * so they outlive the process. A record whose file is gone does not count.
 */
public class MVCacheDownloadMgrImpl implements IMVCacheDownloadMgr {
    private static final String SECTION = "mv_cache_down";

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    private static String key(Music music, String quality) {
        return music.rid + "_" + quality;
    }

    private static String recordedPath(Music music, String quality) {
        // A null music or an empty quality has no record, and no key is read.
        if (music == null || TextUtils.isEmpty(quality)) {
            return null;
        }
        // The empty default stands for no record.
        String path = ConfigManager.getStringValue(SECTION, key(music, quality), "");
        return !TextUtils.isEmpty(path) && new File(path).exists() ? path : null;
    }

    @Override
    public boolean getMvDownRecord(Music music, String quality) {
        return recordedPath(music, quality) != null;
    }

    @Override
    public void addDownloadMVFile(Music music, String quality, String savePath) {
        if (music != null && !TextUtils.isEmpty(quality) && !TextUtils.isEmpty(savePath)) {
            ConfigManager.setStringValue(SECTION, key(music, quality), savePath, false);
        }
    }

    @Override
    public void delDownedMv(Music music, String quality) {
        String path = recordedPath(music, quality);
        if (path != null) {
            new File(path).delete();
        }
        if (music != null && !TextUtils.isEmpty(quality)) {
            // The entry is blanked, not removed, and recordedPath reads a blank as no record. This
            // runs even when the file was already gone.
            ConfigManager.setStringValue(SECTION, key(music, quality), "", false);
        }
    }

    @Override
    public Uri getDownloadedMVFile(Music music, String quality) {
        String path = recordedPath(music, quality);
        return path == null ? null : Uri.fromFile(new File(path));
    }
}

package cn.zenrevik.mod.mvcache.db;

import android.net.Uri;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.base.bean.Music;

/**
 * Records of MVs saved from the cache into the MV download directory, per MV and quality
 * ("MP4" or "MP4L").
 */
public interface IMVCacheDownloadMgr extends Lifecycle {
    boolean getMvDownRecord(Music music, String quality);

    void addDownloadMVFile(Music music, String quality, String savePath);

    void delDownedMv(Music music, String quality);

    /** The saved file of the MV in quality, or null when there is none on the device. */
    Uri getDownloadedMVFile(Music music, String quality);
}

package cn.zenrevik.mod.mvcache.cache;

import android.net.Uri;

import cn.zenrevik.base.bean.Music;

/**
 * Tees what the MV proxy streams into the cache file of the playing MV.
 */
public interface IHttpCacheFilter {
    void setMvInfo(Music mv, String quality);

    /** A response begins: its bytes start at rangeStart of a file of totalLength bytes. */
    void onResponseStart(long rangeStart, long totalLength);

    /** Bytes of the file at position. */
    void onData(long position, byte[] data, int length);

    void onResponseEnd();

    void onResponseFailed(Exception e);

    /** Copies the finished cache file into the MV download directory; its path, or null. */
    String saveCacheFileToMvDownDir();

    void resetCacheFlag(boolean flag);

    Uri getFinishedCacheFile();

    Uri getUnfinishCacheFile();

    void breakCacheFile();

    void destoryFilter();
}

/*
 * Declares the MV cache manager: requesting an MV's play address in a quality, starting, breaking
 * or cancelling the caching of that MV, and asking for or clearing cached files and their total
 * size. As a Lifecycle it has the same init and release steps as the other managers here.
 */
package cn.zenrevik.mod.mvcache;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.app.core.Lifecycle;

/**
 * MVs played while they are cached through a local proxy, and the cache files kept.
 */
public interface IMVCacheMgr extends Lifecycle {
    void asyncRequestMVPlayUrl(Music music, String quality);
    void autoClearOldCacheFiles();
    void breakCacheFile();
    boolean breakDownMVFile(Music music, String quality);
    boolean canDownCacheFile();
    boolean canDragProcess();
    boolean cancelCacheMvById(Music mvInfo);
    void checkCacheFileIsValid(Music curMv, String qualityStr);
    void clearMvCacheFiles();
    void closeCacheProxyWork();
    void continueRequestMVPlayUrl(Music music, String quality, long desPosition);
    String getCachedMvFile(Music info, String qualityStr);
    int getMvCacheFileTotalSize();
    boolean hasAnyCacheFile(Music info);
    boolean hasCacheFile(Music info, String qualityStr);
    boolean isCacheing();
    boolean isDownedMVFile();
    boolean isDowningMVFile();
    void rePlayAndDownMv(Music music, String quality);
    boolean startDownCacheFile(Music music, String quality);
}

package cn.zenrevik.mod.mvcache.cache;

/**
 * Told how caching the playing MV goes.
 */
public interface IHttpCacheDownloadListener {
    void startCacheFile(CacheFilterNode node);

    void downloadCacheProcess(CacheFilterNode node, int process);

    void endCacheFile(CacheFilterNode node);

    void downloadCacheFailed(CacheFilterNode node, Exception e);

    /** An unfinished cache file of oldFileSize bytes is reused. */
    void loadOldCacheFile(CacheFilterNode node, long oldFileSize);

    void breakDownloadCacheFile(CacheFilterNode node);
}

package cn.zenrevik.mod.mvcache.cache;

import cn.zenrevik.base.bean.Music;

/**
 * The cache file of one MV in one quality, and how much of it is there.
 */
public class CacheFilterNode {
    public Music mv;
    public String quality;
    public String cacheFile;
    /** Bytes cached from the start of the file on. */
    public long cacheFileSize;
    /** Full size of the MV, or 0 while unknown. */
    public long urlContentSize;

    @Override
    public String toString() {
        return "CacheFilterNode[" + (mv == null ? "" : mv.rid) + "," + quality + "," + cacheFileSize + "/" + urlContentSize + "]";
    }
}

/*
 * Runnable that prunes the cache: it removes expired entries first, then every entry in the
 * LISTPIC_CACHE category.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.cache.CacheManager;

class ListPicCacheClearTask implements Runnable {
    final MainActivity activity;

    ListPicCacheClearTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Priority 10 is Android's background level, which keeps this disk work from competing
        // with the UI thread.
        android.os.Process.setThreadPriority(10);
        CacheManager.getInstance().cleanOutOfDate();
        CacheManager.getInstance().cleanCategory("LISTPIC_CACHE");
    }
}

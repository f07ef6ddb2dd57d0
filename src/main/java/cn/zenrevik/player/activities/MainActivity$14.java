/*
 * Background task that lowers its own thread priority and then clears expired cache entries, first
 * the default area and then the named picture area.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.cache.CacheManager;

class MainActivity$14 implements Runnable {
    final MainActivity activity;

    MainActivity$14(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Priority 10 is Android's background level, so the cleanup yields to UI work.
        android.os.Process.setThreadPriority(10);
        CacheManager.getInstance().cleanOutOfDate();
        CacheManager.getInstance().cleanOutOfDate("LISTPIC_CACHE");
    }
}

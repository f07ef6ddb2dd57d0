package cn.zenrevik.player.activities;

import cn.zenrevik.base.cache.CacheMgr;

class MainActivity$14 implements Runnable {
    final MainActivity activity;

    MainActivity$14(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Priority 10 is Android's background level, so cache cleanup yields to UI threads.
        android.os.Process.setThreadPriority(10);
        CacheMgr.getInstance().cleanOutOfDate();
        CacheMgr.getInstance().cleanOutOfDate("LISTPIC_CACHE");
    }
}

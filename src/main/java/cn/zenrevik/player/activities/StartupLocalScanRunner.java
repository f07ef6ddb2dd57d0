/*
 * Startup runner. On early launches it scans the storage paths for local songs and logs that it
 * did. On every run it then fetches config asynchronously and clears PushHandler.isStartBy3th.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.AppStarter;
import cn.zenrevik.base.utils.SDCardUtils2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.mod.push.PushHandler;

import java.util.List;

class StartupLocalScanRunner extends ObserverManager.Runner
{

    @Override
    public void call()
    {
        // only the first launches scan the local songs
        if (AppEnvironment.launchCount <= 1)
        {
            // Reached only when launchCount is 0 or 1; from 2 upward the scan is skipped. The
            // paths come from MainActivity.getInstance(), not from the held activity field.
            List<String> sdCardInfo = SDCardUtils2.getStoragePaths(MainActivity.getInstance());
            UserManager.getLocalMgr().scan(sdCardInfo, true, true);
            LogMgr.i("MainActivity", "\u626B\u63CF\u4E00\u6B21\u672C\u5730\u6B4C\u66F2");
        }
        // The config fetch and the flag reset run whether or not the scan happened.
        AppStarter.getInstance().fetchConfigAsync();
        PushHandler.isStartBy3th = false;
    }

    final MainActivity activity;

    StartupLocalScanRunner(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }
}

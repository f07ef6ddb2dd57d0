/*
 * Runner that sends offline logs through OfflineLogger only when NetworkStateUtil reports the
 * network available at run time; without network it does nothing, and no retry is set up here.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.log2.OfflineLogger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.observer.ObserverManager;

class OfflineLogSendRunner extends ObserverManager.Runner
{

    @Override
    public void call()
    {
        if (NetworkStateUtil.isAvailable())
        {
            OfflineLogger.sendOfflineLogs();
        }
    }

    final MainActivity activity;

    OfflineLogSendRunner(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }
}

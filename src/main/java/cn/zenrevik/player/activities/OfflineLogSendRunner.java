package cn.zenrevik.player.activities;

import cn.zenrevik.base.log.OfflineLogger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;

class OfflineLogSendRunner extends MessageManager.Runner
{

    @Override
    public void call()
    {
        // Sends offline logs only when a network is available. Otherwise this call does nothing.
        if (NetworkStateUtil.isAvaliable())
        {
            OfflineLogger.sendOfflineLog();
        }
    }

    final MainActivity activity;

    OfflineLogSendRunner(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }
}

/*
 * Logs an activation through OldLogMgr.logActivate while the Log/activity_send flag is still
 * false, and sets the flag only when that call returns true, so later runs skip it as long as the
 * flag stays set.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log.OldLogMgr;
import cn.zenrevik.observer.ObserverManager;

class ActivityLogRunner extends ObserverManager.Runner
{

    @Override
    public void call()
    {
        if (!ConfigManager.getBoolValue("Log", "activity_send", false))
        {
            if (OldLogMgr.logActivate())
            {
                ConfigManager.setBoolValue("Log", "activity_send", true, false);
            }
        }
    }

    final MainActivity activity;

    ActivityLogRunner(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }
}

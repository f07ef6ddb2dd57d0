package cn.zenrevik.player.activities;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.OldLogMgr;
import cn.zenrevik.core.messagemgr.MessageManager;

class ActivityLogRunner extends MessageManager.Runner
{

    @Override
    public void call()
    {
        // Sends the activation log once. The flag is set only after logActivate succeeds, so a
        // failure is retried on a later run.
        if (!ConfMgr.getBoolValue("Log", "activity_send", false))
        {
            if (OldLogMgr.logActivate())
            {
                ConfMgr.setBoolValue("Log", "activity_send", true, false);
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

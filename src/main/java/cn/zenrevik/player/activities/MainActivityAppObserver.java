/*
 * Reacts to app-wide events on behalf of MainActivity. On connect, a network change schedules
 * startup work and reports availability; on loss, it shows a toast. In both cases the flow proxy
 * is then queried and a NetworkCheckRunner is queued. Before exit it stops the Unicom air-mode
 * receiver for some SIM operators and then finishes the activity, and removing the SD card shows a
 * toast.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.core.listener.music.AppObserver2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.mod.flow.FlowManager;
import cn.zenrevik.mod.flow.FlowUtils;

class MainActivityAppObserver extends AppObserver2
{

    @Override
    public final void IAppObserver_NetworkStateChanged(boolean connected, boolean wifi)
    {
        // No guard is kept here, so the startup task and the availability report run again on
        // every reconnect.
        if (connected)
        {
            activity.scheduleStartupTask1s();
            activity.reportNetworkAvailable();
        } else
        {
            ToastUtils2.show("\u7F51\u7EDC\u4F3C\u4E4E\u6709\u70B9\u95EE\u9898\uFF0C\u5148\u542C\u542C\u672C\u5730\u6B4C\u66F2\u5427");
        }
        String netType;
        // The wifi flag picks "wifi" or "mobile" for the flow proxy query. The query runs on both
        // connect and loss.
        if (wifi)
        {
            netType = "wifi";
        } else
        {
            netType = "mobile";
        }
        FlowManager.getInstance().queryAndManagerProxy(netType);
        // Pending logs are checked 5000 ms after every change, connected or not.
        ObserverManager.getInstance().runDelayed(5000, new NetworkCheckRunner(this));
    }

    @Override
    public final void IAppObserver_PrepareExitApp()
    {
        // Only the UNICOM, UNKNOW and OTHER operators stop the air-mode receiver; every other
        // operator goes straight to finish.
        switch (FlowUtils.getSimOperator())
        {
        case UNICOM:
        case UNKNOW:
        case OTHER:
            // Any exception from stopping the receiver is swallowed so that finish still runs.
            try
            {
                FlowManager.getInstance().getUnicomFlow().stopAirModeReceiver();
            }
            catch (Exception exception)
            {
            }
            break;

        default:
            break;
        }
        activity.finish();
    }

    @Override
    public final void IAppObserver_SDCardStateChanged(boolean mounted)
    {
        // Only removal is reported; mounting shows nothing.
        if (!mounted)
        {
            ToastUtils2.show("SD\u5361\u5DF2\u62D4\u51FA\uFF0C\u793A\u4F8B\u64AD\u653E\u5668\u90E8\u5206\u529F\u80FD\u65E0\u6CD5\u4F7F\u7528");
        }
    }

    final MainActivity activity;

    MainActivityAppObserver(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }
}

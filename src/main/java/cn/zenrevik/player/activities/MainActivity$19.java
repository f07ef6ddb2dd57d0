/*
 * Application observer tied to the main activity that reacts to network, exit and storage events.
 * A network change drives the startup task, the flow proxy refresh and a delayed offline-log
 * upload. The exit event stops the air-mode receiver for some SIM operators and then finishes the
 * activity. Storage removal only shows a toast.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.core.listener.music.AppObserver2;
import cn.zenrevik.mod.flow.FlowManager;
import cn.zenrevik.mod.flow.FlowUtils;

class MainActivity$19 extends AppObserver2 {
    final MainActivity activity;

    MainActivity$19(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs the startup task and the network report on connect and shows a toast on disconnect. Then it always
     * refreshes the flow proxy and schedules the offline-log upload.
     */
    @Override
    public final void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isWifi) {
        if (isConnected) {
            activity.scheduleStartupTask1s();
            activity.reportNetworkAvailable();
        } else {
            ToastUtils2.show("网络似乎有点问题，先听听本地歌曲吧");
        }
        // Any state that is not Wi-Fi, including disconnected, is reported to the flow manager as
        // mobile.
        String flowType = "mobile";
        if (isWifi) {
            flowType = "wifi";
        }
        FlowManager.getInstance().queryAndManagerProxy(flowType);
        // The upload runs 5000 ms later and only proceeds if the network is available at that
        // time.
        ObserverManager.getInstance().asyncRun(5000, new MainActivity$19$1(this));
    }

    @Override
    public final void IAppObserver_PrepareExitApp() {
        // Only the UNICOM, OTHER and UNKNOW operators reach the receiver stop; every other
        // operator goes straight to finish.
        switch (FlowUtils.getSimOperator()) {
            case UNICOM:
            case OTHER:
            case UNKNOW:
                try {
                    FlowManager.getInstance().getUnicomFlow().stopAirModeReceiver();
                    break;
                } catch (Exception e) {
                    break;
                }
            default:
                break;
        }
        // Reached for every operator, whether or not the receiver stop succeeded.
        activity.finish();
    }

    @Override
    public final void IAppObserver_SDCardStateChanged(boolean isExist) {
        if (!isExist) {
            ToastUtils2.show("SD卡已拔出，酷我音乐部分功能无法使用");
        }
    }
}

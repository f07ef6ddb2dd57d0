/*
 * Wi-Fi limit helper callback that forwards the connect action to the stored network-available
 * listener, always passing true. A null listener makes the click do nothing.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class MainActivity$25 extends WifiLimitHelper.onClickConnnetNetworkListener {
    final MainActivity activity;
    final BaseQukuFragment.OnNetWorkAvailableListener listener;


    MainActivity$25(MainActivity activity, BaseQukuFragment.OnNetWorkAvailableListener onNetWorkAvailableListener) {
        this.activity = activity;
        this.listener = onNetWorkAvailableListener;
    }

    @Override
    public void onClickConnnet() {
        if (this.listener != null) {
            this.listener.onNetWorkAvailable(true);
        }
    }
}

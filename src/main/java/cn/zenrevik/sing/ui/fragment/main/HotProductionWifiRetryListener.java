/*
 * Retry callback from the wifi-only dialog that shows the list's refresh indicator and then
 * reloads the hot-production fragment.
 */
package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.ui.quku.BaseQukuFragment;

class HotProductionWifiRetryListener implements BaseQukuFragment.OnClickConnectListener {
    final HotProductionStateListener listener;

    HotProductionWifiRetryListener(HotProductionStateListener listener) {
        super();
        this.listener = listener;
    }

    public void onClickConnect() {
        this.listener.fragment.listView.setRefreshing();
        this.listener.fragment.reload();
    }
}

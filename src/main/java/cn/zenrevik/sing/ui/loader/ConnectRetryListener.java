/*
 * Connect callback given to the WiFi-only dialog; it retries by loading the next page into the
 * footer, using the same owner and loader as the request that hit the WiFi check.
 */
package cn.zenrevik.sing.ui.loader;

import cn.zenrevik.ui.quku.BaseQukuFragment;

class ConnectRetryListener implements BaseQukuFragment.OnClickConnectListener {

    final StateUpdateTask task;
    ConnectRetryListener(StateUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onClickConnect() {
        task.callback.owner.loadPage(task.callback.owner.footerView, task.callback.loader);
    }
}

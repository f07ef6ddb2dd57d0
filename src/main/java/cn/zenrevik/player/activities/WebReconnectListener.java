/*
 * Connect callback for WebActivity's retry action; it calls loadUrl with null instead of passing
 * an address.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.ui.quku.BaseQukuFragment;

class WebReconnectListener implements BaseQukuFragment.OnClickConnectListener {
    final WebActivity activity;

    WebReconnectListener(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override // cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener
    public void onClickConnect() {
        this.activity.loadUrl(null);
    }
}

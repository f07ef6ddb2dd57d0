/*
 * Queued message that records an activation log only if the network is available at call time;
 * when offline, it does nothing and does not retry.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.log2.ActivationLogger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.observer.VersionedMessage;

class NetworkAvailableTask extends VersionedMessage {
    final MainActivity activity;

    NetworkAvailableTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // cn.zenrevik.observer.VersionedMessage
    public void call() {
        if (NetworkStateUtil.isAvailable()) {
            ActivationLogger.logActivation();
        }
    }
}

/*
 * Deferred task, scheduled five seconds after a network change, that uploads stored offline logs.
 * It rechecks availability when it runs, so a drop in between skips the upload.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.log2.OfflineLogger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.observer.ObserverManager;

class MainActivity$19$1 extends ObserverManager.Runner {
    final MainActivity$19 owner;

    MainActivity$19$1(MainActivity$19 owner) {
        this.owner = owner;
    }

    @Override
    public void call() {
        if (NetworkStateUtil.isAvailable()) {
            OfflineLogger.sendOfflineLogs();
        }
    }
}

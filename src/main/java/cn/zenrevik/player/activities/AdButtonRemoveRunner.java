/*
 * Removes the ad button view through the AdButtonManager singleton; EntryActivity.onPause posts it
 * to run 300 ms later.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.mod.mobilead.ad.AdButtonManager;

class AdButtonRemoveRunner extends ObserverManager.Runner {
    final EntryActivity entryActivity;

    AdButtonRemoveRunner(EntryActivity entryActivity) {
        this.entryActivity = entryActivity;
    }

    @Override
    public void call() {
        AdButtonManager.getInstance().removeAdBtnView();
    }
}

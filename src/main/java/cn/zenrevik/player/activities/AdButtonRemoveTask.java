/*
 * Queued message whose call removes the ad button view through the AdButtonManager singleton; it
 * holds the EntryActivity that created it.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.mod.mobilead.ad.AdButtonManager;

class AdButtonRemoveTask extends VersionedMessage {
    final EntryActivity activity;

    AdButtonRemoveTask(EntryActivity entryActivity) {
        this.activity = entryActivity;
    }

    @Override // cn.zenrevik.observer.VersionedMessage
    public void call() {
        AdButtonManager.getInstance().removeAdBtnView();
    }
}

/*
 * Listener for EntryActivity.startTask. When the gate fires, it queues a runner through
 * ObserverManager.asyncRun that sets the ad type to KUWO and then calls showStartAd. Setting the
 * type first is required, because showStartAd switches on it.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.utils.KwTrigger;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.mod.welcome.TableScreenAd.TableScreenAdType;

class TableScreenAdTriggerListener implements KwTrigger.Listener {
    final EntryActivity entryActivity;

    TableScreenAdTriggerListener(EntryActivity entryActivity) {
        this.entryActivity = entryActivity;
    }

    @Override
    public void trigger() {
        ObserverManager.getInstance().asyncRun(new ObserverManager.Runner() {
            @Override
            public void call() {
                entryActivity.tableScreenAdType = TableScreenAdType.KUWO;
                entryActivity.showStartAd();
            }
        });
    }
}

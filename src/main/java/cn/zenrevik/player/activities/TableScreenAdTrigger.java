/*
 * Trigger that, when fired, posts a TableScreenAdShowTask to ObserverManager, so the ad is shown
 * when that message runs rather than inside trigger.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.utils.Trigger;
import cn.zenrevik.observer.ObserverManager;

class TableScreenAdTrigger implements Trigger {
    final EntryActivity activity;

    TableScreenAdTrigger(EntryActivity entryActivity) {
        this.activity = entryActivity;
    }

    @Override // cn.zenrevik.base.utils.Trigger
    public void trigger() {
        ObserverManager.getInstance().post(new TableScreenAdShowTask(this));
    }
}

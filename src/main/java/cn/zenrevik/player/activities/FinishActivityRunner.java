/*
 * Finishes EntryActivity when run; enterMainScreen posts it after starting the next activity.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.ObserverManager;

class FinishActivityRunner extends ObserverManager.Runner {
    final EntryActivity entryActivity;

    FinishActivityRunner(EntryActivity entryActivity) {
        this.entryActivity = entryActivity;
    }

    @Override
    public void call() {
        entryActivity.finish();
    }
}

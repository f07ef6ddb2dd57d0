/*
 * Touches EntryActivity.startTask; onCreate posts it 3000 ms later when the remote service is not
 * yet connected.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.ObserverManager;

class TouchStartTaskRunner extends ObserverManager.Runner {
    final EntryActivity entryActivity;

    TouchStartTaskRunner(EntryActivity entryActivity) {
        this.entryActivity = entryActivity;
    }

    @Override
    public void call() {
        entryActivity.startTask.touch();
    }
}

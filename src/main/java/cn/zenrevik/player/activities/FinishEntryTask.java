/*
 * Queued message whose call finishes the EntryActivity it was created with, so the finish happens
 * when the message runs.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.VersionedMessage;

class FinishEntryTask extends VersionedMessage {
    final EntryActivity activity;

    FinishEntryTask(EntryActivity entryActivity) {
        this.activity = entryActivity;
    }

    @Override // cn.zenrevik.observer.VersionedMessage
    public void call() {
        this.activity.finish();
    }
}

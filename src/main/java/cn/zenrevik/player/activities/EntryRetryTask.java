/*
 * Queued message that reaches EntryActivity through the welcome listener that posted it, and runs
 * initApp again.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.VersionedMessage;

class EntryRetryTask extends VersionedMessage {
    final EntryWelcomeListener listener;

    EntryRetryTask(EntryWelcomeListener entryWelcomeListener) {
        this.listener = entryWelcomeListener;
    }

    @Override // cn.zenrevik.observer.VersionedMessage
    public void call() {
        this.listener.activity.initApp();
    }
}

package cn.zenrevik.player.activities;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.core.observers.IAppObserver;

/**
 * Delivers the welcome-page-disappear event. The cast requires ob to be an IAppObserver.
 */
class WelcomePageDisappearNotifier extends Message2 {
    final EntryActivity activity;

    WelcomePageDisappearNotifier(EntryActivity entryActivity) {
        this.activity = entryActivity;
    }

    @Override // cn.zenrevik.observer.Message2
    public void call() {
        ((IAppObserver) this.ob).IAppObserver_WelcomePageDisappear();
    }
}

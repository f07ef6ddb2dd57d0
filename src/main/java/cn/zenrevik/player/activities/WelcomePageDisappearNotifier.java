package cn.zenrevik.player.activities;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer2.AppObserver2;

/**
 * Delivers the welcome-page-disappear event. The cast requires ob to be an AppObserver2.
 */
class WelcomePageDisappearNotifier extends Message2 {
    final EntryActivity activity;

    WelcomePageDisappearNotifier(EntryActivity entryActivity) {
        this.activity = entryActivity;
    }

    @Override // cn.zenrevik.observer.Message2
    public void call() {
        ((AppObserver2) this.ob).IAppObserver_WelcomePageDisappear();
    }
}

package cn.zenrevik.player.activities;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer2.AppObserver2;

/**
 * Delivers the low-memory event. The cast requires ob to be an AppObserver2.
 */
class LowMemoryNotifier extends Message2 {
    final MainActivity activity;

    LowMemoryNotifier(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // cn.zenrevik.observer.Message2
    public void call() {
        ((AppObserver2) this.ob).IAppObserver_OnLowMemory();
    }
}

package cn.zenrevik.player.activities;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.core.observers.IAppObserver;

/**
 * Delivers the low-memory event. The cast requires ob to be an IAppObserver.
 */
class LowMemoryNotifier extends Message2 {
    final MainActivity activity;

    LowMemoryNotifier(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // cn.zenrevik.observer.Message2
    public void call() {
        ((IAppObserver) this.ob).IAppObserver_OnLowMemory();
    }
}

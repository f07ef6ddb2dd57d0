/*
 * Observer dispatch step that tells the AppObserver2 observer ob, supplied by the Caller base
 * class, that memory is low.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer2.AppObserver2;

class MainActivity$15 extends ObserverManager.Caller<AppObserver2> {
    final MainActivity activity;

    MainActivity$15(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void call() {
        ob.IAppObserver_OnLowMemory();
    }
}

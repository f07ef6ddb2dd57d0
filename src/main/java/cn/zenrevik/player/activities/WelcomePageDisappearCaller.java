/*
 * enterMainScreen passes it to notifyObservers on OBSERVER_APP when the main-screen route is
 * taken. Its call method invokes IAppObserver_WelcomePageDisappear.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer2.AppObserver2;

class WelcomePageDisappearCaller extends ObserverManager.Caller<AppObserver2> {
    final EntryActivity entryActivity;

    WelcomePageDisappearCaller(EntryActivity entryActivity) {
        this.entryActivity = entryActivity;
    }

    @Override
    public void call() {
        ob.IAppObserver_WelcomePageDisappear();
    }
}

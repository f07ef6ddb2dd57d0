package cn.zenrevik.player.activities;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IAppObserver;

class MainActivity$15 extends MessageManager.Caller<IAppObserver> {
    final MainActivity activity;

    MainActivity$15(MainActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Forwards the low-memory notification to the observer ob.
     */
    @Override
    public void call() {
        ob.IAppObserver_OnLowMemory();
    }
}

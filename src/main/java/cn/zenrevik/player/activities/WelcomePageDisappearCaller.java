package cn.zenrevik.player.activities;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IAppObserver;

/**
 * Delivered to each OBSERVER_APP observer when the welcome page hands over to the top activity.
 */
class WelcomePageDisappearCaller extends MessageManager.Caller<IAppObserver> {
    final EntryActivity entryActivity;

    WelcomePageDisappearCaller(EntryActivity entryActivity) {
        this.entryActivity = entryActivity;
    }

    @Override
    public void call() {
        ob.IAppObserver_WelcomePageDisappear();
    }
}

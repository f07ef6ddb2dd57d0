/*
 * Task that reloads the room fragment's data; UserLoginListener queues it through
 * ObserverManager.asyncRun after a matching login.
 */
package cn.zenrevik.show.ui.room;

import cn.zenrevik.observer.ObserverManager.Runner;

class ReloadDataMessage extends Runner {
    final UserLoginListener userLoginListener;

    ReloadDataMessage(UserLoginListener userLoginListener) {
        this.userLoginListener = userLoginListener;
    }

    @Override
    public void call() {
        this.userLoginListener.roomFragment.initData();
    }
}

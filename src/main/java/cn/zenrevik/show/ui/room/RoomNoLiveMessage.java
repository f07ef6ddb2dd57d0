/*
 * Notifies the observer it is run against, cast to RoomEventObserver, by calling
 * IRoomEventObserver_Nolive with false.
 */
package cn.zenrevik.show.ui.room;

import cn.zenrevik.observer.ObserverManager.Caller;
import cn.zenrevik.observer2.RoomEventObserver;

class RoomNoLiveMessage extends Caller {
    final RoomFragment roomFragment;

    RoomNoLiveMessage(RoomFragment fragment) {
        this.roomFragment = fragment;
    }

    @Override
    public void call() {
        ((RoomEventObserver) this.ob).IRoomEventObserver_Nolive(false);
    }
}

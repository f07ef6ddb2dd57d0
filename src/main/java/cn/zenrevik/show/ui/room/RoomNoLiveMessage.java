package cn.zenrevik.show.ui.room;

import cn.zenrevik.core.messagemgr.ObserverCaller;
import cn.zenrevik.core.observers.IRoomEventObserver;

/**
 * Sends the no-live event to the observer in ob, always passing false.
 */
class RoomNoLiveMessage extends ObserverCaller {
    final RoomFragment roomFragment;

    RoomNoLiveMessage(RoomFragment fragment) {
        this.roomFragment = fragment;
    }

    @Override
    public void call() {
        ((IRoomEventObserver) this.ob).IRoomEventObserver_Nolive(false);
    }
}

package cn.zenrevik.core.observers;

import cn.zenrevik.observer.Observer;

/**
 * Asks the room screen to show its public or private chat tab; sent to
 * OBSERVER_ROOM_TABSWITCH_EVENT.
 */
public interface RoomTabSwChaObserver extends Observer {
    void IObserverUI_PubChat();

    void IObserverUI_PriChat();
}

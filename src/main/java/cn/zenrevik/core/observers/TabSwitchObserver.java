package cn.zenrevik.core.observers;

import cn.zenrevik.observer.Observer;

/**
 * Switches between the show home and a room.
 */
public interface TabSwitchObserver extends Observer {
    void onSwitchHome();

    void onSwitchRoom();
}

/*
 * A tab-switch message that, when delivered to a room tab observer, asks it to switch to the
 * private chat tab.
 */
package cn.zenrevik.show.ui.room;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer2.RoomTabObserver;

class LiveRoomInputFragment$10 extends Message2 {
    final LiveRoomInputFragment fragment;
    
    LiveRoomInputFragment$10(LiveRoomInputFragment fragment) {
      this.fragment = fragment;
    }
    
    @Override
    public void call() {
      ((RoomTabObserver)this.ob).IRoomTabSwitchObserver_TabPriChat();
    }
  }

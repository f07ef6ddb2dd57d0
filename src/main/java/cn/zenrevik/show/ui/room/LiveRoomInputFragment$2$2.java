/*
 * Message sent from the unchecked branch of the checkbox listener; delivered to a room tab
 * observer, it switches to the public chat tab.
 */
package cn.zenrevik.show.ui.room;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer2.RoomTabObserver;

class LiveRoomInputFragment$2$2 extends Message2 {
      final LiveRoomInputFragment$2 outer;
      
      LiveRoomInputFragment$2$2(LiveRoomInputFragment$2 outer) {
        this.outer = outer;
      }
      
      @Override
      public void call() {
        ((RoomTabObserver)this.ob).IRoomTabSwitchObserver_TabPubChat();
      }
    }

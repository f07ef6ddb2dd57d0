/*
 * Caller whose call() casts the inherited ob to RoomEventObserver and reports the no-live event
 * with true.
 */
package cn.zenrevik.show.ui.room;

import cn.zenrevik.observer.ObserverManager.Caller;
import cn.zenrevik.observer2.RoomEventObserver;

class RoomFragment$8 extends Caller {
   final RoomFragment roomFragment;

   RoomFragment$8(RoomFragment fragment) {
      this.roomFragment = fragment;
   }

   public void call() {
      ((RoomEventObserver)this.ob).IRoomEventObserver_Nolive(true);
   }
}

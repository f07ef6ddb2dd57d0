/*
 * Listens to a checkable button and broadcasts a room tab-switch event through the shared
 * ObserverManager. Checking it sends the private chat message and unchecking it sends the public
 * chat message, so the chat tab follows the button's state.
 */
package cn.zenrevik.show.ui.room;

import android.widget.CompoundButton;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;

class LiveRoomInputFragment$2 implements CompoundButton.OnCheckedChangeListener {
    final LiveRoomInputFragment fragment;
    
    LiveRoomInputFragment$2(LiveRoomInputFragment fragment) {
      this.fragment = fragment;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if (isChecked) {
        ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_ROOM_TABSWITCH_EVENT, new LiveRoomInputFragment$2$1(this));
      } else {
        ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_ROOM_TABSWITCH_EVENT, new LiveRoomInputFragment$2$2(this));
      } 
    }
  }

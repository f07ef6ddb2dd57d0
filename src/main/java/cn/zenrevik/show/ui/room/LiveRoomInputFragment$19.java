/*
 * Touch listener that hides the fragment's menu content on any touch and returns false, so the
 * touched view still handles the event.
 */
package cn.zenrevik.show.ui.room;

import android.view.MotionEvent;
import android.view.View;

class LiveRoomInputFragment$19 implements View.OnTouchListener {
    final LiveRoomInputFragment fragment;
    
    LiveRoomInputFragment$19(LiveRoomInputFragment fragment) {
      this.fragment = fragment;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      this.fragment.menuContent.setVisibility(View.INVISIBLE);
      return false;
    }
  }

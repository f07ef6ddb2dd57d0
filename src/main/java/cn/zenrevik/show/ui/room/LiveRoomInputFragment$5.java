/*
 * Touch listener that closes the emoticon panel when it is showing and returns false, so the
 * touched view still receives the event.
 */
package cn.zenrevik.show.ui.room;

import android.view.MotionEvent;
import android.view.View;

class LiveRoomInputFragment$5 implements View.OnTouchListener {
    final LiveRoomInputFragment fragment;
    
    LiveRoomInputFragment$5(LiveRoomInputFragment fragment) {
      this.fragment = fragment;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      if (this.fragment.emoticonView.isShown())
        this.fragment.closEmticonView(); 
      return false;
    }
  }

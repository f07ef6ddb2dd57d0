/*
 * Animation listener that sets the fragment's input view to GONE, removing it from layout, once
 * the watched animation has ended.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;
import android.view.animation.Animation;

class LiveRoomInputFragment$7 extends MyAnimationListener {
    final LiveRoomInputFragment fragment;
    
    LiveRoomInputFragment$7(LiveRoomInputFragment fragment) {
      this.fragment = fragment;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
      this.fragment.input.setVisibility(View.GONE);
    }
  }

/*
 * Animation listener whose end callback is empty, so the animation it watches ends with no further
 * action.
 */
package cn.zenrevik.show.ui.room;

import android.view.animation.Animation;

class LiveRoomInputFragment$6 extends MyAnimationListener {
    final LiveRoomInputFragment fragment;
    
    LiveRoomInputFragment$6(LiveRoomInputFragment fragment) {
      this.fragment = fragment;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {}
  }

/*
 * Animation listener that hides the soft keyboard for the fragment's activity once the animation
 * it is attached to has ended.
 */
package cn.zenrevik.show.ui.room;

import android.view.animation.Animation;

import cn.zenrevik.base.utils.InputMethodUtil;

class LiveRoomInputFragment$12 extends MyAnimationListener {
    final LiveRoomInputFragment fragment;
    
    LiveRoomInputFragment$12(LiveRoomInputFragment fragment) {
      this.fragment = fragment;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
      InputMethodUtil.hideSoftInput(this.fragment.getActivity());
    }
  }

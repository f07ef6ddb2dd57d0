/*
 * Hides fragmentHead once the animation it listens to ends; start and repeat events are ignored.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;
import android.view.animation.Animation;

class RoomFragment$3 implements Animation.AnimationListener {
   final RoomFragment roomFragment;

   RoomFragment$3(RoomFragment fragment) {
      this.roomFragment = fragment;
   }

   public void onAnimationEnd(Animation animation) {
      this.roomFragment.fragmentHead.setVisibility(View.GONE);
   }

   public void onAnimationRepeat(Animation animation) {
   }

   public void onAnimationStart(Animation animation) {
   }
}

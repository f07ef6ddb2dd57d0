/*
 * Click handler that closes the current fragment through the XCFragmentControl singleton; the
 * clicked view is not used.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;

import cn.zenrevik.show.ui.fragment.XCFragmentControl;

class RoomFragment$9 implements View.OnClickListener {
   final RoomFragment roomFragment;

   RoomFragment$9(RoomFragment fragment) {
      this.roomFragment = fragment;
   }

   public void onClick(View view) {
      XCFragmentControl.getInstance().closeFragment();
   }
}

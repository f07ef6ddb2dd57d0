/*
 * OK handler of the playback-error dialog: drops the fragment's videoDialog reference, then closes
 * the current fragment through XCFragmentControl.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;

import cn.zenrevik.show.ui.fragment.XCFragmentControl;

class RoomFragment$7$1 implements View.OnClickListener {
   final RoomFragment$7 parent;

   RoomFragment$7$1(RoomFragment$7 listener) {
      this.parent = listener;
   }

   public void onClick(View view) {
      this.parent.roomFragment.videoDialog = null;
      XCFragmentControl.getInstance().closeFragment();
   }
}

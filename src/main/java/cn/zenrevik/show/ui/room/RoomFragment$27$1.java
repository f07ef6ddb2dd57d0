package cn.zenrevik.show.ui.room;

import android.view.View;

/**
 * OK of the dialog shown when the room cannot be entered: leaves the room screen.
 */
class RoomFragment$27$1 implements View.OnClickListener {
   final RoomFragment$27 parent;

   RoomFragment$27$1(RoomFragment$27 message) {
      this.parent = message;
   }

   public void onClick(View view) {
      this.parent.roomFragment.getActivity().finish();
   }
}

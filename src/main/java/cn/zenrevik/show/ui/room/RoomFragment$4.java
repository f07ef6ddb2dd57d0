/*
 * Click handler that quits the whole app through App.exitApp, ignoring the clicked view.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;

import cn.zenrevik.player.App;

class RoomFragment$4 implements View.OnClickListener {
   final RoomFragment roomFragment;

   RoomFragment$4(RoomFragment fragment) {
      this.roomFragment = fragment;
   }

   public void onClick(View view) {
      App.exitApp();
   }
}

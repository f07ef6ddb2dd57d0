/*
 * OK handler of the shortcut confirmation dialog: asks ShortcutUtils to create a shortcut for the
 * fragment's current singer, passing 9 as its first argument.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;

import cn.zenrevik.base.utils.ShortcutUtils;

class RoomFragment$MenuItemClickListener$1 implements View.OnClickListener {
   final RoomFragment$MenuItemClickListener parent;

   RoomFragment$MenuItemClickListener$1(RoomFragment$MenuItemClickListener listener) {
      this.parent = listener;
   }

   public void onClick(View view) {
      ShortcutUtils.createSingerShortcut(9, this.parent.roomFragment.mCurrentSinger);
   }
}

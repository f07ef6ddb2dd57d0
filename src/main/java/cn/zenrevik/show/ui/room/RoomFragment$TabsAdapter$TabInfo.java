/*
 * Holds one tab's fragment class, arguments and title, plus its fragment, which stays null until
 * the adapter's getItem instantiates it.
 */
package cn.zenrevik.show.ui.room;

import android.os.Bundle;
import android.support.v4.app.Fragment;

class RoomFragment$TabsAdapter$TabInfo {
   public Fragment fragment;
   public String title;
   final Bundle args;
   final Class clazz;
   final RoomFragment$TabsAdapter adapter;

   RoomFragment$TabsAdapter$TabInfo(RoomFragment$TabsAdapter tabsAdapter, String tag, String title, Class clazz, Bundle args) {
      this.adapter = tabsAdapter;
      this.clazz = clazz;
      this.args = args;
      this.title = title;
      this.fragment = null;
   }
}

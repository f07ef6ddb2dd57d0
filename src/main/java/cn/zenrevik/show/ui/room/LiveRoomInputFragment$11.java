/*
 * Click listener that sends the user to the login screen through the fragment's navigate2Login
 * method.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;

class LiveRoomInputFragment$11 implements View.OnClickListener {
    final LiveRoomInputFragment fragment;
    
    LiveRoomInputFragment$11(LiveRoomInputFragment fragment) {
      this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
      this.fragment.navigate2Login();
    }
  }

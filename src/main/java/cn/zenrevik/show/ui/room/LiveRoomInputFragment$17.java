/*
 * Handles a pick in the chat-target dropdown. It closes the menu, then either selects everyone,
 * which unchecks and disables the whisper checkbox and sets selectUser to null, or selects one
 * user and enables whispering.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.show.base.bean.UserInfo;

class LiveRoomInputFragment$17 implements AdapterView.OnItemClickListener {
    final LiveRoomInputFragment fragment;
    
    LiveRoomInputFragment$17(LiveRoomInputFragment fragment) {
      this.fragment = fragment;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      this.fragment.menu.dismiss();
      if (position == 0) {
        this.fragment.tv_select.setText("所有人");
        this.fragment.checkbox_whisper.setChecked(false);
        this.fragment.checkbox_whisper.setEnabled(false);
        this.fragment.selectUser = null;
      } else {
        // The offset matches the adapter: position 1 is userlst.get(0).
        this.fragment.selectUser = (UserInfo)LiveRoomInputFragment.userlst.get(position - 1);
        this.fragment.tv_select.setText(this.fragment.selectUser.getNickname());
        this.fragment.checkbox_whisper.setEnabled(true);
      } 
    }
  }

/*
 * Click handler for the audience action menu. It closes the popup menu when there is one, then
 * passes menuSelectUser to the fragment's archive, public chat, private chat or gift handler,
 * depending on which button was clicked. It hides the menu content afterwards; any other id only
 * closes and hides.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;

import cn.zenrevik.live0.player.R;

class LiveRoomInputFragment$20 implements View.OnClickListener {
    final LiveRoomInputFragment fragment;
    
    LiveRoomInputFragment$20(LiveRoomInputFragment fragment) {
      this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
      if (this.fragment.menu != null)
        this.fragment.menu.dismiss(); 
      switch (v.getId()) {
        case R.id.audience_archives_btn:
          this.fragment.IRoomEventObserver_Archive(this.fragment.menuSelectUser);
          break;
        case R.id.audience_pub_chat_btn:
          this.fragment.IRoomEventObserver_PubChat(this.fragment.menuSelectUser);
          break;
        case R.id.audience_pri_chat_btn:
          this.fragment.IRoomEventObserver_PriChat(this.fragment.menuSelectUser);
          break;
        case R.id.audience_gift_btn:
          this.fragment.IRoomEventObserver_Gift(this.fragment.menuSelectUser);
          break;
      } 
      this.fragment.menuContent.setVisibility(View.INVISIBLE);
    }
  }

/*
 * Room observer that reacts to a successful room entry. It resets the input hint and, when the
 * current room has a singer, shows the singer's nickname as the chat target. It also adds the
 * singer to the user list, makes them the selected user and reinitialises the gift page when one
 * exists.
 */
package cn.zenrevik.show.ui.room;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.listener.music.RoomObserverAdapter;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserInfo;

class LiveRoomInputFragment$18 extends RoomObserverAdapter {
    final LiveRoomInputFragment fragment;
    
    LiveRoomInputFragment$18(LiveRoomInputFragment fragment) {
      this.fragment = fragment;
    }
    
    @Override
    public void IRoomMgrObserver_onEnrySucces(boolean success, String errCode, String message) {
      if (success) {
        this.fragment.msgContent.setHint("点击此处可以和主播聊天");
        RoomInfo roomInfo = UserManager.getRoomMgr().getCurrentRoomInfo();
        if (roomInfo != null) {
          UserInfo singerInfo = roomInfo.getSingerInfo();
          if (singerInfo != null) {
            String name = singerInfo.getNickname();
            if (this.fragment.tv_select != null) {
              // A null nickname is shown as empty text.
              if (name == null)
                name = ""; 
              this.fragment.tv_select.setText(name);
            } 
            this.fragment.addUserList(singerInfo);
            this.fragment.selectUser = singerInfo;
            if (LiveRoomInputFragment.giftPageController != null)
              LiveRoomInputFragment.giftPageController.initGiftPage(); 
          } 
        } 
      } 
    }
  }

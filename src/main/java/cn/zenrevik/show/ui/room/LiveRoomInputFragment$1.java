/*
 * Observes user events for the room input fragment: when login finishes it sets the message box
 * hint from the current user's type, and after a successful plumes gift it lowers the plumes count
 * shown in plumesNum by one.
 */
package cn.zenrevik.show.ui.room;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.listener.music.UserInfoObserver;
import cn.zenrevik.show.base.bean.UserPageInfo;

class LiveRoomInputFragment$1 extends UserInfoObserver {
    final LiveRoomInputFragment fragment;
    
    LiveRoomInputFragment$1(LiveRoomInputFragment fragment) {
      this.fragment = fragment;
    }
    
    @Override
    public void IUserInfoObserver_onLoginFinish(boolean bLogin, UserPageInfo userInfo) {
        // Nothing happens while the fragment's message box is null.
        if (this.fragment.msgContent != null) {
        if (UserManager.getUserMgr().getCurrentUser() == null)
          this.fragment.msgContent.setHint("登录后就能发言啦!"); 
        if (UserManager.getUserMgr().getCurrentUser() != null && UserManager.getUserMgr().getCurrentUser().getType() != null && UserManager.getUserMgr().getCurrentUser().getType() == UserPageInfo.TYPE.ANONY)
          this.fragment.msgContent.setHint("登录后就能发言啦!"); 
        // Only a signed-in, non-anonymous user gets an empty hint and has the plumes state
        // initialised; a signed-in user whose type is null matches none of the three checks and
        // the hint is left as it was.
        if (UserManager.getUserMgr().getCurrentUser() != null && UserManager.getUserMgr().getCurrentUser().getType() != null && UserManager.getUserMgr().getCurrentUser().getType() != UserPageInfo.TYPE.ANONY) {
          this.fragment.msgContent.setHint("");
          this.fragment.initPlumesState();
        } 
    }}
    
    @Override
    public void IUserInfoObserver_onSendGiftFinish(boolean success, String errCode, String message, String sendtype) {
      if (sendtype != null && sendtype.equals("plumes") && success) {
        int num = Integer.parseInt(this.fragment.plumesNum.getText().toString());
        // The shown count never drops below zero: "3" becomes "2", and "0" stays "0".
        if (num == 0) {
          this.fragment.plumesNum.setText("0");
        } else {
          this.fragment.plumesNum.setText((new StringBuilder(String.valueOf(num - 1))).toString());
        } 
      } 
    }
  }

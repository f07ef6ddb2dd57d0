/*
 * Focus listener for the message box that changes the send button label and the hint as focus
 * comes and goes. It takes focus back away when the room has no live show or the user is not
 * logged in.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;
import android.widget.Toast;

import cn.zenrevik.show.ui.utils.XCUIUtils;

class LiveRoomInputFragment$4 implements View.OnFocusChangeListener {
    /**
     * Counts forced focus removals; after nine of them (times reaches 9), the box is allowed to
     * keep focus.
     */
    int times = 0;
    
    final LiveRoomInputFragment fragment;
    
    LiveRoomInputFragment$4(LiveRoomInputFragment fragment) {
      this.fragment = fragment;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      if (hasFocus) {
        // Past the limit the toast still shows, and the method returns before the labels change.
        if (this.fragment.nolive) {
          Toast.makeText(this.fragment.getActivity().getApplicationContext(), "本房间暂无直播", Toast.LENGTH_SHORT).show();
          if (this.times <= 8) {
            this.times ++;
            this.fragment.msgContent.clearFocus();
            XCUIUtils.hideKeyboard(this.fragment.mContentView);
          } 
          return;
        } 
        if (!this.fragment.checkLogin() && this.times <= 8) {
          this.times ++;
          this.fragment.msgContent.clearFocus();
          XCUIUtils.hideKeyboard(this.fragment.mContentView);
        } 
        this.fragment.liveroom_chat_sendbtn_btn.setText("发 送");
        this.fragment.msgContent.setHint("点击此处可以和主播聊天");
      } else {
        this.fragment.liveroom_chat_sendbtn_btn.setText("点 歌");
        this.fragment.msgContent.setHint("点击此处可以和主播聊天");
      } 
    }
  }

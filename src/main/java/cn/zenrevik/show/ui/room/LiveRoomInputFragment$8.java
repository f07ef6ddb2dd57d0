/*
 * Routes clicks on the room input bar. Every click first hides the keyboard, then the view id
 * picks the action: toggling the emoticon panel, opening the gift page for logged-in users,
 * sending plumes, showing the chat-target dropdown, or the send button. The send button either
 * opens song selection or sends the typed message. The dropdown ListView and its ActionMenu are
 * built on first use and kept in the fragment for later clicks. The send button's label decides
 * its role, and the focus listener also changes that label.
 */
package cn.zenrevik.show.ui.room;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ActionMenu;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.ui.utils.XCJumperUtils;
import cn.zenrevik.show.ui.utils.XCToastUtils;
import cn.zenrevik.show.ui.utils.XCUIUtils;

class LiveRoomInputFragment$8 implements View.OnClickListener {
    final LiveRoomInputFragment fragment;
    
    LiveRoomInputFragment$8(LiveRoomInputFragment fragment) {
      this.fragment = fragment;
    }
    
    @Override
    @SuppressLint({"NewApi"})
	public void onClick(View v) {
      XCUIUtils.hideKeyboard(this.fragment.mContentView);
      switch (v.getId()) {
        case R.id.liveroom_emoticon_btn:
          if (this.fragment.emoticonView.isShown()) {
            this.fragment.closEmticonView();
            break;
          } 
          // If the button shows the song-request label when the panel opens, it is switched to
          // send and the message box is focused, so picked emoticons go into the message.
          if ("点 歌".equals(this.fragment.liveroom_chat_sendbtn_btn.getText().toString())) {
            this.fragment.liveroom_chat_sendbtn_btn.setText("发 送");
            this.fragment.msgContent.requestFocus();
          } 
          this.fragment.showEmoticonView();
          break;
        case R.id.liveroom_gift_text:
          AppLogger.logDebugToFile("show", "click gift text");
          // Without a login nothing more happens; an open emoticon panel is hidden directly before
          // the gift page shows.
          if (!this.fragment.checkLogin())
            return; 
          if (this.fragment.emoticonView.isShown())
            this.fragment.emoticonView.setVisibility(View.GONE); 
          this.fragment.showGiftPage();
          return;
        case R.id.plumes_kind:
          this.fragment.sendPlumes();
          break;
          
        case R.id.liveroom_chat_name_text:
          // The list is created once and reused; its adapter and item click listener come from the
          // fragment.
          if (this.fragment.list == null) {
            this.fragment.list = new ListView(this.fragment.getActivity());
            Resources backgroundResources = this.fragment.getActivity().getResources();
            int popupBackground = R.drawable.liveroom_chat_popup;
            Drawable background = backgroundResources.getDrawable(popupBackground);
            this.fragment.list.setBackgroundDrawable(background);
      this.fragment.list.setPadding(0, 0, 0, DensityUtils.dpToPx(this.fragment.getActivity(), 10.0F));
      Resources dividerResources = this.fragment.getActivity().getResources();
      int listDivider = R.drawable.listview_divider;
      Drawable divider = dividerResources.getDrawable(listDivider);
      this.fragment.list.setDivider(divider);
            ListView listView = this.fragment.list;
            int dividerHeight = DensityUtils.dpToPx(this.fragment.getActivity(), 1.0F);
            listView.setDividerHeight(dividerHeight);
            this.fragment.list.setCacheColorHint(this.fragment.getActivity().getResources().getColor(R.color.kw_common_cl_transparent));
            this.fragment.list.setAdapter(this.fragment.userAdapter);
            this.fragment.list.setOnItemClickListener(this.fragment.myItemClick);
            int selector = R.drawable.transparent_selector;
            this.fragment.list.setSelector(selector);
          }
          if (this.fragment.menu == null)
            this.fragment.menu = new ActionMenu(); 
          // The height is the row count times 40dp in pixels: two users give three rows, so 120dp.
          int n = (int)(this.fragment.userAdapter.getCount() * DensityUtils.dpToPxFloat(this.fragment.getActivity(), 40.0F));
          // The height is recomputed only when there are three or fewer users; a longer list
          // reuses the height stored earlier, so the popup does not grow past it.
          if (LiveRoomInputFragment.userlst.size() <= 3) {
            this.fragment.iHeightPopupNew = n;
            this.fragment.menu.show(v, (View)this.fragment.list, v.getWidth(), this.fragment.iHeightPopupNew);
          } else {
            this.fragment.menu.show(v, (View)this.fragment.list, v.getWidth(), this.fragment.iHeightPopupNew);
          } 
          // This jumps to the end at once, and the posted runnable then smooth-scrolls to the last
          // row after the menu is shown.
          this.fragment.list.setSelection(this.fragment.userAdapter.getCount());
          this.fragment.list.post(new LiveRoomInputFragment$8$1(this));
          return;
        case R.id.liveroom_chat_sendbtn:
          // With the song-request label, the button opens song selection, but only when the
          // network is available; otherwise a toast is shown.
          if ("点 歌".equals(this.fragment.liveroom_chat_sendbtn_btn.getText().toString())) {
            if (!NetworkStateUtil.isAvailable()) {
              XCToastUtils.showToast(this.fragment.getActivity(), "没有联网，暂时不能使用哦");
              return;
            } 
            XCJumperUtils.JumpToSelectSongFragment();
            return;
          } 
          // After sending, the input and its emoticons are cleared and the emoticon panel is closed.
          this.fragment.sendMsg();
          this.fragment.msgContent.setText("");
          this.fragment.emoticonList.clear();
          this.fragment.closEmticonView();
          return;
        
      } 
    }
  }

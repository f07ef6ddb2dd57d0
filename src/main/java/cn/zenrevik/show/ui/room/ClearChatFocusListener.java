/*
 * Removes focus from the room's chat input box whenever the view it is attached to is clicked.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;

import cn.zenrevik.live0.player.R;

class ClearChatFocusListener implements View.OnClickListener {
    final RoomFragment roomFragment;

    ClearChatFocusListener(RoomFragment fragment) {
        this.roomFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.roomFragment.contentView.findViewById(R.id.liveroom_chat_edittext).clearFocus();
    }
}

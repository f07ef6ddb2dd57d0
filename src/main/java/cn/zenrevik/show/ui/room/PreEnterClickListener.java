/*
 * Asks the room manager to pre-enter the current singer's room with no text, passing the singer id
 * as a string.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;

import cn.zenrevik.app.core.UserManager;

class PreEnterClickListener implements View.OnClickListener {
    final RoomFragment roomFragment;

    PreEnterClickListener(RoomFragment fragment) {
        this.roomFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        UserManager.getRoomMgr().preEnterRoom(null, String.valueOf(this.roomFragment.mCurrentSinger.getId()));
    }
}

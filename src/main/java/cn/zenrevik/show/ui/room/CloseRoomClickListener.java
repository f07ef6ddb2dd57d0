/*
 * On click, drops the fragment's reference to its video dialog, then asks the fragment controller
 * singleton to close the current fragment.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;

import cn.zenrevik.show.ui.fragment.XCFragmentControl;

class CloseRoomClickListener implements View.OnClickListener {
    final RoomFragment roomFragment;

    CloseRoomClickListener(RoomFragment fragment) {
        this.roomFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.roomFragment.videoDialog = null;
        XCFragmentControl.getInstance().closeFragment();
    }
}

/*
 * On click, finishes the main activity if one is registered, then exits the application.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;

import cn.zenrevik.player.App;
import cn.zenrevik.show.ui.activity.MainActivity;

class ExitRoomClickListener implements View.OnClickListener {
    final RoomFragment roomFragment;

    ExitRoomClickListener(RoomFragment fragment) {
        this.roomFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // getInstance may return null, so finish is guarded; exitApp runs either way.
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().finish();
        }
        App.exitApp();
    }
}

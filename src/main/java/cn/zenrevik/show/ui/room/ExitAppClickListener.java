/*
 * Exits the whole application through App.exitApp whenever the attached view is clicked.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;

import cn.zenrevik.player.App;

class ExitAppClickListener implements View.OnClickListener {
    final RoomFragment dialogListener;

    ExitAppClickListener(RoomFragment listener) {
        this.dialogListener = listener;
    }

    @Override
    public void onClick(View v) {
        App.exitApp();
    }
}

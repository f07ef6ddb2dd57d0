/*
 * Sends the user to the login screen through the fragment whenever the attached view is clicked.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final RoomFragment roomFragment;

    LoginClickListener(RoomFragment fragment) {
        this.roomFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.roomFragment.navigate2Login();
    }
}

/*
 * Toggles the room header on each touch. A shown header fades out and its hide timer stops; a
 * hidden one fades in and the timer restarts. The keyboard is hidden either way, and returning
 * false lets the touch go on to the view's other handlers.
 */
package cn.zenrevik.show.ui.room;

import android.view.MotionEvent;
import android.view.View;

import cn.zenrevik.show.ui.utils.XCUIUtils;

class RoomHeadTouchListener implements View.OnTouchListener {
    final RoomFragment roomFragment;

    RoomHeadTouchListener(RoomFragment fragment) {
        this.roomFragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (this.roomFragment.isHeadIn) {
            this.roomFragment.headFadeOut();
            this.roomFragment.headShow.stop();
        } else {
            this.roomFragment.headFadeIn();
            // hide the header again after three seconds
            this.roomFragment.headShow.stop();
            this.roomFragment.headShow.start(3000);
        }
        XCUIUtils.hideKeyboard(this.roomFragment.contentView);
        return false;
    }
}

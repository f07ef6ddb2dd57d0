/*
 * Records where touches on the attached view begin, keeping the starting x position in startX for
 * later reads.
 */
package cn.zenrevik.show.ui.room;

import android.view.MotionEvent;
import android.view.View;

class HeadSwipeTouchListener implements View.OnTouchListener {
    final RoomFragment roomFragment;
    /**
     * View-relative x of the latest ACTION_DOWN; it is 0 until the first press.
     */
    float startX;
    float endX;

    HeadSwipeTouchListener(RoomFragment fragment) {
        this.roomFragment = fragment;
        this.startX = 0.0f;
        this.endX = 0.0f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getAction()) {
            // Only ACTION_DOWN's x is recorded. Returning true consumes every
            // event.
            case MotionEvent.ACTION_DOWN:
                this.startX = e.getX();
                break;
        }
        return true;
    }
}

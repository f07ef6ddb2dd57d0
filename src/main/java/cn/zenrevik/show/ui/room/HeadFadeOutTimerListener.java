/*
 * Fades the room header out each time the countdown timer this listener is registered with fires.
 */
package cn.zenrevik.show.ui.room;

import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.TimerListener;

class HeadFadeOutTimerListener implements TimerListener {
    final RoomFragment roomFragment;

    HeadFadeOutTimerListener(RoomFragment fragment) {
        this.roomFragment = fragment;
    }

    @Override
    public void onTimer(CountdownTimer timer) {
        this.roomFragment.headFadeOut();
    }
}

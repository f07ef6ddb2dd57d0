/*
 * Timer callback for the popup's countdown: on each tick it closes the controller's popup, but
 * only once the timer reports zero remaining ticks.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.TimerListener;

class NowPlayController$10$1 implements TimerListener {
    final NowPlayController$10 outer;

    NowPlayController$10$1(NowPlayController$10 outer) {
        this.outer = outer;
    }

    @Override
    public void onTimer(CountdownTimer timer) {
        if (timer.getRemainingCount() == 0) {
            this.outer.controller.mPopupwindow.dismiss();
        }
    }
}

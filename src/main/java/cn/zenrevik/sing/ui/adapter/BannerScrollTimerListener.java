/*
 * On each timer tick, advances the banner gallery one item to the right. It does so only when the
 * gallery's on-screen position passes the bounds check, the app is in the foreground and the lock
 * screen is not showing.
 */
package cn.zenrevik.sing.ui.adapter;

import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.PageTrace;
import cn.zenrevik.base.utils.TimerListener;

class BannerScrollTimerListener implements TimerListener {

    final BannerAutoScroller owner;

    BannerScrollTimerListener(BannerAutoScroller autoScroller) {
        this.owner = autoScroller;
    }

    @Override
    public void onTimer(CountdownTimer timer) {
        boolean canScroll = true;

        // Writes into the scroller's shared location array, with x at index 0 and y at index 1.
        owner.gallery.getLocationOnScreen(owner.location);
        // 画廊不在屏幕可见位置时不自动滚动
        if (owner.location[0] < 0 || owner.location[0] > 320 || owner.location[1] < -100) {
           canScroll = false;
        }

        if (canScroll && AppEnvironment.isAppForeground && !PageTrace.lockScreenShowing) {
            owner.gallery.scrollRight();
        }

    }

}

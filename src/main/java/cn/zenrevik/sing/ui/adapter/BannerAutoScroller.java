/*
 * Drives the banner's automatic advance with a CountdownTimer whose BannerScrollTimerListener
 * scrolls the gallery. The gallery's window attach, detach and touch callbacks start and stop the
 * timer. Touching holds the banner still, and releasing restarts the full countdown.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.MotionEvent;

import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.ui.quku.MyGallery;

/**
 *         用于当一定时间用户没有操作自动滚动到下一个位置，除非有以下几种情况：<br>
 *         1. 用户正在触摸屏幕<br>
 *         2. 被其它控件移除<br>
 */
class BannerAutoScroller implements MyGallery.OnWindowAttachedChanged {

    private static final int TIMER_TIMEOUT = 3000;
    private CountdownTimer timer = null;
    MyGallery gallery;
    /**
     * Screen x and y of the gallery, written by BannerScrollTimerListener on each tick.
     */
    int[] location = new int[2];

    public BannerAutoScroller(KSingRequestTask requestTask, MyGallery gallery) {
        this.gallery = gallery;
    }

    /**
     * 开始自动滚动
     */
    public void startAutoScroll() {
        // An existing timer is stopped and restarted from the full timeout. The timer object is
        // created only on the first call and reused after that.
        if (this.timer != null) {
            this.stopAutoScroll();
        } else {
            this.timer = new CountdownTimer(new BannerScrollTimerListener(this));
        }
        this.timer.start(TIMER_TIMEOUT);
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        if (this.timer != null) {
            this.timer.stop();
        }
    }

    @Override
    public void onAttachedToWindow(MyGallery gallery) {
        this.startAutoScroll();
    }

    @Override
    public void onDetachedFromWindow(MyGallery gallery) {
        if (this.timer != null) {
            this.timer.stop();
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (this.timer != null) {
                    this.timer.stop();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.startAutoScroll();
                break;
        }
    }

}

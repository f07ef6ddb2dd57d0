/*
 * Blurs a source bitmap for the now-playing background, then posts a message through
 * ObserverManager that applies the result to the controller. The controller's tempBitmap and
 * blurBmp fields are shared with that message.
 */
package cn.zenrevik.ui.nowplay;

import android.graphics.Bitmap;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.base.uilib.DensityUtils;

class NowPlayController$3 implements Runnable {
    final NowPlayController controller;
    final Bitmap srcBmp;

    NowPlayController$3(NowPlayController controller, Bitmap srcBmp) {
        this.controller = controller;
        this.srcBmp = srcBmp;
    }

    @Override
    public void run() {
        // The previous blur is kept in tempBitmap so the posted message can recycle it only after
        // the new one is on screen.
        this.controller.tempBitmap = this.controller.blurBmp;
        try {
            this.controller.blurBmp = DensityUtils.blurBitmap(this.srcBmp, 10, 0.25f, 4.0f);
        } catch (OutOfMemoryError e) {
            // Running out of memory leaves blurBmp null, which makes the posted message skip the
            // image swap.
            this.controller.blurBmp = null;
        }
        ObserverManager.getInstance().post(new NowPlayController$3$1(this));
    }
}

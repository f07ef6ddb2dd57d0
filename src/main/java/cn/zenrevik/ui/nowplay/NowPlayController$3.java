package cn.zenrevik.ui.nowplay;

import android.graphics.Bitmap;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.base.uilib.DensityUtils;

class NowPlayController$3 implements Runnable {
    final NowPlayController this$0;
    final Bitmap val$srcBmp;

    NowPlayController$3(NowPlayController this$0, Bitmap bitmap) {
        this.this$0 = this$0;
        this.val$srcBmp = bitmap;
    }

    @Override
    public void run() {
        // Keeps the old blur so the posted message can recycle it after the new one is displayed.
        this.this$0.tempBitmap = this.this$0.blurBmp;
        try {
            this.this$0.blurBmp = DensityUtils.blurBitmap(this.val$srcBmp, 10, 0.25f, 4.0f);
        } catch (OutOfMemoryError e) {
            this.this$0.blurBmp = null;
        }
        // Posts the result so the view is updated outside this runnable.
        ObserverManager.getInstance().post(new NowPlayController$3$1(this));
    }
}

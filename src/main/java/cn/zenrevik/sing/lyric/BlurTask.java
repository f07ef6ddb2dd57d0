/*
 * Blurs a cover bitmap on the calling executor thread and posts the result, which may be null,
 * through ObserverManager as a BlurResultTask carrying this task.
 */
package cn.zenrevik.sing.lyric;

import android.graphics.Bitmap;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.observer.ObserverManager;

class BlurTask implements Runnable {
    final LyricController task;
    final Bitmap bitmap;

    BlurTask(LyricController task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    public void run() {
        Bitmap blur = DensityUtils.blurBitmap(bitmap, 10, 0.25F, 4.0F);
        ObserverManager.getInstance().post(new BlurResultTask(this, blur));
    }
}

/*
 * Blurs the bitmap behind a loaded drawable off the main thread and posts the result back to the
 * main thread through SetBitmapTask. If an OutOfMemoryError occurs, the background stays as it
 * was.
 */
package cn.zenrevik.sing.ui.fragment.play;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.observer.ObserverManager;

class BlurRunnable implements Runnable {
   final KSingFlowerListFragment fragment;
    final Drawable drawable;

    BlurRunnable(KSingFlowerListFragment fragment, Drawable drawable) {
      this.fragment = fragment;
      this.drawable = drawable;
   }

   public void run() {
      try {
         Bitmap blurred = DensityUtils.blurBitmap(((BitmapDrawable)this.drawable).getBitmap(), 10, 0.25F, 4.0F);
         // Views may only be changed on the UI thread, so the blurred bitmap is posted back rather
         // than applied here.
         ObserverManager.getInstance().runOnMainThread(new SetBitmapTask(this, blurred));
      } catch (OutOfMemoryError error) {
         // the blurred background is skipped when memory runs short
      }

   }
}

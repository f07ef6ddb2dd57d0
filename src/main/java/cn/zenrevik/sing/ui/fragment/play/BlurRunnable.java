package cn.zenrevik.sing.ui.fragment.play;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.zenrevik.base.uilib.ScreenUtility;
import cn.zenrevik.core.messagemgr.MessageManager;

/**
 * Blurs the work picture off the caller's thread, then hands the header-background update to
 * MessageManager.
 */
class BlurRunnable implements Runnable {
  final KSingFlowerListFragment fragment;
  final Drawable drawable;

  BlurRunnable(KSingFlowerListFragment fragment, Drawable drawable) {
    this.fragment = fragment;
    this.drawable = drawable;
  }

  @Override
  public void run() {
    // An out-of-memory error while blurring is swallowed, which leaves the default background in
    // place.
    try {
      BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
      Bitmap bitmap = bitmapDrawable.getBitmap();
      float approxScale = 0.25f;
      float radius = 4f;
      final Bitmap blurImage = ScreenUtility.doBlur(bitmap, 10, approxScale, radius);

      // 将模糊后的图片设为头部背景
      MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
        @Override
        public void call() {
          if (blurImage != null) {
            fragment.headerBgImage.setImageBitmap(blurImage);
          }
        }
      });
    } catch (OutOfMemoryError e) {
    }
  }
}

/*
 * Message that puts a bitmap onto the fragment's header background image when called; a null
 * bitmap leaves the current image in place.
 */
package cn.zenrevik.sing.ui.fragment.play;

import android.graphics.Bitmap;

import cn.zenrevik.observer.VersionedMessage;

class SetBitmapTask extends VersionedMessage {
    final BlurRunnable holder;
    final Bitmap bitmap;

    SetBitmapTask(BlurRunnable holder, Bitmap bitmap) {
      this.holder = holder;
      this.bitmap = bitmap;
   }

   public void call() {
      if(this.bitmap != null) {
          this.holder.fragment.headerBgImage.setImageBitmap(this.bitmap);
      }

   }
}

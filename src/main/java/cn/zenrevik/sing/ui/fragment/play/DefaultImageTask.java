/*
 * Sets placeholder resources on the flower list header's work image and its background, skipping
 * either view that is null. initHeader queues this task through ObserverManager.asyncRun instead
 * of setting the images directly.
 */
package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.live0.player.R;

/**
 * 为头部的作品图片和背景设置默认图片。
 */
class DefaultImageTask extends VersionedMessage {
   final KSingFlowerListFragment fragment;

   DefaultImageTask(KSingFlowerListFragment fragment) {
      this.fragment = fragment;
   }

   public void call() {
      if(this.fragment.itemPicImage != null) {
          this.fragment.itemPicImage.setImageResource(R.drawable.square_default_pic);
      }

      if(this.fragment.headerBgImage != null) {
          this.fragment.headerBgImage.setImageResource(R.drawable.ksing_accompany_detail);
      }

   }
}

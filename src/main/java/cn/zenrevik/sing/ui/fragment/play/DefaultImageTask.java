package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.live0.player.R;

/**
 * 为头部的作品图片和背景设置默认图片。
 */
class DefaultImageTask extends MessageManager.Runner {
  final KSingFlowerListFragment fragment;

  DefaultImageTask(KSingFlowerListFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Either view may still be null, so each is checked. The loaded work picture and its blur later
   * replace these placeholders.
   */
  @Override
  public void call() {
    if (fragment.itemPicImage != null) {
      fragment.itemPicImage.setImageResource(R.drawable.square_default_pic);
    }

    if (fragment.headerBgImage != null) {
      fragment.headerBgImage.setImageResource(R.drawable.ksing_accompany_detail);
    }
  }
}

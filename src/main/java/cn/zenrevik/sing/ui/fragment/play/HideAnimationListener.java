/*
 * Finishes hiding the now-playing progress bar. When the hide animation ends, the seek bar layout
 * becomes INVISIBLE and keeps its space, and the seek bar is disabled so it cannot be dragged
 * while hidden.
 */
package cn.zenrevik.sing.ui.fragment.play;

import android.view.View;
import android.view.animation.Animation;

/**
 * 在隐藏进度条时，动画播放结束之后的操作。
 */
class HideAnimationListener implements Animation.AnimationListener {
  final KSingNowPlayFragment nowPlayFragment;

  HideAnimationListener(KSingNowPlayFragment nowPlayFragment) {
    this.nowPlayFragment = nowPlayFragment;
  }

  @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        nowPlayFragment.seekBarLayout.setVisibility(View.INVISIBLE);
        nowPlayFragment.seekBar.setEnabled(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

package cn.zenrevik.sing.ui.fragment.play;

import android.view.View;
import android.view.animation.Animation;

/**
 * 显示进度条的动画监听器: the inverse of HideAnimationListener. The bar is made visible as the fade
 * starts and can be dragged again once it is fully shown.
 */
class FadeInListener implements Animation.AnimationListener {
    final KSingNowPlayFragment fragment;

    FadeInListener(KSingNowPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.seekBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.seekBar.setEnabled(true);
    }
}

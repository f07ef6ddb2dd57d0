/*
 * Reacts to the end of the pop-up panel's animation by swapping views on the now-playing fragment.
 * The empty control placeholder becomes visible, while the control layout and progress view are
 * removed from layout. Start and repeat events are ignored.
 */
package cn.zenrevik.sing.ui.fragment.play;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * 弹出板块动画监听器
 * 
 */
class NowPlayAnimationListener implements AnimationListener {
    final KSingNowPlayFragment fragment;

    NowPlayAnimationListener(KSingNowPlayFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.controlEmpty.setVisibility(View.VISIBLE);
        fragment.controlLayout.setVisibility(View.GONE);
        fragment.progressView.setVisibility(View.GONE);
    }
}

package cn.zenrevik.sing.ui.fragment.play;

import android.view.View;
import android.view.animation.Animation;

/**
 * 展开板块动画监听器: the inverse of NowPlayAnimationListener. The control and progress views are
 * shown and the placeholder hidden as the panel starts sliding back in.
 */
class PanelShowListener implements Animation.AnimationListener {
    final KSingNowPlayFragment fragment;

    PanelShowListener(KSingNowPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.controlEmpty.setVisibility(View.GONE);
        fragment.controlLayout.setVisibility(View.VISIBLE);
        fragment.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }
}

/*
 * Chains the second stage of the per-line score animation. When the zoom-in ends, the single score
 * view slides toward the total score view, and SlideEndListener takes over after that.
 */
package cn.zenrevik.sing.lyric;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class ScaleEndListener implements Animation.AnimationListener {
    final LyricController controller;

    ScaleEndListener(LyricController controller) {
        this.controller = controller;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        if (controller.slideAnim == null) {
            // Created once, so the offsets use the total score view's left and top at first use,
            // and later layout changes are not picked up. The slide waits 1000 ms, runs 400 ms and
            // holds its end position.
            controller.slideAnim = new TranslateAnimation(0, controller.totalScoreView.getLeft(), 0, controller.totalScoreView.getTop());
            controller.slideAnim.setDuration(400);
            controller.slideAnim.setStartOffset(1000);
            controller.slideAnim.setFillAfter(true);
            controller.slideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            controller.slideAnim.setAnimationListener(new SlideEndListener(this));
        }
        controller.singleScoreView.startAnimation(controller.slideAnim);
    }
}

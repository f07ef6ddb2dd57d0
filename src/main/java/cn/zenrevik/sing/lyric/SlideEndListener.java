/*
 * Ends the score animation chain by hiding the single-line score and pulsing the total score view
 * while it shows the running total.
 */
package cn.zenrevik.sing.lyric;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

class SlideEndListener implements Animation.AnimationListener {
    final ScaleEndListener scaleListener;

    SlideEndListener(ScaleEndListener scaleEndListener) {
        this.scaleListener = scaleEndListener;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        scaleListener.controller.singleScoreView.setText("");
        if (scaleListener.controller.scoreBounceAnim == null) {
            // Scales from 0.8 to 1.5 over 200 ms, then one reversed repeat brings it back, 400 ms
            // in all; it is built once and reused.
            scaleListener.controller.scoreBounceAnim = new ScaleAnimation(0.8F, 1.5F, 0.8F, 1.5F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            scaleListener.controller.scoreBounceAnim.setDuration(200);
            scaleListener.controller.scoreBounceAnim.setRepeatMode(Animation.REVERSE);
            scaleListener.controller.scoreBounceAnim.setRepeatCount(1);
        }
        scaleListener.controller.totalScoreView.startAnimation(scaleListener.controller.scoreBounceAnim);
        // totalScore already includes this line, since playScoreAnimation added it before the zoom
        // started.
        scaleListener.controller.totalScoreView.setText(String.valueOf(scaleListener.controller.totalScore));
    }
}

/*
 * Ends the fade of the new-flower tip by setting the tip text GONE. Once an AlphaAnimation without
 * fill-after finishes, the view is drawn at full opacity again.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.view.View;
import android.view.animation.Animation;

class AnimationHideListener implements Animation.AnimationListener {
    final KSingMainFragment mainFragment;

    AnimationHideListener(KSingMainFragment fragment) {
        mainFragment = fragment;
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The text view is null when createView has not run or found no such view.
        if (mainFragment.newFlowerText != null) {
            mainFragment.newFlowerText.setVisibility(View.GONE);
        }
    }
}

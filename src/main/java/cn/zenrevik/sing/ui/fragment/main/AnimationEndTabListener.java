package cn.zenrevik.sing.ui.fragment.main;

import android.view.animation.Animation;

/**
 * Ends the grow animation. hideFlowerViews also hides the tip, so the tip is shown again after it
 * and then faded.
 */
class AnimationEndTabListener implements Animation.AnimationListener {

    final KSingMainFragment mainFragment;
    final int newCount;

    AnimationEndTabListener(KSingMainFragment fragment, int newCount) {
        mainFragment = fragment;
        this.newCount = newCount;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mainFragment.hideFlowerViews();
        mainFragment.showNewFlowerTip(newCount);
        mainFragment.fadeOutNewFlowerTip();
    }

}

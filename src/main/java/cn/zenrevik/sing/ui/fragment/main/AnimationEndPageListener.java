/*
 * Last step of the new-flower animation. When the fly-to-icon animation set ends, the overlay
 * views are hidden and the carried count is added to the user's flower total.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.view.animation.Animation;

class AnimationEndPageListener implements Animation.AnimationListener {
    final KSingMainFragment mainFragment;
    /**
     * Count of new flowers, handed on from showFlowerAnimation through AnimationEndTabListener.
     */
    final int newCount;

    AnimationEndPageListener(KSingMainFragment fragment, int newCount) {
        mainFragment = fragment;
        this.newCount = newCount;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        mainFragment.hideFlowerViews();
        mainFragment.addFlowers(newCount);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }

}

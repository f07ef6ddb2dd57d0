/*
 * Middle step of the new-flower animation. Once the grow animation on the overlay icon ends, the
 * list's flower icon is looked up, the overlay flies to it carrying the count, and the "+N" tip
 * fades out.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.view.animation.Animation;

/**
 * Ends the grow animation and starts the flight onto the list's flower icon.
 */
class AnimationEndTabListener implements Animation.AnimationListener {
    final KSingMainFragment mainFragment;
    final int position;

    AnimationEndTabListener(final KSingMainFragment mainFragment, int position) {
        this.mainFragment = mainFragment;
        this.position = position;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Locating must come first, because flyFlowerToTarget reads flowerImage to choose the
        // target position and size.
        mainFragment.locateFlowerImage();
        mainFragment.flyFlowerToTarget(position);
        mainFragment.fadeOutNewFlowerTip();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

package cn.zenrevik.sing.ui.fragment.main;

import android.view.animation.Animation;

class AnimationEndPageListener implements Animation.AnimationListener {
    final KSingMainFragment mainFragment;
    final int position;

    AnimationEndPageListener(final KSingMainFragment mainFragment, int position) {
        this.mainFragment = mainFragment;
        this.position = position;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // Flower views are hidden before new flowers are added for this position.
        mainFragment.hideFlowerViews();
        mainFragment.addFlowers(position);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }
}

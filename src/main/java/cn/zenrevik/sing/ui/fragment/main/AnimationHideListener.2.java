package cn.zenrevik.sing.ui.fragment.main;

import android.view.View;
import android.view.animation.Animation;

class AnimationHideListener implements Animation.AnimationListener {
    final KSingMainFragment mainFragment;

    AnimationHideListener(KSingMainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // GONE also frees the layout space. The view may already be gone.
        if (mainFragment.newFlowerText != null)
            mainFragment.newFlowerText.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }
}

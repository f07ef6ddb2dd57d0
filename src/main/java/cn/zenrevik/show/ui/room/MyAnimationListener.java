package cn.zenrevik.show.ui.room;

import android.view.animation.Animation;

/**
 * An animation listener that only needs its end: start and repeat do nothing.
 */
abstract class MyAnimationListener implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}

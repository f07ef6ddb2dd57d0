/*
 * Hides the play-list layout when an animation ends; the start and repeat callbacks do nothing, so
 * the layout stays visible while the animation runs.
 */
package cn.zenrevik.ui.nowplay;

import android.view.View;
import android.view.animation.Animation;

class PlayListHideListener implements Animation.AnimationListener {
	final MVFragment$ViewHolder holder;

	PlayListHideListener(MVFragment$ViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		holder.playListLayout.setVisibility(View.INVISIBLE);
	}
}

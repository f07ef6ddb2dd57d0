/*
 * Makes the play-list layout visible when an animation ends; the start and repeat callbacks do
 * nothing, so visibility changes only after the animation finishes.
 */
package cn.zenrevik.ui.nowplay;

import android.view.View;
import android.view.animation.Animation;

class PlayListShowListener implements Animation.AnimationListener {
	final MVFragment$ViewHolder holder;

	PlayListShowListener(MVFragment$ViewHolder holder) {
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
		holder.playListLayout.setVisibility(View.VISIBLE);
	}
}

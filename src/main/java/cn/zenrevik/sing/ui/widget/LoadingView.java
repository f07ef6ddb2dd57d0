package cn.zenrevik.sing.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.zenrevik.live0.player.R;

public class LoadingView extends ImageView {

	public LoadingView(Context context) {
		super(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns a fresh animation object on every call.
	 */
	public Animation getLoadingAnimation() {
		return AnimationUtils.loadAnimation(getContext(),
				R.anim.ksing_sing_loading);
	}

	/**
	 * Plays drawable ksing_prepare_num + count, then counts down to 0 and calls mEndListener, e.g.
	 * count 3 plays four frames.
	 */
	public void startLoading(final int count,
			final LoadingView.OnAnimEndListener mEndListener) {
		
		// Hidden until the animation starts, when the listener makes the view visible.
		setVisibility(INVISIBLE);
		
		Animation animation = getLoadingAnimation();
		startAnimation(animation);
		animation.setFillAfter(true);
		animation.setAnimationListener(new LoadingView$LoadingAnimListener(this, count, mEndListener));
	}

	public interface OnAnimEndListener {
		/**
		 * Called once, after the frame for count 0 has finished.
		 */
		public void onAnimEnd();
	}
}

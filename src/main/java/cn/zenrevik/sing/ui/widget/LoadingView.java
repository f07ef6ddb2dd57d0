/*
 * Plays a countdown on an image. Each run of the loading animation shows the drawable named
 * ksing_prepare_num plus the current count. When the run ends, it restarts itself with count minus
 * one until count reaches 0, then calls OnAnimEndListener. For example, count 3 shows 3, 2, 1 and
 * 0, four runs in all, before the callback.
 */
package cn.zenrevik.sing.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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

	public Animation getLoadingAnimation() {
		return AnimationUtils.loadAnimation(getContext(),
				R.anim.ksing_sing_loading);
	}

	public void startLoading(final int count,
			final LoadingView.OnAnimEndListener mEndListener) {
		
		// Stays hidden until onAnimationStart makes the view visible with the right number.
		setVisibility(INVISIBLE);
		
		Animation animation = getLoadingAnimation();
		startAnimation(animation);
		animation.setFillAfter(true);
		// A new listener per run carries the remaining count and the end callback into the next
		// run.
		animation.setAnimationListener(new LoadingAnimListener(this, count, mEndListener));
	}

	public interface OnAnimEndListener {
		public void onAnimEnd();
	}

	static class LoadingAnimListener implements Animation.AnimationListener {

		private final LoadingView loadingView;
		private int count;
		private LoadingView.OnAnimEndListener mEndListener;

		public LoadingAnimListener(LoadingView loadingView, int count, LoadingView.OnAnimEndListener mEndListener) {
			this.loadingView = loadingView;
			this.count = count;
			this.mEndListener = mEndListener;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			loadingView.setVisibility(View.VISIBLE);
			// A drawable must exist for every count from the starting value down to 0; otherwise
			// getIdentifier returns 0 and getDrawable fails.
			int id = loadingView.getResources().getIdentifier(
					"ksing_prepare_num" + count, "drawable",
					loadingView.getContext().getPackageName());
			loadingView.setImageDrawable(loadingView.getResources().getDrawable(id));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			loadingView.setVisibility(View.INVISIBLE);
			// Clears the finished animation, whose fill-after state would otherwise remain, before
			// the next run starts.
			loadingView.clearAnimation();
			if (count >= 1) {
				// The pre-decrement hands count minus one to the next run; a count of 0 or less
				// ends the chain and fires the callback.
				loadingView.startLoading(--count, mEndListener);
			} else {
				if (mEndListener != null) {
					mEndListener.onAnimEnd();
				}
			}
		}
	}
}

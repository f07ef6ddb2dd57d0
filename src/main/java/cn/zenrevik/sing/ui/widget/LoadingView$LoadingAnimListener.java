package cn.zenrevik.sing.ui.widget;

import android.view.View;
import android.view.animation.Animation;

class LoadingView$LoadingAnimListener implements Animation.AnimationListener {

		private final LoadingView loadingView;
		private int count;
		private LoadingView.OnAnimEndListener mEndListener;

		public LoadingView$LoadingAnimListener(LoadingView loadingView, int count, LoadingView.OnAnimEndListener mEndListener) {
			this.loadingView = loadingView;
			this.count = count;
			this.mEndListener = mEndListener;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			loadingView.setVisibility(View.VISIBLE);
			// Looks the drawable up by name, so ksing_prepare_num0 up to the starting count must
			// exist. getIdentifier returns 0 for a missing name.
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
			loadingView.clearAnimation();
			// Restarts with count minus one until it reaches 0, e.g. 2, 1, 0. Only then is the end
			// listener called.
			if (count >= 1) {
				loadingView.startLoading(--count, mEndListener);
			} else {
				if (mEndListener != null) {
					mEndListener.onAnimEnd();
				}
			}
		}

	}

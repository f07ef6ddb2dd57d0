package cn.zenrevik.sing.ui.widget;

public interface LoadingView$OnAnimEndListener {
		/**
		 * Called once, after the frame for count 0 has finished.
		 */
		public void onAnimEnd();
			
}

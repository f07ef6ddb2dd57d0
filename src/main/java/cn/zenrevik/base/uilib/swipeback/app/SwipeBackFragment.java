package cn.zenrevik.base.uilib.swipeback.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.uilib.swipeback.SwipeBackLayout;

/**
 * A fragment whose content sits in a SwipeBackLayout: dragging it right from the left edge
 * closes the fragment (close()), while the swipe is enabled.
 */
public abstract class SwipeBackFragment extends Fragment {
	private SwipeBackLayout swipeBackLayout;
	private boolean swipeBackEnable = true;

	/** Closes the page; called when the content is swiped out. */
	public abstract void close();

	/**
	 * The fragment manager hands the view over inside a frame of its own; the content is moved
	 * from that frame into a SwipeBackLayout, which takes its place in the frame.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (swipeBackLayout != null || !(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() != 1) {
			return;
		}
		ViewGroup frame = (ViewGroup) view;
		View content = frame.getChildAt(0);
		frame.removeView(content);
		swipeBackLayout = new SwipeBackLayout(view.getContext());
		swipeBackLayout.addView(content);
		swipeBackLayout.setContentView(content);
		swipeBackLayout.setEnableGesture(swipeBackEnable);
		swipeBackLayout.setOnSwipeOutListener(new SwipeBackLayout.OnSwipeOutListener() {
			@Override
			public void onSwipeOut() {
				close();
			}
		});
		frame.addView(swipeBackLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		swipeBackLayout = null;
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}

	public void setSwipeBackEnable(boolean enable) {
		swipeBackEnable = enable;
		if (swipeBackLayout != null) {
			swipeBackLayout.setEnableGesture(enable);
		}
	}
}

package cn.zenrevik.base.uilib.swipeback.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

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
	 * The fragment manager hands the content view bare (already in its container, if any). The
	 * content is put into a SwipeBackLayout, which takes its place and its layout params in the
	 * container and becomes the fragment's view, so that the manager hides, shows and removes the
	 * swipe layout; the content stays the inner view whose state is saved.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (swipeBackLayout != null) {
			return;
		}
		swipeBackLayout = new SwipeBackLayout(view.getContext());
		ViewGroup container = (ViewGroup) view.getParent();
		int index = container == null ? -1 : container.indexOfChild(view);
		if (container != null) {
			container.removeView(view);
		}
		if (view.getLayoutParams() != null) {
			swipeBackLayout.setLayoutParams(view.getLayoutParams());
		}
		swipeBackLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		swipeBackLayout.setContentView(view);
		swipeBackLayout.setEnableGesture(swipeBackEnable);
		swipeBackLayout.setOnSwipeOutListener(new SwipeBackLayout.OnSwipeOutListener() {
			@Override
			public void onSwipeOut() {
				close();
			}
		});
		if (container != null) {
			container.addView(swipeBackLayout, index);
		}
		// The support library keeps the fragment's view in a package-private field.
		try {
			Field field = Fragment.class.getDeclaredField("mView");
			field.setAccessible(true);
			field.set(this, swipeBackLayout);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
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

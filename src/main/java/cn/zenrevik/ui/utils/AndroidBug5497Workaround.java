package cn.zenrevik.ui.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Full-screen pages don't shrink when the soft keyboard opens (Android issue 5497). Attached to
 * a page's root view, this sets the view's height to the visible part of the window on every
 * layout, so the input above the keyboard stays in sight.
 */
public class AndroidBug5497Workaround {
	private View view;
	private int usableHeightPrevious;
	private final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// The window's observer keeps the listener when the page's view left the window before
			// detachGlobalListener ran (it removes it from the view's new, own observer).
			if (view != null) {
				possiblyResizeChildOfContent();
			}
		}
	};

	public void attachGlobalListener(View view) {
		detachGlobalListener();
		this.view = view;
		view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	}

	public void detachGlobalListener() {
		if (view != null) {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
			view = null;
		}
	}

	private void possiblyResizeChildOfContent() {
		Rect r = new Rect();
		view.getWindowVisibleDisplayFrame(r);
		int usableHeight = r.bottom - r.top;
		if (usableHeight != usableHeightPrevious && usableHeight > 0) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (lp != null) {
				lp.height = usableHeight;
				view.requestLayout();
			}
			usableHeightPrevious = usableHeight;
		}
	}
}

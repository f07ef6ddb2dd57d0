/*
 * Builds and shows a guide overlay in a PopupWindow: each show or measure call inflates a fresh
 * guide_popup layout, toggles its top block and bottom image, and installs it in the held window,
 * creating that window only when none is held. Measuring the layout stores its natural size in
 * popWidth and popHeight, which measurePop(Context, ...) returns and showAtLocation requires to be
 * non-zero, so measurePop must run before showAtLocation. Tapping the content dismisses the window
 * and drops it, and the next call creates a new one.
 */
package cn.zenrevik.ui.guide;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import cn.zenrevik.live0.player.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 引导弹窗
 * 
 */
public class GuidePopup {
	/**
	 * Natural size of the last inflated layout; both stay 0 until measurePop runs, and
	 * showAtLocation refuses to show while either is 0.
	 */
	private int popWidth, popHeight;
	/**
	 * Null before the first init and after dismiss; created lazily in initViewAndCreateMenu.
	 */
	private PopupWindow popupWindow;

	/**
	 * Acts only on a showing window: it clears focus, dismisses, and nulls the field so the next
	 * init builds a new window. A window that exists but is not showing is kept.
	 */
	final void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.setFocusable(false);
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Below API level 14 only, this swaps the window's private scroll listener, found by
	 * reflection, for a wrapper that forwards to the original only while the weak anchor reference
	 * still holds a view. Any reflection failure is printed, and the window keeps its own listener
	 * because the swap is the last step.
	 */
	private void fixPopupWindow(final PopupWindow window) {

		if (Build.VERSION.SDK_INT < 14) {
			try {

				final Field mAnchor;
				mAnchor = PopupWindow.class.getDeclaredField("mAnchor");

				mAnchor.setAccessible(true);

				final Field f = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
				f.setAccessible(true);
				final OnScrollChangedListener originalListener, fixListener;
				originalListener = (OnScrollChangedListener) f.get(window);
				fixListener = new OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						WeakReference<View> mAnchorRef;
						try {
							// The anchor reference is read on every scroll, so the check uses
							// whatever anchor the window holds at that moment.
							mAnchorRef = (WeakReference<View>) mAnchor.get(window);
							if (mAnchorRef != null && mAnchorRef.get() != null) {
								originalListener.onScrollChanged();
							}
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				};
				f.set(window, fixListener);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns a new instance on each call, so separate callers get separate windows and sizes.
	 */
	public static GuidePopup getInstance() {
		return new GuidePopup();
	}

	/**
	 * 初始化菜单并创建
	 * 
	 * @param ctx
	 */
	private void initViewAndCreateMenu(Context ctx, boolean hideTopView, int bottomResID) {
		// Inflated anew on every call; a click anywhere on the root view closes the popup.
		View layout = View.inflate(ctx, R.layout.guide_popup, null);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		View topView = layout.findViewById(R.id.rl_top_view);
		ImageView bottomView = (ImageView) layout.findViewById(R.id.iv_bottom_view);
		if (hideTopView) {
			topView.setVisibility(View.GONE);
		} else {
			topView.setVisibility(View.VISIBLE);
		}
		// -1 means no bottom image; any other value is shown as the image resource.
		if (bottomResID == -1) {
			bottomView.setVisibility(View.GONE);
		} else {
			bottomView.setVisibility(View.VISIBLE);
			bottomView.setImageResource(bottomResID);
		}

		// A window is created only when none exists; an existing one is given the new layout.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		} else {
			popupWindow.setContentView(layout);
		}
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 测量宽和高
		measurePop(layout);
		popupWindow.setOutsideTouchable(true);
		fixPopupWindow(popupWindow);
	}

	/**
	 * UNSPECIFIED on both axes yields the layout's natural wrap size, with no screen bound
	 * applied.
	 */
	private void measurePop(View layout) {
		layout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		popWidth = layout.getMeasuredWidth();
		popHeight = layout.getMeasuredHeight();
	}

	/**
	 * Returns null for a null context; otherwise it builds the popup without showing it and
	 * returns {width, height}. Call it before showAtLocation.
	 */
	public int[] measurePop(Context ctx, boolean hideTopView, int bottomResID) {
		if (ctx == null)
			return null;
		initViewAndCreateMenu(ctx, hideTopView, bottomResID);
		int[] size = new int[2];

		size[0] = popWidth;
		size[1] = popHeight;
		return size;
	}

	/**
	 * Has no effect before the first init or after dismiss, because the window is null then.
	 */
	public void setOnPopupDismissListener(OnDismissListener dismissLst) {
		if (popupWindow != null)
			popupWindow.setOnDismissListener(dismissLst);
	}

	/**
	 * Uses the window and size from the last measure call and returns without showing if either
	 * dimension is 0; with NO_GRAVITY, x and y are offsets from the top-left.
	 */
	public void showAtLocation(View anchor, int x, int y) {
		if (popHeight == 0 || popWidth == 0)
			return;
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
		popupWindow.setFocusable(true);
	}

	/**
	 * 显示菜单
	 * 
	 * @param ctx
	 * @param anchor
	 * @param xoff
	 * @param yoff
	 */
	public void showMenu(Context ctx, boolean hideTopView, int bottomResID, View anchor, int xoff, int yoff) {
		if (ctx == null)
			return;

		initViewAndCreateMenu(ctx, hideTopView, bottomResID);

		// Places the popup below anchor, shifted by xoff and yoff.
		popupWindow.showAsDropDown(anchor, xoff, yoff);
		popupWindow.setFocusable(true);
	}

	/**
	 * 显示菜单
	 * 
	 * @param ctx
	 * @param anchor
	 * @param xoff
	 * @param yoff
	 */
	public void showMenuAtLocation(Context ctx, boolean hideTopView, int bottomResID, View anchor, int xoff, int yoff,
			int gravity) {
		if (ctx == null)
			return;

		initViewAndCreateMenu(ctx, hideTopView, bottomResID);

		// gravity decides which edges xoff and yoff are measured from.
		popupWindow.showAtLocation(anchor, gravity, xoff, yoff);
		popupWindow.setFocusable(true);
	}
}

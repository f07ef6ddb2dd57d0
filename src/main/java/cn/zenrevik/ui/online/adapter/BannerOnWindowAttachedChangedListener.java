/*
 * Advances a banner gallery on a CountdownTimer started with 3000 while the banner is attached.
 * Attaching to the window or releasing a touch (up or cancel) calls startScroll, while touching
 * down or detaching stops the timer. A tick moves the gallery only when it lies within fixed
 * screen bounds, the app is in the foreground, the lock screen is hidden and the top fragment
 * matches the extra's online type. It then jumps past the next item when that item's extend is
 * NOAUTOPLAY, and otherwise scrolls right.
 */
package cn.zenrevik.ui.online.adapter;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.PageTrace;
import cn.zenrevik.base.utils.TimerListener;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.library.LibraryRecommendFragment;
import cn.zenrevik.ui.online.pancontent.PanMainFragmentV3;
import cn.zenrevik.ui.quku.MyGallery;
import cn.zenrevik.ui.quku.adapter.GalleryAdapter;

class BannerOnWindowAttachedChangedListener implements
    MyGallery.OnWindowAttachedChanged {
	/**
	 * Created lazily on the first startScroll and reused after that; it stays null until then,
	 * which is why every stop call checks for null.
	 */
	private CountdownTimer saveTimer = null;

	OnlineExtra extra;
	MyGallery gallery;
	GalleryAdapter galleryAdapter;

	public BannerOnWindowAttachedChangedListener(OnlineExtra extra,
			MyGallery gallery, GalleryAdapter galleryAdapter) {
		this.extra = extra;
		this.gallery = gallery;
		this.galleryAdapter = galleryAdapter;
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			startScroll();
			break;
		case MotionEvent.ACTION_DOWN:
			if (saveTimer != null) {
				saveTimer.stop();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttachedToWindow(MyGallery owner) {
		startScroll();
	}

	@Override
	public void onDetachedFromWindow(MyGallery owner) {
		if (saveTimer != null) {
			saveTimer.stop();
		}
	}

	public void startScroll() {
		if (saveTimer != null) {
			// An existing timer is stopped here and started again below, so the same single timer
			// instance is reused.
			stopScroll();
		} else {
			saveTimer = new CountdownTimer(new TimerListener() {
                // Buffer for the screen location, reused on every tick.
                int[] location = new int[2];

				@Override
				public void onTimer(cn.zenrevik.base.utils.CountdownTimer owner) {
                    gallery.getLocationOnScreen(location);
					// A tick does nothing when the gallery's x lies outside 0..320 or its y is
					// below -100, or when the app is in the background or the lock screen is
					// showing.
					if (location[0] >= 0 && location[0] <= 320
							&& location[1] >= -100
							&& AppEnvironment.isAppForeground && !PageTrace.lockScreenShowing) {
						boolean isCurrentPage = true;

						try {
							Fragment curFragment = FragmentControl
									.getInstance().getTopFragment();

							// Only the library-recommend and pancontent types are checked; for any
							// other type isCurrentPage stays true.
							if (OnlineType.LIBRARY_RECOMMEND == extra
									.getOnlineType()) {
								if (!(curFragment instanceof LibraryRecommendFragment)) { // 不是推荐页
									isCurrentPage = false;
								}
							} else if (OnlineType.PANCONTENT == extra
									.getOnlineType()) {
								if (!(curFragment instanceof PanMainFragmentV3)) { // 不是发现页
									isCurrentPage = false;
								}
							}
						} catch (Exception e) {
							// If looking up the top fragment throws, the exception is logged and
							// isCurrentPage keeps its true value, so the scroll still happens.
							AppLogger.logException(e);
						}

						if (isCurrentPage) { // 如果在推荐页或发现页才进行滚动
							boolean isNeedScrollFlag = true;

							int selectPosition = gallery
									.getSelectedItemPosition();
							// Inspects the item that follows the current selection.
							BaseQukuItem item = (BaseQukuItem) galleryAdapter
									.getItem(selectPosition + 1);

							if (item != null) {
								if ("NOAUTOPLAY".equalsIgnoreCase(item
										.getExtend())) {
									try {
										// Jumps without animation to the item two places ahead,
										// skipping the NOAUTOPLAY one. An OutOfMemoryError from
										// this jump is caught and ignored, and the plain scroll is
										// still skipped.
										gallery.setSelection(
												selectPosition + 2, false);
									} catch (OutOfMemoryError e) {
									}
									isNeedScrollFlag = false;
								}
							}

							if (isNeedScrollFlag) {
								gallery.scrollRight();
							}
						}
					}
				}
			});
		}
		// start is called with 3000 on every call, including the first one that creates the timer.
		saveTimer.start(3000);
	}

	public void stopScroll() {
		if (saveTimer != null) {
			saveTimer.stop();
		}
	}
}

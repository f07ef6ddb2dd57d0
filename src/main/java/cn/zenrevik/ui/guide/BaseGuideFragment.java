/*
 * Base page for the guide screens. It inflates a fixed layout holding a background image plus an
 * above slot and a bottom slot. Subclasses supply the image resource and the views for each slot
 * through the abstract hooks. A null view from a hook hides its slot. onCreateView is final, so
 * the layout and its build order are the same for every subclass.
 */
package cn.zenrevik.ui.guide;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.image.BitmapLoader;
import cn.zenrevik.base.image.ImageSupport;
import cn.zenrevik.base.image.RecyclingBitmapDrawable;
import cn.zenrevik.base.image.RecyclingImageView;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;

public abstract class BaseGuideFragment extends Fragment {
	/**
	 * Keys that subclasses use in their arguments Bundle.
	 */
	protected static final String IMAGE_RES_ID = "image_res_id";
	protected static final String IS_LAST = "is_end_guide";
	private ViewGroup mBottomContainer;
	private ViewGroup mAboveContainer;

	protected ViewGroup getBottomView() {
		return mBottomContainer;
	}

	/**
	 * Does nothing before onCreateView has run, because the container is still null then.
	 */
	protected final void hideBottomView() {
		if (mBottomContainer != null) {
			mBottomContainer.setVisibility(View.GONE);
		}
	}

	protected final void showBottomView() {
		if (mBottomContainer != null) {
			mBottomContainer.setVisibility(View.VISIBLE);
		}
	}

	public abstract int getImageResId();

	public abstract ViewGroup onAboveCreateView(LayoutInflater inflater,
			ViewGroup container);

	public abstract ViewGroup onBottomCreateView(LayoutInflater inflater,
			ViewGroup container);

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Order: the image is decoded first, then the bottom slot is filled, then the above slot.
		// Each hook receives the container passed to onCreateView.
		View contentview = inflater.inflate(R.layout.guide_fragment_base,
				container, false);
		mAboveContainer = (ViewGroup) contentview
				.findViewById(R.id.guide_above_view);
		mBottomContainer = (ViewGroup) contentview
				.findViewById(R.id.guide_bottom_view);
		dealImageView(contentview);
		dealReplaceView(mBottomContainer, onBottomCreateView(inflater,
				container));
		dealReplaceView(mAboveContainer, onAboveCreateView(inflater, container));
		return contentview;
	}

	/**
	 * Old children are removed before adding, so a repeated call does not stack views in the slot.
	 */
	private void dealReplaceView(ViewGroup p, View v) {
		if (v == null) {
			p.setVisibility(View.GONE);
		} else {
			p.setVisibility(View.VISIBLE);
			p.removeAllViews();
			p.addView(v);
		}
	}

	/**
	 * Decode size example: a 1080x1920 screen exceeds the cap and becomes 720x1280. An unknown
	 * size of 0 becomes 480x800. A 600x1300 screen also becomes 720x1280, because both sides are
	 * reset together.
	 */
	private void dealImageView(View v) {
		BitmapDrawable mRecyclingBitmapDrawable = null;
		int width = ScreenUtils.screenWidth;
		int height = ScreenUtils.screenHeight;
		if (width == 0 || height == 0) {
			width = (int) (480 * 1.0);
			height = (int) (800 * 1.0);
		}
		// 处理过大图片
		if (width > 720 || height > 1280) {
			width = (int) (720 * 1.0);
			height = (int) (1280 * 1.0);
		}
		RecyclingImageView mImageView = (RecyclingImageView) v
				.findViewById(R.id.guide_image);
		// If decoding runs out of memory, the error is printed and the image view is left without
		// a drawable.
		try {
			Bitmap bitmap = BitmapLoader.loadBitmap(getResources(),
					getImageResId(), width, height);
			if (bitmap != null) {
				// A plain BitmapDrawable is used when ImageSupport.isSupported() is true.
				// Otherwise a RecyclingBitmapDrawable wraps the bitmap.
				if (ImageSupport.isSupported()) {
					mRecyclingBitmapDrawable = new BitmapDrawable(getResources(),
							bitmap);
				} else {
					mRecyclingBitmapDrawable = new RecyclingBitmapDrawable(
							getResources(), bitmap);
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (mRecyclingBitmapDrawable != null) {
			mImageView.setImageDrawable(mRecyclingBitmapDrawable);
		}
	}
}

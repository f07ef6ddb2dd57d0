package cn.zenrevik.base.image;

import android.widget.ImageView;

/**
 * How ImageLoader shows one picture: the image shown while loading and on failure, the size to
 * decode to, whether the bitmap is kept in the memory cache, cut to a circle, and the scale type.
 */
public class DisplayOptions {
	/** Shown while loading and when loading fails; 0 for none. */
	public int defaultResId;
	/** Target size in px; with resizeEnabled the bitmap is scaled to it. 0 is unknown. */
	public int width;
	public int height;
	/** Size to decode to (sampling), 0 for the full size. */
	public int mDecodeWidth;
	public int mDecodeHeigth;
	public boolean resizeEnabled;
	public boolean cacheInMemory;
	public boolean circle;
	public ImageView.ScaleType scaleType;

	public static DisplayOptions create(int defaultResId) {
		DisplayOptions o = new DisplayOptions();
		o.defaultResId = defaultResId;
		return o;
	}

	/** Options for list items: a default image, and the bitmaps kept in the memory cache. */
	public static DisplayOptions createListImageOptions(int defaultResId) {
		DisplayOptions o = create(defaultResId);
		o.cacheInMemory = true;
		return o;
	}
}

package cn.zenrevik.base.image;

import android.graphics.drawable.BitmapDrawable;

/** Result of ImageSupport.loadBitmap, on the main thread. */
public interface BitmapLoadCallback {
	void onBitmapLoadSuccess(BitmapDrawable bitmapDrawable);

	void onBitmapLoadFail();
}

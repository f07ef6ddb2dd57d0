/*
 * Receives a loaded artist image, scales it to the size given at construction and posts the result
 * to the fragment's mHandler; failed loads are ignored.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import cn.zenrevik.base.image.BitmapLoadCallback;
import cn.zenrevik.base.image.ImageSupport;

class ArtistBitmapLoadCallback implements BitmapLoadCallback {
	final KSingArtistFragment fragment;
	final int width;
	final int height;

	ArtistBitmapLoadCallback(KSingArtistFragment fragment, int width, int height) {
		this.fragment = fragment;
		this.width = width;
		this.height = height;
	}

	@Override
	public void onBitmapLoadFail() {
	}

	@Override
	public void onBitmapLoadSuccess(BitmapDrawable drawable) {
		Bitmap src = drawable.getBitmap();
		Bitmap bitmap = ImageSupport.scaleBitmap(src, width,
				height, 1);
		// The source is recycled only after scaleBitmap has read it, and only if it exists and is
		// not already recycled.
		if (src != null && !src.isRecycled()) {
			src.recycle();
		}
        // With what = 1, the fragment's mHandler applies the bitmap on the handler's thread.
        Message msg = Message.obtain();
        msg.obj = bitmap;
        msg.what = 1;
        this.fragment.mHandler.sendMessage(msg);
	}

}

package cn.zenrevik.base.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.player.App;

/**
 * Bitmap helpers of the big header pictures: loading one by URL off the main thread, scaling and
 * cropping to a size, and what the device supports.
 */
public class ImageSupport {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Whether large decoded pictures are shown on this device (Honeycomb and later). */
	public static boolean isSupported() {
		return hasHoneycomb();
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/** Whether the system's BitmapDrawable is used rather than a drawable of the app's own. */
	public static boolean useSystemBitmapDrawable() {
		return hasHoneycomb();
	}

	/**
	 * Fetches the picture through HttpClient2 on a thread of its own and decodes it to about
	 * width x height; the callback gets it on the main thread.
	 */
	public static void loadBitmap(final String url, final int width, final int height, final BitmapLoadCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] data = url == null ? null : new HttpClient2().fetchBytes(url);
				final Bitmap bitmap = data == null || data.length == 0 ? null : ImageLoader.decode(data, null, width, height);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callback == null) {
							return;
						}
						if (bitmap == null) {
							callback.onBitmapLoadFail();
						} else {
							callback.onBitmapLoadSuccess(new BitmapDrawable(App.getInstance().getResources(), bitmap));
						}
					}
				});
			}
		}, "ImageSupport").start();
	}

	/**
	 * The bitmap scaled to cover width x height and cut to that size: mode 1 keeps the top,
	 * mode 2 the middle. Null in, null out.
	 */
	public static Bitmap scaleBitmap(Bitmap src, int width, int height, int mode) {
		if (src == null || width <= 0 || height <= 0) {
			return src;
		}
		float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
		int sw = Math.max(width, Math.round(src.getWidth() * scale));
		int sh = Math.max(height, Math.round(src.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(src, sw, sh, true);
		int x = (sw - width) / 2;
		int y = mode == 1 ? 0 : (sh - height) / 2;
		return Bitmap.createBitmap(scaled, x, y, width, height);
	}

	/** The same cut as scaleBitmap. */
	public static Bitmap cropBitmap(Bitmap src, int width, int height, int mode) {
		return scaleBitmap(src, width, height, mode);
	}
}

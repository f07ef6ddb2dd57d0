/*
 * Converts dp and sp to px with the screen density, rounding to the nearest pixel, and offers
 * bitmap helpers. blur scales a bitmap, averages each pixel with its neighbours in a horizontal
 * then a vertical pass, and can adjust contrast with a colour matrix. roundCorners masks a copy
 * with a rounded rectangle. saveBitmapToGallery writes a JPEG to the public pictures folder and
 * registers it with MediaStore.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Unit conversion (dp, sp, px) by the screen density, and a few bitmap helpers: blur, rounded
 * corners, saving to the gallery.
 */
public class DensityUtils {

	private static float density() {
		return Resources.getSystem().getDisplayMetrics().density;
	}

	private static float density(Context context) {
		// Without a context, the system-wide display metrics are used.
		return context == null ? density() : context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(float dp) {
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
		// 2.75 gives 27.5 + 0.5 = 28 px.
		return (int) (dp * density() + 0.5f);
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * density(context) + 0.5f);
	}

	public static int dipToPx(float dp) {
		return dip2px(dp);
	}

	public static int dipToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dp2px(float dp) {
		return dip2px(dp);
	}

	public static int dpToPx(float dp) {
		return dip2px(dp);
	}

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	/** dp in px without rounding. */
	public static float dipToPxFloat(Context context, float dp) {
		return dp * density(context);
	}

	public static float dpToPxFloat(Context context, float dp) {
		return dipToPxFloat(context, dp);
	}

	public static float dipToPxScaled(Context context, float dp) {
		return dipToPxFloat(context, dp);
	}

	public static int spToPx(float sp) {
		return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int px2sp(float px) {
		// The inverse of spToPx, rounded the same way.
		return (int) (px / Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/** "n%" of current in total; "0%" while the total is unknown. */
	public static String formatProgress(long current, long total) {
		if (total <= 0) {
			return "0%";
		}
		// Clamped to 0..100: 30 of 120 gives 25%, and 150 of 120 gives 100%.
		long percent = Math.max(0, Math.min(100, current * 100 / total));
		return percent + "%";
	}

	/**
	 * A blurred copy: the bitmap is scaled by scale, box-blurred with radius (px of the scaled
	 * copy), and its contrast multiplied by contrast around mid grey.
	 */
	public static Bitmap blur(Bitmap src, int radius, float scale, float contrast) {
		if (src == null) {
			return null;
		}
		// Each side is at least 1 px: 400x300 at scale 0.25 becomes 100x75.
		int w = Math.max(1, Math.round(src.getWidth() * scale));
		int h = Math.max(1, Math.round(src.getHeight() * scale));
		// The copy is mutable ARGB_8888, which setPixels needs.
		Bitmap small = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
		int[] pix = new int[w * h];
		small.getPixels(pix, 0, w, 0, 0, w, h);
		if (radius > 0) {
			boxBlur(pix, w, h, radius);
		}
		small.setPixels(pix, 0, w, 0, 0, w, h);
		if (contrast == 1.0f) {
			return small;
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Each colour channel becomes contrast*x + (1-contrast)*128, so 128 stays put. With
		// contrast 1.5, t is -64 and a value of 200 becomes 236.
		float t = (1.0f - contrast) * 128f;
		ColorMatrix cm = new ColorMatrix(new float[] { contrast, 0, 0, 0, t, 0, contrast, 0, 0, t, 0, 0, contrast, 0, t,
				0, 0, 0, 1, 0 });
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(out).drawBitmap(small, 0, 0, paint);
		// Releases the scaled copy only; src stays with the caller.
		small.recycle();
		return out;
	}

	public static Bitmap blurBitmap(Bitmap src, int radius, float scale, float contrast) {
		return blur(src, radius, scale, contrast);
	}

	// One horizontal and one vertical pass of a running-sum box blur.
	private static void boxBlur(int[] pix, int w, int h, int r) {
		int[] tmp = new int[pix.length];
		pass(pix, tmp, w, h, r, true);
		pass(tmp, pix, w, h, r, false);
	}

	private static void pass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges, and n counts only the pixels inside it: with
				// r = 2 at i = 0, k runs 0..2 and n is 3.
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int p = in[horizontal ? line * w + k : k * w + line];
					// An unsigned shift, so an alpha of 255 stays positive in the sum.
					a += p >>> 24;
					red += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				// Each channel is averaged on its own and packed back into ARGB.
				out[horizontal ? line * w + i : i * w + line] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8)
						| (b / n);
			}
		}
	}

	/** A copy with corners rounded by radius px. */
	public static Bitmap roundCorners(Bitmap src, int radius) {
		if (src == null) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
		// Draws the rounded rectangle first as a mask; SRC_IN then keeps src pixels only where the
		// mask is opaque, which leaves the corners transparent.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rect, paint);
		return out;
	}

	/** Saves the bitmap as a JPEG into the gallery; false when it could not be written. */
	public static boolean saveBitmapToGallery(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		// The millisecond timestamp keeps file names apart between saves.
		File file = new File(dir, "kw_" + System.currentTimeMillis() + ".jpg");
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os)) {
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception ignored) {
				}
			}
		}
		try {
			// Registers the written file with MediaStore so that gallery apps list it.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
		} catch (Exception ignored) {
			// the file is saved; only the gallery index missed it
		}
		return true;
	}

	public static boolean saveBitmap(Context context, Bitmap bitmap) {
		return saveBitmapToGallery(context, bitmap);
	}
}

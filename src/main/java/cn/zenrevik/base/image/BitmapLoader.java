/*
 * Decodes bitmaps from a path, a File or an app resource, sampled down by powers of two so the
 * result stays at least about the requested size. The path and File variants are aliases that
 * check the file exists and hand off to ImageLoader.decode; the resource variant does its own
 * sampling.
 */
package cn.zenrevik.base.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/** Decodes pictures from files and resources, sampled down to about a given size. */
public class BitmapLoader {

	public static Bitmap decodeFile(String path, int width, int height) {
		// A null path or a file that does not exist gives null before any decoding is tried.
		if (path == null || !new File(path).exists()) {
			return null;
		}
		return ImageLoader.decode(null, path, width, height);
	}

	public static Bitmap decodeFile(File file, int width, int height) {
		return file == null ? null : decodeFile(file.getAbsolutePath(), width, height);
	}

	public static Bitmap decodeBitmap(String path, int width, int height) {
		return decodeFile(path, width, height);
	}

	public static Bitmap loadBitmap(String path, int width, int height) {
		return decodeFile(path, width, height);
	}

	public static Bitmap loadBitmap(File file, int width, int height) {
		return decodeFile(file, width, height);
	}

	public static Bitmap loadScaled(File file, int width, int height) {
		return decodeFile(file, width, height);
	}

	public static Bitmap loadBitmap(Resources res, int resId, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, opts);
		int sample = 1;
		// Sampling doubles while the halved size still covers the request: a 1200x900 resource
		// asked for 300x300 keeps 600x450 (sample 2), then stops because 300x225 is too short. A
		// width or height of 0 keeps the full size.
		while (width > 0 && height > 0 && opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		try {
			return BitmapFactory.decodeResource(res, resId, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}

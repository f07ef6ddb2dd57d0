package cn.zenrevik.base.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Sizes pictures to the device: decides from the app's memory class whether picture-heavy
 * features are on by default (a device under 48 MB counts as small), and computes decode sample
 * sizes.
 */
public class BitmapSizeUtils {
	private static final int SMALL_MEMORY_CLASS_MB = 48;
	private static int memoryClass = -1;
	private static int screenWidth;
	private static int screenHeight;

	/** Reads the device's memory class and screen size; until then the device counts as large. */
	public static void init(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		memoryClass = am == null ? -1 : am.getMemoryClass();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	private static boolean isSmallDevice() {
		return memoryClass > 0 && memoryClass < SMALL_MEMORY_CLASS_MB;
	}

	/** The default of the feature on this device. */
	public static boolean isEnabled(ConfigKey key) {
		return isSmallDevice() ? key.enabledOnSmallDevice : key.enabled;
	}

	/** What the defaults were decided from, for the debug toast. */
	public static String getDeviceInfo() {
		return "model:" + Build.MODEL + " sdk:" + Build.VERSION.SDK_INT + " memoryClass:" + memoryClass + " screen:"
				+ screenWidth + "x" + screenHeight + (isSmallDevice() ? " small" : "");
	}

	/** The largest power of two that keeps the decoded picture at least reqWidth x reqHeight. */
	public static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sample = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return sample;
		}
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		return sample;
	}
}

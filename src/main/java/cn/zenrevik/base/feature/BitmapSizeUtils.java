package cn.zenrevik.base.feature;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Measures the device once (screen size, memory class) and from that gives the default of each
 * ConfigKey feature: on a weak device the picture-heavy features start off. The user's own
 * setting, kept by ConfigManager, overrides these defaults. It also sizes bitmap decoding.
 */
public final class BitmapSizeUtils {

    /** Below this heap size in MB a device counts as weak. */
    private static final int LOW_MEMORY_CLASS = 64;
    /** Below this shorter screen side in pixels a device counts as weak. */
    private static final int LOW_SCREEN_WIDTH = 480;

    private static boolean initialized = false;
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static int memoryClass = 0;
    private static boolean lowEnd = false;

    private BitmapSizeUtils() {
    }

    public static void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        memoryClass = am == null ? 0 : am.getMemoryClass();
        lowEnd = (memoryClass > 0 && memoryClass < LOW_MEMORY_CLASS)
                || (screenWidth > 0 && screenWidth < LOW_SCREEN_WIDTH);
        initialized = true;
    }

    /**
     * The default of a feature on this device.
     */
    public static boolean isEnabled(ConfigKey key) {
        switch (key) {
            case ARTIST_PICTURE:
            case ARTIST_SHOW_IMG:
            case QUKU_LIST_PIC_FADE:
            case MV_WIFI_HIGH_QUALITY:
                return !lowEnd;
            case QUKU_LIST_PIC:
            case LOCK_SCREEN:
            case DOWNLOAD_MUSIC_QUALITY_USER_CHOOSE:
            case LISTEN_MUSIC_QUALITY_USER_CHOOSE:
                return true;
            case DESK_IRC:
            case DOWNLOAD_WHEN_PLAY:
            default:
                return false;
        }
    }

    /**
     * The largest power of two that keeps the decoded picture at least reqWidth x reqHeight.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        int width = options.outWidth;
        int height = options.outHeight;
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    public static String getDeviceInfo() {
        return "screen:" + screenWidth + "x" + screenHeight + " memoryClass:" + memoryClass
                + " lowEnd:" + lowEnd;
    }
}

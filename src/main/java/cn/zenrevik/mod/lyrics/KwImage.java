package cn.zenrevik.mod.lyrics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.utils.ScreenUtils;

/**
 * Decoding of the pictures shown with the lyrics.
 */
public final class KwImage {
    /** Cache category of the singers' head pictures, keyed by singer name. */
    static final String HEADPIC_CACHE_CATEGORY = "HEADPIC_CACHE";

    private KwImage() {
    }

    /** Decodes data, scaled down by a power of two until it is no larger than twice the screen. */
    public static Bitmap getResizedBitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int limit = Math.max(ScreenUtils.screenWidth, ScreenUtils.screenHeight) * 2;
        int sample = 1;
        if (limit > 0) {
            while (Math.max(options.outWidth, options.outHeight) / sample > limit) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** The cached head picture of the music's singer, or null. */
    public static byte[] readHeadPicFromLocalCache(Music music) {
        if (music == null || music.artist == null) {
            return null;
        }
        return CacheManager.getInstance().readBytes(HEADPIC_CACHE_CATEGORY, music.artist);
    }
}

package cn.zenrevik.base.bitmap;

import android.graphics.BitmapFactory;

/** The sample size that decodes a picture close to a wanted size. */
public final class SampleSizeUtils {

    private SampleSizeUtils() {
    }

    /**
     * The largest power of two that keeps both sides of the picture (its bounds in options) at
     * least reqWidth by reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}

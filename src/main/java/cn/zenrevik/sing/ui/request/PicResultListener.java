package cn.zenrevik.sing.ui.request;

import android.graphics.Bitmap;

/**
 * Receives the picture loaded for the work wid; the bitmap is null when it could not be loaded.
 */
public interface PicResultListener {
    void onResult(long wid, Bitmap bitmap);
}

/*
 * Blurs the bitmap behind a drawable and posts the result as an AlbumBlurResultTask, which then
 * sets it on the fragment's header.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.observer.ObserverManager;

class AlbumBlurTask implements Runnable {
    final Drawable drawable;
    final KSingAccompanyDetailFragment fragment;

    AlbumBlurTask(KSingAccompanyDetailFragment fragment, Drawable drawable) {
        super();
        this.fragment = fragment;
        this.drawable = drawable;
    }

    public void run() {
        try {
            // The drawable must be a BitmapDrawable for this cast; if the blur runs out of memory
            // the error is caught below, nothing is posted, and the header keeps its image.
            Bitmap blurred = DensityUtils.blur(((BitmapDrawable)this.drawable).getBitmap(), 5, 0.25f,
                    4f);
            ObserverManager.getInstance().post(new AlbumBlurResultTask(this, blurred));
        }
        catch (OutOfMemoryError e) {
        }
    }
}

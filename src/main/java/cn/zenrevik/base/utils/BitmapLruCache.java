/*
 * Caps a cache of bitmaps by the bytes their pixels use rather than by entry count, so the maxSize
 * passed to the constructor is a byte budget.
 */
package cn.zenrevik.base.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<Object,Bitmap> {
    
    final ImageCache2 imageCache;
    
    public BitmapLruCache(ImageCache2 cache,int maxSize){
        super(maxSize);
        this.imageCache = cache;
    }
    
    /**
     * getByteCount exists only from API 12; on older releases, row bytes times height gives the
     * same byte count.
     */
    @SuppressLint("NewApi")
	protected int sizeOfBitmap(final Object key, final Bitmap value) {
        return ((Build.VERSION.SDK_INT >= 12) ? value.getByteCount() : 
                (value.getRowBytes() * value.getHeight()));
    }
    
    @Override
    protected int sizeOf(final Object key, final Bitmap value) {
        return sizeOfBitmap(key, value);
    }
}

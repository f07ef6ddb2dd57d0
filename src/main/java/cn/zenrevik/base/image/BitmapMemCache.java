/*
 * Keeps up to 4 MB of drawables in one process-wide LRU cache, reached through a lazily made
 * singleton; a null key or drawable is ignored.
 */
package cn.zenrevik.base.image;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

/** A small memory cache of drawables by key, shared by the app. */
public class BitmapMemCache {
	private static BitmapMemCache instance;
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, BitmapDrawable value) {
			// Weighs an entry by its pixel bytes; a drawable without a bitmap still weighs 1.
			return value.getBitmap() == null ? 1 : value.getBitmap().getRowBytes() * value.getBitmap().getHeight();
		}
	};

	public static synchronized BitmapMemCache getInstance() {
		if (instance == null) {
			instance = new BitmapMemCache();
		}
		return instance;
	}

	public BitmapDrawable get(String key) {
		return key == null ? null : cache.get(key);
	}

	public void put(String key, BitmapDrawable drawable) {
		if (key != null && drawable != null) {
			cache.put(key, drawable);
		}
	}
}

/*
 * Wraps a native disk cache library behind a Java API keyed by category and string keys. The
 * static initializer loads the library once per class load, and the constructor obtains a native
 * handle from a directory path. Every instance method then forwards that handle to a static native
 * method. String keys never cross into native code: each is reduced to its String.hashCode, and
 * multi-key calls pass an int array of those hashes in key order. Most methods check category and
 * key first, and on failure they skip the native call and return a fixed fallback value or
 * nothing.
 */
package cn.zenrevik.base.cache;

import android.text.TextUtils;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.natives.NativeLibLoadHelper;
import cn.zenrevik.base.utils.DateTime;

public class NativeCacheMgr {
	private static final String libname = "kwcache";
	private static final String logtag = "NativeCacheMgr";
	/**
	 * Returned by the cache methods instead of calling native code when category or key is null or
	 * empty, since TextUtils.isEmpty covers both cases.
	 */
	private static final int EPARAM = -1;
	// Handle to the native cache instance
	private long cachePointer;
	// Load the native library, falling back to the helper loader if the system load fails
	static {
		LogMgr.d(logtag, "begin load " + libname);
		boolean isLoad = false;
		// isLoad is only logged, and class loading continues either way; if neither loader
		// succeeds, the first native method call fails with UnsatisfiedLinkError.
		try
		{
			System.loadLibrary(libname);
			isLoad = true;
		}
		catch(Throwable e)
		{
			LogMgr.d(logtag, "first load " + "kwconfig" + " failed");
			isLoad = NativeLibLoadHelper.load(libname);
		}
		LogMgr.d(logtag, String.format("is load %s: %b", libname, isLoad));
	}

	/**
	 * Every later native call receives the handle produced here, so the path given decides which
	 * native cache all methods of this instance act on.
	 */
	public NativeCacheMgr(String path) {
		cachePointer = nativeInitCache(path);
	}

	/**
	 * Only key.hashCode() is sent, so two keys with equal hashes, such as "Aa" and "BB" (both
	 * 2112), address the same entry; hour and max go through as the native timeout and maxValue.
	 */
	public int cache(String category, int hour, int max, String key, byte[] data) {
		if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(key)) {
			return nativeCache(cachePointer, category, key.hashCode(), data,
					hour, max);
		}
		return EPARAM;
	}

	/**
	 * The hashes are passed in key order; null or empty keys returns EPARAM, while a null element
	 * inside keys throws NullPointerException in createHashArray.
	 */
	public int cache(String category, int hour, int max, String[] keys,
			byte[] data) {
		if (!TextUtils.isEmpty(category) && keys != null && keys.length != 0) {
			int[] hash = createHashArray(keys);
			return nativeCacheByMultiKey(cachePointer, category, hash, data,
					hour, max);
		}
		return EPARAM;
	}

	/**
	 * Caches an existing file at oldfullname instead of a byte buffer; oldfullname itself is not
	 * checked here and goes through as the native srcPath.
	 */
	public int cacheFile(String category, int hour, int max, String key,
			String oldfullname) {
		if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(key)) {
			return nativeCacheFile(cachePointer, category, key.hashCode(),
					oldfullname, hour, max);
		}
		return EPARAM;
	}

	/**
	 * The clean and update methods below do no argument checks; category, possibly null, is passed
	 * straight to native code.
	 */
	public void cleanCategory(String category) {
		nativeCleanCategory(cachePointer, category);
	}

	public void cleanDelayDeletFiles() {
		nativeCleanDelayDeletFiles(cachePointer);
	}

	public void cleanOutOfDate() {
		nativeCleanOutOfDate(cachePointer);
	}

	public void cleanOutOfDate(String category) {
		nativeCleanOutOfDateInCategory(cachePointer, category);
	}

	public void delete(String category, String key) {
		if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(key)) {
			nativeDelete(cachePointer, category, key.hashCode());
		}
	}

	public void delete(String category, String[] keys) {
		if (!TextUtils.isEmpty(category) && keys != null && keys.length != 0) {
			int[] hash = createHashArray(keys);
			nativeDeleteByMultiKey(cachePointer, category, hash);
		}
	}

	public String[] getAllFile(String category, String[] keys) {
		if (!TextUtils.isEmpty(category) && keys != null && keys.length != 0) {
			int[] hash = createHashArray(keys);
			return nativeGetAllFileByMultiKey(cachePointer, category, hash);
		}
		return null;
	}

	public DateTime getExpireDate(String category, String key) {
		DateTime keyd;
		if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(key)) {
			long time = nativeGetExpireDate(cachePointer, category, key.hashCode());
			// Native code reports the expiry in seconds, while DateTime takes milliseconds. For
			// example, 1500000000 becomes 1500000000000L.
			keyd = new DateTime(time * 1000L);
		} else {
			// Empty category or key yields a DateTime at the epoch instead of calling native code.
			keyd = new DateTime(0L);
		}
		return keyd;
	}

	public String getFile(String category, String key) {
		if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(key)) {
			return nativeGetFile(cachePointer, category, key.hashCode());
		}
		return null;
	}

	public String getFile(String category, String[] keys) {
		if (!TextUtils.isEmpty(category) && keys != null && keys.length != 0) {
			int[] hash = createHashArray(keys);
			return nativeGetFileByMultiKey(cachePointer, category, hash);
		}
		return null;
	}

	public boolean isExist(String category, String key) {
		if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(key)) {
			return nativeIsExist(cachePointer, category, key.hashCode());
		}
		return false;
	}

	/**
	 * Empty category or key reports true, so a caller that refreshes stale entries treats an
	 * unchecked key as expired.
	 */
	public boolean isOutOfTime(String category, String key) {
		if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(key)) {
			return nativeIsOutOfTime(cachePointer, category, key.hashCode());
		}
		return true;
	}

	public boolean isOutOfTime(String category, String[] keys) {
		if (!TextUtils.isEmpty(category) && keys != null && keys.length != 0) {
			int[] hash = createHashArray(keys);
			return nativeIsOutOfTimeByMultiKey(cachePointer, category, hash);
		}
		return false;
	}

	/**
	 * Returns null without a native call on empty category or key, so null by itself does not show
	 * whether the entry exists.
	 */
	public byte[] readBytes(String category, String key) {
		if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(key)) {
			return nativeReadBytes(cachePointer, category, key.hashCode());
		}
		return null;
	}

	public void updateOldCache() {
		nativeUpdateOldCache(cachePointer);
	}

	/**
	 * Hashes each key with String.hashCode into a same-sized array at the same index; for example,
	 * {"a", "b"} becomes {97, 98}.
	 */
	private static int[] createHashArray(String[] srcKeys) {
		int[] hash = new int[srcKeys.length];
		for (int i = 0; i < srcKeys.length; i++) {
			hash[i] = srcKeys[i].hashCode();
		}
		return hash;
	}

	/**
	 * All natives are static and take the handle as their first argument, except this one, which
	 * creates it from the cache directory path.
	 */
	private static native long nativeInitCache(String path);

	private static native void nativeCleanDelayDeletFiles(long cachePointer);

	private static native boolean nativeIsExist(long cachePointer, String category,
			int keyHash);

	private static native boolean nativeIsOutOfTime(long cachePointer,
			String category, int keyHash);

	private static native void nativeUpdateOldCache(long cachePointer);

	private static native int nativeCacheFile(long cachePointer, String category,
			int keyHash, String srcPath, int timeout, int maxValue);

	private static native String nativeGetFile(long cachePointer, String category,
			int keyHash);

	private static native String nativeGetFileByMultiKey(long cachePointer,
			String category, int[] keys);

	private static native boolean nativeIsOutOfTimeByMultiKey(long cachePointer,
			String category, int[] keys);

	private static native void nativeDeleteByMultiKey(long cachePointer,
			String category, int[] keys);

	private static native int nativeCacheByMultiKey(long cachePointer,
			String category, int[] keys, byte[] data, int timeout, int maxValue);

	private static native int nativeCache(long cachePointer, String category,
			int keyHash, byte[] srcBuf, int timeout, int maxValue);

	private static native byte[] nativeReadBytes(long cachePointer, String category,
			int keyHash);

	private static native void nativeDelete(long cachePointer, String category,
			int keyHash);

	private static native void nativeCleanCategory(long cachePointer,
			String category);

	private static native void nativeCleanOutOfDate(long cachePointer);

	private static native void nativeCleanOutOfDateInCategory(long cachePointer,
			String category);

	private static native String[] nativeGetAllFileByMultiKey(long cachePointer,
			String category, int[] keys);
	private static native long nativeGetExpireDate(long cachePointer, String category,
			int keyHash);
}

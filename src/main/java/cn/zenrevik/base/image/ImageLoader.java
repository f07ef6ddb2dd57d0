/*
 * Shows pictures by URL in ImageViews. displayImage first tries the static memory cache; on a miss
 * it records which URL the view waits for and queues a task on a shared three-thread pool. The
 * task reads the file cache, or fetches and stores the bytes, then decodes, resizes and crops the
 * bitmap. It posts the result to the main thread, where the view gets it only if it still waits
 * for that URL. viewUrls is the hand-off between displayImage, the task, stopLoad,
 * setImageResource and release. tasks, waiting and paused are guarded together by the tasks lock,
 * which is how fling pausing and release stay consistent.
 */
package cn.zenrevik.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.zenrevik.base.http.HttpClient2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import cn.zenrevik.base.utils.crypt.MD5;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures by URL into ImageViews: from the memory cache, else from the file cache, else
 * through HttpClient2 (the bytes are then kept in the file cache). Decoding runs on a small thread
 * pool; the result goes to the view on the main thread, unless the view was given another URL
 * meanwhile. While a list flings, new loads wait and start when it stops (getScrollListener).
 *
 * Each screen may hold its own loader (new ImageLoader(context)) to release its tasks; the caches
 * are shared by all. getInstance, with and getLoader give the shared loader.
 */
public class ImageLoader {
	/**
	 * The memory budget is an eighth of the heap, capped at 16 MB: a 64 MB heap gets 8 MB, and a
	 * 256 MB heap gets 16 MB rather than 32.
	 */
	private static final int MEM_CACHE_BYTES = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16L * 1024 * 1024);

	private static final LruCache<String, Bitmap> memCache = new LruCache<String, Bitmap>(MEM_CACHE_BYTES) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Weighs each entry by its pixel bytes, so the cap above is in bytes rather than in
			// entries.
			return value.getRowBytes() * value.getHeight();
		}
	};

	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		private int count;

		@Override
		public synchronized Thread newThread(Runnable r) {
			// Synchronized because the pool may create threads from different callers; daemon
			// threads do not keep the process alive.
			Thread t = new Thread(r, "ImageLoader-" + (++count));
			t.setDaemon(true);
			return t;
		}
	});

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static ImageLoader shared;

	private final Context context;
	/**
	 * View to the URL it still waits for. Weak keys let views that are no longer referenced drop
	 * out. Guarded by synchronizing on the map itself.
	 */
	private final Map<ImageView, String> viewUrls = new WeakHashMap<ImageView, String>();
	private final List<Future<?>> tasks = new ArrayList<Future<?>>();
	private final List<Runnable> waiting = new ArrayList<Runnable>();
	private boolean paused;
	private int loadingResId;

	/** Every loader made, for stopLoad. */
	private static final Map<ImageLoader, Boolean> loaders = new WeakHashMap<ImageLoader, Boolean>();

	public ImageLoader(Context context) {
		// The application context is kept, so a loader made by a screen does not hold that screen.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		synchronized (loaders) {
			loaders.put(this, Boolean.TRUE);
		}
	}

	/**
	 * The views of every loader that still wait for url stop waiting: they keep their placeholder
	 * and their listeners hear nothing. A fetch already running still fills the memory cache.
	 */
	public static void stopLoad(String url) {
		if (url == null) {
			return;
		}
		synchronized (loaders) {
			for (ImageLoader loader : loaders.keySet()) {
				synchronized (loader.viewUrls) {
					// Removing the entries makes the posted result of each pending task find no
					// match and return without touching the view.
					loader.viewUrls.values().removeAll(java.util.Collections.singleton(url));
				}
			}
		}
	}

	public static synchronized ImageLoader getInstance(Context context) {
		// Only the first caller's context is used; later contexts are ignored.
		if (shared == null) {
			shared = new ImageLoader(context);
		}
		return shared;
	}

	public static ImageLoader with(Context context) {
		return getInstance(context);
	}

	public static ImageLoader getLoader(Context context) {
		return getInstance(context);
	}

	/** The image shown while loading when the call gives no options. */
	public void setImageLoadingResId(int resId) {
		loadingResId = resId;
	}

	/** Shows a resource image in the view, in place of any load still running for it. */
	public void setImageResource(int resId, ImageView view) {
		synchronized (viewUrls) {
			// Dropping the entry makes a result still in flight for this view be discarded instead
			// of replacing the resource.
			viewUrls.remove(view);
		}
		view.setImageResource(resId);
	}

	public void displayImage(String url, ImageView view) {
		displayImage(url, view, null, null, null);
	}

	public void displayImage(String url, ImageView view, DisplayOptions options) {
		displayImage(url, view, options, null, null);
	}

	public void displayImage(String url, ImageView view, ImageLoadCallback callback) {
		displayImage(url, view, null, callback, null);
	}

	public void displayImage(String url, ImageView view, DisplayOptions options, ImageLoadCallback callback) {
		displayImage(url, view, options, callback, null);
	}

	public void displayImage(String url, ImageView view, DisplayOptions options, LoadListener listener) {
		displayImage(url, view, options, null, listener);
	}

	private void displayImage(final String url, final ImageView view, final DisplayOptions options,
			final ImageLoadCallback callback, final LoadListener listener) {
		// A null view is ignored without any callback. The synchronous paths below call the
		// callbacks on the caller's thread.
		if (view == null) {
			return;
		}
		// Without options, the loader-wide loading image is used.
		final int defaultRes = options != null ? options.defaultResId : loadingResId;
		if (options != null && options.scaleType != null) {
			view.setScaleType(options.scaleType);
		}
		// The start callbacks fire before the URL is checked, so even an empty URL gets a start
		// and then a failure.
		if (callback != null) {
			callback.onImageStart(url, view);
		}
		if (listener != null) {
			listener.onLoggingIn();
		}
		if (TextUtils.isEmpty(url)) {
			synchronized (viewUrls) {
				viewUrls.remove(view);
			}
			showDefault(view, defaultRes);
			fail(url, view, callback, listener);
			return;
		}
		final String key = cacheKey(url, options);
		Bitmap cached = memCache.get(key);
		if (cached != null) {
			// The view's entry is cleared on a cache hit so that an older load still running for
			// this view cannot overwrite the cached picture later.
			synchronized (viewUrls) {
				viewUrls.remove(view);
			}
			view.setImageBitmap(cached);
			succeed(url, view, cached, callback, listener);
			return;
		}
		synchronized (viewUrls) {
			viewUrls.put(view, url);
		}
		// The default image covers the view at once, so a recycled list view does not keep showing
		// its previous picture while this one loads.
		showDefault(view, defaultRes);
		if (callback != null) {
			callback.onImageLoading(url, view);
		}
		Runnable task = new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread. The memory cache is filled even when the view has
				// meanwhile moved on, so a later call can hit it. Null options count as caching.
				final Bitmap bitmap = load(url, options);
				if (bitmap != null && (options == null || options.cacheInMemory)) {
					memCache.put(key, bitmap);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (viewUrls) {
							// Only the latest URL given to the view wins. A stale result is
							// dropped silently, with no success or failure callback.
							if (!url.equals(viewUrls.get(view))) {
								return; // the view shows another picture now
							}
							viewUrls.remove(view);
						}
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
							succeed(url, view, bitmap, callback, listener);
						} else {
							fail(url, view, callback, listener);
						}
					}
				});
			}
		};
		synchronized (tasks) {
			// While a fling is going on, tasks wait in order and are submitted by
			// handleImageTaskOnScrollStateChanged.
			if (paused) {
				waiting.add(task);
			} else {
				submit(task);
			}
		}
	}

	/**
	 * Callers hold the tasks lock. Finished futures are pruned first, so the list only grows with
	 * unfinished work.
	 */
	private void submit(Runnable task) {
		Iterator<Future<?>> it = tasks.iterator();
		while (it.hasNext()) {
			if (it.next().isDone()) {
				it.remove();
			}
		}
		tasks.add(executor.submit(task));
	}

	private static void showDefault(ImageView view, int resId) {
		// Both 0 and -1 mean no default image; the view is then cleared.
		if (resId != 0 && resId != -1) {
			view.setImageResource(resId);
		} else {
			view.setImageDrawable(null);
		}
	}

	private static void succeed(String url, ImageView view, Bitmap bitmap, ImageLoadCallback callback,
			LoadListener listener) {
		if (callback != null) {
			callback.onImageSuccess(url, view);
		}
		if (listener != null) {
			listener.onLoggedIn(true, bitmap);
		}
	}

	private static void fail(String url, ImageView view, ImageLoadCallback callback, LoadListener listener) {
		if (callback != null) {
			callback.onImageFailure(url, view);
		}
		if (listener != null) {
			listener.onLoggedIn(false, null);
		}
	}

	/** File cache first, then the network (bytes kept in the file cache), then decode. */
	private Bitmap load(String url, DisplayOptions options) {
		byte[] data = null;
		File file = null;
		if (url.startsWith("/")) {
			file = new File(url);
		} else if (url.startsWith("file://")) {
			file = new File(url.substring("file://".length()));
		}
		if (file == null) {
			// When the cache directory cannot be made, file is null and the method returns null
			// further down.
			file = cacheFile(url);
			if (file != null && !file.exists()) {
				data = new HttpClient2().fetchBytes(url);
				if (data == null || data.length == 0) {
					return null;
				}
				// The fetched bytes are decoded from memory instead of being re-read from the file
				// just written.
				writeFile(file, data);
			}
		}
		int reqW = 0;
		int reqH = 0;
		if (options != null) {
			// Explicit decode sizes take precedence; otherwise the display size guides sampling.
			reqW = options.mDecodeWidth > 0 ? options.mDecodeWidth : options.width;
			reqH = options.mDecodeHeigth > 0 ? options.mDecodeHeigth : options.height;
		}
		Bitmap bitmap;
		if (data != null) {
			bitmap = decode(data, null, reqW, reqH);
		} else if (file != null && file.exists()) {
			bitmap = decode(null, file.getAbsolutePath(), reqW, reqH);
		} else {
			return null;
		}
		if (bitmap == null || options == null) {
			return bitmap;
		}
		// Scaling to the exact size happens only when both dimensions are known, and before the
		// circle cut.
		if (options.resizeEnabled && options.width > 0 && options.height > 0) {
			bitmap = Bitmap.createScaledBitmap(bitmap, options.width, options.height, true);
		}
		if (options.circle) {
			bitmap = toCircle(bitmap);
		}
		return bitmap;
	}

	/**
	 * Shared with BitmapLoader and ImageSupport. Sampling is used only when both requested sides
	 * are positive; otherwise the full size is decoded. Example: a 1000x800 image for 200x200
	 * passes at 500x400 and at 250x200, then stops at 125x100, so the sample size is 4. Running
	 * out of memory gives null.
	 */
	static Bitmap decode(byte[] data, String path, int reqW, int reqH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (reqW > 0 && reqH > 0) {
			opts.inJustDecodeBounds = true;
			if (data != null) {
				BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			} else {
				BitmapFactory.decodeFile(path, opts);
			}
			int sample = 1;
			while (opts.outWidth / (sample * 2) >= reqW && opts.outHeight / (sample * 2) >= reqH) {
				sample *= 2;
			}
			opts.inSampleSize = sample;
			opts.inJustDecodeBounds = false;
		}
		try {
			return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, opts)
					: BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private static Bitmap toCircle(Bitmap src) {
		// The shader maps src from the origin, so the circle takes the top-left square. A 300x200
		// bitmap gives a 200-px circle of its leftmost 200 columns.
		int size = Math.min(src.getWidth(), src.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}

	/**
	 * Every option that changes the bitmap is part of the key, so the same URL is cached once per
	 * variant. Width and height 100, decode 0x0, resize and circle give u#100x100/0x0rc for URL u.
	 * The default image, cacheInMemory and scaleType are left out.
	 */
	private static String cacheKey(String url, DisplayOptions o) {
		if (o == null) {
			return url;
		}
		return url + "#" + o.width + "x" + o.height + "/" + o.mDecodeWidth + "x" + o.mDecodeHeigth
				+ (o.resizeEnabled ? "r" : "") + (o.circle ? "c" : "");
	}

	private File cacheFile(String url) {
		File dir = new File(context.getCacheDir(), "images");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		// The MD5 of the URL gives a flat file name for any URL.
		return new File(dir, md5(url));
	}

	private static void writeFile(File file, byte[] data) {
		// The bytes are written under a .tmp name and renamed, so a partial write never sits under
		// the final name, where load would take it as cached.
		File tmp = new File(file.getPath() + ".tmp");
		OutputStream os = null;
		try {
			os = new FileOutputStream(tmp);
			os.write(data);
			os.close();
			// Nulling os after the close keeps the finally block from closing the stream twice.
			os = null;
			if (!tmp.renameTo(file)) {
				tmp.delete();
			}
		} catch (IOException e) {
			tmp.delete();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	static String md5(String s) {
		return MD5.encode(s);
	}

	/** Loads wait while the list flings and start once it is idle or scrolled by touch. */
	public void handleImageTaskOnScrollStateChanged(int scrollState) {
		synchronized (tasks) {
			// Only a fling pauses loading; idle and touch scrolling both resume it, submitting the
			// waiting tasks in the order they were queued.
			paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
			if (!paused) {
				for (Runnable r : waiting) {
					submit(r);
				}
				waiting.clear();
			}
		}
	}

	public AbsListView.OnScrollListener getScrollListener() {
		// Each call makes a new listener bound to this loader.
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				handleImageTaskOnScrollStateChanged(scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	/** Cancels this loader's loads that have not finished. */
	public void release() {
		synchronized (tasks) {
			for (Future<?> f : tasks) {
				// cancel(true) interrupts tasks already running. Clearing viewUrls below also
				// drops any result already posted to the main thread. The memory cache is left as
				// it is.
				f.cancel(true);
			}
			tasks.clear();
			waiting.clear();
			paused = false;
		}
		synchronized (viewUrls) {
			viewUrls.clear();
		}
	}

	/** release, and the memory cache emptied. */
	public void releaseAll() {
		release();
		evictAll();
	}

	/** Empties the memory cache (shared by all loaders). */
	public void evictAll() {
		// The cache is static, so this empties it for every loader.
		memCache.evictAll();
	}
}

package cn.zenrevik.base.loader;

import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.image.LoadListener;

/**
 * Picture loads by URL, over the app's image loaders.
 */
public class LoadManager {
	/**
	 * Stops the loads of url (ImageLoader.stopLoad); listener, when given, hears the end as a
	 * failure.
	 */
	public static void stopLoad(String url, LoadListener listener) {
		ImageLoader.stopLoad(url);
		if (listener != null) {
			listener.onLoggedIn(false, null);
		}
	}
}

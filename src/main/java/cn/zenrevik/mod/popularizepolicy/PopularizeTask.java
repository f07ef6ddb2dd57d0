/*
 * Loads text for one URL and hands it to a listener. When the network is available and the
 * "CONFIG_CACHE" entry for the URL is out of time, it fetches the text, decodes it and caches it.
 * Otherwise it reads the cached text. run wraps init so that any exception becomes loadError. The
 * listener must be set before run for either outcome to be reported.
 */
package cn.zenrevik.mod.popularizepolicy;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ui.online.extra.OnlineUtils;

public class PopularizeTask implements Runnable {
	private String mUrl;
	private OnLoadDataCompleteListener mLoadDatacompleteListener;
	
	public PopularizeTask(String url) {
		mUrl = url;
	}

	private void getDataFromCache() {
		// The URL is the cache key, shared with the write in getDataFromNet.
		String cache = CacheManager.getInstance().read(
				"CONFIG_CACHE", mUrl);
		if (mLoadDatacompleteListener != null) {
			mLoadDatacompleteListener.loadSuccess(cache);
		}
	}
	
	private void getDataFromNet() {
		HttpClient2 hc = new HttpClient2();
		hc.setTimeout(8000L);
		HttpResponse2 response = hc.get(mUrl);
		// A missing or failed response, or one with no data, reports nothing to the listener:
		// neither success nor error.
		if (response != null && response.isOk()
				&& response.dataToString() != null) {
			byte[] result = OnlineUtils.decodeJson(response);
			if (result == null) {
				// Caught in run and turned into loadError. If init is called directly, the
				// exception reaches the caller instead.
				throw new RuntimeException("获取数据失败");
			}
			String cache = new String(result);
			cache.intern();
			// Storing the decoded text lets later init calls take the cache branch until the entry
			// goes out of time.
			CacheManager.getInstance().cache("CONFIG_CACHE",
					86400, 1,
					mUrl, cache);
			if (mLoadDatacompleteListener != null) {
				mLoadDatacompleteListener.loadSuccess(cache);
			}
		}
	}
	
	public void init() {
		if (NetworkStateUtil.isAvailable()) {
			if (CacheManager.getInstance().isOutOfTime(
					"CONFIG_CACHE", mUrl)) {
				getDataFromNet();
			} else {
				getDataFromCache();
			}
		} else {
			// Offline, the cache is used whatever its age.
			getDataFromCache();
		}
	}

	@Override
	public void run() {
		try {
			this.init();
		} catch (Exception e) {
			if (mLoadDatacompleteListener != null) {
				mLoadDatacompleteListener.loadError();
			}
		}
	}
	
	public void setOnLoadDataCompleteListener(
			OnLoadDataCompleteListener loadDatacompleteListener) {
		mLoadDatacompleteListener = loadDatacompleteListener;
	}
	
	/**
	 * Told the answer (the decoded JSON text) or that the load failed.
	 */
	public static interface OnLoadDataCompleteListener {
		void loadSuccess(String content);

		void loadError();
	}
}

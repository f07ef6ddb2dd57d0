/*
 * Runs one load of the online skin list. It reports BEGIN, then takes the list from the local
 * cache while that is fresh. Otherwise it asks the server for SKIN_COUNT entries, parses and
 * caches them, and reports FAILED, NONE or SUCCESS. Each report goes both to the skin manager and
 * to OBSERVER_SKINMANAGER.
 */
package cn.zenrevik.mod.skinmgr;

import java.util.ArrayList;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.SkinInfo;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.mod.skinmgr.SkinDefine.LoadDataStatus;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.SkinManagerObserver;

/**
 * Loads the online skin list (from the cache while it is fresh, else from the server), hands it
 * to the skin manager and tells OBSERVER_SKINMANAGER.
 */
public class SkinRunner implements Runnable {
	static final int SKIN_COUNT = 100;

	@Override
	public void run() {
		report(null, LoadDataStatus.BEGIN);
		ArrayList<SkinInfo> list = null;
		// A stale cache, or one that is missing or does not parse, falls through to the server.
		if (!SkinStream.isOutTime()) {
			list = SkinStream.readFromLocalCache();
		}
		if (list == null) {
			HttpResponse2 response = new HttpClient2().get(UrlManagerUtils2.getSkinListUrl(null, null, SKIN_COUNT));
			if (response == null || !response.isOk() || response.data == null) {
				report(null, LoadDataStatus.FAILED);
				return;
			}
			list = SkinStream.parse(response.data);
			if (list == null) {
				report(null, LoadDataStatus.FAILED);
				return;
			}
			// Cached only after parsing succeeds, so a reply that is not a skin list never reaches
			// the cache.
			SkinStream.writeToLocalCache(response.data);
		}
		// A parsed but empty list reports NONE rather than SUCCESS.
		report(list, list.isEmpty() ? LoadDataStatus.NONE : LoadDataStatus.SUCCESS);
	}

	/**
	 * The skin manager and the observers receive the same list and status, with a null list for
	 * BEGIN and FAILED.
	 */
	private void report(final ArrayList list, final LoadDataStatus status) {
		// the skin manager lives on the main thread
		ObserverManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				UserManager.getSkinManager().setNetSkinList(list, status);
			}
		});
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_SKINMANAGER,
				new ObserverManager.Caller<SkinManagerObserver>() {
					@Override
					public void call() {
						ob.ISinMangagerOb_NetSkinFinished(list, status);
					}
				});
	}
}

/*
 * Declares four callbacks: download progress, download state, a completed AppRecomListData and an
 * AppRecomError.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.mod.recomapp.AppRecomListData;
import cn.zenrevik.mod.recomapp.AppRecomMgrImpl.AppDownType;
import cn.zenrevik.mod.recomapp.AppRecommendUtils.AppRecomError;

public interface AppRecomObserver extends Observer {
	/**
	 * The percent value is passed in alongside fSize and ilen, so a receiver need not derive it.
	 */
	void IDownloadObserver_OnProgressChanged(int fSize, int ilen, int percent);
	void IDownloadObserver_OnStateChanged(AppDownType type);
	void onInfoCompleted(AppRecomListData data);
	void onError(AppRecomError error);
}

/*
 * Contract of the recommended-app download manager that AppRecommendUtils reaches through
 * UserManager.getAppRecomMgr(): it reports each app's AppDownType, queues and pauses downloads,
 * seeds state for apps whose APK already exists, and requests the recommendation data.
 */
package cn.zenrevik.mod.recomapp;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.mod.recomapp.AppRecomMgrImpl.AppDownType;

public interface IAppRecomMgr extends Lifecycle{
	
	
	/***
	 * @param info
	 * @return  current download state
	 */
	public AppDownType getState(AppRecommendInfo info);
	/***
	 * @param packageName
	 * @return  current download state
	 */
	public AppDownType getState(String packageName);

	public String getCurrentApp();

	public void addDownload(AppRecommendInfo info);

	public void pauseDownload(AppRecommendInfo info);
	
	public void initAddData(AppRecommendInfo app);

	public void setAppRecomType(AppRecommendInfo app, AppDownType type);

	public void requestAppData();
}

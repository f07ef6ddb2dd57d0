/*
 * Declares a load result callback, two callbacks for loads that end with no cache, and a push info
 * result; the first three share qukuId, QukuType and ValueHolder extra.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.base.bean.QukuResult.QukuType;
import cn.zenrevik.base.bean.quku.PushInfo;
import cn.zenrevik.base.bean.quku.RootInfo;
import cn.zenrevik.base.bean.quku.ValueHolder;

public interface QukuObserver extends Observer{

	void IQukuMgrObserver_onDataLoad(boolean success, String qukuId, QukuType qukuType, RootInfo rootInfo, ValueHolder extra);

	void IQukuMgrObserver_onOnlyWifiNoCache(String qukuId, QukuType qukuType, ValueHolder extra);
	
	void IQukuMgrObserver_onNetUnavailableNoCache(String qukuId, QukuType qukuType, ValueHolder extra);
	
	void IQukuMgrObserver_onPushInfoLoaded(boolean success, PushInfo pushInfo);
}

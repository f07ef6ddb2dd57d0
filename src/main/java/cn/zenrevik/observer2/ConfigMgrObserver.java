/*
 * Declares callbacks for a general update result, two update results that also carry a url and an
 * up-to-date flag, and a per-key value change.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;

public interface ConfigMgrObserver extends Observer {
	public void IConfigMgrObserver_UpdateFinish(boolean result);
	
	public void IConfigMgrObserver_VipUpdateFinish(boolean result,String url,boolean isUpToDate);
	public void IConfigMgrObserver_OtherUpdateFinish(boolean result,String url,boolean isUpToDate);
	
	public void IConfigMgrObserver_ItemChanged(String key,String value);
}

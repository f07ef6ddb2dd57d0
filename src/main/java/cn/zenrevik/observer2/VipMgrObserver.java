package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;

/**
 * vip用户的信息的观察者模式
 * 
 */
public interface VipMgrObserver extends Observer {

	/**
	 * 从网络上更新了用户的VIP信息
	 */
	public void IVipMgrObserver_OnLoaded();
	
}

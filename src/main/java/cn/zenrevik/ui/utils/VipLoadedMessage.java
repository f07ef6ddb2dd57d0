/*
 * Observer message that tells a VipMgrObserver the VIP information has finished loading.
 */
package cn.zenrevik.ui.utils;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer2.VipMgrObserver;

class VipLoadedMessage extends Message2
{
	public void call() {
		((VipMgrObserver)this.ob).IVipMgrObserver_OnLoaded();
	}

	VipLoadedMessage(VipUserInfoMessage parent) {
	}
}

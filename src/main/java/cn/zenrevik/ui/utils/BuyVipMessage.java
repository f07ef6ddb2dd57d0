/*
 * Observer message that tells a PayObserver a VIP purchase succeeded, passing no details.
 */
package cn.zenrevik.ui.utils;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer2.PayObserver;

class BuyVipMessage extends Message2
{
	public void call() {
		((PayObserver)this.ob).IKwPay_BuyVip_Success(null);
	}
	
	BuyVipMessage(KwJavaScriptInterfaceEx owner) {
	}
}

/*
 * Observer message that tells a PayObserver a payment has started, with both arguments null.
 */
package cn.zenrevik.ui.utils;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer2.PayObserver;

class PayStartMessage extends Message2
{
	public void call() {
		((PayObserver)this.ob).IKwPay_Start(null, null);
	}

	PayStartMessage(KwJavaScriptInterfaceEx owner) {
	}
}

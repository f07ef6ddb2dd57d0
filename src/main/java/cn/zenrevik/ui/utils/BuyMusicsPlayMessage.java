/*
 * Observer message that reports a successful play-right purchase to a PayObserver, passing the
 * owner's payPlayMusics as read at dispatch time rather than at construction.
 */
package cn.zenrevik.ui.utils;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer2.PayObserver;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;

class BuyMusicsPlayMessage extends Message2
{
	private final KwJavaScriptInterfaceEx owner;

	public void call() {
		((PayObserver)this.ob).IKwPay_BuyMusics_Success(this.owner.payPlayMusics, null, MusicChargeConstant.AuthType.PLAY);
	}

	BuyMusicsPlayMessage(KwJavaScriptInterfaceEx owner) {
		this.owner = owner;
	}
}

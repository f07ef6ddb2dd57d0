/*
 * Observer message that reports a successful album purchase to a PayObserver, reading the owner's
 * albumInfos when call runs, not when the message is built.
 */
package cn.zenrevik.ui.utils;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer2.PayObserver;

class BuyAlbumsMessage extends Message2
{
	private final KwJavaScriptInterfaceEx owner;

	public void call() {
		((PayObserver)this.ob).IKwPay_BuyAlbums_Success(this.owner.albumInfos, null);
	}

	BuyAlbumsMessage(KwJavaScriptInterfaceEx owner) {
		this.owner = owner;
	}
}

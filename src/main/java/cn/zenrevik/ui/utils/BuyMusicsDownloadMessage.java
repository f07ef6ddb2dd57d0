/*
 * Observer message that reports a successful download-right purchase to a PayObserver, passing the
 * owner's payDownloadMusics as read at dispatch time rather than at construction.
 */
package cn.zenrevik.ui.utils;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer2.PayObserver;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;

class BuyMusicsDownloadMessage extends Message2
{
	private final KwJavaScriptInterfaceEx owner;

	public void call() {
		((PayObserver)this.ob).IKwPay_BuyMusics_Success(this.owner.payDownloadMusics, null, MusicChargeConstant.AuthType.DOWNLOAD);
	}

	BuyMusicsDownloadMessage(KwJavaScriptInterfaceEx owner) {
		this.owner = owner;
	}
}

/*
 * Versioned message that, when run, requests pay info and passes the result to a
 * VipPayAccessListener chained to this message.
 */
package cn.zenrevik.ui.utils;

import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.mod.vipnew.MusicPayAccessorImpl;

class LoadVipInfoMessage extends VersionedMessage
{
	public void call() {
		new MusicPayAccessorImpl(new VipPayAccessListener(this)).accessPayInfo(null);
	}

	LoadVipInfoMessage(KwJavaScriptInterfaceEx owner) {
	}
}

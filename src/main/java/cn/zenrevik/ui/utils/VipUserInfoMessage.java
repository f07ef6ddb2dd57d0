/*
 * Stores fetched VIP package info in the VIP manager, then notifies VIP observers asynchronously
 * with a VipLoadedMessage.
 */
package cn.zenrevik.ui.utils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;

import java.util.List;

class VipUserInfoMessage extends VersionedMessage
{
	public void call() {
		// A null or empty list neither replaces the stored info nor notifies observers.
		if (this.vipUserInfos != null && this.vipUserInfos.size() > 0) {
			UserManager.getVipManager().setAllUserPackageInfo(this.vipUserInfos);
			ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_VIP, new VipLoadedMessage(this));
		}
	}

	private final List vipUserInfos;

	VipUserInfoMessage(VipPayAccessListener parent, List infos) {
		this.vipUserInfos = infos;
	}
}

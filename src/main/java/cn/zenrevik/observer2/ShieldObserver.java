/*
 * Declares a success callback receiving ShieldInfo and a failure callback receiving an int error
 * code.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.base.bean.ShieldInfo;

public interface ShieldObserver extends Observer {
	void onShieldDownloadSuccess(ShieldInfo shieldInfo);
	void onShieldDownloadFailed(int errorCode);
}

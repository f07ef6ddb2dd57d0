package cn.zenrevik.sing.ui.activity;

import cn.zenrevik.core.listener.music.AppObserver2;
import cn.zenrevik.sing.unicom.UnicomProxyUtils;

class ProxyNetworkObserver extends AppObserver2 {

	final KSingSingActivity activity;
	ProxyNetworkObserver(KSingSingActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Reruns the SIM operator check (UnicomProxyUtils.handleSimOperator) on every network change, whatever the two flags say.
	 */
	@Override
	public void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isWiFi) {
	    UnicomProxyUtils.handleSimOperator(activity);
	}
}

/*
 * Network observer attached by the sing activity; on every network state change it reruns SIM
 * operator handling for that activity, whatever the connected and WiFi flags say.
 */
package cn.zenrevik.sing.ui.activity;

import cn.zenrevik.core.listener.music.AppObserver2;
import cn.zenrevik.sing.unicom.UnicomProxyUtils;

class SingActivityNetworkObserver extends AppObserver2 {

	final KSingSingActivity activity;
	SingActivityNetworkObserver(KSingSingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isWiFi) {
		UnicomProxyUtils.handleSimOperator(activity);
	}

	
}

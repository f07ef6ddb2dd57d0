package cn.zenrevik.mod.flow;

import android.app.Activity;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.mod.flow.FlowUtils.SimOperator;
import cn.zenrevik.mod.flow.unicom.UnicomFlowUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.unicom.UnicomFlowManager;
import cn.zenrevik.sing.unicom.UnicomProxyUtils;

/**
 * The data plan: whether the user has the Unicom plan, and the plan's proxy (HttpClient2's proxy).
 */
public class FlowManager {
	private static final FlowManager instance = new FlowManager();

	private FlowManager() {
	}

	public static FlowManager getInstance() {
		return instance;
	}

	/** The user has subscribed to the plan. */
	public boolean isFlowUser() {
		return UnicomFlowUtils.STATE_SUB_USER.equals(UnicomFlowUtils.loadUserStateByPrefence());
	}

	public boolean isProxying() {
		// stopping the plan's proxy leaves none (the machine's own route)
		java.net.Proxy proxy = HttpClient2.getProxy();
		return proxy != null && proxy.type() != java.net.Proxy.Type.DIRECT;
	}

	public UnicomFlowManager getUnicomFlow() {
		return UnicomFlowManager.getInstance();
	}

	public void checkUnicomFlow(Activity activity) {
		UnicomFlowManager.getInstance().checkUnicomFlow(activity);
	}

	/** Checks the plan for the SIM now in use and turns the proxy on or off; from tells who asks. */
	public void queryAndManagerProxy(String from) {
		AppLogger.logDebugToFile("UnicomFlow", "queryAndManagerProxy from " + from);
		if (FlowUtils.getSimOperator() == SimOperator.MOBILE || FlowUtils.getSimOperator() == SimOperator.TELECOM) {
			UnicomProxyUtils.stopProxy();
			return;
		}
		UnicomProxyUtils.handleSimOperator(MainActivity.getInstance());
	}

	/** The other process's side: the proxy follows the main process. */
	public void setRemoteProxy(boolean isOpen) {
		if (isOpen) {
			UnicomProxyUtils.startProxyByPreference(null);
		} else {
			UnicomProxyUtils.stopProxy();
		}
	}

	public String getUnicomPhoneNumber() {
		return UnicomFlowUtils.loadPhoneNumberByPrefence();
	}
}

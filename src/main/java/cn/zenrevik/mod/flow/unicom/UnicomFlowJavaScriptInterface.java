package cn.zenrevik.mod.flow.unicom;

import android.webkit.JavascriptInterface;

import cn.zenrevik.sing.unicom.UnicomFlowManager;
import cn.zenrevik.ui.web.KwSimpleJaveScriptInterface;
import cn.zenrevik.ui.web.KwSimpleWebFragment;

/**
 * The plan page's bridge: it tells the page where it was opened from and stores the user state,
 * phone number and plan proxies the page reports.
 */
public class UnicomFlowJavaScriptInterface extends KwSimpleJaveScriptInterface {
	public static final int FLOW_FROM_START = 0;
	public static final int FLOW_FROM_SLIDER = 1;
	public static final int FLOW_FROM_BANNER_AD = 2;
	public static final int FLOW_FROM_BOTTOM_AD = 3;
	public static final int FLOW_FROM_MUSIC_DIALOG = 4;
	public static final int FLOW_FROM_MUSIC_DOWNLOAD = 5;
	public static final int FLOW_FROM_MV_DIALOG = 6;
	public static final int FLOW_FROM_MV_DOWNLOAD = 7;

	private final int from;

	public UnicomFlowJavaScriptInterface(KwSimpleWebFragment fragment, String name, int from) {
		super(fragment, name);
		this.from = from;
	}

	@JavascriptInterface
	public int getFlowFrom() {
		return from;
	}

	@JavascriptInterface
	public void onJSUserState(String state, String phoneNumber) {
		UnicomFlowUtils.saveUserStateToPrefence(state);
		UnicomFlowManager.getInstance().initFlowState();
		if (phoneNumber != null) {
			UnicomFlowUtils.savePhoneNumberToPrefence(phoneNumber);
		}
	}

	/** The plan's proxies for the WAP and NET access points, reported by the order page. */
	@JavascriptInterface
	public void onJSProxy(String wapIp, int wapPort, String netIp, int netPort) {
		UnicomFlowUtils.saveUnicomFlowPrefence(wapIp, wapPort, netIp, netPort);
	}
}

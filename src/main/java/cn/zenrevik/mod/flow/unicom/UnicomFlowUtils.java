package cn.zenrevik.mod.flow.unicom;

import android.content.Context;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.mod.flow.FlowManager;
import cn.zenrevik.mod.flow.FlowUtils;
import cn.zenrevik.mod.flow.FlowUtils.SimOperator;
import cn.zenrevik.player.App;

/**
 * The Unicom plan's stored state (CfgStore): the user state the plan page reports ("subUser",
 * "preSubUser", "unSubUser", none), the phone number, the plan's proxies, and whether the bottom
 * plan banner shows.
 */
public class UnicomFlowUtils {
	public static final String STATE_SUB_USER = "subUser";
	static final String KEY_USER_STATE = "unicomUserState";
	static final String KEY_PHONE_NUMBER = "unicomPhoneNumber";
	static final String KEY_BOTTOM_AD = "unicomBottomFlowAd";

	/** Whether a song still asks before playing over mobile data; cleared once the user goes on. */
	public static boolean isMusicNeedJudge = true;

	private static Context ctx() {
		return App.getInstance().getApplicationContext();
	}

	public static String loadUserStateByPrefence() {
		return CfgStore.getString(ctx(), KEY_USER_STATE, "");
	}

	public static void saveUserStateToPrefence(String state) {
		CfgStore.putString(ctx(), KEY_USER_STATE, state);
	}

	public static String loadPhoneNumberByPrefence() {
		return CfgStore.getString(ctx(), KEY_PHONE_NUMBER, "");
	}

	public static void savePhoneNumberToPrefence(String number) {
		CfgStore.putString(ctx(), KEY_PHONE_NUMBER, number);
	}

	/** Keeps the plan's proxies the plan page reports (UnicomProxyUtils and RemoteConnection read them). */
	public static void saveUnicomFlowPrefence(String wapIp, int wapPort, String netIp, int netPort) {
		Context c = ctx();
		CfgStore.putString(c, "agentWapIp", wapIp);
		CfgStore.putInt(c, "agentWapPort", wapPort);
		CfgStore.putString(c, "agentNetIp", netIp);
		CfgStore.putInt(c, "agentNetPort", netPort);
	}

	/** Forgets the cached plan proxies (UnicomProxyUtils reads these keys). */
	public static void clearUnicomFlowPrefence() {
		Context c = ctx();
		CfgStore.putString(c, "agentWapIp", "");
		CfgStore.putInt(c, "agentWapPort", -1);
		CfgStore.putString(c, "agentNetIp", "");
		CfgStore.putInt(c, "agentNetPort", -1);
	}

	public static boolean isDisplayBottomFlowAd() {
		return CfgStore.getBoolean(ctx(), KEY_BOTTOM_AD, true);
	}

	public static void setDisplayBottomFlowAd(boolean display) {
		CfgStore.putBoolean(ctx(), KEY_BOTTOM_AD, display);
	}

	/** The plan entry shows to a Unicom SIM on mobile data that has no plan. */
	public static boolean isShowFLow() {
		return FlowUtils.getSimOperator() == SimOperator.UNICOM && FlowUtils.isMobileNetwork()
				&& !FlowManager.getInstance().isFlowUser();
	}

	/** As isShowFLow, for a song that plays from the net. */
	public static boolean isShowFLow(Music music) {
		return music != null && !music.isLocalFile() && isShowFLow();
	}
}

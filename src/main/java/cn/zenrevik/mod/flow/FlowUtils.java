package cn.zenrevik.mod.flow;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.player.App;

/**
 * The SIM's operator, the mobile access point, and whether logs may go out.
 */
public class FlowUtils {

	public static enum SimOperator {
		MOBILE, UNICOM, TELECOM, OTHER, UNKNOW
	}

	/** WAP and NET are the Unicom access points; MOBILE and TELECOM those of the other two. */
	public static enum ApnType {
		WAP, NET, MOBILE, TELECOM
	}

	/** From the SIM's MCC+MNC; no SIM (or none readable) is UNKNOW. */
	public static SimOperator getSimOperator() {
		String op = null;
		try {
			TelephonyManager tm = (TelephonyManager) App.getInstance().getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				op = tm.getSimOperator();
			}
		} catch (Exception e) {
			op = null;
		}
		if (TextUtils.isEmpty(op)) {
			return SimOperator.UNKNOW;
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46007") || op.equals("46008")) {
			return SimOperator.MOBILE;
		}
		if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
			return SimOperator.UNICOM;
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return SimOperator.TELECOM;
		}
		return SimOperator.OTHER;
	}

	public static boolean isMobileNetwork() {
		return NetworkStateUtil.isMobile();
	}

	/** The access point of the mobile connection, by its name (extra info); any other name is NET. */
	public static ApnType getApnAccessPoint() {
		String apn = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) App.getInstance().getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info != null) {
				apn = info.getExtraInfo();
			}
		} catch (Exception e) {
			apn = null;
		}
		if (apn == null) {
			return ApnType.NET;
		}
		apn = apn.toLowerCase();
		if (apn.startsWith("cmwap") || apn.startsWith("cmnet")) {
			return ApnType.MOBILE;
		}
		if (apn.startsWith("ctwap") || apn.startsWith("ctnet")) {
			return ApnType.TELECOM;
		}
		if (apn.contains("wap")) {
			return ApnType.WAP;
		}
		return ApnType.NET;
	}

	/** Logs stay home while the traffic goes through the Unicom data-plan proxy. */
	public static boolean isSendLog() {
		return !(isMobileNetwork() && FlowManager.getInstance().isProxying());
	}
}

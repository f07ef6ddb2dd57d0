/*
 * Builds and sends the activation log record. logActivation reads act_from_push from config to
 * choose a push or normal source. buildActivateMessage assembles one pipe-separated record with
 * channel, build, version, device and apk fields. AppLogger writes the record to the debug file
 * and sends it under the TT_ACTIVATE event name.
 */
package cn.zenrevik.base.log2;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.ScreenUtils;

public final class ActivationLogger {

	private static String buildActivateMessage(String reason, String actFrom) {
		StringBuilder msg = new StringBuilder();
		// An empty reason yields null instead of a record; logActivation always passes an enum
		// name, so it never reaches this branch.
		if (TextUtils.isEmpty(reason)) {
			return null;
		}
		msg.append("2%09").append("<ACT:").append(reason).append("|")
		        .append(actFrom == null ? "" : actFrom).append("|U:")
		        .append(ScreenUtils.channelId).append("|SRC:")
		        .append(AppEnvironment.baseName).append("|VER:")
		        .append(AppEnvironment.appVersion).append("|BUILDIN:")
		        .append(AppEnvironment.isSystemApp ? 1 : 0).append("|DEV:")
		        .append(Build.MODEL).append("|").append("{")
		        .append(AppEnvironment.apkFileName).append("}>");
		return msg.toString();
	}

	public static boolean logActivation() {
		boolean pushAct = ConfigManager.getBoolValue("",
				"act_from_push", false);
		String r = StatEvent.TT_ACTIVATE.name();
		StringBuilder from = new StringBuilder();
		// Example: act_from_push true gives from "ACT_F:push", so the record starts
		// "2%09<ACT:TT_ACTIVATE|ACT_F:push|U:".
		if (pushAct) {
			from.append("ACT_F:").append("push");
		} else {
			from.append("ACT_F:").append("normal");
		}
		String body = buildActivateMessage(r, from.toString());
		// send activation log
		AppLogger.logDebugToFile("OldLogMgr", "[logRealMsg] " + body);
		// The result is whatever AppLogger.sendLog reports for this single record.
		return AppLogger.sendLog(r, body);

	}

}

/*
 * Switches the shared HttpClient2 proxy on or off for the flow plan. handleSimOperator sends each
 * listed operator case into UnicomFlowManager.checkUnicomFlow, which calls back here to stop the
 * proxy or to start one from addresses cached in CfgStore for the current APN type. When the
 * cached address is missing or unusable, the plan preferences are cleared or an error dialog is
 * shown on the activity if it is not finishing.
 */
package cn.zenrevik.sing.unicom;

import android.app.Activity;
import android.content.Context;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.mod.flow.FlowUtils;
import cn.zenrevik.mod.flow.FlowUtils.ApnType;
import cn.zenrevik.mod.flow.FlowUtils.SimOperator;
import cn.zenrevik.mod.flow.unicom.UnicomFlowDialogUtils;
import cn.zenrevik.mod.flow.unicom.UnicomFlowUtils;
import cn.zenrevik.player.App;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class UnicomProxyUtils {

	/**
	 * 停止代理
	 */
	public static void stopProxy() {
		// NO_PROXY makes later HttpClient2 requests go direct.
		HttpClient2.setProxy(Proxy.NO_PROXY);
		AppLogger.logFatal(
				"UnicomFlow",
				"ProxyUtils [stopUnicomFlowProxy]");
	}

	/**
	 * 根据当前运营商检查联通流量
	 */
	public static void handleSimOperator(Activity activity) {
		SimOperator operator = FlowUtils.getSimOperator();
		// All three listed cases, including an unrecognised card, run the same check; the manager
		// then decides by network type and APN.
		switch (operator) {
		case UNICOM:
			UnicomFlowManager.getInstance().checkUnicomFlow(activity);
			break;
		case OTHER:
			UnicomFlowManager.getInstance().checkUnicomFlow(activity);
			break;
		case UNKNOW:
			// 通信卡不能识别，也进行检查
			UnicomFlowManager.getInstance().checkUnicomFlow(activity);
			break;
		}
	}

	/**
	 * 根据APN配置启动代理
	 */
	public static void startProxyByPreference(Activity activity) {
		Context ctx = App.getInstance().getApplicationContext();
		String host = null;
		int port = 0;
		ApnType type = FlowUtils.getApnAccessPoint();
		// An APN that is neither WAP nor NET leaves host null and port 0, which skips the
		// missing-cache branch and ends in the APN setting error dialog.
		if (type == ApnType.WAP) {
			host = CfgStore.getString(ctx, "agentWapIp", "");
			port = CfgStore.getInt(ctx, "agentWapPort", -1);
		} else if (type == ApnType.NET) {
			host = CfgStore.getString(ctx, "agentNetIp", "");
			port = CfgStore.getInt(ctx, "agentNetPort", -1);
		}

		// 本地没有缓存的代理地址或端口
		if ("".equals(host) || port == -1) {
			AppLogger.logDebugToFile("UnicomFlow",
					"ProxyUtils [startUnicomFlowProxyByPrefence] LOCAL_CACHE_MISSING");
			UnicomFlowUtils.clearUnicomFlowPrefence();
			if (activity != null) {
				if (!activity.isFinishing()) {
					UnicomFlowDialogUtils
							.showLocalCacheMissingDialog(activity);
				}
			}
		} else {
			if (host != null) {
				// A cached port of 0 is treated as an APN setting error rather than used.
				if (port != 0) {
					// 设置代理
					HttpClient2.setProxy(new Proxy(Proxy.Type.HTTP,
							new InetSocketAddress(host, port)));
					AppLogger.logDebugToFile(
							"UnicomFlow",
							"ProxyUtils [startUnicomFlowProxyByPrefence] "
									+ host + ":" + port);
				} else {
					AppLogger.logFatal(
							"UnicomFlow",
							"ProxyUtils [startUnicomFlowProxyByPrefence] APN_SETTING_ERROR");
					if (activity != null) {
						if (!activity.isFinishing()) {
							UnicomFlowDialogUtils
									.showApnSettingErrorDialog(activity);
						}
					}
				}
			} else {
				AppLogger.logFatal(
						"UnicomFlow",
						"ProxyUtils [startUnicomFlowProxyByPrefence] APN_SETTING_ERROR");
				if (activity != null) {
					if (!activity.isFinishing()) {
						UnicomFlowDialogUtils
								.showApnSettingErrorDialog(activity);
					}
				}
			}
		}
	}
}

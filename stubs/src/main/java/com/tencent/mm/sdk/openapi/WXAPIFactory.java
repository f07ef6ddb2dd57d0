/*
 * Stand-in for the WeChat open SDK (WXAPIFactory and its IWXAPI), written from the app's calls. No
 * WeChat app runs here; whether one is installed, and the API level it supports, are the run's
 * settings (System properties stubs.wechat.installed, default false, and stubs.wechat.supportapi,
 * default 0; see stubs/README.md). A request the app sends (a share or a sign-in) reaches the
 * stand-in WeChat only when it counts as installed, and is then kept in SENT, where tests read
 * what was sent. The app has no WeChat callback screen, so no answer is sent back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {
	/** Requests that reached the stand-in WeChat (SendMessageToWX.Req, SendAuth.Req), oldest first. */
	public static final List<Object> SENT = Collections.synchronizedList(new ArrayList<Object>());

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(appId);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(appId);
	}

	private static final class StandInApi implements IWXAPI {
		private String appId;

		StandInApi(String appId) {
			this.appId = appId;
		}

		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		public boolean isWXAppInstalled() {
			return Boolean.parseBoolean(System.getProperty("stubs.wechat.installed", "false"));
		}

		public int getWXAppSupportAPI() {
			if (!isWXAppInstalled()) {
				return 0;
			}
			try {
				return Integer.parseInt(System.getProperty("stubs.wechat.supportapi", "0").trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public boolean sendReq(SendMessageToWX.Req req) {
			return send(req);
		}

		public boolean sendReq(SendAuth.Req req) {
			return send(req);
		}

		private boolean send(Object req) {
			if (req == null || !isWXAppInstalled()) {
				return false;
			}
			SENT.add(req);
			return true;
		}
	}
}

/*
 * Stand-in for the WeChat open SDK (WXAPIFactory and its IWXAPI), written from the app's calls. No
 * WeChat app runs here; whether one is installed, and the API level it supports, are the run's
 * settings (System properties stubs.wechat.installed, default false, and stubs.wechat.supportapi,
 * default 0; see stubs/README.md). A request the app sends (a share or a sign-in) reaches the
 * stand-in WeChat only when it counts as installed, and is then kept in SENT, where tests read
 * what was sent. A sign-in (SendAuth.Req) ends as a user would end WeChat's sign-in screen, as the
 * run's setting says (System property stubs.wechat.signin, else stubs.signin: complete, cancel or
 * error; unset means cancel): WeChat then opens the app's screen APP_PACKAGE.wxapi.WXEntryActivity
 * with its answer, which IWXAPI.handleIntent hands on as a SendAuth.Resp (complete: errCode 0 and
 * the code of the setting stubs.wechat.code, default stub-wx-code; cancel: ERR_USER_CANCEL).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseResp;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {
	/** Requests that reached the stand-in WeChat (SendMessageToWX.Req, SendAuth.Req), oldest first. */
	public static final List<Object> SENT = Collections.synchronizedList(new ArrayList<Object>());

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context, appId);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(context, appId);
	}

	private static final class StandInApi implements IWXAPI {
		private final Context context;
		private String appId;

		StandInApi(Context context, String appId) {
			this.context = context;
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

		public boolean sendReq(final SendAuth.Req req) {
			if (!send(req)) {
				return false;
			}
			final String outcome = System.getProperty("stubs.wechat.signin", System.getProperty("stubs.signin", "cancel"));
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Context app = context.getApplicationContext();
					Intent answer = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
							.putExtra("_wxapi_baseresp_errcode", "complete".equals(outcome) ? BaseResp.ErrCode.ERR_OK
									: BaseResp.ErrCode.ERR_USER_CANCEL)
							.putExtra("_wxapi_sendauth_resp_state", req.state);
					if ("complete".equals(outcome)) {
						answer.putExtra("_wxapi_sendauth_resp_token", System.getProperty("stubs.wechat.code", "stub-wx-code"));
					}
					app.startActivity(answer);
				}
			});
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
				return false;
			}
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_USER_CANCEL);
			resp.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
			resp.state = intent.getStringExtra("_wxapi_sendauth_resp_state");
			handler.onResp(resp);
			return true;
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

/*
 * Decides how each link followed inside a GameWebView is handled. Links to another host go to the
 * system, pay pages get the logged-in user's session data appended or lead to the tips activity,
 * and any other link loads in the view. It always returns true, so this class performs every load
 * itself.
 */
package cn.zenrevik.ui.gamehall.h5sdk.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.ui.gamehall.h5sdk.GameH5sdkUIMgr;

class GameWebViewClient extends WebViewClient {
	final GameWebView gameWebView;
	GameWebViewClient(GameWebView view) {
		this.gameWebView = view;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogMgr.e("GameWebView", "shouldOverrideUrlLoading url : " + url);
		// 游戏站点以外的网页交给系统打开，不在带游戏和支付接口的页面中加载
		String host = Uri.parse(url).getHost();
		// The host is compared case-insensitively with the start URL's host; a URL with no host is
		// also sent outside.
		if (host == null || !host.equalsIgnoreCase(Uri.parse(gameWebView.mUrl).getHost())) {
			// If no activity can open the link, the exception is ignored; the method still returns
			// true, so the view stays on its page.
			try {
				gameWebView.mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
			}
			return true;
		}
		if (gameWebView.isKwPayWebPage(url)) {
			// The uid, username and session id are read from config; if any of them is empty, the
			// tips activity opens and the pay page is not loaded.
			String uid = ConfigManager.getStringValue("", "login_uid", "");
			String uname = ConfigManager.getStringValue("", "login_username", "");
			String sid = ConfigManager.getStringValue("", "login_sid", "");

			if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(uname) || TextUtils.isEmpty(sid)) {
				// 试玩模式提示
				GameH5sdkUIMgr.jumpH5sdkTipsActivity(gameWebView.mGid, 
						"\u60a8\u597d\uff01\u5f53\u524d\u4e3a\u6e38\u620f\u8bd5\u73a9\u6a21\u5f0f\uff0c\u4e3a\u4fdd\u969c\u5145\u503c\u5b89\u5168\uff0c\u8bd5\u73a9\u6a21\u5f0f\u4e0d\u53ef\u4ee5\u8fdb\u884c\u8be5\u64cd\u4f5c\u3002\u8bf7\u7ed1\u5b9a\u8d26\u53f7\u540e\u518d\u8fdb\u884c\u5145\u503c\u3002",
						"", "");
			} else {
				StringBuilder sb = new StringBuilder(url);
				// Picks the separator so existing parameters are kept: "a?x=1" gets "&" and "a"
				// gets "?".
				if (sb.indexOf("?") >= 0) {
					sb.append("&");
				} else {
					sb.append("?");
				}
				sb.append("").append(uid);
				sb.append("&kwUserName=").append(uname);
				sb.append("&kwSessionid=").append(sid);
				sb.append("").append(gameWebView.mGid);
				// Fixed parameters that follow the session values on every pay URL.
				sb.append("&type=android&sdkType=h5sdk");
				
				// 会话信息不写入日志
				LogMgr.e("GameWebView", "shouldOverrideUrlLoading KwPayWebPage url : " + url);
				view.loadUrl(sb.toString());
			}
		} else {
			// Any other same-host link loads in the view unchanged.
			view.loadUrl(url);
		}
		
		return true;
	}
}

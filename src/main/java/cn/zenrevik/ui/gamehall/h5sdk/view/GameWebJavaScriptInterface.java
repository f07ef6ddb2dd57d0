package cn.zenrevik.ui.gamehall.h5sdk.view;

import android.webkit.JavascriptInterface;

import cn.zenrevik.mod.gamehall.util.GameCommonUtil;

class GameWebJavaScriptInterface {
	final GameWebView gameWebView;
	GameWebJavaScriptInterface(GameWebView view) {
		this.gameWebView = view;
	}

	@JavascriptInterface
	public void close() {
		gameWebView.loadUrl(gameWebView.mUrl);
	}
	
	@JavascriptInterface
	public void openAlertTip(String tipText) {
		gameWebView.mAlertDialog = GameCommonUtil.openAlertTip(gameWebView.mActivity, tipText);
	}
}

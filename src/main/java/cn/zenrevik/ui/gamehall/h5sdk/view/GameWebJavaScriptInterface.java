/*
 * JavaScript bridge for the game page; each method posts a VersionedMessage to ObserverManager,
 * and the work runs in its call().
 */
package cn.zenrevik.ui.gamehall.h5sdk.view;

import android.webkit.JavascriptInterface;

import cn.zenrevik.mod.gamehall.util.GameCommonUtil;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;

class GameWebJavaScriptInterface {
	final GameWebView gameWebView;
	GameWebJavaScriptInterface(GameWebView view) {
		this.gameWebView = view;
	}

	// 网页调用接口的线程不是主线程，页面和对话框交给主线程处理
	@JavascriptInterface
	public void close() {
		// close does not close anything; it reloads the start URL, mUrl.
		ObserverManager.getInstance().post(new VersionedMessage() {
			@Override
			public void call() {
				gameWebView.loadUrl(gameWebView.mUrl);
			}
		});
	}
	
	@JavascriptInterface
	public void openAlertTip(final String tipText) {
		ObserverManager.getInstance().post(new VersionedMessage() {
			@Override
			public void call() {
				// Stored so GameWebView.dismiss can close it later; a newer tip replaces the
				// reference to an earlier one.
				gameWebView.mAlertDialog = GameCommonUtil.openAlertTip(gameWebView.mActivity, tipText);
			}
		});
	}
}

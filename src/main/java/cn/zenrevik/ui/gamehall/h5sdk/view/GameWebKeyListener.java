/*
 * Back-key handling for a GameWebView: it either reloads the start page or asks the hosting
 * activity to show its dialog.
 */
package cn.zenrevik.ui.gamehall.h5sdk.view;

import android.view.KeyEvent;
import android.view.View;

import cn.zenrevik.ui.gamehall.h5sdk.activity.GameWebActivity;

class GameWebKeyListener implements View.OnKeyListener {
	final GameWebView gameWebView;
	GameWebKeyListener(GameWebView view) {
		this.gameWebView = view;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the back key's down event is handled; the up event falls through and returns false.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			String url = gameWebView.getUrl();
			// When isKwWebPage accepts the current URL, back reloads the start URL and does not
			// step back through history.
			if (gameWebView.isKwWebPage(url)) {
				gameWebView.loadUrl(gameWebView.mUrl);
				return true;
			}
			
			// In any other activity the method returns false, so the default back handling goes
			// on.
			if (gameWebView.mActivity instanceof GameWebActivity) {
				((GameWebActivity) gameWebView.mActivity).showDia();
				return true;
			}
		}
		
		return false;
	}
}

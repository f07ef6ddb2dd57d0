package cn.zenrevik.mod.push.useraction;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zenrevik.mod.push.useraction.utils.Logger;

/**
 * Runs one user action in the hidden web view: loads its page; the run ends when the page has
 * loaded.
 */
public class WebViewActionExcutor {
	private static volatile boolean running = false;

	public static boolean isRunning() {
		return running;
	}

	public static void setRunning(boolean isRunning) {
		running = isRunning;
	}

	static void load(WebView webView, final String url) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String finishedUrl) {
				Logger.d("ajh.action", "finished " + finishedUrl);
				setRunning(false);
			}
		});
		webView.loadUrl(url);
	}
}

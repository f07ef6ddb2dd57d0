package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** The app's web view: JavaScript and DOM storage on, pages fitted to the screen width. */
public class KwWebView extends WebView {

	public KwWebView(Context context) {
		super(context);
		init();
	}

	public KwWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}
}

package cn.zenrevik.base.uilib;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserActivity$MyWebChromeClient extends WebChromeClient {

	final BrowserActivity activity;

	BrowserActivity$MyWebChromeClient(BrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		super.onProgressChanged(view, newProgress);

		view.requestFocus();
		activity.updateRefreshStopButtons(newProgress >= 100);
		if(newProgress >= 100)
		{
			activity.updateNavButtons();
		}
	}
}

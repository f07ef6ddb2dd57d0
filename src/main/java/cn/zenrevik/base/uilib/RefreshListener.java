/*
 * Refreshes by loading the WebView's current URL again when refresh is tapped, instead of calling
 * reload.
 */
package cn.zenrevik.base.uilib;

import android.view.View;

class RefreshListener implements View.OnClickListener
{
	final BrowserActivity activity;

	RefreshListener(BrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.webView.loadUrl(activity.webView.getUrl());
	}
}

/*
 * Stops the WebView's current load when the stop button, shown while loading, is tapped.
 */
package cn.zenrevik.base.uilib;

import android.view.View;

class StopListener implements View.OnClickListener
{
	final BrowserActivity activity;

	StopListener(BrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.webView.stopLoading();
	}
}

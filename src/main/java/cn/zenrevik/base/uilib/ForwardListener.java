/*
 * Handles the forward button by moving the activity's WebView one page forward in its history.
 */
package cn.zenrevik.base.uilib;

import android.view.View;

class ForwardListener implements View.OnClickListener
{
	final BrowserActivity activity;

	ForwardListener(BrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.webView.goForward();
	}
}

/*
 * Handles the back button by stepping the activity's WebView one page back in its history.
 */
package cn.zenrevik.base.uilib;

import android.view.View;

class BackListener implements View.OnClickListener
{
	final BrowserActivity activity;

	BackListener(BrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.webView.goBack();
	}

}

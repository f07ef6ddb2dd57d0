/*
 * Handles the error tip's buttons: the top retry button reloads the WebView when it exists, and
 * the bottom button does nothing.
 */
package cn.zenrevik.base.uilib;

import android.view.View;

import cn.zenrevik.ui.common.KwTipView;

class TipRetryListener implements KwTipView.OnButtonClickListener
{
	final BrowserActivity activity;

	TipRetryListener(BrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTopButtonClick(View v)
	{
		if(null != activity.webView)
		{
			activity.webView.reload();
		}
	}

	@Override
	public void onBottomButtonClick(View v)
	{
	}
}

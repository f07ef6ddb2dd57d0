/*
 * Finishes the browser activity when the exit button is tapped.
 */
package cn.zenrevik.base.uilib;

import android.view.View;

class ExitListener implements View.OnClickListener
{
	final BrowserActivity activity;

	ExitListener(BrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}

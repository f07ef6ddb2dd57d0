/*
 * Consumes every long press on the WebView by returning true, so default long-press handling is
 * skipped.
 */
package cn.zenrevik.base.uilib;

import android.view.View;

class LongClickBlocker implements View.OnLongClickListener
{
	final BrowserActivity activity;

	LongClickBlocker(BrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v)
	{
		return true;
	}

}

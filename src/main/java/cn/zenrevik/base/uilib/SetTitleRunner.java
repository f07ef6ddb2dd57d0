/*
 * Applies a title sent from the web page to the browser's title field and view.
 */
package cn.zenrevik.base.uilib;

import cn.zenrevik.observer.ObserverManager;

class SetTitleRunner extends ObserverManager.Runner
{
	final BrowserActivity activity;
	final String titleTemp;

	SetTitleRunner(BrowserActivity activity, String titleTemp)
	{
		this.activity = activity;
		this.titleTemp = titleTemp;
	}

	@Override
	public void call()
	{
		// Skipped until the title view exists, so a title sent before onCreate sets it up is
		// dropped, not stored.
		if(null != activity.titleView)
		{
			activity.title = titleTemp;
			activity.titleView.setText(titleTemp);
		}
	}
}

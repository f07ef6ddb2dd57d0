/*
 * Runner posted on a web-reported error; when called it shows the browser's retry tip.
 */
package cn.zenrevik.base.uilib;

import cn.zenrevik.observer.ObserverManager;

class RefreshStopRunner extends ObserverManager.Runner
{
	final BrowserActivity activity;

	RefreshStopRunner(BrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void call()
	{
		activity.setTipVisible(true);
	}
}

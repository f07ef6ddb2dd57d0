/*
 * Runner posted for the page's hideloading command; when called it hides the browser's loading
 * bar.
 */
package cn.zenrevik.base.uilib;

import cn.zenrevik.observer.ObserverManager;

class HideLoadingRunner extends ObserverManager.Runner
{
	final BrowserActivity activity;

	HideLoadingRunner(BrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void call()
	{
		activity.setLoadingVisible(false);
	}
}

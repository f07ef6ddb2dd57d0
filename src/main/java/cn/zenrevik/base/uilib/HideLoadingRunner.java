package cn.zenrevik.base.uilib;

import cn.zenrevik.core.messagemgr.MessageManager;

class HideLoadingRunner extends MessageManager.Runner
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

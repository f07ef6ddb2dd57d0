package cn.zenrevik.base.uilib;

import cn.zenrevik.core.messagemgr.MessageManager;

class RefreshStopRunner extends MessageManager.Runner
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

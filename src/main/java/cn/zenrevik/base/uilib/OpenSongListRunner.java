package cn.zenrevik.base.uilib;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.player.activities.MainActivity;

final class OpenSongListRunner extends MessageManager.Runner{
	@Override
	public void call() {
		BrowserActivity.startNewActivity(MainActivity.getInstance(), "http://www.baidu.com", "乐享歌曲列表", new KwJavaScriptInterface());
	}
	
}

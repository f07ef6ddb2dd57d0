/*
 * When called, opens the browser on a fixed URL and title from the main activity with a new
 * JavaScript handler; a refused launch is ignored.
 */
package cn.zenrevik.base.uilib;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.player.activities.MainActivity;

final class OpenSongListRunner extends ObserverManager.Runner{
	@Override
	public void call() {
		BrowserActivity.startNewActivity(MainActivity.getInstance(), "https://www.baidu.com", "乐享歌曲列表", new KwJavaScriptInterface());
	}
	
}

/*
 * Declares one callback carrying a Music and one callback with no arguments for changed play info.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.base.bean.Music;

public interface ListenMusicObserver extends Observer {
	public void IPlayControlObserver_Listenmusic(Music music);
	public void IPlayControlObserver_MusicInfoChanged();//播放信息发生变化
}

/*
 * Declares one success callback with an OnlineRootInfo and two failure callbacks, one for a net
 * error and one for no network.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.base.bean.online.OnlineRootInfo;

public interface SimilarSongObserver extends Observer{
	public void ISimilarSongObserver_searchSuccess(OnlineRootInfo result);
	public void ISimilarSongObserver_searchFailedNetError();
	public void IsimilarSongObserver_searchFailedNoNet();
}

/*
 * Declares a single callback receiving the new PlayContent and an isStop flag.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.service.PlayDelegate.PlayContent;

public interface PlayContentObserver extends Observer{
	void IPlayContentChangedObservice_OnChanged(PlayContent playContent, boolean isStop);
}

/*
 * Declares four callbacks with no arguments, one per room tab: private chat, public chat, audience
 * and fans rank.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;

public interface RoomTabObserver extends Observer {
	void IRoomTabSwitchObserver_TabPriChat();
	void IRoomTabSwitchObserver_TabPubChat();
	void IRoomTabSwitchObserver_TabAudience();
	void IRoomTabSwitchObserver_TabFansRank();
}

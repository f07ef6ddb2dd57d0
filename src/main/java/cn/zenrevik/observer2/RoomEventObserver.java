/*
 * Declares seven room event callbacks: five take one UserInfo, Plume takes an ArrayList of them,
 * and Nolive takes only a play flag.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.show.base.bean.UserInfo;

import java.util.ArrayList;

public interface RoomEventObserver extends Observer {
	void IRoomEventObserver_Gift(UserInfo userInfo);
	void IRoomEventObserver_Plume(ArrayList<UserInfo> list);
	void IRoomEventObserver_Nolive(boolean play);
	void IRoomEventObserver_Archive(UserInfo userInfo);
	void IRoomEventObserver_User(UserInfo userInfo);
	void IRoomEventObserver_PubChat(UserInfo userInfo);
	void IRoomEventObserver_PriChat(UserInfo userInfo);
}

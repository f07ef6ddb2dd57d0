package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;

import java.util.ArrayList;

import org.json.JSONArray;

public interface OnlineListObserver extends Observer {
	/**
	 * Lists are raw ArrayList, so element types go unchecked. RequestStatus here is the room's
	 * (RoomDefine), a different type from the search one.
	 */
	void IOnlineListMgrObserver_onMyFansLoad(RequestStatus status, ArrayList list, String msg);
	void IOnlineListMgrObserver_onPressentLoad(RequestStatus status, ArrayList list, String msg);
	void IOnlineListMgrObserver_onZhouXLoad(RequestStatus status, ArrayList list, String msg);
	void IOnlineListMgrObserver_onMgnLoad(RequestStatus status, JSONArray list);
	/**
	 * Reports its outcome as a boolean rather than RequestStatus, unlike its siblings.
	 */
	void IOnlineListMgrObserver_onPayListLoad(boolean success, ArrayList list, String msg);
	void IOnlineListMgrObserver_onFcsLoad(RequestStatus status, ArrayList list, String msg);
	void IOnlineListMgrObserver_onSearchFinish(RequestStatus status, ArrayList list);
	void IOnlineListMgrObserver_onWatchSingerLoad(RequestStatus status, ArrayList list);
}

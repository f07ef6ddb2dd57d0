/*
 * Declares one callback that pairs a RoomDefine RequestStatus with the loaded SignInfo.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.base.bean.signinfo.SignInfo;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;

public interface SignDataObserver extends Observer {

	public void onSignDataLoadFinish(RequestStatus status, SignInfo signInfo);
	
}

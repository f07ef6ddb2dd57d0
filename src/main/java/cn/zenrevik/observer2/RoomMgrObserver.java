/*
 * Declares callbacks for room entry, audience, signing, gift and defend lists, fans rank, coins
 * and favourites; seven of the twelve report a RoomDefine RequestStatus, and the others report a
 * boolean or an int code with a message.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.show.mod.room.RoomDefine.RankType;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;

import java.util.ArrayList;
import java.util.HashMap;

public interface RoomMgrObserver extends Observer {
	/**
	 * Entry failure has its own callback with an int code, while the success callback below
	 * carries a boolean as well.
	 */
	void IRoomMgrObserver_onEnryFail(int code,String msg);
	void IRoomMgrObserver_onEnrySucces(boolean success,String roomId,String msg);
	void IRoomMgrObserver_onPreEnrySucces(boolean success,String msg);
	
	void IRoomMgrObserver_onAudienceLoad(RequestStatus status);
	void IRoomMgrObserver_onSignFinish(int code, String message);
	
	/**
	 * The HashMap is raw, so its key and value types go unchecked; noble and cert data arrive as
	 * separate strings.
	 */
	void IRoomMgrObserver_onGiftListLoad(RequestStatus status,HashMap map,String jsonNoble,String certInfo);
	void IRoomMgrObserver_onBuyDefend(RequestStatus status,ArrayList list);
	void IRoomMgrObserver_onDefendInfoLoad(RequestStatus status,ArrayList list);
	
	void IRoomMgrObserver_onStoreGiftListLoad(RequestStatus status, ArrayList list);
	void IRoomMgrObserver_onFansRankLoad(RequestStatus status, RankType rankType, ArrayList list);
	void IRoomMgrObserver_onGetCoin(int code, String message);
	void IRoomMgrObserver_onFavAndUnFavFinish(RequestStatus status, int code, String message);
}

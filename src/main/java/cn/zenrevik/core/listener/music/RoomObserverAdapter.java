/*
 * No-op RoomMgrObserver for room entry and pre-entry, follow, coin and sign-in results, and for
 * the audience, fan rank, gift and store-gift lists and defend purchase and info. Each of its
 * twelve methods is empty, so a subclass overrides only the room events it handles.
 */
package cn.zenrevik.core.listener.music;

import cn.zenrevik.observer2.RoomMgrObserver;
import cn.zenrevik.show.mod.room.RoomDefine.RankType;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomObserverAdapter implements RoomMgrObserver {

    @Override
    public void IRoomMgrObserver_onEnrySucces(boolean isFinish, String pic, String msg) {

    }

    @Override
    public void IRoomMgrObserver_onEnryFail(int error, String msg) {

    }

    /**
     * isFollow arrives as an int rather than a boolean, and its values are not interpreted here.
     */
    @Override
    public void IRoomMgrObserver_onFavAndUnFavFinish(RequestStatus status, int isFollow, String msg) {

    }

    @Override
    public void IRoomMgrObserver_onGetCoin(int coin, String msg) {

    }

    @Override
    public void IRoomMgrObserver_onSignFinish(int status, String msg) {

    }

    @Override
    public void IRoomMgrObserver_onAudienceLoad(RequestStatus status) {

    }

    @Override
    public void IRoomMgrObserver_onFansRankLoad(RequestStatus status, RankType type, ArrayList list) {

    }

    /**
     * Receives the gift map as a raw HashMap with a default and a current key, all unused here.
     */
    @Override
    public void IRoomMgrObserver_onGiftListLoad(RequestStatus status, HashMap map, String defKey, String curKey) {

    }

    @Override
    public void IRoomMgrObserver_onStoreGiftListLoad(RequestStatus status, ArrayList list) {

    }

    @Override
    public void IRoomMgrObserver_onBuyDefend(RequestStatus status, ArrayList list) {

    }

    @Override
    public void IRoomMgrObserver_onDefendInfoLoad(RequestStatus status, ArrayList list) {

    }

    @Override
    public void IRoomMgrObserver_onPreEnrySucces(boolean isFinish, String pic) {

    }
}

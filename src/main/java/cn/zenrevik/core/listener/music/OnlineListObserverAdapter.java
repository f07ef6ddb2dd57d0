/*
 * Empty OnlineListObserver whose eight callbacks report loaded online lists. Most pass a
 * RequestStatus with an ArrayList and sometimes a message. onMgnLoad passes a JSONArray, and
 * onPayListLoad takes a boolean success flag instead of a status. Every body does nothing, so a
 * subclass overrides only the lists it shows.
 */
package cn.zenrevik.core.listener.music;

import cn.zenrevik.observer2.OnlineListObserver;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;

import java.util.ArrayList;

import org.json.JSONArray;

public class OnlineListObserverAdapter implements OnlineListObserver {

    @Override
    public void IOnlineListMgrObserver_onFcsLoad(RequestStatus status, ArrayList list, String msg) {

    }

    @Override
    public void IOnlineListMgrObserver_onMgnLoad(RequestStatus status, JSONArray array) {

    }

    @Override
    public void IOnlineListMgrObserver_onPayListLoad(boolean success, ArrayList list, String msg) {

    }

    @Override
    public void IOnlineListMgrObserver_onPressentLoad(RequestStatus status, ArrayList list, String msg) {

    }

    @Override
    public void IOnlineListMgrObserver_onSearchFinish(RequestStatus status, ArrayList list) {

    }

    @Override
    public void IOnlineListMgrObserver_onWatchSingerLoad(RequestStatus status, ArrayList list) {

    }

    @Override
    public void IOnlineListMgrObserver_onZhouXLoad(RequestStatus status, ArrayList list, String msg) {

    }

    @Override
    public void IOnlineListMgrObserver_onMyFansLoad(RequestStatus status, ArrayList list, String msg) {

    }
}

/*
 * Turns each online-list result into a notification on the online-list observer channel. Every
 * method captures its arguments in a Message2 whose call() passes them to one matching
 * OnlineListObserver method, and ObserverManager's asyncNotify takes it for delivery. Most methods
 * report a RequestStatus, but the pay list reports a plain boolean and the Mgn result a raw
 * JSONArray.
 */
package cn.zenrevik.show.mod.onlinelist;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.OnlineListObserver;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Online-list results sent to the online-list observers (asynchronously, through ObserverManager).
 */
public final class SendNotice {
	/**
	 * The parameters are final so the anonymous Message2 can capture them. The same list object is
	 * captured, not a copy.
	 */
	public static void SendNotice_MyFans(final RequestStatus status, final ArrayList list, final String msg) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ONLINELIST, new Message2<OnlineListObserver>() {
			@Override
			public void call() {
				ob.IOnlineListMgrObserver_onMyFansLoad(status, list, msg);
			}
		});
	}

	public static void SendNotice_Pressent(final RequestStatus status, final ArrayList list, final String msg) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ONLINELIST, new Message2<OnlineListObserver>() {
			@Override
			public void call() {
				ob.IOnlineListMgrObserver_onPressentLoad(status, list, msg);
			}
		});
	}

	public static void SendNotice_ZhouX(final RequestStatus status, final ArrayList list, final String msg) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ONLINELIST, new Message2<OnlineListObserver>() {
			@Override
			public void call() {
				ob.IOnlineListMgrObserver_onZhouXLoad(status, list, msg);
			}
		});
	}

	/**
	 * Passes the JSONArray through unparsed, so the observer does any reading of its items.
	 */
	public static void SendNotice_Mgn(final RequestStatus status, final JSONArray list) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ONLINELIST, new Message2<OnlineListObserver>() {
			@Override
			public void call() {
				ob.IOnlineListMgrObserver_onMgnLoad(status, list);
			}
		});
	}

	/**
	 * Unlike the other methods, this one reports success as a boolean rather than a RequestStatus,
	 * so observers never see a NONE state here.
	 */
	public static void SendNotice_PayList(final boolean success, final ArrayList list, final String msg) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ONLINELIST, new Message2<OnlineListObserver>() {
			@Override
			public void call() {
				ob.IOnlineListMgrObserver_onPayListLoad(success, list, msg);
			}
		});
	}

	public static void SendNotice_Fcs(final RequestStatus status, final ArrayList list, final String msg) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ONLINELIST, new Message2<OnlineListObserver>() {
			@Override
			public void call() {
				ob.IOnlineListMgrObserver_onFcsLoad(status, list, msg);
			}
		});
	}

	/**
	 * Search and watched-singer results carry no message string. On failure, observers get only
	 * the status and, from WatchSingerHandle, a null list.
	 */
	public static void SendNotice_Search(final RequestStatus status, final ArrayList list) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ONLINELIST, new Message2<OnlineListObserver>() {
			@Override
			public void call() {
				ob.IOnlineListMgrObserver_onSearchFinish(status, list);
			}
		});
	}

	public static void SendNotice_WatchSinger(final RequestStatus status, final ArrayList list) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ONLINELIST, new Message2<OnlineListObserver>() {
			@Override
			public void call() {
				ob.IOnlineListMgrObserver_onWatchSingerLoad(status, list);
			}
		});
	}

}

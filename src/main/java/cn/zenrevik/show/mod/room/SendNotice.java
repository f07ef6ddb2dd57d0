/*
 * Turns each room result into a notification on the room observer channel. Each method wraps its
 * final arguments in a Message2 whose call() forwards them to one RoomMgrObserver method, and
 * ObserverManager's asyncNotify delivers it. Results come in four shapes: an int code with a
 * message for entry failure, sign-in and coin; a RequestStatus with optional data for loads and
 * favouriting; two strings for entry success; and a boolean with a message for pre-entry.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.RoomMgrObserver;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Room results sent to the room observers (asynchronously, through ObserverManager).
 */
public final class SendNotice {
	public static void SendNotice_EntryFail(final int code, final String msg) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ROOM, new Message2<RoomMgrObserver>() {
			@Override
			public void call() {
				ob.IRoomMgrObserver_onEnryFail(code, msg);
			}
		});
	}

	/**
	 * The observer's success flag is always passed as true. Failures go through
	 * SendNotice_EntryFail instead, with a code and a message.
	 */
	public static void SendNotice_EntrySuccess(final String type, final String value) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ROOM, new Message2<RoomMgrObserver>() {
			@Override
			public void call() {
				ob.IRoomMgrObserver_onEnrySucces(true, type, value);
			}
		});
	}

	/**
	 * Reports the pre-entry step separately from the full entry, with its own success flag.
	 */
	public static void SendNotice_EntryPreRoomFinish(final boolean success, final String msg) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ROOM, new Message2<RoomMgrObserver>() {
			@Override
			public void call() {
				ob.IRoomMgrObserver_onPreEnrySucces(success, msg);
			}
		});
	}

	/**
	 * Sends the status alone, with no list or message.
	 */
	public static void SendNotice_OnAudienceLoad(final RoomDefine.RequestStatus status) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ROOM, new Message2<RoomMgrObserver>() {
			@Override
			public void call() {
				ob.IRoomMgrObserver_onAudienceLoad(status);
			}
		});
	}

	public static void SendNotice_OnSignFinish(final int code, final String msg) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ROOM, new Message2<RoomMgrObserver>() {
			@Override
			public void call() {
				ob.IRoomMgrObserver_onSignFinish(code, msg);
			}
		});
	}

	/**
	 * Passes a raw HashMap and two strings, superStr and weekStr, through unchanged. Their content
	 * is for the observer to interpret.
	 */
	public static void SendNotice_OnGiftListLoad(final RoomDefine.RequestStatus status, final HashMap map, final String superStr, final String weekStr) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ROOM, new Message2<RoomMgrObserver>() {
			@Override
			public void call() {
				ob.IRoomMgrObserver_onGiftListLoad(status, map, superStr, weekStr);
			}
		});
	}

	/**
	 * Buy-defend and defend-info results share the same status-plus-list shape but go to separate
	 * observer methods.
	 */
	public static void SendNotice_OnBuyDefend(final RoomDefine.RequestStatus status, final ArrayList list) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ROOM, new Message2<RoomMgrObserver>() {
			@Override
			public void call() {
				ob.IRoomMgrObserver_onBuyDefend(status, list);
			}
		});
	}

	public static void SendNotice_OnDefendInfoLoad(final RoomDefine.RequestStatus status, final ArrayList list) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ROOM, new Message2<RoomMgrObserver>() {
			@Override
			public void call() {
				ob.IRoomMgrObserver_onDefendInfoLoad(status, list);
			}
		});
	}

	public static void SendNotice_OnStoreGiftListLoad(final RoomDefine.RequestStatus status, final ArrayList list) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ROOM, new Message2<RoomMgrObserver>() {
			@Override
			public void call() {
				ob.IRoomMgrObserver_onStoreGiftListLoad(status, list);
			}
		});
	}

	/**
	 * The RankType travels with the list so that one observer method can tell which period it
	 * belongs to: the current show, the week or thirty days.
	 */
	public static void SendNotice_OnFansRankLoad(final RoomDefine.RequestStatus status, final RoomDefine.RankType type, final ArrayList list) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ROOM, new Message2<RoomMgrObserver>() {
			@Override
			public void call() {
				ob.IRoomMgrObserver_onFansRankLoad(status, type, list);
			}
		});
	}

	public static void SendNotice_OnGetCoinFinish(final int code, final String msg) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ROOM, new Message2<RoomMgrObserver>() {
			@Override
			public void call() {
				ob.IRoomMgrObserver_onGetCoin(code, msg);
			}
		});
	}

	/**
	 * type is a plain int passed through unchanged; this class gives no meaning to its values.
	 */
	public static void SendNotice_onFavAndUnfavFinish(final RoomDefine.RequestStatus status, final int type, final String msg) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_ROOM, new Message2<RoomMgrObserver>() {
			@Override
			public void call() {
				ob.IRoomMgrObserver_onFavAndUnFavFinish(status, type, msg);
			}
		});
	}

}

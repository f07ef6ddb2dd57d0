/*
 * Each method wraps one user-info result in a Message2 and hands it to ObserverManager.asyncNotify
 * under OBSERVER_USERINFOSHOW. There it becomes the matching IUserInfoObserver call on the
 * UserInfoObserver observers. The arguments are captured as final values, so observers receive
 * exactly what was passed when the notice was sent, whatever the caller does afterwards. Each
 * method only sends and keeps no state.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.UserInfoObserver;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;

/**
 * Show user-info results sent to the show user-info observers (asynchronously, through ObserverManager).
 */
public final class SendNotice {
	public static void SendNotice_onGetUserInfoFinish(final boolean success, final UserPageInfo info, final String msg) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_USERINFOSHOW, new Message2<UserInfoObserver>() {
			@Override
			public void call() {
				ob.IUserInfoObserver_onGetUserInfoFinish(success, info, msg);
			}
		});
	}

	public static void SendNotice_onMyInfoFinish(final boolean success, final UserPageInfo info, final String msg) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_USERINFOSHOW, new Message2<UserInfoObserver>() {
			@Override
			public void call() {
				ob.IUserInfoObserver_onMyInfoFinish(success, info, msg);
			}
		});
	}

	public static void SendNotice_onSendGiftFinish(final boolean success, final String nickName, final String count, final String msg) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_USERINFOSHOW, new Message2<UserInfoObserver>() {
			@Override
			public void call() {
				ob.IUserInfoObserver_onSendGiftFinish(success, nickName, count, msg);
			}
		});
	}

	public static void SendNotice_onSignFinish(final boolean success, final LoginInfo loginInfo, final String msg) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_USERINFOSHOW, new Message2<UserInfoObserver>() {
			@Override
			public void call() {
				ob.IUserInfoObserver_onSignFinish(success, loginInfo, msg);
			}
		});
	}

	public static void SendNotice_onUdateNickNameFinish(final boolean success, final String nickName, final String msg) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_USERINFOSHOW, new Message2<UserInfoObserver>() {
			@Override
			public void call() {
				ob.IUserInfoObserver_onUpdateNickNameFinish(success, nickName, msg);
			}
		});
	}

}

package cn.zenrevik.sing.ui.fragment.message;

import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;

/**
 * Login and logout are passed to the base observer unchanged. This screen does nothing of its own
 * on either event.
 */
class MessageDetailUserObserver extends UserInfoMgrObserver {
	final MessageDetailListFragment fragment;
	MessageDetailUserObserver(MessageDetailListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void IUserInfoMgrObserver_OnLogin(boolean success, String message, String code) {
		super.IUserInfoMgrObserver_OnLogin(success, message, code);
	}

	@Override
	public void IUserInfoMgrObserver_OnLogout(boolean success, String message, int code) {
		super.IUserInfoMgrObserver_OnLogout(success, message, code);
	}
};

/*
 * Send-button handler for the reply input. A logged-in user with a positive uid has the fragment
 * send the message. Otherwise it opens login, hides the face panel and the soft keyboard, and
 * shows a toast asking the user to log in.
 */
package cn.zenrevik.sing.ui.fragment.message;

import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.uilib.emoji.InputController;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.ui.utils.JumperUtils;

class MessageDetailSendListener implements InputController.OnSendBtnClickListener {
	final MessageDetailListFragment fragment;

	MessageDetailSendListener(MessageDetailListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSendClick(View v) {
		UserInfo user = null;
		// The user stays null when not logged in, so the uid check below falls to the login
		// branch.
		if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN)
			user = UserManager.getUserInfoMgr().getUserInfo();
		if (user != null && user.getUid() > 0) {
			fragment.sendMsg();
		} else {
			JumperUtils.JumpToLogin(UserInfo.LOGIN_KSING);
			fragment.inputController.hideFaceView();
			fragment.inputController.hideoftKeyborad();
			ToastUtils2.show("请登陆后评论");
		}
	}
}

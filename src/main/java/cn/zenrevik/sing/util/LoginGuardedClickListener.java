/*
 * Runs a SimpleAction on click only for logged-in users. A logged-out user instead gets a dialog
 * whose confirm button leads to login, and the action is not run afterwards.
 */
package cn.zenrevik.sing.util;

import android.content.Context;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;

final class LoginGuardedClickListener implements
		OnClickConnectListener {
	LoginGuardedClickListener(SimpleAction action, Context context) {
		this.action = action;
		this.context = context;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClickConnect() {

		if (UserManager.getUserManager().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN) {
			KwDialog dlg = new KwDialog(context, -1);
			dlg.setTitle("提示");
			dlg.setMessage("登录后才能完成此项操作");
			dlg.setCancelBtn("取消", null);
			dlg.setOkBtn("立即登录", new LoginJumpClickListener(this));
			dlg.show();
		} else if (action != null) {
			action.execute();
		}
	}

	private final SimpleAction action;
	private final Context context;
}

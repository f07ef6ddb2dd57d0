/*
 * Confirm-button handler for the login prompt dialog. It jumps to login and does not use the
 * parent listener it keeps.
 */
package cn.zenrevik.sing.util;

import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ui.utils.JumperUtils;

class LoginJumpClickListener implements View.OnClickListener {
	LoginJumpClickListener(LoginGuardedClickListener parent) {
		this.parent = parent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
		JumperUtils.JumpToLogin(UserInfo.LOGIN_JUMP_SOURCE);
	}

	final LoginGuardedClickListener parent;
}

/*
 * OK-button handler of the login prompt built by UploadConnectListener; a click calls
 * JumperUtils.JumpToLogin.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.ui.utils.JumperUtils;

class LoginClickListener implements View.OnClickListener {

	final UploadConnectListener connectListener;

	LoginClickListener(UploadConnectListener connectListener) {
		this.connectListener = connectListener;
	}

	public void onClick(View v) {
		JumperUtils.JumpToLogin("");
	}
}

/*
 * Decides what follows the network check for a local recording. With a logged-in user, it builds a
 * KSingUploaderInfo from the current UserInfo and opens the upload screen for the record through
 * KSingNavigator on the main activity. Otherwise it shows a login prompt whose OK button goes to
 * LoginClickListener and whose cancel button has no listener.
 */
package cn.zenrevik.sing.ui.adapter;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingLocalRecord;
import cn.zenrevik.sing.bean.KSingUploaderInfo;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class UploadConnectListener implements BaseQukuFragment.OnClickConnectListener {

	@SuppressWarnings("synthetic-access")
	final LocalRecordAdapter adapter;
	final KSingLocalRecord record;

	@SuppressWarnings("synthetic-access")
	UploadConnectListener(LocalRecordAdapter adapter, KSingLocalRecord record) {
		this.adapter = adapter;
		this.record = record;
	}

	public void onClickConnect() {
		UserInfo loginInfo = UserManager.getUserInfoMgr().getUserInfo();
		// A null UserInfo counts as logged out, the same as STATUS_NOT_LOGIN.
		if (loginInfo != null && loginInfo.getLoginStatus() != UserInfo.STATUS_NOT_LOGIN) {
			long userId = loginInfo.getUid();
			String userName = loginInfo.getUserName();
			String userPic = loginInfo.getUserPic();
			String signature = loginInfo.getSignature();
			// The numeric level is passed to KSingUploaderInfo as a string.
			String level = String.valueOf(loginInfo.getLevel());
			KSingUploaderInfo uploader = new KSingUploaderInfo(userId,
					userName, userPic, signature, level);
			KSingNavigator.openUploadActivity(MainActivity.getInstance(),
					record, uploader, null);
		} else {
			KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
			dialog.setMessage(R.string.login_prompt_message);
			dialog.setOkBtn(R.string.login_prompt_login,
					new LoginClickListener(this));
			dialog.setCancelBtn(R.string.login_prompt_cancle, null);
			// The prompt is set non-cancelable and its close button hidden.
			dialog.setCancelable(false);
			dialog.setCloseBtnVisible(false);
			dialog.show();
		}
	}
}

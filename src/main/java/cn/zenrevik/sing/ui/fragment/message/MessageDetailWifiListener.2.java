package cn.zenrevik.sing.ui.fragment.message;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

class MessageDetailWifiListener implements UIUtils.WifiLimitDialogListener {
	final BaseQukuFragment.OnClickConnectListener connectListener;
	final MessageDetailListFragment fragment;
	
	MessageDetailWifiListener(MessageDetailListFragment fragment,
			BaseQukuFragment.OnClickConnectListener connectListener) {
		this.fragment = fragment;
		this.connectListener = connectListener;
	}

	@Override
	public void WifiLimitDialogListener_OnClick(int which) {

		// Choice 0 writes the setting, runs the waiting send, then writes it again with the last
		// flag true. Choice 1 opens the mine page.
		switch (which) {
		case 0:
			ConfMgr.setBoolValue("", "audition_use_only_wifi_enable", false, false);
			// Without a listener the second write is skipped.
			if (connectListener != null) {
				connectListener.onClickConnect();
				ConfMgr.setBoolValue("", "audition_use_only_wifi_enable", false, true);
			}
			break;
		case 1:
			JumperUtils.JumpToMine();
			break;
		default:
			break;
		}
	}
}

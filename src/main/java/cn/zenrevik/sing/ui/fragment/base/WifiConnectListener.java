/*
 * Called when the user confirms the wifi-only dialog. It requests the data again for the fragment
 * held by the WifiRetryClickListener.
 */
package cn.zenrevik.sing.ui.fragment.base;

import cn.zenrevik.ui.quku.BaseQukuFragment;

class WifiConnectListener implements BaseQukuFragment.OnClickConnectListener {
	final WifiRetryClickListener parentTask;

	WifiConnectListener(WifiRetryClickListener parentTask) {
		this.parentTask = parentTask;
	}

	@Override
	public void onClickConnect() {
		parentTask.fragment.requestNetData(false, false);
	}
}

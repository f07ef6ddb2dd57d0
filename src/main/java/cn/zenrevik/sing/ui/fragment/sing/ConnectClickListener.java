/*
 * Routes the connect callback from the library view to the processed fragment's score card
 * sharing.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;

class ConnectClickListener implements OnClickConnectListener {
	final KSingProcessedFragment fragment;
	ConnectClickListener(KSingProcessedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClickConnect() {
		fragment.shareScoreCard();
	}
}

/*
 * Handles the wifi-only tip view's buttons. With no network, the top button shows a toast. When
 * NetworkStateUtil.isOnlyWifiConnect() is true, it first shows a dialog whose connect action
 * retries. Otherwise it retries directly. The bottom button does nothing.
 */
package cn.zenrevik.sing.ui.fragment.base;

import android.view.View;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.online.extra.OnlineUtils;

class WifiRetryClickListener implements KwTipView.OnButtonClickListener {
	final KSingOnlineFragment fragment;

	WifiRetryClickListener(KSingOnlineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBottomButtonClick(View view) {
	}

	@Override
	public void onTopButtonClick(View view) {
		if (NetworkStateUtil.isAvailable()) {
			if (NetworkStateUtil.isOnlyWifiConnect()) {
				OnlineUtils.showWifiOnlyDialog(fragment.getActivity(), new WifiConnectListener(this));
			} else {
				fragment.requestNetData(false, false);
			}
		} else {
			ToastUtils2.show(fragment.getString(R.string.network_no_available));
		}
	}
}

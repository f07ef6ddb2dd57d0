/*
 * Handles the failure tip view's buttons. The top button requests the data again when a network is
 * available and otherwise shows a no-network toast. The bottom button does nothing.
 */
package cn.zenrevik.sing.ui.fragment.base;

import android.view.View;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTipView;

/**
 * 重试事件
 */
 class RetryClickListener implements KwTipView.OnButtonClickListener {
	final KSingOnlineFragment fragment;

	RetryClickListener(KSingOnlineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBottomButtonClick(View view) {
	}

	@Override
	public void onTopButtonClick(View view) {
		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils2.show(fragment.getString(R.string.network_no_available));
		} else {
			fragment.requestNetData(false, false);
		}
	}
}

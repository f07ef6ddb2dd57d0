/*
 * Handles the two buttons of a no-data tip view. The top button requests the data again if a
 * network is available and otherwise shows a no-network toast. The bottom button calls
 * JumperUtils.JumpToMine.
 */
package cn.zenrevik.sing.ui.fragment.base;

import android.view.View;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.utils.JumperUtils;

class NoDataClickListener implements KwTipView.OnButtonClickListener {
	final KSingOnlineFragment fragment;

	NoDataClickListener(KSingOnlineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBottomButtonClick(View view) {
		JumperUtils.JumpToMine();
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

/*
 * Handles the two buttons of the network-unavailable tip: the top one retries a first load of the
 * fragment, and the bottom one leaves for the Mine page.
 */
package cn.zenrevik.sing.ui.fragment.base;

import android.view.View;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.utils.JumperUtils;

class MineJumpClickListener implements KwTipView.OnButtonClickListener {
    final KSingOnlineFragment fragment;

    MineJumpClickListener(KSingOnlineFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onTopButtonClick(View v) {
        // While offline, the retry only shows a toast; no request is made.
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils2.show(this.fragment.getString(R.string.network_no_available));
        } else {
            this.fragment.requestNetData(false, false);
        }
    }

    @Override
    public void onBottomButtonClick(View v) {
        // Leaves through JumperUtils no matter what the network state is.
        JumperUtils.JumpToMine();
    }
}

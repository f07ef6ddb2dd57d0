/*
 * Handles the retry button of the net-error tip. It reloads the fragment only when a network is
 * available and otherwise shows a toast.
 */
package cn.zenrevik.sing.ui.fragment.base;

import android.view.View;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTipView;

class NetErrorClickListener implements KwTipView.OnButtonClickListener {
    final KSingOnlineFragment fragment;

    NetErrorClickListener(KSingOnlineFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onTopButtonClick(View v) {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils2.show(this.fragment.getString(R.string.network_no_available));
        } else {
            // isUpdate false, so the fragment's onRefreshStart fires before the request.
            this.fragment.requestNetData(false, false);
        }

    }

    /**
     * The net-error tip uses only the top button, so the bottom one does nothing.
     */
    @Override
    public void onBottomButtonClick(View v) {
    }
}

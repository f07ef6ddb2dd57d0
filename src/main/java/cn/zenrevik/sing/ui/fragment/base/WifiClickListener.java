/*
 * Handles the settings button of the only-Wi-Fi tip. With no network it shows a toast. When
 * isOnlyWifiConnect is true, it first shows the Wi-Fi-only dialog and reloads only after the user
 * confirms. In every other case it reloads at once.
 */
package cn.zenrevik.sing.ui.fragment.base;

import android.view.View;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class WifiClickListener implements KwTipView.OnButtonClickListener {
    final KSingOnlineFragment fragment;

    WifiClickListener(KSingOnlineFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onTopButtonClick(View v) {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils2.show(this.fragment.getString(R.string.network_no_available));
        } else {
            // The dialog listener performs the same first-load request as the direct branch, just
            // deferred until confirmation.
            if (NetworkStateUtil.isOnlyWifiConnect()) {
                OnlineUtils.showWifiOnlyDialog(this.fragment.getActivity(), new BaseQukuFragment.OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        WifiClickListener.this.fragment.requestNetData(false, false);
                    }
                });
            } else {
                this.fragment.requestNetData(false, false);
            }
        }

    }

    /**
     * The only-Wi-Fi tip uses only the top button, so the bottom one does nothing.
     */
    @Override
    public void onBottomButtonClick(View v) {
    }
}

/*
 * Handles the choice made in the Wi-Fi limit dialog. Choice 0 turns the
 * audition_use_only_wifi_enable setting off and runs the stored connect action. Choice 1 opens the
 * Mine page, and any other value does nothing.
 */
package cn.zenrevik.sing.ui.fragment.message;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

class MessageDetailWifiListener implements UIUtils.WifiLimitDialogListener {


    final MessageDetailListFragment fragment;
    final BaseQukuFragment.OnClickConnectListener connectListener;
    MessageDetailWifiListener(MessageDetailListFragment fragment, BaseQukuFragment.OnClickConnectListener listener) {
        this.fragment = fragment;
        this.connectListener = listener;
    }

    @Override
    public void WifiLimitDialogListener_OnClick(int which) {
        switch (which) {
        case 0:
            ConfigManager.setBoolValue("", "audition_use_only_wifi_enable", false, false);
            // The setting is turned off before this check, so it changes even when no connect
            // action was given.
            if (connectListener != null) {
                connectListener.onClickConnect();
                // Runs only after the connect action returns; it writes the same key and value
                // again, with the last argument set to true.
                ConfigManager.setBoolValue("", "audition_use_only_wifi_enable", false, true);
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

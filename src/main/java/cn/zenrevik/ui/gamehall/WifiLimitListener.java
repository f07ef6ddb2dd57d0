/*
 * Handles the buttons of the wifi-only dialog shown by GameTypeFragment. It either lifts the
 * wifi-only setting and retries loading, or opens the main activity's mine page. It then resets
 * the manager's dialog flag whatever the choice.
 */
package cn.zenrevik.ui.gamehall;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils.WifiLimitDialogListener;

class WifiLimitListener implements WifiLimitDialogListener {
    final GameTypeFragment fragment;

    WifiLimitListener(GameTypeFragment fragment) {
        this.fragment = fragment;
    }

    public void WifiLimitDialogListener_OnClick(int type) {
        switch (type) {
            case 0:
                // Turns the wifi-only setting off, then resets the fragment's failure state so
                // startLoadGameList sends a new request.
                ConfigManager.set("", "audition_use_only_wifi_enable", false, true);
                fragment.isLoadFailed = false;
                fragment.mErrorCode = 1;
                fragment.startLoadGameList();
                break;
            case 1:
                JumperUtils.JumpToMainActivityMineFragment(fragment.getActivity());
                break;
        }
        // Runs for every choice, including types other than 0 and 1.
        UserManager.getGameHallManager().resetOnlyWifiDialogFlag();
    }
}

/*
 * Timer listener that, on each tick, asks the message center to refresh the new-message count for
 * the current user. When the only connection is Wi-Fi, the check is skipped.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.app.core.UserManager;

class MainActivity$28 implements CountdownTimer.Listener {
    final MainActivity activity;


    MainActivity$28(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onTimer(CountdownTimer kwTimer) {
        if (!NetworkStateUtil.isOnlyWifiConnect()) {
            UserManager.getMsgCenterMgr().checkLastNewMsgNum(UserManager.getUserInfoMgr().getCurrentUserId());
        }
    }
}

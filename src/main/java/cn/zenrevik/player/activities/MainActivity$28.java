package cn.zenrevik.player.activities;

import cn.zenrevik.base.utils.KwTimer;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.modulemgr.ModMgr;

class MainActivity$28 implements KwTimer.Listener {
    final MainActivity activity;


    MainActivity$28(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Each tick checks the current user's new-message count. The check is skipped whenever
     * isOnlyWifiConnect() reports true.
     */
    @Override
    public void onTimer(KwTimer kwTimer) {
        if (!NetworkStateUtil.isOnlyWifiConnect()) {
            ModMgr.getMsgCenterMgr().checkLastNewMsgNum(ModMgr.getUserInfoMgr().getCurrentUserId());
        }
    }
}

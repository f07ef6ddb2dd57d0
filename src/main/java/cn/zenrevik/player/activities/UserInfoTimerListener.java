/*
 * Timer callback that requests the current user's info on each tick, skipping the request whenever
 * NetworkStateUtil.isOnlyWifiConnect returns true.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TimerListener;

class UserInfoTimerListener
    implements TimerListener
{

    UserInfoTimerListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    @Override
    public void onTimer(CountdownTimer countdowntimer)
    {
        if (!NetworkStateUtil.isOnlyWifiConnect())
        {
            // The user id is read and turned into a string on each tick, so a switch of user takes
            // effect on the next request.
            UserManager.getUserInfoMgr().getUserInfo(String.valueOf(UserManager.getUserInfoMgr().getCurrentUserId()));
        }
    }

    final MainActivity activity;
}

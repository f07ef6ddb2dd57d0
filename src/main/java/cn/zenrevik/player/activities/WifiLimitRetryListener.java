/*
 * Adapter from WifiLimitHelper's connect-click callback to an OnNetWorkAvailableListener: a click
 * forwards onNetWorkAvailable(true) to the listener given at construction.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class WifiLimitRetryListener extends WifiLimitHelper.onClickConnnetNetworkListener
{

    @Override
    public void onClickConnnet()
    {
        // A null listener makes the click a no-op instead of a NullPointerException.
        if (listener != null)
        {
            listener.onNetWorkAvailable(true);
        }
    }

    final BaseQukuFragment.OnNetWorkAvailableListener listener;
    final MainActivity activity;

    WifiLimitRetryListener(MainActivity mainactivity, BaseQukuFragment.OnNetWorkAvailableListener onnetworkavailablelistener)
    {
        super();
        activity = mainactivity;
        listener = onnetworkavailablelistener;
    }
}

/*
 * Close handler for the flow ad banner that calls UnicomFlowUtils.setDisplayBottomFlowAd(true)
 * before asking the activity to hide the banner.
 */
package cn.zenrevik.player.activities;

import android.view.View;

import cn.zenrevik.mod.flow.unicom.UnicomFlowUtils;

class FlowAdCloseListener
    implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        UnicomFlowUtils.setDisplayBottomFlowAd(true);
        activity.hideFlowAdBanner();
    }

    final MainActivity activity;

    FlowAdCloseListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }
}
